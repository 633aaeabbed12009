/*
 * Turns replies from a Bluetooth lock into app state, UI updates, toasts and logged events.
 * notifyHandle unpacks a TTBLT frame and, by message ID, hands the typed body to notify0001
 * (connection check) or notify0002 (lock operation). The reply* and private notify* methods
 * instead read raw byte arrays at fixed offsets for the EvveLin commands. Every handler ends in
 * TerminalController.updateEvent with the lock name, a message, the phone's location and speed, a
 * timestamp from mainActivity.sdf and a guid. They all share mainActivity.mBleLock (name,
 * password, is_conn) and homeFragment. A successful connection check triggers a follow-up write
 * through BleLockWriteController.
 */
package com.evvelin.bluetooth.controller;

import android.location.Location;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.protocol.BleLockProtocol;
import com.evvelin.bluetooth.protocol.EvveLinProtocol;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.ByteUtil;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.SystemUtil;
import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.protocolTTBLT.TTBLT_ProtocolAnalysis;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0001;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0002;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;

public class BleLockNotifyController {

    private static final String TAG = "BleLockNotifyController";

    /**
     * One analyser instance, fetched when the class loads, unpacks every notification that
     * notifyHandle receives.
     */
    private static TTBLT_ProtocolAnalysis protocolAnalysis = TTBLT_ProtocolAnalysis.getInstance();

    /**
     * Entry point for TTBLT notifications; it makes a fresh dash-free guid for the event that the
     * chosen handler will log.
     */
    public static void notifyHandle(byte[] value, MainActivity mainActivity) {
        KLog.e("notify onNotify value：" + ByteUtil.byteArrayToHexString(value));
        //拆包
        //新协议 TTBLT

        String guid = UUID.randomUUID().toString().replaceAll("-", "");
        // The string form of getMessageID must be a plain decimal integer, or parseInt throws
        // NumberFormatException and the notification is lost.
        CommonMessage message = protocolAnalysis.unpack(value);
        int messageID = Integer.parseInt(message.getMessageID().toString());
        // Only IDs 1 and 2 are handled; any other ID is dropped with no UI change and no event,
        // and its guid goes unused.
        if (messageID == 1) {
            // The cast assumes the codec builds a TTBLT_0x0001 body for ID 1 (and TTBLT_0x0002 for
            // ID 2); a mismatch throws ClassCastException.
            TTBLT_0x0001 body = (TTBLT_0x0001) message.getMessageBody();
            BleLockNotifyController.notify0001(guid, body, mainActivity);
        } else if (messageID == 2) {
            TTBLT_0x0002 body = (TTBLT_0x0002) message.getMessageBody();
            BleLockNotifyController.notify0002(guid, body, mainActivity);
        }

    }

