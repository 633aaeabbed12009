/*
 * Body of message 0x8001. It holds a timestamp and a password that TTBLT_0x8001_Process writes as
 * ASCII after the message ID.
 */
package com.evvelin.codec.protocolTTBLT.messagebody;

import com.evvelin.codec.protocolTTBLT.TTBLT_MessageBody;

import java.util.Date;

public class TTBLT_0x8001 extends TTBLT_MessageBody {


    private Date nowDate;

    private String pwd = "123456";

    public TTBLT_0x8001() {
        messageID = 0x8001;
    }

    public Date getNowDate() {
        return nowDate;
    }

    /**
     * The date may stay null; packing then substitutes the current time and stores it back here.
     */
    public void setNowDate(Date nowDate) {
        this.nowDate = nowDate;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
