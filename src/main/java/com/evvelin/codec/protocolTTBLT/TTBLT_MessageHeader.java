/*
 * Header type that TTBLT_Util.getHeader returns during unpack; it adds no fields to
 * CommonMessageHeader.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.common.CommonMessageHeader;

public class TTBLT_MessageHeader extends CommonMessageHeader {


}
