/*
 * Drives MainActivity through Robolectric shadows of the Bluetooth adapter, devices and GATT,
 * acting as the lock by hand. Before each test, openMain stores the test user and waits for the
 * login session. found reports a scan hit to the app, and lockAnswers completes the connection
 * with a service holding notify and write characteristics. reply pushes a lock frame through the
 * notify callback, and written reads back what the app last sent. Tests then check screen text,
 * toasts, written frames and the events the server recorded.
 */
package com.evvelin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.controller.BleLockNotifyController;
import com.evvelin.bluetooth.controller.BleLockWriteController;
import com.evvelin.bluetooth.entity.BleLock;
import com.evvelin.bluetooth.protocol.BleLockProtocol;
import com.evvelin.bluetooth.protocol.EvveLinProtocol;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.codec.protocolTTBLT.util.TTBLT_Util;
import com.evvelin.codec.util.BytesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning, connecting, the lock's replies, the buttons, disconnection and the older commands. */
@Config(qualifiers = "w360dp-h720dp")
public class LockTest extends AppTestBase {

    private static final String MAC = "0C:B2:B7:69:10:88";

    private BluetoothAdapter adapter;
    private MainActivity main;
    private BluetoothGatt gatt;
    private ShadowBluetoothGatt lock;
    private BluetoothGattCharacteristic notifyChar;

