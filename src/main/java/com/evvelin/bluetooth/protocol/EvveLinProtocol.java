/*
 * Holds the GATT service and characteristic identifiers, builds command frames for the lock and
 * wraps them in AES encryption keyed per device. Each order method lays a frame out as REQUEST_ID,
 * a fixed per-command byte, the command code, its payload and an XOR checksum appended by
 * putCheckSum. initKey derives the shared static KEY from the device MAC and must run before
 * encrypt or decrypt, which pad a frame to 16-byte blocks and pass it to AesEntryDetry. main runs
 * that order: initKey, build a frame, encrypt, decrypt.
 */
package com.evvelin.bluetooth.protocol;

import com.jalrolio.powerlib.utils.ByteUtil;
import com.evvelin.bluetooth.util.AesEntryDetry;
import com.socks.library.KLog;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

public class EvveLinProtocol {

    /**
     * The same identifiers as the UUID constants below, written without dashes.
     */
    public static final String UID_SERVICE = "0000fff000001000800000805f9b34fb";
    public static final String UID_WRITE_CHAR = "0000fff700001000800000805f9b34fb";
    public static final String UID_NOTIFY_CHAR = "0000fff600001000800000805f9b34fb";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");

    /**
     * 命令数据格式 {
     * REQUEST_ID{1byte},
     * LEN{1byte},
     * Command{1}+data,
     * Check_Sum{1byte}}
     */
    public static final byte REQUEST_ID = (byte) 0x55; //请求帧协议头
    public static final byte RESPOND_ID = (byte) 0xaa; //响应帧协议头
    public static final byte ORDER_TIME_CMD = (byte) 0x10; //对时命令
    public static final byte ORDER_SEND_PASSWORD_CMD = (byte) 0x20; //发送开锁密码命令
    public static final byte ORDER_SET_PASSWORD_CMD = (byte) 0x21; //设置开锁密码命令
    public static final byte ORDER_UNLOCK_CMD = (byte) 0x30; //开锁命令
    public static final byte ORDER_STATUS_SEARCH_CMD = (byte) 0x40; //电锁状态查询命令
    public static final byte ORDER_FORCE_SLEEP_CMD = (byte) 0x50; //强制休眠命令
    public static final byte ORDER_RENAME_CMD = (byte) 0x70; //修改蓝牙名命令

    /**
     * Shared mutable key filled by initKey; every encrypt and decrypt call reads it, so all
     * callers use whichever device was initialised last.
     */
    public static byte[] KEY = new byte[16];


    /**
     * 生成设置电锁时间的命令
     *
     * @return 对时命令字节码
     */
    public static byte[] orderTime() {
        Calendar calendar = Calendar.getInstance();//日历对象
        // Years are sent as an offset from 2000 to fit one byte, and Calendar.MONTH runs from 0 to
        // 11, hence the +1. Example: a time of 14:05:09 is sent as the bytes 14, 5, 9.
        int year = calendar.get(Calendar.YEAR) - 2000; //年份
        int month = calendar.get(Calendar.MONTH) + 1;//月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);//日期
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        int minute = calendar.get(Calendar.MINUTE);//分
        int second = calendar.get(Calendar.SECOND);//秒
        // Ten bytes: three header bytes, six time fields and the checksum.
        ByteBuffer buff = ByteBuffer.allocate(10);
        buff.put(REQUEST_ID);
        buff.put((byte) 1);        //固定值
        buff.put(ORDER_TIME_CMD);
        buff.put((byte) year);
        buff.put((byte) month);
        buff.put((byte) day);
        buff.put((byte) hour);
        buff.put((byte) minute);
        buff.put((byte) second);
        putCheckSum(buff);
        return buff.array();
    }


    /**
     * 把传递的字符串转换为命令字节数组
     *
     * @param pwdStr 16进制密码字符串
     * @return 发送密码命令字节码
     */
    public static byte[] orderSendPassword(String pwdStr) {
        // The payload decoded from the hex string must be exactly six bytes for the checksum to
        // land in the last slot; fewer leaves trailing zeros after the checksum, and more
        // overflows the buffer.
        ByteBuffer buff = ByteBuffer.allocate(10);
        buff.put(REQUEST_ID);
        buff.put((byte) 2);        //固定值
        buff.put(ORDER_SEND_PASSWORD_CMD);
        buff.put(ByteUtil.hexStringToByteArray(pwdStr));
        putCheckSum(buff);
        return buff.array();
    }

    /**
     * 设置开锁密码
     *
     * @param pwdStr 16进制密码字符串
     * @return 设置密码命令字节码
     */
    public static byte[] orderSetPassword(String pwdStr) {
        // Same six-byte payload rule as orderSendPassword.
        ByteBuffer buff = ByteBuffer.allocate(10);
        buff.put(REQUEST_ID);
        buff.put((byte) 3);        //固定值
        buff.put(ORDER_SET_PASSWORD_CMD);
        buff.put(ByteUtil.hexStringToByteArray(pwdStr));
        putCheckSum(buff);
        return buff.array();
    }

