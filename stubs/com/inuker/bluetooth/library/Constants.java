/*
 * Stand-in for the BLE client library's Constants: the connection statuses the app switches on.
 */
package com.inuker.bluetooth.library;

public final class Constants {

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
