/*
 * Sends commands from MainActivity to the connected Bluetooth lock and records each send as a
 * terminal event carrying the phone's position. Each method builds a byte payload, either from
 * EvveLinProtocol, from BleLockProtocol or by packing a TTBLT message, and writes it to
 * mBleLock.address on the shared service and write characteristic UUIDs. The write callback logs
 * the outcome and disconnects on code -1. After the write call, each method creates a serial
 * number, reads location and speed, and passes them to TerminalController.updateEvent together
 * with a label and a command code. All methods share MainActivity's bluetoothClient, mBleLock and
 * sdf, and writeSetPassword is the only one that changes mBleLock.
 */
package com.evvelin.bluetooth.controller;

import android.location.Location;

import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.protocol.BleLockProtocol;
import com.evvelin.bluetooth.protocol.EvveLinProtocol;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.SystemUtil;
import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.protocolTTBLT.TTBLT_MessageHeader;
import com.evvelin.codec.protocolTTBLT.TTBLT_ProtocolAnalysis;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8001;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8002;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.socks.library.KLog;

import java.util.Date;
import java.util.UUID;

/**
 * 写入锁数据控制层
 *
 */
public class BleLockWriteController {

    /**
     * Log tag passed to every KLog call made from the write callbacks below.
     */
    private static final String TAG = "BleLockWriteController";

    /**
     * One analyser is fetched once, when the class loads, and writeSend8001 and writeSend8002 both
     * use it to turn TTBLT messages into bytes.
     */
    private static TTBLT_ProtocolAnalysis protocolAnalysis = TTBLT_ProtocolAnalysis.getInstance();

    /**
     * 写入时间设置指令
     */
    public static void writeTime(MainActivity mainActivity) {
        // orderTime takes no arguments, so the content of the time command is decided entirely by
        // EvveLinProtocol; the callback only receives a status code for the write.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderTime(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Only 0 and -1 are handled, so any other code returns from the callback
                        // without logging or disconnecting.
                        if (code == 0) {
                            KLog.e(TAG, "写入时间设置指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入时间设置指令失败");
                            // A failed write also ends the connection to this lock's address
                            // instead of leaving it open.
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        // A fresh random serial is made on each call by stripping the four hyphens from a
        // 36-character UUID string, leaving 32 hex characters, so every reported event gets its
        // own value.
        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        // The coordinates and the speed reported below both come from this one Location, and
        // getSpeed is called on it directly.
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        // getLatlon's result holds the latitude at index 0 and the longitude at index 1.
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        // The speed is a float in text form, so a stationary phone reports "0.0".
        String speed = String.valueOf(location.getSpeed());
        // The report is made outside the callback, so it runs on every call whatever the write's
        // outcome; the command code is passed twice as text, and the timestamp is formatted with
        // sdf when reporting, not when the write completes.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送时间设置指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_TIME_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_TIME_CMD), sn, null, mainActivity);
    }

    /**
     * 写入密码验证指令
     */
    public static void writeSendPassword(String password, MainActivity mainActivity) {
        // The password is passed to orderSendPassword as the given String, with no integer
        // parsing, unlike sendConnectPwdCommand.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderSendPassword(password), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入密码验证指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入密码验证指令失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送密码验证指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), sn, null, mainActivity);
    }

    /**
     * 写入密码设置指令
     */
    public static void writeSetPassword(String newPassword, MainActivity mainActivity) {
        // The new password goes to the lock through orderSetPassword, and the local copy is only
        // touched in the callback.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderSetPassword(newPassword), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入密码验证指令成功");
                            // The stored password is replaced only once the write has succeeded.
                            mainActivity.mBleLock.password = newPassword;
                        } else if (code == -1) {
                            KLog.e(TAG, "写入密码验证指令失败");
                            // On failure mBleLock.password keeps its old value.
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The event is reported right after the write is issued, before the callback can confirm
        // it, so a password change is recorded even when the write fails and the local password
        // stays unchanged.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送密码设置指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), sn, null, mainActivity);
    }

    /**
     * 写入开关锁指令
     */
    public static void writeUnlock(int lockType, MainActivity mainActivity) {
        // lockType is forwarded unchanged to orderUnlock, which defines the values it accepts.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderUnlock(lockType), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入开关锁指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入开关锁指令失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // ORDER_UNLOCK_CMD is also the code reported by sendUnlockCommand; the two differ in label
        // text and payload builder.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送开关锁指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), sn, null, mainActivity);
    }

    /**
     * 写入状态查询指令
     */
    public static void writeStatusSearch(int statusType, MainActivity mainActivity) {
        // statusType is forwarded unchanged to orderStatusSearch; this method handles only the
        // write status, not any data the lock returns.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderStatusSearch(statusType), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入状态查询指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入状态查询指令失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送状态查询指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD), sn, null, mainActivity);
    }

    /**
     * 写入强制休眠指令
     */
    public static void writeForceSleep(MainActivity mainActivity) {
        // orderForceSleep takes no arguments, so every call sends the same kind of command.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderForceSleep(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入强制休眠指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入强制休眠指令失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送强制休眠指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_FORCE_SLEEP_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_FORCE_SLEEP_CMD), sn, null, mainActivity);
    }

    /**
     * 写入修改设备名称指令
     */
    public static void writeRename(String name, MainActivity mainActivity) {
        // name is only sent to the lock; mBleLock.name is not updated here, so the event reported
        // below carries the name the lock had before the rename.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                EvveLinProtocol.orderRename(name), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入修改设备名称指令成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入修改设备名称指令失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送修改设备名称指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_RENAME_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_RENAME_CMD), sn, null, mainActivity);
    }

    public static void sendConnectPwdCommand(String password, MainActivity mainActivity) {
        // Integer.valueOf parses the password as a decimal int, so "001234" is sent as 1234, and
        // text that is not a number or is out of int range throws NumberFormatException before
        // anything is written or reported.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                BleLockProtocol.buildAuthPassword(Integer.valueOf(password)), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入连接密码成功: ");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入连接密码失败: ");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The event uses ORDER_SEND_PASSWORD_CMD, the same code as writeSendPassword, with only
        // the label telling them apart.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送连接密码指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), sn, null, mainActivity);
    }

    /**
     * The same integer parsing applies as in sendConnectPwdCommand; unlike writeSetPassword, a
     * successful write here does not update mBleLock.password.
     */
    public static void sendChangePwdCommand(String password, MainActivity mainActivity) {
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                BleLockProtocol.buildSetAuthPassword(Integer.valueOf(password)), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入修改密码成功: ");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入修改密码失败: ");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The event shares ORDER_SET_PASSWORD_CMD with writeSetPassword and differs only in its
        // label.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送修改密码指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), sn, null, mainActivity);
    }

