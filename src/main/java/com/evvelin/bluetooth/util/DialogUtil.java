/*
 * Static UI helpers: a loading dialog that callers dismiss later, toasts raised through the
 * application context, and two non-cancelable prompts that send the user to the Bluetooth settings
 * or to GPS. The prompts use the support library's AlertDialog, not the custom dialog in the ui
 * package.
 */
package com.evvelin.bluetooth.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.app.BaseApplication;

public class DialogUtil {

    public static Dialog showLoadingDialog(Context context) {

        // Shown at once; the caller keeps the returned dialog and later passes it to
        // dismissDialog.
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
        return dialog;
    }

    /**
     * Accepts null so callers can dismiss without checking first.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showToast(String hint) {
        // The application context lets a toast be shown without an activity, but the call still
        // needs a Looper thread; OkHttpUtil posts to the main thread before calling it.
        Toast toast = Toast.makeText(BaseApplication.getInstance(),hint, Toast.LENGTH_SHORT);
        toast.setText(hint);
        toast.show();
    }

    /**
     * This overload takes a string resource id rather than text.
     */
    public static void showToast(int hint) {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), hint, Toast.LENGTH_SHORT);
        toast.setText(hint);
        toast.show();
    }

    public static void showOpenBluetoothDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.alert_tip).setMessage(R.string.open_bluetooth_hint).
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        // The result returns to the activity's onActivityResult with
                        // REQUEST_CODE_OPEN_BLUETOOTH; the toast is shown right after the settings
                        // screen is launched.
                        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_BLUETOOTH);
                        showToast(R.string.please_open_bluetooth);
                    }
                })
                .setCancelable(false).show();
    }

    public static void showOpenGpsDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.alert_tip).setMessage(R.string.open_gps_hint).
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtil.openGPS(activity);
                    }
                })
                .setCancelable(false).show();
    }

}
