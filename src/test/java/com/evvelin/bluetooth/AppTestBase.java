/*
 * Prepares each Robolectric test with a running local lock server, a cleared preferences cache,
 * granted location permissions and a GPS fix. It gives subclasses a test user and helpers that
 * pump the main looper until a condition holds or the server has logged a given event for a lock.
 * serverEvents queries the server over HTTP with the session cookie the app saved, so it only
 * works after the app has logged in.
 */
package com.evvelin.bluetooth;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.LockServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the lock-server stand-in (one per JVM, reached through the proxy
 * setting), with location permission granted and a last known location, as a phone would give.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        // The proxy port property doubles as a once-per-JVM flag. The first test starts LockServer
        // on port 0 so the system picks a free port, and every later test reuses it through the
        // same properties.
        if (System.getProperty("http.proxyPort") == null) {
            System.setProperty("http.proxyPort", String.valueOf(LockServer.start(0).getAddress().getPort()));
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
        // The stored preferences are cached statically; each test's application has its own.
        Field cache = BleLockSharedPreferences.class.getDeclaredField("sharedPreferences");
        cache.setAccessible(true);
        // Passing null as the target sets the static field. Clearing it keeps a value cached for
        // an earlier test's application from being reused.
        cache.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.3);
        // The provider is enabled and given a last known location, so code asking for it gets
        // latitude 30.5, longitude 114.3 without waiting for updates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static User testUser() {
        return new User("test", "Test User", "13800000000", "123456", "Evvelin");
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time. Each round runs the main looper's due
        // tasks, then sleeps 10 ms so the server's threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitServerEvent(String terminalNum, String message) {
        await(() -> {
            // BooleanSupplier cannot throw checked exceptions, so failures of the HTTP query
            // surface as AssertionError.
            try {
                return serverEvents(terminalNum).contains(message);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The event messages the server keeps for a lock, newest first, read with the saved session. */
    @SuppressWarnings("unchecked")
    protected static List<String> serverEvents(String terminalNum) throws Exception {
        Request request = new Request.Builder()
                .url("http://lock-server.example/message_event_monitor/list_data.jhtml")
                .header("cookie", BleLockSharedPreferences.getsSession())
                .post(new FormBody.Builder().add("pageSize", "100").add("pageNumber", "1").add("terminalNum", terminalNum).build())
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The reply nests the page under a content key and its events under another content key.
        // Each event's event_message goes through String.valueOf, so a missing one reads as
        // "null".
        Map<String, Object> content = (Map<String, Object>) JSON.parseObject(body).get("content");
        List<String> messages = new ArrayList<>();
        for (Object event : (List<Object>) content.get("content")) {
            messages.add(String.valueOf(((Map<String, Object>) event).get("event_message")));
        }
        return messages;
    }
}
