/*
 * Runs the whole app once in Robolectric against a local LockServer, starting from the launcher
 * intent and following each activity's next started intent until there is none. An activity that
 * finishes during onCreate is destroyed without being shown. Any other activity is brought up to
 * visible, and its shown texts are printed depth-first from the window's decor view.
 */
package com.evvelin.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.LockServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the lock-server stand-in, then the app from the manifest's launcher
 * activity, following the activities it starts as Android would, printing each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which is then read back from its address.
        int port = LockServer.start(0).getAddress().getPort();
        // These are the standard JVM properties for an HTTP proxy, pointed at the local server, so
        // plain-HTTP requests from any client that honours them go there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                System.out.println("== " + type.getSimpleName() + " (finished in onCreate)");
                controller.destroy();
            } else {
                // The remaining lifecycle steps run so that the window's views are attached and
                // shown before printing; otherwise isShown would be false for all of them.
                controller.start().postCreate(null).resume().visible();
                System.out.println("== " + type.getSimpleName());
                print(activity.getWindow().getDecorView());
            }
            // Only the first activity each activity starts is followed; any further ones it starts
            // are not.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // A TextView is treated as a leaf and printed only if shown. Only ViewGroups are walked
        // into, so text views inside a hidden group print nothing.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so input fields show what they ask for;
            // nothing is printed when the hint is null.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