    public static void sendUnlockCommand(MainActivity mainActivity) {
        // This method always opens the lock. The only user-visible error here is the toast on a
        // failed write; success is only logged.
        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                BleLockProtocol.buildOperateBleLock(BleLockProtocol.OPEN_BLELOCK), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "开锁成功: ");
                        } else if (code == -1) {
                            KLog.e(TAG, "开锁失败: ");
                            DialogUtil.showToast("开锁失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The event is reported under ORDER_UNLOCK_CMD no matter how the write ends.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "手机发送开锁指令", longitude, latitude, String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), null, null, null, mainActivity.sdf.format(new Date()), speed, String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), sn, null, mainActivity);
    }

    /**
     * Builds a TTBLT 0x8001 message stamped with the current time, packs it with the shared
     * analyser and writes it; unlike the EvveLin methods, both outcomes show a toast.
     */
    public static void writeSend8001(MainActivity mainActivity) {
        TTBLT_0x8001 message = new TTBLT_0x8001();
        // This Date is taken when the message is built, separately from the sdf timestamp in the
        // event, so the two may differ by the time spent writing.
        message.setNowDate(new Date());

        //消息头
        TTBLT_MessageHeader messageHeader = new TTBLT_MessageHeader();
        // The header is a new default instance, and the message ID comes from the body itself, so
        // the ID always matches the body type.
        CommonMessage<TTBLT_0x8001> commonMessage = new CommonMessage<>(message.getMessageID(), messageHeader, message);
        // The whole packed frame is handed to a single write call.
        byte[] bytes = protocolAnalysis.pack(commonMessage);

        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                bytes, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入连接验证成功");
                            DialogUtil.showToast("连接验证发送成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入连接验证失败");
                            DialogUtil.showToast("连接验证发送失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The command code is given as the literal text "0x8001" in both positions instead of an
        // EvveLinProtocol constant.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "连接验证(APP发送)", longitude, latitude, "0x8001", null, null, null, mainActivity.sdf.format(new Date()), speed, "0x8001", sn, null, mainActivity);
    }

    /**
     * state is sent to the lock as the flag of a TTBLT 0x8002 message and also picks the event
     * label.
     */
    public static void writeSend8002(int state, MainActivity mainActivity) {

        TTBLT_0x8002 message = new TTBLT_0x8002();
        // The cast keeps only the low eight bits, so 1 becomes 0x01, 258 becomes 0x02 and -1
        // becomes 0xFF.
        message.setFlag((byte) state);

        //消息头
        TTBLT_MessageHeader messageHeader = new TTBLT_MessageHeader();
        CommonMessage<TTBLT_0x8002> commonMessage = new CommonMessage<>(message.getMessageID(), messageHeader, message);
        byte[] bytes = protocolAnalysis.pack(commonMessage);

        mainActivity.bluetoothClient.write(mainActivity.mBleLock.address, EvveLinProtocol.SERVICE_UUID, EvveLinProtocol.WRITE_CHAR_UUID,
                bytes, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            KLog.e(TAG, "写入锁操作指令成功");
                            DialogUtil.showToast("锁操作指令发送成功");
                        } else if (code == -1) {
                            KLog.e(TAG, "写入锁操作指令失败");
                            DialogUtil.showToast("锁操作指令发送失败");
                            mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                        }
                    }
                });

        String sn = UUID.randomUUID().toString().replaceAll("-", "");
        Location location = SystemUtil.getLocation(mainActivity);
        double[] ds = SystemUtil.getLatlon(location);
        String longitude = String.valueOf(ds[1]);
        String latitude = String.valueOf(ds[0]);
        String speed = String.valueOf(location.getSpeed());
        // The label is chosen from the int state, not from the sent byte: 0 gives the inspection
        // label, 1 open, 2 close, and anything else an empty string, so a state of 258 sends flag
        // 2 but reports "".
        TerminalController.updateEvent(mainActivity.mBleLock.name,
                state == 0 ? "巡检指令(APP发送)" : state == 1 ? "开锁指令(APP发送)" : state == 2 ? "关锁指令(APP发送)" : "",
                longitude, latitude, "0x8002", null, null, null, mainActivity.sdf.format(new Date()), speed, "0x8002", sn, null, mainActivity);
    }
}