    /**
     * notifyTime 时间设置
     *
     * @param value
     * @param mainActivity
     */
    private static void notifyTime(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        // Event codes in this class are the EvveLin command codes: time, password (also for the
        // connection), password change, lock, status, sleep and rename.
        // notify0001 and notify0002 use "0x0001" and "0x0002" instead.
        TerminalController.updateEvent(mainActivity.mBleLock.name,
                "设备回复时间设置指令", lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_TIME_CMD), null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_TIME_CMD), guid, null, mainActivity);
    }

    /**
     * notifySendPassword 密码验证
     *
     * @param value
     * @param mainActivity
     */
    private static void notifySendPassword(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        // value[3] is the result byte: 0 means the password was accepted and any other value is an
        // error, so the reply must hold at least 4 bytes.
        int data3 = value[3];
        String fun_msg;//具体功能
        String result;//执行结果
        if (data3 == 0) {
            // is_conn is set before the lock is saved, so the stored lock records the connected
            // state.
            mainActivity.mBleLock.is_conn = 1;
            mainActivity.homeFragment.updateUI(null, 1, null, null);
            // The key (name and current password) is sent to TerminalController only when the
            // device accepts the password.
            TerminalController.updateEvvelinKey(mainActivity.mBleLock.name, mainActivity.mBleLock.password, mainActivity);
            BleLockSharedPreferences.setBleLock(mainActivity.mBleLock);
            fun_msg = "设备回复密码验证指令：密码正确";
            result = "1";
            // The status query goes out only after a correct password, so the status reply follows
            // the connection.
            BleLockWriteController.writeStatusSearch(1, mainActivity);//如果连接密码正确,则自动查状态
        } else {
            mainActivity.mBleLock.is_conn = 0;
            mainActivity.homeFragment.updateUI(null, 0, null, null);
            DialogUtil.showToast("连接密码错误");
            fun_msg = "设备回复密码验证指令：密码错误";
            result = "0";
        }
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), guid, result, mainActivity);
    }

    /**
     * notifySetPassword 密码修改
     *
     * @param value
     * @param mainActivity
     */
    private static void notifySetPassword(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        String fun_msg;
        // Same result byte as verification: 0 is success. This handler leaves mBleLock.password
        // unchanged and registers whatever password is already stored.
        int data3 = value[3];
        if (data3 == 0) {
            DialogUtil.showToast("密码设置成功");
            TerminalController.updateEvvelinKey(mainActivity.mBleLock.name, mainActivity.mBleLock.password, mainActivity);
            fun_msg = "设备回复密码设置指令：密码设置成功";
        } else {
            DialogUtil.showToast("密码设置失败");
            fun_msg = "设备回复密码设置指令：密码设置失败";
        }
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), guid, null, mainActivity);
    }

    /**
     * notifyUnlock 更新UI(开关锁)
     *
     * @param value
     * @param mainActivity
     */
    private static void notifyUnlock(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        String fun_msg;
        // Reply layout: value[3] result, value[4] power, value[5] lock, value[6] battery box, so 7
        // bytes are needed. The UI and the event use the state bytes even when the operation
        // failed.
        if (value[3] == 0) {
            DialogUtil.showToast("开关锁成功");
            fun_msg = "设备回复开关锁指令：成功";
        } else {
            DialogUtil.showToast("开关锁失败");
            fun_msg = "设备回复开关锁指令：失败";
        }
        // The third updateUI argument takes the lock byte and the fourth the power byte, matching
        // the order getStatusDesc reads them below.
        mainActivity.homeFragment.updateUI(null, null, (int) value[5], (int) value[4]);
        String result_desc = BleLockNotifyController.getStatusDesc(value[4], value[5], value[6]);
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), String.valueOf(value[5]), String.valueOf(value[4]),
                result_desc, mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), guid, null, mainActivity);
    }

    /**
     * notifyStatusSearch 更新UI(状态查询)
     *
     * @param value
     * @param mainActivity
     */
    private static void notifyStatusSearch(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        // The status reply has no result byte, so each field sits one place earlier than in the
        // unlock reply: value[3] power, value[4] lock, value[5] battery box.
        mainActivity.homeFragment.updateUI(null, null, (int) value[4], (int) value[3]);
        String result_desc = BleLockNotifyController.getStatusDesc(value[3], value[4], value[5]);
        TerminalController.updateEvent(mainActivity.mBleLock.name, "设备回复状态查询指令", lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD), String.valueOf(value[4]), String.valueOf(value[3]),
                result_desc, mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD), guid, null, mainActivity);
        // The toast repeats the summary, for example "状态查询：电量80;锁秆上锁;电池盒关闭;" for bytes 80, 0, 0.
        DialogUtil.showToast("状态查询：" + result_desc);
    }

    /**
     * notifyForceSleep 更新UI(强制休眠)
     *
     * @param value
     * @param mainActivity
     */
    private static void notifyForceSleep(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        // Same layout as the status reply; the connection flag is forced to 0 because the device
        // reports that it is going to sleep.
        mainActivity.homeFragment.updateUI(null, 0, (int) value[4], (int) value[3]);
        String result_desc = BleLockNotifyController.getStatusDesc(value[3], value[4], value[5]);
        // Here the lock value is normalised: 0 is logged as "0" and any other value as "1", not as
        // the raw byte.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "设备回复强制休眠指令", lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_FORCE_SLEEP_CMD), value[4] == 0 ? "0" : "1", String.valueOf(value[3]),
                result_desc, mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_FORCE_SLEEP_CMD), guid, null, mainActivity);
    }

    /**
     * notifyRename 修改蓝牙设信息
     *
     * @param value
     * @param mainActivity
     */
    private static void notifyRename(byte[] value, String guid, String lng, String lat, String speed, MainActivity mainActivity) {
        String fun_msg;
        // value[3] is the rename result: 0 is success, anything else is failure.
        if (value[3] == 0) {
            DialogUtil.showToast("修改设备名称成功");
            fun_msg = "设备回复修改设备名称指令：成功";
        } else {
            DialogUtil.showToast("修改设备名称失败");
            fun_msg = "设备回复修改设备名称指令：失败";
        }
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_RENAME_CMD), null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_RENAME_CMD), guid, null, mainActivity);
    }

    /**
     * notifyDisconnect 断开回复
     *
     * @param mainActivity
     */
    public static void notifyDisconnected(MainActivity mainActivity) {
        String guid = UUID.randomUUID().toString().replaceAll("-", "");
        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        // getLatlon's array is read as latitude at index 0 and longitude at index 1.
        String lng = String.valueOf(_latlon[1]);
        String lat = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());
        mainActivity.homeFragment.updateUI(null, 0, null, null);
        // The disconnect is logged under the password command code with result "0", the same code
        // and result as a failed verification.
        TerminalController.updateEvent(mainActivity.mBleLock.name, "连接断开(终端回复)", lng, lat,
                String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), guid, "0", mainActivity);
        DialogUtil.showToast("连接断开");
    }

    /**
     * 获取状态描述
     *
     * @param _powerVal 电量
     * @param lock      锁状态
     * @param _socket   电池盒状态
     * @return
     */
    private static String getStatusDesc(byte _powerVal, byte lock, byte _socket) {
        String result_desc = "电量" + _powerVal + ";";
        result_desc += (lock == 0 ? "锁秆上锁;" : "锁秆未上锁;");
        result_desc += (_socket == 0 ? "电池盒关闭;" : "电池盒打开;");
        return result_desc;
    }

    /**
     * Handles the raw reply to a connection password by comparing the whole frame with the frames
     * that BleLockProtocol expects for right and wrong passwords.
     */
    public static void replyPasswordCommand(byte[] value, String guid, MainActivity mainActivity) {
        String fun_msg;
        String status;
        String result;
        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng_ = String.valueOf(_latlon[1]);
        String lat_ = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        // The stored password must be a decimal number, or Integer.valueOf throws
        // NumberFormatException.
        int pw = Integer.valueOf(mainActivity.mBleLock.password);
        String passwordRight = BleLockProtocol.connectRightCommand(pw);
        // The compare uses Arrays.toString, so a match needs the builder methods to return the
        // same "[b0, b1, ...]" text for identical bytes.
        if (Arrays.toString(value).equals(passwordRight)) {
            KLog.e(TAG, "连接密码正确");
            // This path passes the lock name to the UI as well as the connected flag 1.
            mainActivity.homeFragment.updateUI(mainActivity.mBleLock.name, 1, null, null);
            BleLockSharedPreferences.setBleLock(mainActivity.mBleLock);
            status = String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD);
            fun_msg = "设备回复：连接密码正确";
            result = "1";
            TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                    status, null, null, null,
                    mainActivity.sdf.format(new Date()), speed,
                    String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), guid, result, mainActivity);

            // The key is registered after the event is logged, unlike notifySendPassword, which
            // registers it first.
            TerminalController.updateEvvelinKey(mainActivity.mBleLock.name, mainActivity.mBleLock.password,mainActivity);
        } else {
            String passwordError = BleLockProtocol.connectErrorCommand();
            // A frame that matches neither expected reply falls through with no UI change and no
            // event.
            if (Arrays.toString(value).equals(passwordError)) {
                DialogUtil.showToast(R.string.connect_pwd_error);
                KLog.e(TAG, "连接密码错误");
                // A wrong password also drops the Bluetooth link to the lock's address before the
                // UI is marked disconnected.
                mainActivity.bluetoothClient.disconnect(mainActivity.mBleLock.address);
                mainActivity.homeFragment.updateUI(null, 0, null, null);
                fun_msg = "设备回复：连接密码错误";
                status = String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD);
                result = "0";
                TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                        status, null, null, null,
                        mainActivity.sdf.format(new Date()), speed,
                        String.valueOf(EvveLinProtocol.ORDER_SEND_PASSWORD_CMD), guid, result, mainActivity);
            }
        }
    }

    /**
     * Raw power reply: value[2] is the power level, so the frame must hold at least 3 bytes.
     */
    public static void replyElcCommand(byte[] value, String guid, MainActivity mainActivity) {
        String fun_msg;
        String status;
        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng_ = String.valueOf(_latlon[1]);
        String lat_ = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        int pwrVal = value[2];
        KLog.e(TAG, "电量：" + pwrVal);
        // The power goes into the fourth (power) UI slot and the event's power field, logged under
        // the status-search code.
        mainActivity.homeFragment.updateUI(null, null, null, pwrVal);
        fun_msg = "设备回复：电量" + pwrVal;
        status = String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD);
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                status, null, String.valueOf(value[2]), null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_STATUS_SEARCH_CMD), guid, null, mainActivity);
    }

    /**
     * Raw lock state reply: value[2] is 1 for open and 0 for closed; any other value is ignored
     * with no UI change and no event.
     */
    public static void replyStatusCommand(byte[] value, String guid, MainActivity mainActivity) {
        String fun_msg;
        String status;
        String result;
        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng_ = String.valueOf(_latlon[1]);
        String lat_ = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        if (value[2] == 1) {
            KLog.e(TAG, "锁打开");
            // Only the lock slot of the UI changes; the event records the result as the lock value
            // ("1" open, "0" closed).
            mainActivity.homeFragment.updateUI(null, null, 1, null);
            fun_msg = "设备回复：锁打开";
            status = String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD);
            result = "1";
            TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                    status, result, null, "锁打开",
                    mainActivity.sdf.format(new Date()), speed,
                    String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), guid, null, mainActivity);
        } else if (value[2] == 0) {
            KLog.e(TAG, "锁关闭");
            mainActivity.homeFragment.updateUI(null, null, 0, null);
            fun_msg = "设备回复：锁关闭";
            status = String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD);
            result = "0";
            TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                    status, result, null, "锁关闭",
                    mainActivity.sdf.format(new Date()), speed,
                    String.valueOf(EvveLinProtocol.ORDER_UNLOCK_CMD), guid, null, mainActivity);
        }
    }

    /**
     * Reads the new password back from the device reply and adopts it as the lock's password.
     */
    public static void replySetPasswordCommand(byte[] value, String guid, MainActivity mainActivity) {
        String fun_msg;
        String status;
        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng_ = String.valueOf(_latlon[1]);
        String lat_ = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        KLog.e(TAG, "修改连接密码");
        // Bytes 2, 3 and 4 (the end index 5 is exclusive) hold the password as a 24-bit big-endian
        // number.
        byte[] valueBytes = Arrays.copyOfRange(value, 2, 5);
        String hexPassword = new String(Hex.encodeHex(valueBytes));
        Integer password = Integer.parseInt(hexPassword, 16);
        // Worked example: bytes 0x00 0x30 0x39 give hex "003039", then 12345, then "012345".
        // Values above 999999 (up to 16777215) produce more than six digits.
        String fmtPassword = String.format("%06d", password);
        KLog.e(TAG, "设置连接密码成功!");
        // No status byte is checked: any reply that reaches here is reported as a success and
        // replaces the in-memory password.
        DialogUtil.showToast(R.string.modify_password_success);
        mainActivity.mBleLock.password = fmtPassword;
        fun_msg = "设备回复：密码修改成功";
        status = String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD);
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng_, lat_,
                status, null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                String.valueOf(EvveLinProtocol.ORDER_SET_PASSWORD_CMD), guid, null, mainActivity);
        // The new password is registered under the lock name after the event is logged.
        TerminalController.updateEvvelinKey(mainActivity.mBleLock.name, fmtPassword, mainActivity);
    }

    /**
     * Handles the TTBLT connection-check reply. The body flag is 0 for allowed, 1 for rejected and
     * 2 for unregistered.
     */
    public static void notify0001(String guid, TTBLT_0x0001 body, MainActivity mainActivity) {
        String fun_msg = "";
        String status = "0x0001";
        String result = null;

        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng = String.valueOf(_latlon[1]);
        String lat = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        // Power, unlock count and version appear only in the message for the allowed case.
        String elc = String.valueOf(body.getElec());
        int unLockTimes = body.getLockNum();
        String templateVersion = body.getVersion();

        int key = body.getFlag();
        // A flag outside 0..2 leaves fun_msg empty and result null, but the event is still logged.
        if (key == 0) {
            fun_msg = "连接验证(终端回复:正确允许使用" +
                    "[版本号:" + templateVersion + ",电池电量:" + elc + ",开锁次数:" + unLockTimes + "])";
            DialogUtil.showToast("连接验证成功:正确允许使用");
            result = "1";
            mainActivity.mBleLock.is_conn = 1;
            mainActivity.homeFragment.updateUI(null, 1, null, null);
            BleLockSharedPreferences.setBleLock(mainActivity.mBleLock);
            // Only after an allowed check is the follow-up 8002 command written with argument 0.
            BleLockWriteController.writeSend8002(0, mainActivity);
        } else if (key == 1) {
            DialogUtil.showToast("连接验证失败:错误拒绝使用");
            mainActivity.mBleLock.is_conn = 0;
            mainActivity.homeFragment.updateUI(null, 0, null, null);
            fun_msg = "连接验证(终端回复:错误拒绝使用)";
            result = "0";
        } else if (key == 2) {
            DialogUtil.showToast("连接验证失败:未注册,非法通信");
            mainActivity.mBleLock.is_conn = 0;
            mainActivity.homeFragment.updateUI(null, 0, null, null);
            fun_msg = "连接验证(终端回复:未注册,非法通信)";
            result = "0";
        }
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                status, null, null, null,
                mainActivity.sdf.format(new Date()), speed,
                status, guid, result, mainActivity);
    }

    /**
     * Handles the TTBLT lock-operation reply. It builds a state summary from the body bits and a
     * message from the flag (0 to 4), then updates the UI, shows a toast and logs the event.
     */
    public static void notify0002(String guid, TTBLT_0x0002 body, MainActivity mainActivity) {
        String fun_msg = "";
        String status = "0x0002";
        String result_desc = "";
        String valueLock = null;

        Location _location = SystemUtil.getLocation(mainActivity);
        double[] _latlon = SystemUtil.getLatlon(_location);
        String lng = String.valueOf(_latlon[1]);
        String lat = String.valueOf(_latlon[0]);
        String speed = String.valueOf(_location.getSpeed());

        int isOpenCloseLock = body.getBit0();
        // Bit0 (open) takes precedence over bit1 (close). If neither is set, valueLock stays null
        // and the UI lock slot is left unchanged.
        if (isOpenCloseLock == 1) {
            result_desc += "开锁;";
            valueLock = "1";
        } else {
            int isOCloseLock = body.getBit1();
            if (isOCloseLock == 1) {
                result_desc += "关锁;";
                valueLock = "0";
            }
        }

        // The fault bits are checked in the order bit2, bit3, bit4, bit7, and only the first one
        // set is added. For example, bit0=1 and bit3=1 give "开锁;报警;".
        int moterIsFault = body.getBit2();
        if (moterIsFault == 1) {
            result_desc += "电机故障;";
        } else {
            int isPolice = body.getBit3();
            if (isPolice == 1) {
                result_desc += "报警;";
            } else {
                int statusSuspicious = body.getBit4();
                if (statusSuspicious == 1) {
                    result_desc += "状态不定;";
                } else {
                    int isArmoring = body.getBit7();
                    if (isArmoring == 1) {
                        result_desc += "施封中;";
                    }
                }
            }
        }

        String elc = String.valueOf(body.getElec());

        // A flag outside 0..4 leaves fun_msg empty. Only the success flags 0 and 4 include the
        // state summary and the power.
        int key = body.getFlag();
        if (key == 0) {
            fun_msg = "锁操作指令(终端回复:操作成功[状态:" + result_desc + ",电池电量:" + elc + "])";
        } else if (key == 1) {
            fun_msg = "锁操作指令(终端回复:操作失败)";
        } else if (key == 2) {
            fun_msg = "锁操作指令(终端回复:验证失败,拒绝)";
        } else if (key == 3) {
            fun_msg = "锁操作指令(终端回复:请压锁绳)";
        } else if (key == 4) {
            fun_msg = "锁操作指令(终端回复:操作成功并更新密码成功[状态:" + result_desc + ",电池电量:" + elc + "])";
        }

        // The power text is parsed back to an int for the UI, so it must be a decimal number.
        mainActivity.homeFragment.updateUI(null, null,
                valueLock == null ? null : Integer.parseInt(valueLock),
                elc == null ? null : Integer.parseInt(elc));

        // The toast shows the state and power whatever the flag, even when the operation failed.
        DialogUtil.showToast("状态:" + result_desc + ",电池电量:" + elc);
        // The event stores the lock value ("1", "0" or null), the power and the state summary,
        // with "0x0002" as both command codes.
        TerminalController.updateEvent(mainActivity.mBleLock.name, fun_msg, lng, lat,
                status, valueLock, elc, result_desc,
                mainActivity.sdf.format(new Date()), speed,
                status, guid, null, mainActivity);
    }
}
