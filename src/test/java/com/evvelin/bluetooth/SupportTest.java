/*
 * Covers helpers the app shares: PowerBaseActivity's creation hooks, the lock, user and session
 * values kept in BleLockSharedPreferences, and the app's own AlertDialog builder. HookActivity
 * records each hook it receives, so the order can be checked after create(). The preferences test
 * starts with no stored user, writes all three values, reads them back and checks that clearAll
 * removes the user and the lock. The dialog test builds one dialog with a title and message and
 * one with a custom content view, and checks which parts are shown and that either button closes
 * it.
 */
package com.evvelin.bluetooth;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvelin.bluetooth.entity.BleLock;
import com.evvelin.bluetooth.ui.AlertDialog;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.jalrolio.powerlib.activity.PowerBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Powerlib's base activity, the stored data and the custom dialog. */
public class SupportTest extends AppTestBase {

    /**
     * The class is static so Robolectric can create it without an enclosing SupportTest instance.
     */
    public static class HookActivity extends PowerBaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initVariables() {
            calls.add("variables");
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            calls.add("views");
        }

        @Override
        protected void loadData() {
            calls.add("data");
            // showToast is inherited from PowerBaseActivity, and the toast shows that loadData ran
            // inside create().
            showToast("loaded");
        }
    }

    @Test
    public void powerBaseActivityRunsItsHooksInOrderAndToasts() {
        // Only create() is run, so all three hooks must be called from onCreate, in this order.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).create().get();
        assertEquals(List.of("variables", "views", "data"), activity.calls);
        assertEquals("loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedUserLockAndSessionSurviveAndClear() {
        assertNull(BleLockSharedPreferences.getUser());
        BleLock lock = new BleLock();
        lock.setData("LOCK-1", "0C:B2:B7:69:10:88", 1, 0, 80, "654321", null);
        BleLockSharedPreferences.setBleLock(lock);
        BleLockSharedPreferences.setUser(testUser());
        BleLockSharedPreferences.setSession("JSESSIONID=1");
        assertEquals("0C:B2:B7:69:10:88", BleLockSharedPreferences.getBleLock().address);
        assertEquals("654321", BleLockSharedPreferences.getBleLock().password);
        assertEquals("Evvelin", BleLockSharedPreferences.getUser().companyName);
        assertEquals("JSESSIONID=1", BleLockSharedPreferences.getsSession());
        // StringToBytes returns null both for an odd-length string and for an even-length string
        // with non-hex characters.
        assertNull(BleLockSharedPreferences.StringToBytes("ABC"));
        assertNull(BleLockSharedPreferences.StringToBytes("GG"));

        // clearAll is checked to remove the stored user and lock; the session is not asserted
        // afterwards.
        BleLockSharedPreferences.clearAll();
        assertNull(BleLockSharedPreferences.getUser());
        assertNull(BleLockSharedPreferences.getBleLock());
    }

    @Test
    public void alertDialogShowsItsPartsAndAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("内容")
                .setPositiveButton("确定", (d, which) -> clicks.add(which)).show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // With no negative button set, the negative view is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
        dialog.findViewById(R.id.positive).performClick();
        // The positive listener receives BUTTON_POSITIVE as which, and the click also dismisses
        // the dialog.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());

        EditText edit = new EditText(activity);
        dialog = new AlertDialog.Builder(activity).setContentView(edit)
                .setNegativeButton("取消", null).setCancelable(false).show();
        // A custom content view takes the message's place, so no message view is present.
        assertNull(dialog.findViewById(R.id.message));
        // The EditText is placed directly inside the content container.
        assertTrue(edit.getParent() == dialog.findViewById(R.id.content));
        // A null negative listener still closes the dialog on click; setCancelable(false) does not
        // prevent that.
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
