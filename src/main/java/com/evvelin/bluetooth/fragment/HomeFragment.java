/*
 * Main screen for one bluetooth lock, showing the cached user, the lock's name, connection, lock
 * status and battery, and the list of scanned devices. Its buttons and list act through the host
 * MainActivity, whose mBleLock object holds the shared lock state. The unlock, lock and status
 * buttons send writeSend8002 commands via BleLockWriteController, the scan button restarts the
 * activity's scan, and tapping a result connects to that device. updateData, updateUI and
 * setScaning are the public entry points for pushing scan results, lock state and scan progress
 * into the view, and updateUI writes both the widgets and mBleLock.
 */
package com.evvelin.bluetooth.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.adapter.ScanResultAdapter;
import com.evvelin.bluetooth.controller.BleLockWriteController;
import com.evvelin.bluetooth.entity.BleLock;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.ui.AlertDialog;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.DialogUtil;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
    private RecyclerView rv_scan_result_list;
    public ScanResultAdapter scanResultAdapter;
    private TextView tv_username;
    private TextView tv_company_name;
    private ImageView iv_evvelin_icon;
    private TextView tv_evvelin_name;
    private TextView tv_evvelin_conn_status;
    private TextView tv_evvelin_status;
    private TextView tv_evvelin_elc;
    private TextView tv_unlock;
    private TextView tv_lock;
    private TextView tv_status_search;
    private TextView tv_scan;
    private MainActivity mainActivity;
    private LinearLayout layout_scaning;

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        iv_evvelin_icon = (ImageView) view.findViewById(R.id.iv_evvelin_icon);
        tv_evvelin_name = (TextView) view.findViewById(R.id.tv_evvelin_name);
        tv_evvelin_conn_status = (TextView) view.findViewById(R.id.tv_evvelin_conn_status);
        tv_evvelin_status = (TextView) view.findViewById(R.id.tv_evvelin_status);
        tv_evvelin_elc = (TextView) view.findViewById(R.id.tv_evvelin_elc);
        tv_unlock = (TextView) view.findViewById(R.id.tv_unlock);
        tv_lock = (TextView) view.findViewById(R.id.tv_lock);
        tv_status_search = (TextView) view.findViewById(R.id.tv_status_search);
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        layout_scaning = (LinearLayout) view.findViewById(R.id.layout_scaning);
        // The host must be a MainActivity, or this cast throws a ClassCastException; every handler
        // below relies on this reference.
        mainActivity = (MainActivity) getActivity();

        rv_scan_result_list = (RecyclerView) view.findViewById(R.id.rv_scan_result_list);
        scanResultAdapter = new ScanResultAdapter(mContext);
        rv_scan_result_list.setAdapter(scanResultAdapter);
        // A grid with a span count of 1 lays the results out as a single column.
        rv_scan_result_list.setLayoutManager(new GridLayoutManager(mContext, 1));

        tv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_conn of 0 means disconnected, as set by updateUI; without a connection the
                // command is not written and a toast is shown instead.
                if (mainActivity.mBleLock.is_conn == 0) {
                    DialogUtil.showToast(R.string.unconnected);
                    return;
                }
                // The integer selects the command: 1 from the unlock button, 2 from the lock
                // button and 0 from the status button.
                BleLockWriteController.writeSend8002(1, mainActivity);
            }
        });

        tv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.mBleLock.is_conn == 0) {
                    DialogUtil.showToast(R.string.unconnected);
                    return;
                }
                BleLockWriteController.writeSend8002(2, mainActivity);
            }
        });

        tv_status_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.mBleLock.is_conn == 0) {
                    DialogUtil.showToast(R.string.unconnected);
                    return;
                }
                BleLockWriteController.writeSend8002(0, mainActivity);
            }
        });

        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the activity's result list first keeps devices from an earlier scan out
                // of the new list.
                mainActivity.results.clear();
                mainActivity.startScan();
            }
        });

        scanResultAdapter.setOnItemClickListener(new ScanResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BluetoothDevice bluetoothDevice = scanResultAdapter.getData(position);
                // The device's name and address are copied into the shared mBleLock before
                // connecting, so later writes and UI updates refer to this device. The scan is
                // stopped after the connect call is issued.
                mainActivity.mBleLock.name = bluetoothDevice.getName();
                mainActivity.mBleLock.address = bluetoothDevice.getAddress();
                mainActivity.connectBleLock(mainActivity.mBleLock.address);
                mainActivity.stopLeScan();
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // Runs after the activity is created. The cached user is dereferenced directly, so a user
        // must already be stored, which login does.
        User user = BleLockSharedPreferences.getUser();
        tv_username.setText(user.username);
        tv_company_name.setText(user.companyName);
        BleLock bleLock = BleLockSharedPreferences.getBleLock();
        if (bleLock != null) {
            // Only the saved name is restored; the other arguments are null, so the connection,
            // lock and battery views keep their layout defaults.
            updateUI(bleLock.name, null, null, null);
        }
    }

    public void updateData(ArrayList<BluetoothDevice> results) {
        scanResultAdapter.setData(results);
    }

    /**
     * Each null argument leaves its part unchanged. For example, updateUI(null, 1, null, 65) marks
     * the lock connected in green and shows "电量:65" in green, leaving the name and lock status as
     * they were.
     */
    public void updateUI(String evvelin_name, Integer connStatus, Integer lockStatus, Integer elc) {
        // An empty name is ignored too, so a device without a name keeps the previous label.
        if (evvelin_name != null && evvelin_name.length() > 0) {
            tv_evvelin_name.setText(evvelin_name);
        }
        if (connStatus != null) {
            if (connStatus == 0) {
                // Disconnecting also resets lock status and battery to 0 in both mBleLock and the
                // widgets, since those values are unknown without a connection.
                mainActivity.mBleLock.is_conn = 0;
                tv_evvelin_conn_status.setText("未连接");
                tv_evvelin_conn_status.setTextColor(Color.GRAY);
                // 蓝牙锁锁控状态
                mainActivity.mBleLock.status = 0;
                tv_evvelin_status.setText("已关锁");
                tv_evvelin_status.setTextColor(Color.GRAY);

                iv_evvelin_icon.setImageResource(R.drawable.unconnect_blelock);
                // 蓝牙锁电量
                mainActivity.mBleLock.elc = 0;
                tv_evvelin_elc.setText("电量:0");
                tv_evvelin_elc.setTextColor(Color.GRAY);
            } else {
                // Any non-zero connStatus counts as connected and is stored as 1; lock status and
                // battery are left to their own arguments.
                mainActivity.mBleLock.is_conn = 1;
                tv_evvelin_conn_status.setText("已连接");
                tv_evvelin_conn_status.setTextColor(getResources().getColor(R.color.colorGreen));
            }
        }
        if (lockStatus != null) {
            // Zero means closed; any other value counts as open and is stored as 1.
            if (lockStatus == 0) {
                // 蓝牙锁锁控状态
                mainActivity.mBleLock.status = 0;
                tv_evvelin_status.setText("已关锁");
                tv_evvelin_status.setTextColor(Color.GRAY);
                iv_evvelin_icon.setImageResource(R.drawable.unconnect_blelock);
            } else {
                // 蓝牙锁锁控状态
                mainActivity.mBleLock.status = 1;
                tv_evvelin_status.setText("已开锁");
                tv_evvelin_status.setTextColor(getResources().getColor(R.color.colorGreen));
                iv_evvelin_icon.setImageResource(R.drawable.connect_blelock);
            }
        }

        if (elc != null) {
            // 蓝牙锁电量
            mainActivity.mBleLock.elc = elc;

            tv_evvelin_elc.setText("电量:" + elc);
            // Thresholds: below 20 is red, 20 to 49 is orange, and 50 and above is green, so 19 is
            // red, 20 is orange and 50 is green.
            if (elc < 20) {
                tv_evvelin_elc.setTextColor(getResources().getColor(R.color.colorRed));
            } else if (elc < 50) {
                tv_evvelin_elc.setTextColor(getResources().getColor(R.color.colorOrange));
            } else {
                tv_evvelin_elc.setTextColor(getResources().getColor(R.color.colorGreen));
            }
        }
    }

    public void setScaning(boolean isShow) {
        ViewGroup.LayoutParams layoutParams = layout_scaning.getLayoutParams();
        if (isShow) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout_scaning.setLayoutParams(layoutParams);
            layout_scaning.setVisibility(LinearLayout.VISIBLE);
        } else {
            // The height is set to 0 together with INVISIBLE because INVISIBLE alone still
            // reserves the view's space; WRAP_CONTENT restores it when shown.
            layoutParams.height = 0;
            layout_scaning.setLayoutParams(layoutParams);
            layout_scaning.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * A viewId of 1 stores the entered password in mBleLock and connects to the current address;
     * any other viewId writes it as a new password to the connected lock.
     */
    private void showInputBleLockPasswordDialog(final int viewId) {
        View passwordView = getLayoutInflater().inflate(R.layout.layout_alert_dialog_edit_text, null);
        final EditText editText = (EditText) passwordView.findViewById(R.id.edittext_view);
        new AlertDialog.Builder(mainActivity)
                .setTitle(getString(R.string.input_blelock_password))
                .setContentView(passwordView)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String password = editText.getText().toString();
                                // Only a six-character entry is accepted, matching the length of
                                // the default "000000" in BleLock; anything else shows the
                                // enter_pwd toast.
                                if (!TextUtils.isEmpty(password) && password.length() == 6) {
                                    if (viewId == 1) {
                                        mainActivity.mBleLock.password = password;
                                        mainActivity.connectBleLock(mainActivity.mBleLock.address);
                                        mainActivity.stopLeScan();
                                    } else {
                                        // 设置蓝牙锁密码
                                        if (mainActivity.mBleLock.is_conn == 0) {
                                            DialogUtil.showToast(R.string.unconnected);
                                            return;
                                        }
                                        // Setting a password requires a connection; while is_conn
                                        // is 0 the handler returns before this write.
                                        BleLockWriteController.writeSetPassword(password, mainActivity);
                                    }
                                } else {
                                    DialogUtil.showToast(R.string.enter_pwd);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

}
