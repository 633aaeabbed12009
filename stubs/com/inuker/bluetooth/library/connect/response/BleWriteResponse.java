/*
 * Stand-in for the BLE client library's write callback: 0 or -1.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
