/*
 * Main screen that hosts the home, record and user pages behind a bottom radio group and drives
 * the lock's Bluetooth flow. On create it logs in with the saved user or hands over to
 * LoginActivity, wires up views and fragments, and prompts for Bluetooth and location. While the
 * adapter is on, a ten-second scan runs on resume and whenever Bluetooth is switched on. Each
 * named device is added to the list in homeFragment, and a device matching the saved lock's
 * address stops the scan and starts connectBleLock. That method creates a terminal, then connects,
 * subscribes to notifications and routes each payload to BleLockNotifyController, while
 * connectStatusListener sends the first protocol command once the link is up.
 */
package com.evvelin.bluetooth.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.app.BaseApplication;
import com.evvelin.bluetooth.controller.BleLockNotifyController;
import com.evvelin.bluetooth.controller.BleLockWriteController;
import com.evvelin.bluetooth.controller.TerminalController;
import com.evvelin.bluetooth.controller.UserController;
import com.evvelin.bluetooth.entity.BleLock;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.fragment.BaseFragment;
import com.evvelin.bluetooth.fragment.HomeFragment;
import com.evvelin.bluetooth.fragment.RecordDetailFragment;
import com.evvelin.bluetooth.fragment.RecordFragment;
import com.evvelin.bluetooth.fragment.UserFragment;
import com.evvelin.bluetooth.fragment.UserInfoFragment;
import com.evvelin.bluetooth.protocol.EvveLinProtocol;
import com.evvelin.bluetooth.util.AppConstants;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.PermissionChecker;
import com.evvelin.bluetooth.util.SystemUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * 描述：主界面
 */

public class MainActivity extends FragmentActivity {
    private static final String TAG = "蓝牙";
    //底部布局View
    private RadioGroup rg_main;
    private RadioButton rb_main;
    private RadioButton rb_record;
    private RadioButton rb_user;

    //各页面Fragment
    public Fragment mFragment;
    public HomeFragment homeFragment;
    public UserFragment userFragment;
    public RecordFragment recordFragment;
    public UserInfoFragment userInfoFragment;
    public RecordDetailFragment recordDetailFragment;
    public BluetoothAdapter mBtAdapter;
    public BluetoothClient bluetoothClient;

