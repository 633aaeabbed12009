/*
 * Builds the byte frames sent to the lock over Bluetooth, plus string forms of two reply frames.
 * Request frames start with REQUEST_ID, then a command byte and an optional payload, and most end
 * with an XOR checksum of all earlier bytes computed by checkSum. Each builder allocates exactly
 * the frame length, so the checksum goes into the last free slot. keyStrToBytes and keyBytesToStr
 * convert between a six-character 0/1 string and six 0x00/0x01 bytes, which
 * buildKeyOperatePassword uses as its payload.
 */
package com.evvelin.bluetooth.protocol;

import android.util.Log;

import com.jalrolio.powerlib.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

/**
 * 电子锁蓝牙通信,协议打包拆包类
 *
 */
public class BleLockProtocol {
    //命令字
    public static final byte COMMAND_KEY_OPERATE_PWD       = (byte) 0x50; // 键盘操作的密码
    public static final byte COMMAND_OPERATE_LOCK          = (byte) 0x10; // 开关锁
    public static final byte COMMAND_ENERGY                = (byte) 0x20; // 请求电量
    public static final byte COMMAND_STATUS                = (byte) 0x30; // 获取电子锁状态
    public static final byte COMMAND_SET_PASSWORD          = (byte) 0x40; // 设置钥匙开门密码
    public static final byte COMMAND_AUTH_PWD              = (byte) 0x41; //发送密码
    public static final byte COMMAND_SETTING_PWD_MODE      = (byte) 0x60;   //  进入命令设置模式


    public static final byte REQUEST_ID                    = (byte) 0x55; //请求帧协议头
    public static final byte RESPOND_ID                    = (byte) 0xaa; //响应帧协议头

    //电子锁协议常量
    public static final byte BLELOCK_STATE_OPEN         = (byte) 0x01;
    public static final byte BLELOCK_STATE_CLOSE        = (byte) 0x00;

    /**
     * 蓝牙操作:开锁
     */
    public static final byte OPEN_BLELOCK  = (byte) 0x01;
    /**
     * 蓝牙操作:锁上
     */
    public static final byte CLOSE_BLELOCK = (byte) 0x02;



    /**
     * 打包操作电子锁命令
     *
     * @param operate 不同操作的动作码
     * @return 发送的命令16进制字节码
     */
    public static byte[] buildOperateBleLock( byte operate) {
        // Four bytes: header, command, action code (OPEN_BLELOCK or CLOSE_BLELOCK), checksum.
        // Example for OPEN_BLELOCK: 0x55 ^ 0x10 ^ 0x01 = 0x44, giving 55 10 01 44.
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.put(REQUEST_ID);
        buff.put( COMMAND_OPERATE_LOCK);
        buff.put(operate);
        // checkSum reads the whole backing array, including the still-zero last slot; XOR with
        // zero changes nothing, so the result covers only the bytes already written.
        buff.put(checkSum(buff.array()));
        Log.d("DEBUG_TAG", new String(Hex.encodeHex(buff.array())));
        return buff.array();
    }

    /**
     * 打包请求电子锁的电量命令
     *
     * @return 电量命令字节码
     */
    public static byte[] buildGetBleLockEnergy() {
        // Example: 0x55 ^ 0x20 = 0x75, so the frame is 55 20 75.
        ByteBuffer buff = ByteBuffer.allocate(3);
        buff.put(REQUEST_ID);
        buff.put( COMMAND_ENERGY);
        buff.put(checkSum(buff.array()));
        Log.d("DEBUG_TAG", new String(Hex.encodeHex(buff.array())));
        return buff.array();
    }

    /**
     * 请求当前电子锁状态
     *
     * @return 电子锁状态命令字节码
     */
    public static byte[] buildGetBleLockStatus() {
        ByteBuffer buff = ByteBuffer.allocate(3);
        buff.put(REQUEST_ID);
        buff.put( COMMAND_STATUS);
        buff.put(checkSum(buff.array()));
        Log.d("DEBUG_TAG", new String(Hex.encodeHex(buff.array())));
        return buff.array();
    }

    /**
     * 创建一个密码数据帧
     *
     * @param pwd 要发送的密码
     * @return 密码16进制数据帧
     */
    public static byte[] buildSetAuthPassword(int pwd) {
        // Six bytes leave three between the command and the checksum for the password, which %06x
        // formats as six hex digits; pwd must lie in 0..0xFFFFFF, since a larger or negative value
        // yields more digits and overflows the buffer.
        ByteBuffer buff = ByteBuffer.allocate(6);
        buff.put(REQUEST_ID);
        buff.put( COMMAND_SET_PASSWORD);
        buff.put(ByteUtil.hexStringToByteArray(String.format("%06x", pwd)));
        buff.put(checkSum(buff.array()));
        return buff.array();
    }

