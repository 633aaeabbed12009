/*
 * Stand-in for the BLE client library's BleGattProfile: the services a connection discovered.
 */
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
