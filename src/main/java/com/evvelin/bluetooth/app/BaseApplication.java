/*
 * Keeps a static reference to the running application. It creates one BluetoothClient on the first
 * request and hands that same client to every later caller.
 */
package com.evvelin.bluetooth.app;

import android.app.Application;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * 应用入口：保存应用实例，并提供全局唯一的蓝牙客户端
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private BluetoothClient bluetoothClient;

    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public BluetoothClient getBluetoothClient() {
        if (bluetoothClient == null) {
            bluetoothClient = new BluetoothClient(this);
        }
        return bluetoothClient;
    }
}
