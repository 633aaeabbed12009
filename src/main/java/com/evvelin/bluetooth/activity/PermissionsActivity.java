/*
 * Asks the user for a set of runtime permissions for another activity and sends back one verdict.
 * A caller starts it through startActivityForResult with its own request code. onCreate passes the
 * permission list from the intent straight to the system request. onRequestPermissionsResult folds
 * the answers into PERMISSIONS_GRANTED or PERMISSIONS_DENIED before finishing.
 */
package com.evvelin.bluetooth.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 权限申请页面：申请传入的权限，全部授予时返回 0，有被拒绝的返回 1
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single entry that is not granted flips the result to denied. An empty grantResults
        // array leaves it at granted.
        int result = PERMISSIONS_GRANTED;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSIONS_DENIED;
            }
        }
        setResult(result);
        finish();
    }
}