    //扫描到的结果
    public ArrayList<BluetoothDevice> results = new ArrayList<>();
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //蓝牙状态改变回调内部类
    private BluetoothStateListener stateListener = new BluetoothStateListener() {

        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            //蓝牙开关状态改变回调
            KLog.e(TAG, "蓝牙开关状态：" + openOrClosed);
            // Registered in openBle and removed in onDestroy; switching Bluetooth on starts a
            // fresh scan, and switching it off stops any running scan.
            if (openOrClosed) {
                startScan();
            } else {
                stopLeScan();
            }
        }
    };
    //蓝牙扫描回调内部类
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // The adapter calls this for every advertisement, so one device arrives many times;
        // devices with a null or empty name are skipped entirely, so they neither show in the list
        // nor can match the saved lock.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            //根据设备名称判定
            if (device.getName() != null && device.getName().length() > 0) {

                KLog.e(TAG, "蓝牙设备：" + device.getName() + " " + device.getAddress());
                // BluetoothDevice equality compares addresses, so repeated advertisements add a
                // device once and the fragment is refreshed only when a new device appears.
                if (!results.contains(device)) {
                    results.add(device);
                    //回调事件
                    homeFragment.updateData(results);
                }

                // The saved lock is read again for each advertisement; when none is saved nothing
                // auto-connects. The address match ignores case, so a saved lowercase address
                // still matches an uppercase one reported by the adapter.
                BleLock bleLock = BleLockSharedPreferences.getBleLock();
                if (bleLock != null && bleLock.address.equalsIgnoreCase(device.getAddress())) {
                    // mBleLock must be set before connectBleLock, which passes its name to
                    // createTerminal; the status listener later reads its name and password.
                    // Stopping the scan afterwards keeps further advertisements from calling
                    // connectBleLock again.
                    mBleLock = bleLock;
                    connectBleLock(device.getAddress());
                    stopLeScan();
                }
            }
        }
    };

    /**
     * Starts as a new BleLock from initVariables and is replaced by the saved lock when a scan
     * matches it; onDestroy disconnects only when its address is non-null.
     */
    public BleLock mBleLock;
    /**
     * Registered per MAC address in connectBleLock just before connecting.
     */
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(final String macAddress, int status) {
            KLog.i("mac:" + macAddress);
            switch (status) {
                case STATUS_CONNECTED:
                    //连接成功
                    KLog.e(TAG, "已连接");
                    KLog.e(TAG, "发送连接密码：" + mBleLock.password);
                    homeFragment.updateUI(mBleLock.name, null, null, null);
                    // Order matters: the protocol key is set up from this lock's MAC before the
                    // first command is written.
                    EvveLinProtocol.initKey(macAddress);
                    BleLockWriteController.writeSend8001(MainActivity.this);
                    break;
                // The listener removes itself on disconnect, so the next connectBleLock has to
                // register it again, which it does before connecting.
                case STATUS_DISCONNECTED:
                    //断开连接
                    bluetoothClient.unregisterConnectStatusListener(macAddress,
                            connectStatusListener);

                    KLog.e(TAG, "断开连接");
                    BleLockNotifyController.notifyDisconnected(MainActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // finish inside login does not stop this method, so the remaining setup still runs.
        // initVariables must come before the later steps because they use the views,
        // bluetoothClient and checker it assigns.
        login();
        initVariables();
        zoomNavDrawable();
        initFragment();
        setListener();
        openBle();
    }

    private void login() {
        User user = BleLockSharedPreferences.getUser();
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            UserController.login(user.username, user.password, user.companyName, this);
        }
    }

    private void initVariables() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rb_main = (RadioButton) findViewById(R.id.rb_home);
        rb_record = (RadioButton) findViewById(R.id.rb_record);
        rb_user = (RadioButton) findViewById(R.id.rb_user);
        bluetoothClient = BaseApplication.getInstance().getBluetoothClient();
        checker = new PermissionChecker(this);
        mBleLock = new BleLock();
    }

    private void zoomNavDrawable() {
        // drawables[1] is the top compound drawable, so each button must have one or this throws.
        // Its bounds become half its minimum size, e.g. 96x96 becomes 48x48, and the left, right
        // and bottom drawables are cleared.
        RadioButton radioButtons[] = {rb_main, rb_user, rb_record};
        for (RadioButton radioButton : radioButtons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            Rect r = new Rect(0, 0,
                    drawables[1].getMinimumWidth() / 2,
                    drawables[1].getMinimumHeight() / 2);
            drawables[1].setBounds(r);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    private void initFragment() {
        homeFragment = new HomeFragment();
        userFragment = new UserFragment();
        recordFragment = new RecordFragment();
        userInfoFragment = new UserInfoFragment();
        recordDetailFragment = new RecordDetailFragment();
    }

    private void setListener() {
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                BaseFragment baseFragment = null;
                switch (checkedId) {
                    case R.id.rb_home:
                        baseFragment = homeFragment; //扫描蓝牙锁设备
                        break;
                    case R.id.rb_record:
                        baseFragment = recordFragment; //开锁记录
                        break;
                    case R.id.rb_user:
                        baseFragment = userFragment; //个人中心
                        break;
                    default:
                        // Any unexpected id falls back to the home page.
                        baseFragment = homeFragment;
                        break;
                }

                switchFragment(mFragment, baseFragment);
            }
        });
        // Checking home here fires the listener once, so the first switchFragment runs with
        // mFragment still null and only adds homeFragment.
        rg_main.check(R.id.rb_home);
    }


    /**
     * Fragment 切换方法
     *
     * @param from 当前页面
     * @param to   要跳转到的页面
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Reselecting the current page does nothing. Otherwise the current page is hidden, and the
        // target is added on its first visit and shown on later ones, so fragments stay in
        // fl_content and keep their state instead of being replaced.
        if (mFragment == to) {
            return;
        }
        mFragment = to;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null) {
            transaction.hide(from);//隐藏当前Fragment
        }

        if (to != null)
            if (!to.isAdded()) {
                transaction.add(R.id.fl_content, to); //添加要跳转的fragment
            } else {
                transaction.show(to);
            }
        transaction.commit();
    }

    private void openBle() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without an adapter a toast is shown and the activity finishes one second later; the
        // state listener is not registered in that case.
        if (mBtAdapter == null) {
            //判断设备的蓝牙适配器是否存在
            DialogUtil.showToast(R.string.un_supported_bluetooth);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            bluetoothClient.registerBluetoothStateListener(stateListener); //注册蓝牙状态监听
            //蓝牙和GPS开启状态
            if (!mBtAdapter.isEnabled()) {
                DialogUtil.showOpenBluetoothDialog(this);
            } else if (!SystemUtil.isLocationEnable(this)) {
                DialogUtil.showOpenGpsDialog(this);
            }
        }
    }

    /**
     * 创建终端，成功后连接蓝牙锁并订阅通知
     *
     * @param macStr 蓝牙锁的MAC地址
     */
    public void connectBleLock(final String macStr) {
        KLog.e(TAG, "connectBleLock 开始");
        // Bluetooth work starts only in onSuccess; on failure the error text is shown as a toast
        // and no connection is attempted.
        TerminalController.createTerminal(mBleLock.name, "000000", this, new TerminalController.CallBack() {
            @Override
            public void onSuccess(String terminal) {
                // The status listener is registered before connect, so the connected event that
                // sends the first command is not missed.
                bluetoothClient.registerConnectStatusListener(macStr, connectStatusListener);
                //连接蓝牙
                bluetoothClient.connect(macStr, new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        KLog.e(TAG, "连接锁：" + code + " " + macStr);
                        // Only code -1 is handled here, with a toast and a disconnect; for other
                        // codes only a log line is written, and the connected state is handled by
                        // connectStatusListener.
                        if (code == -1) {
                            DialogUtil.showToast(R.string.connected_failed);
                            bluetoothClient.disconnect(macStr);
                        }
                    }
                });
                // The notify request is made right after connect is called, without waiting for
                // its response; every payload goes to BleLockNotifyController.notifyHandle.
                bluetoothClient.notify(macStr, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.NOTIFY_CHAR_UUID,
                        new BleNotifyResponse() {
                            @Override
                            public void onNotify(UUID serviceUUID, UUID characterUUID, byte[] value) {
                                BleLockNotifyController.notifyHandle(value, MainActivity.this);
                            }

                            @Override
                            public void onResponse(int code) {
                            }
                        });
            }

            @Override
            public void onFailure(String error) {
                DialogUtil.showToast(error);
            }
        });
    }

    public void startScan() {
        // Stopping first lets a repeated call restart the scan instead of registering the callback
        // twice; each call also posts its own stop after 10 * 1000 = 10000 ms.
        mBtAdapter.stopLeScan(mLeScanCallback);
        mBtAdapter.startLeScan(mLeScanCallback);
        homeFragment.setScaning(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLeScan();
            }
        }, 10 * 1000);
    }

    public void stopLeScan() {
        // mBtAdapter is null on devices without Bluetooth, and the check lets onPause call this
        // safely; homeFragment is told the scan ended either way.
        if (mBtAdapter != null) {
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
        homeFragment.setScaning(false);
    }

    /**
     * 权限检测器
     */
    public PermissionChecker checker;
    /**
     * Coarse and fine location are requested because Android 6.0 and later return no BLE scan
     * results without location permission.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onStart() {
        super.onStart();
        // 缺少权限时, 进入权限配置页面
        if (checker.lacksPermissions(PERMISSION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsActivity.startActivityForResult(this, AppConstants.REQUEST_CODE, PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan starts on resume only when an adapter exists and is on; onPause stops it.
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            KLog.d(TAG, "开始扫描");
            startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KLog.d(TAG, "停止扫描");
        stopLeScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothClient.unregisterBluetoothStateListener(stateListener);
        // Skipped while mBleLock.address is null; otherwise the status listener is removed before
        // the disconnect.
        if (mBleLock.address != null) {
            bluetoothClient.unregisterConnectStatusListener(mBleLock.address, connectStatusListener);
            bluetoothClient.disconnect(mBleLock.address);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back on a detail page returns to its parent page instead of counting toward exit.
            if (mFragment == userInfoFragment) {
                switchFragment(mFragment, userFragment);
            } else if (mFragment == recordDetailFragment) {
                switchFragment(mFragment, recordFragment);
            } else {
                // Example: a press at t=5000 ms shows the toast and stores 5000; a press at 6500
                // ms sees 1500 ≤ 2000 and exits, while one at 7500 ms would show the toast again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    DialogUtil.showToast("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Returning true consumes the back key so the default handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //区别处理
        switch (requestCode) {
            case AppConstants.REQUEST_CODE: //权限设置
                // A denied permission result closes the activity; any other result code leaves it
                // running.
                if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) { //权限被拒绝
                    finish();
                }
                break;
            case AppConstants.REQUEST_CODE_OPEN_BLUETOOTH: //蓝牙开关设置
                // After the Bluetooth prompt returns, the same checks as in openBle run again, so
                // the dialog reappears until Bluetooth is on, and location is checked after that.
                if (!mBtAdapter.isEnabled()) {
                    DialogUtil.showOpenBluetoothDialog(this);
                } else if (!SystemUtil.isLocationEnable(this)) {
                    DialogUtil.showOpenGpsDialog(this);
                }
                break;
            case AppConstants.REQUEST_CODE_OPEN_GPS: //GPS开关设置
                if (!SystemUtil.isLocationEnable(this)) {
                    DialogUtil.showOpenGpsDialog(this);
                }
                break;
            default:
                break;
        }
    }
}
