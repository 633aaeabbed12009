/*
 * Maps a message ID to the process that packs or parses it, using enum constants whose names stand
 * for the IDs. Each constant holds one process instance, which is shared by every call that
 * resolves to it.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.protocolTTBLT.process.TTBLT_0x0001_Process;
import com.evvelin.codec.protocolTTBLT.process.TTBLT_0x0002_Process;
import com.evvelin.codec.protocolTTBLT.process.TTBLT_0x8001_Process;
import com.evvelin.codec.protocolTTBLT.process.TTBLT_0x8002_Process;
import com.evvelin.codec.protocolTTBLT.util.TTBLT_Util;

public enum TTBLT_MessageProcessManager {

    TTBLT_0x8001(new TTBLT_0x8001_Process<>()),
    TTBLT_0x0001(new TTBLT_0x0001_Process<>()),
    TTBLT_0x8002(new TTBLT_0x8002_Process<>()),
    TTBLT_0x0002(new TTBLT_0x0002_Process<>());

    private TTBLT_Process<?> process;

    TTBLT_MessageProcessManager(TTBLT_Process<?> process) {
        this.process = process;
    }

    /**
     * The id is turned into a string that must equal a constant name exactly; valueOf throws
     * IllegalArgumentException for any id without a constant here.
     */
    public static TTBLT_Process<?> getProcess(int id) {
        return valueOf(TTBLT_Util.hexToUpperCaseString(id)).process;
    }

}