    /**
     * 发送锁的开关指令
     *
     * @param lockStatus 锁的开关状态值
     * @return 开关锁命令字节码
     */
    public static byte[] orderUnlock(int lockStatus) {
        ByteBuffer buff = ByteBuffer.allocate(5);
        buff.put(REQUEST_ID);
        buff.put((byte) 4);        //固定值
        buff.put(ORDER_UNLOCK_CMD);
        // Only the low byte of lockStatus is sent.
        buff.put((byte) lockStatus);
        putCheckSum(buff);
        return buff.array();
    }

    /**
     * 查询启动发送门锁和电池状态命令
     *
     * @return 状态查询命令字节码
     */
    public static byte[] orderStatusSearch(int statusType) {
        ByteBuffer buff = ByteBuffer.allocate(5);
        buff.put(REQUEST_ID);
        buff.put((byte) 5);        //固定值
        buff.put(ORDER_STATUS_SEARCH_CMD);
        buff.put((byte) statusType);
        putCheckSum(buff);
        return buff.array();
    }


    /**
     * 强制休眠命令
     *
     * @return 强制休眠命令字节码
     */
    public static byte[] orderForceSleep() {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.put(REQUEST_ID);
        buff.put((byte) 6);        //固定值
        buff.put(ORDER_FORCE_SLEEP_CMD);
        putCheckSum(buff);
        return buff.array();
    }

    /**
     * 重命名设备
     *
     * @return 重命名命令字节码
     */
    public static byte[] orderRename(String name) {
        // The length uses the platform default charset, the same encoding written below, and the
        // length byte wraps above 255. Example: a five-byte name gives a ten-byte frame of four
        // header bytes, five name bytes and the checksum.
        int len = name.getBytes().length;
        ByteBuffer buff = ByteBuffer.allocate(5 + len);
        buff.put(REQUEST_ID);
        buff.put((byte) 7);
        buff.put(ORDER_RENAME_CMD);
        buff.put((byte) len);
        buff.put(name.getBytes());
        putCheckSum(buff);
        return buff.array();
    }


    private static void putCheckSum(ByteBuffer buff) {
        // XOR over the whole array includes the unwritten zero bytes, which leave the sum
        // unchanged, so the checksum covers exactly the bytes written so far.
        buff.put(checkSum(buff.array()));
    }

    private static byte checkSum(byte[] cmd) {
        byte s = 0;
        for (int i = 0; i < cmd.length; i++) {
            s = (byte) (s ^ cmd[i]);
        }
        return s;
    }


    /**
     * 初始化加密秘钥  16字节
     */
    public static void initKey(String mac) {
        // The MAC must yield at least six bytes once its colons are removed, or the copy below
        // throws.
        byte[] mac_bytes = ByteUtil.hexStringToByteArray(mac.replace(":", ""));
        for (int i = 0; i < 6; i++) {
            KEY[i] = mac_bytes[i];
        }
        // Bytes 6 to 15 form the sequence 0x11, 0x22 and so on up to 0xAA, each the previous byte
        // plus 0x11.
        KEY[6] = 0x11;
        for (int i = 0; i < 9; i++) {
            KEY[i + 7] = (byte) (KEY[i + 6] + 0x11);
        }
    }

    /**
     * 数据前加 0xfb 和数据长度，后面用 0xfc 填充到16字节的整数倍，再用秘钥进行AES加密，得到要发送的数据
     *
     * @param data 命令数据
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data) {
        // Rounds the frame length plus the two prefix bytes up to a multiple of 16: a 10-byte
        // frame gives 16 with four pad bytes, 14 fills exactly 16, and 15 needs 32.
        ByteBuffer buff = ByteBuffer.allocate((data.length + 17) / 16 * 16);
        buff.put((byte) 0xfb);
        // This is the unencrypted frame length, truncated to one byte.
        buff.put((byte) data.length);
        buff.put(data);
        for (int i = buff.position(); i < buff.capacity(); i++) {
            buff.put((byte) 0xfc);
        }
        byte[] encryBytes = new byte[16];
        try {
            encryBytes = AesEntryDetry.encrypt(KEY, buff.array());
        } catch (Exception e) {
            KLog.e(e);
        }
        return encryBytes;
    }

    /**
     * 取出加密数据，解密。
     *
     * @param encryBytes 加密数据
     * @return 解密后数据
     */
    public static byte[] decrypt(byte[] encryBytes) {
        byte[] destBytes = new byte[16];
        try {
            // The 0xfb prefix, the length byte and the 0xfc padding added by encrypt are not
            // removed here.
            destBytes = AesEntryDetry.decrypt(KEY, encryBytes);
        } catch (Exception e) {
            // On failure the error is logged and a new 16-byte array is returned.
            KLog.e(e);
        }
        return destBytes;
    }

    /**
     * Prints the derived key, a time frame, its ciphertext and the decrypted result in hex.
     */
    public static void main(String[] args) {
        initKey("0C:B2:B7:69:10:88");

        System.out.println(ByteUtil.hexBytesToString(KEY));
        byte[] tm = orderTime();
        System.out.println(ByteUtil.hexBytesToString(tm));

        byte[] encryBytes = encrypt(tm);
        System.out.println(ByteUtil.hexBytesToString(encryBytes));

        byte[] destBytes = decrypt(encryBytes);
        System.out.println(ByteUtil.hexBytesToString(destBytes));
    }

}
