/*
 * Exercises MainActivity's tabs once a saved user has logged in again. It covers the record list
 * with search, paging, pull-to-refresh and the detail view, then the user centre and its exit, the
 * double back press, and TerminalController's server calls. answered waits on whichever dialog is
 * latest when it is called, then idles the main looper so that the callback's work is done before
 * the next step. Fragment switches are checked by comparing main.mFragment with the fragment
 * fields MainActivity exposes.
 */
package com.evvelin.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvelin.bluetooth.activity.LoginActivity;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.controller.TerminalController;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Records, the user centre, the back key, the terminal calls. */
public class ScreensTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void openMain() {
        // Bluetooth is enabled so that Main opens without the Bluetooth prompt on top of it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleLockSharedPreferences.setUser(testUser());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test begins after Main's own login has stored a session, so the calls below start
        // with a session in place.
        await(() -> BleLockSharedPreferences.getsSession() != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits for the server's answer to the call just made, which closes its loading dialog. */
    private void answered() throws InterruptedException {
        // The dialog is captured first, because later calls replace the latest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // The short sleep and the idle let any work posted after the dialog closed run before the
        // caller asserts.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean back() {
        // The result tells whether Main handled the back key.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void recordsPageRefreshOpenDetailAndGoBack() throws Exception {
        // The twelve events are inserted one at a time, each waited for, so they are stored in
        // order from REC-0 to REC-11.
        for (int i = 0; i < 12; i++) {
            TerminalController.insertMessageEvent("REC-" + i, "记录" + i, "114.3", "30.5", "48", "", "sn" + i, main);
            answered();
        }
        main.findViewById(R.id.rb_record).performClick();
        // The record fragment's views only exist after the tab click, so the test waits for the
        // search field.
        await(() -> main.findViewById(R.id.et_search_record) != null);
        EditText search = main.findViewById(R.id.et_search_record);
        search.setText("REC-");
        // Robolectric's activity reports the focus it is given, not the window's.
        shadowOf(main).setCurrentFocus(search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = main.findViewById(R.id.rv_record_list);
        // The search returns a first page of ten with the newest first, so position 0 holds
        // REC-11.
        await(() -> list.getAdapter().getItemCount() == 10 && "REC-11".equals(main.recordFragment.recordAdapter.getData(0).get("terminal_num")));

        await(() -> list.getChildCount() > 0);
        // Scrolling far past the end loads the next page. That brings the count to 12, with
        // REC-0's message in the last position.
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("记录0", main.recordFragment.recordAdapter.getData(11).get("event_message"));

        // The listener is read from SwipeRefreshLayout's private mListener field, so a refresh can
        // be fired without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.smart_refresh_ly))).onRefresh();
        // After the refresh, only the first page of ten is shown again.
        await(() -> list.getAdapter().getItemCount() == 10);

        list.scrollToPosition(0);
        // Idling lets the scroll to the top lay out the rows before one of them is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On the refreshed newest-first page, position 1 is REC-10.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> main.mFragment == main.recordDetailFragment && main.findViewById(R.id.tv_record_terminal_num) != null);
        assertEquals("REC-10", text(R.id.tv_record_terminal_num));
        assertEquals("记录10", text(R.id.tv_record_event_message));
        assertEquals("114.3", text(R.id.tv_record_longitude));
        main.findViewById(R.id.ib_back_record).performClick();
        // The detail view's own back button returns Main to the record list fragment.
        assertSame(main.recordFragment, main.mFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 opens REC-11's detail. The hardware back key must then also return to the
        // list and report the key as handled.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("REC-11", text(R.id.tv_record_terminal_num));
        assertTrue(back());
        assertSame(main.recordFragment, main.mFragment);
    }

    @Test
    public void userCentreShowsTheUserGoesBackAndExits() {
        main.findViewById(R.id.rb_user).performClick();
        await(() -> main.findViewById(R.id.tv_user) != null);
        // tv_user opens the user detail view, filled from the saved user.
        main.findViewById(R.id.tv_user).performClick();
        await(() -> main.findViewById(R.id.tv_user_name) != null);
        assertEquals("Test User", text(R.id.tv_user_name));
        assertEquals("13800000000", text(R.id.tv_user_mobile));
        assertEquals("Evvelin", text(R.id.tv_user_company_name));
        main.findViewById(R.id.ib_back_user).performClick();
        assertSame(main.userFragment, main.mFragment);
        // The detail view is reopened so the test can check that the back key leaves it the same
        // way the back button does.
        main.findViewById(R.id.tv_user).performClick();
        back();
        assertSame(main.userFragment, main.mFragment);

        // Exit finishes Main and starts LoginActivity.
        main.findViewById(R.id.tv_exist).performClick();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first back press is handled with a toast and leaves Main open.
        assertTrue(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press within two seconds calls System.exit. A SecurityManager that throws from
        // checkExit turns that call into an exception, which keeps the test JVM alive and exposes
        // the exit status.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only the exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The manager is removed in finally so that later tests run without it, even if the
            // assertion fails.
            System.setSecurityManager(null);
        }
        // Main was already finishing before it reached System.exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void terminalCallsKeepWhatTheyAreSent() throws Exception {
        // Callback results are collected so that the full sequence can be compared at the end.
        final List<String> answers = new ArrayList<>();
        TerminalController.CallBack callBack = new TerminalController.CallBack() {
            @Override
            public void onSuccess(String response) {
                answers.add("key " + response);
            }

            @Override
            public void onFailure(String error) {
                answers.add(error);
            }
        };
        // The first lookup runs before any key is stored for KEY-LOCK and reports failure. After
        // updateEvvelinKey stores k-1, the second lookup succeeds with that key.
        TerminalController.getEvvelinKey("KEY-LOCK", main, callBack);
        answered();
        TerminalController.updateEvvelinKey("KEY-LOCK", "k-1", main);
        answered();
        TerminalController.getEvvelinKey("KEY-LOCK", main, callBack);
        answered();
        assertEquals(List.of("未找到锁钥", "key k-1"), answers);

        TerminalController.updateRealtime("KEY-LOCK", "114.3", "30.5", "1", "80", "开锁", "2026-12-16 10:00:00", "0", "", "sn", main);
        answered();
        TerminalController.updateOnline("KEY-LOCK", "1", main);
        answered();
        // Valid realtime and online updates raise no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        // An empty device number is refused with a toast.
        TerminalController.updateOnline("", "1", main);
        answered();
        assertEquals("设备号不能为空", ShadowToast.getTextOfLatestToast());

        // A session the server does not accept makes the next call finish Main and return to
        // LoginActivity.
        BleLockSharedPreferences.setSession("JSESSIONID=lapsed");
        TerminalController.updateOnline("KEY-LOCK", "0", main);
        answered();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
