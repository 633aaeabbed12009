/*
 * Stand-in for the BLE client library's adapter on/off listener.
 */
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {

    void onBluetoothStateChanged(boolean openOrClosed);
}
