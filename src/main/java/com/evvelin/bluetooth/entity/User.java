/*
 * Serializable user profile that UserController.login builds from decrypted server data and
 * caches; HomeFragment reads username and companyName from the cached copy.
 */
package com.evvelin.bluetooth.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String username;
    public String name;
    public String mobile;
    public String password;
    public String companyName;

    public User() {
    }

    public User(String username, String name, String mobile, String password, String companyName) {
        this.username = username;
        this.name = name;
        this.mobile = mobile;
        this.password = password;
        this.companyName = companyName;
    }

    /**
     * Overwrites all five fields in the same order as the five-argument constructor.
     */
    public void setData(String username, String name, String mobile, String password, String companyName) {
        this.username = username;
        this.name = name;
        this.mobile = mobile;
        this.password = password;
        this.companyName = companyName;
    }
}
