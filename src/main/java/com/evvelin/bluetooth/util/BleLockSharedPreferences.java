/*
 * Keeps the lock, the user and a session id in a single private SharedPreferences file. Objects
 * are Java-serialized, turned into uppercase hex by bytesToHexString and stored as strings.
 * readObject reverses this through StringToBytes and an ObjectInputStream. Every write uses
 * commit(), which finishes before it returns.
 */
package com.evvelin.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evvelin.bluetooth.app.BaseApplication;
import com.evvelin.bluetooth.entity.BleLock;
import com.evvelin.bluetooth.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class BleLockSharedPreferences {

    private final static String SHARED_PREFERENCES = "SharedPreferences";
    private static SharedPreferences sharedPreferences;

    /**
     * Created on first use from the application instance and cached in the static field, so
     * BaseApplication must already exist before any call.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = BaseApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static BleLock getBleLock(){
        // Returns null when nothing is stored or reading fails; the cast throws if a different
        // type was stored under this key.
        return (BleLock) readObject("bleLock_local");
    }

    public static void setBleLock(BleLock bleLock){
        saveObject("bleLock_local", bleLock);
    }

    public static User getUser(){
        return (User) readObject("user_info");
    }

    public static void setUser(User user){
        saveObject("user_info", user);
    }

    public static String getsSession(){
        // Null when no session has been stored, which OkHttpUtil uses to decide whether to add a
        // cookie header.
        return getSharedPreferences().getString("session_id", null);
    }

    public static void setSession(String sessionId){
        getSharedPreferences().edit().putString("session_id", sessionId).commit();
    }

    // 保存对象
    public static void saveObject(String key, Object value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The value must be Serializable; otherwise writeObject throws an IOException, which
            // is only logged, and nothing is stored.
            oos.writeObject(value);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其转换为16进制字符串
            String enString = bytesToHexString(baos.toByteArray());
            getSharedPreferences().edit().putString(key, enString).commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null)
            return null;
        if (bytes.length == 0)
            return "";
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF removes sign extension: byte -1 gives 255, which becomes "ff" and
            // then "FF". Byte 5 gives "5", which is padded to "05".
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    // 获取保存的Object对象
    public static Object readObject(String key) {
        try {
            // An absent key, an empty stored string or any deserialization exception caught below
            // all yield null.
            if (getSharedPreferences().contains(key)) {
                String hexString = getSharedPreferences().getString(key, "");
                if (TextUtils.isEmpty(hexString)) {
                    return null;
                }
                byte[] bytes = StringToBytes(hexString);
                // 将16进制字符串还原为byte数组
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // 将byte数组转换为ByteArrayInputStream
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 将ByteArrayInputStream转换为ObjectInputStream
                return ois.readObject();// 将ObjectInputStream转换为Object
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] StringToBytes(String src) {
        // The input is upper-cased so lowercase hex is accepted; odd lengths and non-hex
        // characters return null.
        src = src.toUpperCase().trim();

        if (src.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[src.length() / 2];
        int value;
        for (int i = 0; i < src.length(); i++) {
            int v1;
            int v2;
            // Only even indices do work, each reading the characters at i and i+1. For example,
            // "1A" gives 1*16 + 10 = 26, and "FF" gives 255, which is stored as byte -1.
            if (i % 2 == 0) { // 偶数
                if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                    v1 = (src.charAt(i) - '0') * 16;
                } else if (src.charAt(i) >= 'A' && src.charAt(i) <= 'F') {
                    v1 = (src.charAt(i) - 'A' + 10) * 16;
                } else {
                    return null;
                }
                if (src.charAt(i + 1) >= '0' && src.charAt(i + 1) <= '9') {
                    v2 = src.charAt(i + 1) - '0';
                } else if (src.charAt(i + 1) >= 'A' && src.charAt(i + 1) <= 'F') {
                    v2 = src.charAt(i + 1) - 'A' + 10;
                } else {
                    return null;
                }
                value = v1 + v2;
                b[i / 2] = (byte) value;
            }
        }
        return b;
    }

    /**
     * 清除所有数据
     */
    public static void clearAll() {
        getSharedPreferences().edit().clear().commit();
        // Written after the clear so that this flag is present, set to false, once everything else
        // has been removed.
        getSharedPreferences().edit().putBoolean("isFirst", false).commit();
    }
}
