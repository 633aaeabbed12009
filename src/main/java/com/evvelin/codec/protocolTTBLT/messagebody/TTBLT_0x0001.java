/*
 * Holds the decoded fields of a 0x0001 reply as plain properties, with no checks or conversion.
 * The process class that parses the frame sets them one by one, and readers see whatever it
 * stored.
 */
package com.evvelin.codec.protocolTTBLT.messagebody;

import com.evvelin.codec.protocolTTBLT.TTBLT_MessageBody;

/**
 * Connection reply filled in by TTBLT_0x0001_Process.
 */
public class TTBLT_0x0001 extends TTBLT_MessageBody {

    /** 设备编号, 8 ASCII bytes */
    private String uid;

    /** 电量, 百分比 */
    private int elec;

    /** 版本号, e.g. V1.2.1 */
    private String version;

    /** 0 正确允许使用, 1 错误拒绝使用, 2 未注册 */
    private int flag;

    /** 开锁次数 */
    private int lockNum;

    /** 电压 */
    private int vol;

    /**
     * Each body fixes its own messageID in its constructor, so an instance reports 0x0001 without
     * the caller setting it.
     */
    public TTBLT_0x0001() {
        messageID = 0x0001;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * There is no range check, so any int is kept, not just 0, 1 or 2.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getLockNum() {
        return lockNum;
    }

    public void setLockNum(int lockNum) {
        this.lockNum = lockNum;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }
}
