/*
 * Stand-in for the BLE client library's connect callback: 0 with the profile, or -1.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile data);
}
