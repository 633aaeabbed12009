/*
 * Stand-in for the BLE client library's per-address connection listener.
 */
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {

    void onConnectStatusChanged(String mac, int status);
}
