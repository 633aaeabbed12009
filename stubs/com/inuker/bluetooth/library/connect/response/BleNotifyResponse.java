/*
 * Stand-in for the BLE client library's notify callback: each value, and 0 or -1 once enabled.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
