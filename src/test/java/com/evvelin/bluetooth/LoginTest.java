/*
 * Drives LoginActivity through its three text fields and login button under Robolectric, then
 * checks what BleLockSharedPreferences holds and which activity is started next. fill builds a
 * fresh activity for each attempt, so one test can try several logins in a row. The MainActivity
 * tests instead seed a saved user and check whether Main keeps it or sends the user back to
 * LoginActivity. The expected name, mobile and session prefix come from the login response, not
 * from the fields typed here.
 */
package com.evvelin.bluetooth;

import android.content.Intent;
import android.widget.EditText;

import com.evvelin.bluetooth.activity.LoginActivity;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and the start of MainActivity. */
public class LoginTest extends AppTestBase {

    /**
     * Builds a fully set-up LoginActivity, types the three fields and clicks login, leaving the
     * caller to decide whether to wait: an empty field is rejected at once, while a full set of
     * fields needs the server's answer.
     */
    private LoginActivity fill(String username, String password, String company) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.editCompany)).setText(company);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void loginSavesUserAndSessionThenOpensMain() {
        final LoginActivity activity = fill("test", "123456", "Evvelin");
        await(activity::isFinishing);
        User user = BleLockSharedPreferences.getUser();
        assertEquals("Test User", user.name);
        assertEquals("13800000000", user.mobile);
        // Only the cookie name is checked; this test does not fix the id that follows it.
        assertTrue(BleLockSharedPreferences.getsSession().startsWith("JSESSIONID="));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() {
        // The toast for an empty password is already there when the click returns, so no await is
        // needed before asserting.
        LoginActivity activity = fill("test", "", "Evvelin");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(BleLockSharedPreferences.getUser());

        // Resetting the toast record means the await below can only be met by the toast for the
        // wrong password, not by the one left over from the empty field.
        ShadowToast.reset();
        activity = fill("test", "wrong", "Evvelin");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(BleLockSharedPreferences.getUser());
    }

    @Test
    public void mainWithoutSavedUserLeadsToLogin() {
        // Only create() is run, so finishing and starting LoginActivity must already happen in
        // onCreate when no user is saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainLogsSavedUserInAgainOrLeadsToLoginWhenRefused() {
        BleLockSharedPreferences.setUser(testUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a saved user, Main logs in again by itself, and a stored session shows that this
        // login has come back.
        await(() -> BleLockSharedPreferences.getsSession() != null);
        assertFalse(main.isFinishing());

        User refused = testUser();
        refused.password = "changed";
        BleLockSharedPreferences.setUser(refused);
        // The stored password now fails the server's check, so this second Main is expected to
        // finish and open LoginActivity.
        final MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(second::isFinishing);
        Intent next = shadowOf(second).getNextStartedActivity();
        // Main may start other activities before LoginActivity, so started intents are taken one
        // by one until LoginActivity's turns up or none are left.
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(second).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
