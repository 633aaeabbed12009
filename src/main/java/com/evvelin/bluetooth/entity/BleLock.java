/*
 * Serializable record of one bluetooth lock: name and address, connection flag, lock status,
 * battery level and passwords, with the password starting at "000000".
 */
package com.evvelin.bluetooth.entity;

import java.io.Serializable;

public class BleLock implements Serializable {

    public String name;
    public String address;
    /**
     * 当前连接状态
     */
    public int is_conn;
    /**
     * 当前开关锁状态
     */
    public int status;
    /**
     * 当前电量
     */
    public int elc;
    /**
     * 蓝牙锁密码
     */
    public String password = "000000";

    public String key_password;

    /**
     * Overwrites every field, so a null password replaces the default.
     */
    public void setData(String name, String address, int is_conn, int status, int elc, String password, String key_password) {
        this.name = name;
        this.address = address;
        this.is_conn = is_conn;
        this.status = status;
        this.elc = elc;
        this.password = password;
        this.key_password = key_password;
    }
}
