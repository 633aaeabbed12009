/*
 * Carries the values of a 0x8002 command as plain properties for the packing process to read. Only
 * messageID is fixed, and that happens in the constructor.
 */
package com.evvelin.codec.protocolTTBLT.messagebody;

import com.evvelin.codec.protocolTTBLT.TTBLT_MessageBody;

/**
 * Lock command packed by TTBLT_0x8002_Process: flag, pwd, newPwd, then sleepTime (0 to 255).
 */
public class TTBLT_0x8002 extends TTBLT_MessageBody {

    private byte flag;

    private String pwd = "123456";

    /**
     * pwd and newPwd start out equal, so a command built without their setters carries the same
     * old and new value.
     */
    private String newPwd = "123456";

    private int sleepTime;

    public TTBLT_0x8002() {
        messageID = 0x8002;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