    @Before
    public void openMain() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleLockSharedPreferences.setUser(testUser());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null session means the app has finished logging in, and serverEvents needs that
        // session for its cookie.
        await(() -> BleLockSharedPreferences.getsSession() != null);
    }

    private BluetoothDevice found(String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Every registered callback gets the hit, so it reaches whichever scan the app started.
        // The scan record is empty and the signal strength fixed.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
        return device;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the lock once the app has asked for a connection: its service, then the link. */
    private void lockAnswers(BluetoothDevice device) {
        // The app connects asynchronously after a tap or an auto-connect, so this waits for its
        // first GATT object before acting as the lock.
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        lock = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(EvveLinProtocol.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(EvveLinProtocol.NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // UUID 0x2902 is the standard Client Characteristic Configuration descriptor. It gives the
        // app something to write when it turns on notifications.
        notifyChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(new BluetoothGattCharacteristic(EvveLinProtocol.WRITE_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        lock.addDiscoverableService(service);
        // The service is registered before the connection is reported, so it is already present
        // when the app looks for it.
        lock.notifyConnection(MAC);
        idle();
    }

    private void reply(String hexWithoutCrc) {
        // Frames are passed in without their last byte, and "00" fills that byte before
        // TTBLT_Util.setDownBytes prepares the array the notify callback delivers. idle then runs
        // whatever the app posts in response.
        lock.getGattCallback().onCharacteristicChanged(gatt, notifyChar, TTBLT_Util.setDownBytes(BytesUtil.toStringHex(hexWithoutCrc + "00")));
        idle();
    }

    private byte[] written() {
        // Idling first makes sure writes the app has posted have happened before the latest bytes
        // are read.
        idle();
        return lock.getLatestWrittenBytes();
    }

    private void connectByTap() {
        // The other device arrives first, so the lock sits at adapter position 1, which the click
        // below uses.
        found("11:22:33:44:55:66", "OTHER");
        BluetoothDevice device = found(MAC, "LOCK-T");
        // Advancing 100 ms of looper time lets the posted list update and layout run, so the view
        // holder lookup finds a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = main.findViewById(R.id.rv_scan_result_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        lockAnswers(device);
    }

    @Test
    public void scanListsLocksStopsAfterTenSecondsAndFollowsBluetooth() {
        View scanning = main.findViewById(R.id.layout_scaning);
        assertEquals(View.VISIBLE, scanning.getVisibility());
        found("11:22:33:44:55:66", "LOCK-A");
        found(MAC, "LOCK-B");
        // The same address found twice still counts once, which gives two rows.
        found(MAC, "LOCK-B");
        assertEquals(2, main.homeFragment.scanResultAdapter.getItemCount());

        // Ten seconds of looper time ends the scan: the indicator is hidden and the LE callback is
        // unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, scanning.getVisibility());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Tapping scan empties the found devices and starts scanning again.
        main.findViewById(R.id.tv_scan).performClick();
        assertTrue(main.results.isEmpty());
        assertEquals(View.VISIBLE, scanning.getVisibility());

        // Bluetooth turning off stops the scan, and turning it back on restarts it, as the
        // indicator shows.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(View.VISIBLE, scanning.getVisibility());

        BleLock saved = new BleLock();
        // With a saved lock at this address, finding it connects without a tap and ends the scan.
        saved.setData("LOCK-S", MAC, 0, 0, 0, "000000", null);
        BleLockSharedPreferences.setBleLock(saved);
        BluetoothDevice device = found(MAC, "LOCK-S");
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        assertEquals(View.INVISIBLE, scanning.getVisibility());
    }

    @Test
    public void tapConnectsAndSendsTheVerificationFrame() throws Exception {
        connectByTap();
        byte[] frame = written();
        // The frame begins with message id 0x8001, high byte first.
        assertEquals(15, frame.length);
        assertEquals((byte) 0x80, frame[0]);
        assertEquals(0x01, frame[1]);
        assertEquals("LOCK-T", text(R.id.tv_evvelin_name));
        // The toast confirms the write, and the server logs it as a verification event sent by the
        // app.
        assertEquals("连接验证发送成功", ShadowToast.getTextOfLatestToast());
        awaitServerEvent("LOCK-T", "连接验证(APP发送)");
    }

    @Test
    public void repliesButtonsAndDisconnection() throws Exception {
        connectByTap();
        main.findViewById(R.id.tv_unlock).performClick();
        // The buttons refuse to act until a verification reply has accepted the link.
        assertEquals("蓝牙锁未连接", ShadowToast.getTextOfLatestToast());

        // Fields follow TTBLT_0x0001's order: id, eight-byte uid, elec, three version bytes, flag,
        // two-byte lockNum, then two more bytes. Flag 01 means rejected, so the status stays
        // unconnected. The server event asserted at the end reads 64 as battery 100, 010201 as
        // V1.2.1 and 0005 as five unlocks.
        reply("0001" + "3030303030303031" + "64" + "010201" + "01" + "0005" + "0000");
        assertEquals("连接验证失败:错误拒绝使用", ShadowToast.getTextOfLatestToast());
        assertEquals("未连接", text(R.id.tv_evvelin_conn_status));

        // Flag 00 accepts the link. The lock's address is saved, and the app at once writes a
        // 0x8002 frame whose flag byte is 0, the same frame the status button sends.
        reply("0001" + "3030303030303031" + "64" + "010201" + "00" + "0005" + "0000");
        assertEquals("已连接", text(R.id.tv_evvelin_conn_status));
        assertEquals(MAC, BleLockSharedPreferences.getBleLock().address);
        assertArrayEquals(new byte[]{(byte) 0x80, 0x02, 0x00}, Arrays.copyOf(written(), 3));

        // This is a 0x0002 status reply. 2D is 45, which is shown as the battery level and
        // repeated in the toast.
        reply("0002" + "0100" + "2D" + "0005" + "00");
        assertEquals("已开锁", text(R.id.tv_evvelin_status));
        assertEquals("电量:45", text(R.id.tv_evvelin_elc));
        assertEquals("状态:开锁;,电池电量:45", ShadowToast.getTextOfLatestToast());
        // A second status reply switches the display to locked.
        reply("0002" + "0600" + "0A" + "0005" + "01");
        assertEquals("已关锁", text(R.id.tv_evvelin_status));

        int[] buttons = {R.id.tv_unlock, R.id.tv_lock, R.id.tv_status_search};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // The buttons' 0x8002 frames differ only in the third byte: 1 for unlock, 2 for lock,
            // 0 for status search.
            assertArrayEquals(new byte[]{(byte) 0x80, 0x02, (byte) new int[]{1, 2, 0}[i]}, Arrays.copyOf(written(), 3));
        }

        // Dropping the link updates the status and the toast, and the server logs it. Every
        // command sent, and the accepted verification reply, must be logged there too.
        lock.notifyDisconnection(MAC);
        idle();
        assertEquals("未连接", text(R.id.tv_evvelin_conn_status));
        assertEquals("连接断开", ShadowToast.getTextOfLatestToast());
        awaitServerEvent("LOCK-T", "连接断开(终端回复)");
        assertTrue(serverEvents("LOCK-T").containsAll(List.of("开锁指令(APP发送)", "关锁指令(APP发送)", "巡检指令(APP发送)",
                "连接验证(终端回复:正确允许使用[版本号:V1.2.1,电池电量:100,开锁次数:5])")));
    }

    @Test
    public void olderCommandsAndReplies() {
        connectByTap();
        main.mBleLock.password = "123456";
        // Each older write must equal what its protocol builder returns for the same arguments.
        BleLockWriteController.writeStatusSearch(1, main);
        assertArrayEquals(EvveLinProtocol.orderStatusSearch(1), written());
        BleLockWriteController.writeUnlock(1, main);
        assertArrayEquals(EvveLinProtocol.orderUnlock(1), written());
        BleLockWriteController.writeSendPassword("123456", main);
        assertArrayEquals(EvveLinProtocol.orderSendPassword("123456"), written());
        BleLockWriteController.writeForceSleep(main);
        assertArrayEquals(EvveLinProtocol.orderForceSleep(), written());
        BleLockWriteController.writeRename("LOCK-2", main);
        assertArrayEquals(EvveLinProtocol.orderRename("LOCK-2"), written());
        BleLockWriteController.writeTime(main);
        assertArrayEquals(new byte[]{0x55, 1, 0x10}, Arrays.copyOf(written(), 3));
        BleLockWriteController.sendConnectPwdCommand("123456", main);
        // The connection password text must produce the same frame BleLockProtocol builds from the
        // equal number.
        assertArrayEquals(BleLockProtocol.buildAuthPassword(123456), written());
        BleLockWriteController.sendChangePwdCommand("654321", main);
        assertArrayEquals(BleLockProtocol.buildSetAuthPassword(654321), written());
        BleLockWriteController.sendUnlockCommand(main);
        assertArrayEquals(BleLockProtocol.buildOperateBleLock((byte) 1), written());
        BleLockWriteController.writeSetPassword("888888", main);
        assertArrayEquals(EvveLinProtocol.orderSetPassword("888888"), written());
        // writeSetPassword stores the new password on the current lock as soon as it writes.
        assertEquals("888888", main.mBleLock.password);

        main.mBleLock.password = "123456";
        // In this password reply, 0x01E240 is 123456, and the last byte is the XOR of the five
        // bytes before it. A match connects and saves the lock with that password.
        BleLockNotifyController.replyPasswordCommand(new byte[]{(byte) 0xaa, 0x41, 0x01, (byte) 0xe2, 0x40, (byte) (0xaa ^ 0x41 ^ 0x01 ^ 0xe2 ^ 0x40)}, "g1", main);
        assertEquals("已连接", text(R.id.tv_evvelin_conn_status));
        assertEquals("123456", BleLockSharedPreferences.getBleLock().password);
        // In the battery reply, the third byte, 15, is shown directly.
        BleLockNotifyController.replyElcCommand(new byte[]{(byte) 0xaa, 0x20, 15}, "g2", main);
        assertEquals("电量:15", text(R.id.tv_evvelin_elc));
        BleLockNotifyController.replyStatusCommand(new byte[]{(byte) 0xaa, 0x30, 1}, "g3", main);
        assertEquals("已开锁", text(R.id.tv_evvelin_status));
        // 0x0F423F is 999999, which becomes the lock's password.
        BleLockNotifyController.replySetPasswordCommand(new byte[]{(byte) 0xaa, 0x40, 0x0f, 0x42, 0x3f}, "g4", main);
        assertEquals("999999", main.mBleLock.password);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // This three-byte password reply reports a wrong password, which brings a toast, a
        // disconnected status and a closed GATT.
        BleLockNotifyController.replyPasswordCommand(new byte[]{(byte) 0xaa, 0x41, (byte) 0xeb}, "g5", main);
        assertTrue(ShadowToast.showedToast("连接密码错误"));
        assertEquals("未连接", text(R.id.tv_evvelin_conn_status));
        assertTrue(lock.isClosed());
        // Once the link is closed, writeSetPassword leaves the stored password at 999999.
        BleLockWriteController.writeSetPassword("777777", main);
        idle();
        assertEquals("999999", main.mBleLock.password);
    }
}
