/*
 * Stand-in for the BLE client library's BleGattProfile: handed to a successful connect; the app never reads it.
 */
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