    /**
     * 创建一个密码数据帧
     *
     * @param pwd 要发送的密码
     * @return 密码16进制数据帧
     */
    public static byte[] buildAuthPassword(int pwd) {
        // Same layout and range rule as buildSetAuthPassword; only the command byte differs.
        ByteBuffer buff = ByteBuffer.allocate(6);
        buff.put(REQUEST_ID);
        buff.put(COMMAND_AUTH_PWD);
        buff.put(ByteUtil.hexStringToByteArray(String.format("%06x", pwd)));
        buff.put(checkSum(buff.array()));
        return buff.array();
    }


    /**
     * 生成将密码按字节从高到低写入
     *
     * @param pwdStr 密码字符串
     * @return 返回高位到低位字节编排的密码数据帧
     */
    public static byte[] buildKeyOperatePassword(String pwdStr) {
        // Nine bytes: header, command, six key bytes, checksum.
        ByteBuffer buff = ByteBuffer.allocate(9);
        buff.put(REQUEST_ID);
        buff.put(COMMAND_KEY_OPERATE_PWD);
        buff.put(keyStrToBytes(pwdStr));
        buff.put(checkSum(buff.array()));
        return buff.array();
    }


    /**
     * 将高位到低位的字节数组转换为字符符号数组
     *
     * @param keys 字节密码数组
     * @return 转正为字符数组
     */
    public static String keyBytesToStr(byte[] keys) {
        StringBuilder keyStrBuild = new StringBuilder(6);
        // Reads exactly the first six bytes; only 0x01 becomes '1', any other value becomes '0',
        // and a shorter array throws.
        for (int i = 0; i <= 5; i++) {
            if (keys[i] == (byte) 0x01) keyStrBuild.append('1');
            else keyStrBuild.append('0');
        }
        return keyStrBuild.toString();
    }

    /**
     * 将字符符号数组Key转换为二进制数组byte，高位到低位为Key左到右
     *
     * @param keyStr 待转换的字符符号数组
     * @return 高位到低位的字节数组
     */
    public static byte[] keyStrToBytes(String keyStr) {
        ByteBuffer buff = ByteBuffer.allocate(6);
        // Reads the first six characters; only '1' gives 0x01, anything else 0x00. Example:
        // "101100" becomes 01 00 01 01 00 00. A string shorter than six characters throws.
        for (int i = 0; i <= 5; i++) {
            if (keyStr.charAt(i) == '1') {
                buff.put((byte) 0x01);
            } else {
                buff.put((byte) 0x00);
            }
        }
        return buff.array();
    }


    private static byte checkSum(byte[] array) {
        byte sum = 0;
        int len = array.length;
        for (int i = 0; i < len; i++) {
            sum ^= array[i];
        }
        return sum;
    }

    /**
     * 进入命令设置模式
     *
     * @return 进入设置模式的命令字节码
     */
    public static byte[] intoPwdSettingModeCommand() {
        ByteBuffer buff = ByteBuffer.allocate(3);
        buff.put(REQUEST_ID);
        buff.put( COMMAND_SETTING_PWD_MODE);
        // No checksum call here; this fixed third byte equals 0x55 ^ 0x60, the same value checkSum
        // would produce for the first two bytes.
        buff.put( (byte)0x35);
        return buff.array();

    }

    /**
     * 连接正确 码
     *
     * @param pwd 密码
     * @return 响应帧的字符串形式
     */
    public static String connectRightCommand(int pwd) {
        ByteBuffer buff = ByteBuffer.allocate(6);
        // Response-header counterpart of buildAuthPassword, with the same layout and the same
        // 0..0xFFFFFF range for pwd.
        buff.put(RESPOND_ID);
        buff.put(COMMAND_AUTH_PWD);
        buff.put(ByteUtil.hexStringToByteArray(String.format("%06x", pwd)));
        buff.put(checkSum(buff.array()));
        // Arrays.toString renders signed decimal values in brackets, not hex, so the string only
        // matches another array formatted the same way.
        return Arrays.toString(buff.array());
    }

    /**
     * 连接错误 码
     *
     * @return 响应帧的字符串形式
     */
    public static String connectErrorCommand() {
        ByteBuffer buff = ByteBuffer.allocate(3);
        buff.put(RESPOND_ID);
        buff.put(COMMAND_AUTH_PWD);
        // Three bytes, with no checksum appended.
        buff.put((byte)0xeb);
        return Arrays.toString(buff.array());
    }


}
