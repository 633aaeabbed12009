/*
 * Holds the decoded fields of message 0x0002: status flags from the first word, battery level,
 * lock number and an unlock result. TTBLT_0x0002_Process fills it through the setters, which store
 * the values as given.
 */
package com.evvelin.codec.protocolTTBLT.messagebody;

import com.evvelin.codec.protocolTTBLT.TTBLT_MessageBody;

/**
 * The bit fields are named bit0 to bit4 and bit7, so bits 5 and 6 of the status word have no
 * field.
 */
public class TTBLT_0x0002 extends TTBLT_MessageBody {

    /**
     * bit0:是否检测到类型, 0 为未检测到, 1 为检测到
     */
    private int bit0;

    /**
     * bit1:是否离线命令, 0 为未, 1 为离线
     */
    private int bit1;

    /**
     * bit2:是否非法命令, 0 为未, 1 为非法
     */
    private int bit2;

    /**
     * bit3:是否低电, 0 为未, 1 为低电
     */
    private int bit3;

    /**
     * bit4:是否强拆, 0 为未, 1 为强拆
     */
    private int bit4;

    /**
     * bit7:是否告警, 0 为未, 1 为告警
     */
    private int bit7;

    /**
     * 电量, 电量为百分比, 范围0~100
     */
    private int elec;

    /**
     * 锁号/广播门铃编号
     */
    private int lockNum;

    /**
     * 广播门铃开锁时0x01为成功 0x00为失败
     */
    private int flag;




    /**
     * Sets the inherited messageID so this body always reports 0x0002.
     */
    public TTBLT_0x0002() {
        messageID = 0x0002;
    }


    public int getBit0() {
        return bit0;
    }

    public void setBit0(int bit0) {
        this.bit0 = bit0;
    }

    public int getBit1() {
        return bit1;
    }

    public void setBit1(int bit1) {
        this.bit1 = bit1;
    }

    public int getBit2() {
        return bit2;
    }

    public void setBit2(int bit2) {
        this.bit2 = bit2;
    }

    public int getBit3() {
        return bit3;
    }

    public void setBit3(int bit3) {
        this.bit3 = bit3;
    }

    public int getBit4() {
        return bit4;
    }

    public void setBit4(int bit4) {
        this.bit4 = bit4;
    }

    public int getBit7() {
        return bit7;
    }

    public void setBit7(int bit7) {
        this.bit7 = bit7;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

    /**
     * Decoded from the two-byte word at body offsets 3 and 4.
     */
    public int getLockNum() {
        return lockNum;
    }

    public void setLockNum(int lockNum) {
        this.lockNum = lockNum;
    }

    /**
     * Decoded from the single byte at body offset 5.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
