/*
 * Static helpers for an Android screen: making the status bar transparent, checking whether
 * network or GPS location is switched on, sending the user to the location settings page, and
 * picking the most accurate cached position, which getLatlon then converts with
 * PositionUtil.gps84_to_bd. A caller checks isLocationEnable, calls openGPS if it is off, then
 * calls getLocation and passes any non-null result to getLatlon.
 */
package com.evvelin.bluetooth.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvelin.bluetooth.R;
import com.socks.library.KLog;

import java.util.List;

/**
 * 系统的工具方法，例如：定位开关和检测
 */
public class SystemUtil {

    /**
     * On API 21 and up, content is laid out under a fully transparent status bar; on 19 and 20
     * only the translucent flag is available; below 19 nothing changes.
     */
    public static void setStatusBarTransparent(Activity act) {
        if (Build.VERSION.SDK_INT >= 21) {
            //21表示5.0
            Window window = act.getWindow();
            // The translucent flag is cleared so that the colour set below takes effect instead of
            // a system tint.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The window must draw the system bar backgrounds itself, or setStatusBarColor is
            // ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //19表示4.4
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns true when either provider is enabled in settings; this says nothing about permission
     * or whether a fix exists.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    public static void openGPS(Activity context) {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to this activity's onActivityResult with REQUEST_CODE_OPEN_GPS;
        // the toast below is shown right away, not after the user returns.
        context.startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_GPS); // 设置完成后返回到原来的界面
        DialogUtil.showToast(R.string.please_open_gps);
    }

    /**
     * 获取最佳定位信息
     */
    public static Location getLocation(Context context) {
        // Without fine or coarse permission this returns null with no toast, so callers must
        // handle null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value is a tighter radius in metres, so a 8 m GPS fix beats a 30
            // m network fix; on a tie the first is kept, and the age of a fix is not compared.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        KLog.e("bestLocation：" + bestLocation);
        if (bestLocation == null) {
            DialogUtil.showToast("获取位置信息失败");
        }
        return bestLocation;
    }

    /**
     * 获取定位到的地理位置
     */
    public static double[] getLatlon(Location location) {
        // The location must not be null; latitude is passed before longitude.
        return PositionUtil.gps84_to_bd(location.getLatitude(), location.getLongitude());
    }
}
