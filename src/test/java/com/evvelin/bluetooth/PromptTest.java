/*
 * Checks the prompts MainActivity shows when Bluetooth is off, GPS is off, location permissions
 * are missing or Bluetooth is absent. A saved user is seeded before each test so that Main does
 * not leave for login. Prompts are read from the latest Robolectric dialog, and confirm presses
 * its positive button and then idles the main looper so that the settings activity it starts is
 * recorded. Settings screens are simulated by feeding results back with receiveResult. Each
 * cancelled result must raise a new dialog, so Main keeps asking until both Bluetooth and GPS are
 * on.
 */
package com.evvelin.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.activity.PermissionsActivity;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth, GPS and permission prompts, and their results. */
public class PromptTest extends AppTestBase {

    @Before
    public void savedUser() {
        BleLockSharedPreferences.setUser(testUser());
    }

    /**
     * Reads the message view of whichever dialog was shown last, so it must be called right after
     * the prompt appears.
     */
    private static String promptMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the test looks for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bluetoothThenGpsPromptsUntilBothAreOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("使用蓝牙锁需要打开蓝牙", promptMessage());
        confirm();
        // receiveResult below finds the request code by this intent, so every result fed back with
        // settings.intent arrives under 999.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.intent.getAction());
        assertEquals(999, settings.requestCode);
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());

        // Kept so the test can show that a cancelled result raises a new dialog rather than
        // leaving the old one on screen.
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("使用蓝牙锁需要打开蓝牙", promptMessage());

        // Once Bluetooth is on and GPS is off, the same cancelled Bluetooth result moves Main on
        // to the location prompt.
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("扫描蓝牙锁需要打开定位", promptMessage());
        confirm();
        settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Location settings use request code 666, and the next cancelled result is delivered under
        // that code.
        assertEquals(666, settings.requestCode);
        assertEquals("请打开定位", ShadowToast.getTextOfLatestToast());
        first = ShadowDialog.getLatestDialog();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("扫描蓝牙锁需要打开定位", promptMessage());
    }

    @Test
    public void missingPermissionIsAskedForAndRefusalClosesMain() {
        // Denying both location permissions makes Main ask for them through PermissionsActivity
        // with request code 0.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(0, ask.requestCode);

        String[] permissions = MainActivity.PERMISSION;
        // Two PermissionsActivity instances are built from Main's intent. The one that sees both
        // permissions granted finishes with result 0, and the one that sees one denied returns 1.
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        // Only the second requested permission is compared, against MainActivity.PERMISSION[1].
        assertEquals(permissions[1], shadowOf(granted).getLastRequestedPermission().requestedPermissions[1]);
        granted.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());

        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        refused.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(refused).getResultCode());
        // Feeding result code 1 back to Main is what makes it finish.
        shadowOf(main).receiveResult(ask.intent, 1, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void phoneWithoutBluetoothIsToldAndMainCloses() {
        // With no Bluetooth hardware, Main shows a toast and only later finishes, so idleFor lets
        // one second pass before isFinishing is checked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsBluetoothSupported(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
    }
}
