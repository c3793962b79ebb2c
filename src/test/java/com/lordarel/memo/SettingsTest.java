/*
 * Tests the settings page: each test signs a fresh user in, triggers the settings item of the
 * navigation drawer's menu and idles the main looper so the page is shown. It then clicks a card
 * and checks the stored preferences, the server session and the activities that follow.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.CheckedTextView;

import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private HomeActivity openSettings() throws Exception {
        HomeActivity home = (HomeActivity) signIn(new TestBackend.User("ivy"));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.setting, 0);
        // Lets the menu action's posted work finish before the cards are looked up.
        shadowOf(home.getMainLooper()).idle();
        return home;
    }

    @Test
    public void switchingTheThemeRestartsTheAppInTheOtherTheme() throws Exception {
        HomeActivity home = openSettings();
        // The theme card stores theme 1 and finishes the home screen; following it to the splash
        // and then to the next activity shows the restart applied DarkAppTheme.
        home.findViewById(R.id.card_view).performClick();
        assertEquals(1, new SharedPreferenceUtility(home).getTheme());
        assertTrue(home.isFinishing());
        Activity splash = follow(home);
        assertTrue(splash instanceof SplashScreenActivity);
        Activity restarted = follow(splash);
        assertEquals(R.style.DarkAppTheme, (int) shadowOf(restarted).callGetThemeResId());
    }

    @Test
    public void theCalendarExportTurnsOnAndOff() throws Exception {
        HomeActivity home = openSettings();
        CheckedTextView calendar = home.findViewById(R.id.textViewCalendar);
        // Each click flips both the checkmark and the stored calendar status, so two clicks return
        // it to off.
        calendar.performClick();
        assertTrue(calendar.isChecked());
        assertTrue(new SharedPreferenceUtility(home).getCalendarStatus());
        calendar.performClick();
        assertFalse(calendar.isChecked());
        assertFalse(new SharedPreferenceUtility(home).getCalendarStatus());
    }

    @Test
    public void signingOutEndsTheSessionAndClearsTheDevice() throws Exception {
        final HomeActivity home = openSettings();
        // The cookie is kept before signing out so the old session can be tried on the server
        // afterwards, which must reject it; the stored user id becomes "-1" and the splash goes on
        // to the login screen.
        String cookie = AppController.getCookie(home);
        home.findViewById(R.id.card_view1).performClick();
        TestBackend.waitUntil(home::isFinishing);
        assertEquals("User Not Autherised", TestBackend.call(cookie, "meeting/list", new JSONObject()).getString("errormessage"));
        assertEquals("-1", new SharedPreferenceUtility(home).getUserId());
        Activity splash = follow(home);
        assertEquals("com.lordarel.memo.activities.LoginActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
