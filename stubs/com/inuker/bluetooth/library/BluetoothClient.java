/*
 * Stand-in for the BLE client library's BluetoothClient, over android.bluetooth: one GATT
 * connection per address; notify/write requests wait for service discovery, then run one at a
 * time. Use it on the main thread; all callbacks come there.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.*;
import android.content.*;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.*;
import com.inuker.bluetooth.library.connect.response.*;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.*;

public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, Conn> conns = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                        l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
        stateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        listeners(mac).remove(listener);
        listeners(mac).add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        listeners(mac).remove(listener);
    }

    public void connect(String mac, BleConnectResponse response) {
        Conn conn = conns.get(key(mac));
        if (conn == null) {
            conn = new Conn();
            conn.mac = key(mac);
            conn.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(conn.mac)
                    .connectGatt(context, false, conn);
            if (conn.gatt == null) {
                handler.post(() -> response.onResponse(-1, null));
                return;
            }
            conns.put(conn.mac, conn);
        }
        conn.connectResponse = response;
        if (conn.ready) {
            conn.answerConnect(0);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        request(mac, service, character, null, response, response::onResponse);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        request(mac, service, character, value, null, response);
    }

    public void disconnect(String mac) {
        Conn conn = conns.get(key(mac));
        if (conn != null) {
            conn.gatt.disconnect();
            close(conn);
        }
    }

    private void request(String mac, UUID service, UUID character, byte[] value,
                         BleNotifyResponse notify, BleWriteResponse result) {
        Request r = new Request();
        r.service = service;
        r.character = character;
        r.value = value;
        r.notify = notify;
        r.result = result;
        Conn conn = conns.get(key(mac));
        if (conn == null) {
            handler.post(() -> result.onResponse(-1));
        } else {
            conn.queue.add(r);
            conn.next();
        }
    }

    private void close(Conn conn) {
        if (conns.get(conn.mac) == conn) {
            conns.remove(conn.mac);
            conn.ready = false;
            conn.gatt.close();
            conn.answerConnect(-1);
            if (conn.current != null) {
                conn.finish(-1);
            }
            while (!conn.queue.isEmpty()) {
                conn.queue.poll().result.onResponse(-1);
            }
            status(conn.mac, Constants.STATUS_DISCONNECTED);
        }
    }

    private void status(String mac, int status) {
        for (BleConnectStatusListener l : new ArrayList<>(listeners(mac))) {
            l.onConnectStatusChanged(mac, status);
        }
    }

    private List<BleConnectStatusListener> listeners(String mac) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list == null) {
            statusListeners.put(key(mac), list = new ArrayList<>());
        }
        return list;
    }

    private static String key(String mac) {
        return mac.toUpperCase(Locale.US);
    }

    private static class Request {

        UUID service;
        UUID character;
        byte[] value;
        BleNotifyResponse notify;
        BleWriteResponse result;
    }

    /** One address's connection; its GATT callbacks are handed to the main thread. */
    private class Conn extends BluetoothGattCallback {

        final ArrayDeque<Request> queue = new ArrayDeque<>();
        final Map<UUID, Request> notifies = new HashMap<>();
        String mac;
        BluetoothGatt gatt;
        BleConnectResponse connectResponse;
        Request current;
        boolean ready;

        void answerConnect(int code) {
            BleConnectResponse r = connectResponse;
            connectResponse = null;
            if (r != null) {
                // A successful connect hands over an empty BleGattProfile in this stub; the
                // library's profile lists the discovered services.
                r.onResponse(code, code == 0 ? new BleGattProfile() : null);
            }
        }

        void finish(int code) {
            Request r = current;
            current = null;
            r.result.onResponse(code);
        }

        void next() {
            while (ready && current == null && !queue.isEmpty()) {
                Request r = current = queue.poll();
                BluetoothGattService s = gatt.getService(r.service);
                BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(r.character);
                BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(CLIENT_CONFIG);
                if (c == null) {
                    finish(-1);
                } else if (r.notify == null) {
                    if (!c.setValue(r.value) || !gatt.writeCharacteristic(c)) {
                        finish(-1);
                    }
                } else {
                    notifies.put(r.character, r);
                    gatt.setCharacteristicNotification(c, true);
                    if (d == null) {
                        finish(0);
                    } else if (!d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || !gatt.writeDescriptor(d)) {
                        finish(-1);
                    }
                }
            }
        }

        void done(int status) {
            if (current != null) {
                finish(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
                next();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (conns.get(mac) == this && (newState != BluetoothProfile.STATE_CONNECTED || !g.discoverServices())) {
                    close(this);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    close(this);
                } else if (conns.get(mac) == this && !ready) {
                    ready = true;
                    answerConnect(0);
                    status(mac, Constants.STATUS_CONNECTED);
                    next();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(() -> done(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> done(status));
        }

        /** The only overload before API 33; from 33 on the framework calls the next one. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            handler.post(() -> {
                Request r = notifies.get(c.getUuid());
                if (r != null && conns.get(mac) == this) {
                    r.notify.onNotify(r.service, r.character, value);
                }
            });
        }
    }
}
