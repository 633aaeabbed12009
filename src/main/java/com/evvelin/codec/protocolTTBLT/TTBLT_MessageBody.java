/*
 * Base type that TTBLT bodies such as TTBLT_0x0002 and TTBLT_0x8001 extend; it adds nothing to
 * CommonMessageBody.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.common.CommonMessageBody;

public class TTBLT_MessageBody extends CommonMessageBody {

}
