/*
 * Checks which screen the splash screen opens at launch. Each test first writes shared preferences
 * through SharedPreferenceUtility, then runs the splash screen through start() and compares the
 * class name of the activity it started. With no saved session the splash screen opens login, and
 * with a saved session it opens home. A saved session with a compulsory version of "2" opens the
 * update screen instead, whose button7 is then found disabled.
 */
package com.lordarel.memo;

import android.content.Intent;

import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.LoginActivity;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.activities.UpdateActivity;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The splash screen must finish itself during setup; the intent it started on the way out is
     * what each test inspects.
     */
    private Intent start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserLandsOnLogin() {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void signedInUserLandsOnHome() {
        new SharedPreferenceUtility(RuntimeEnvironment.getApplication()).saveSession(true);
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void compulsoryVersionAboveTheAppsOpensTheUpdateScreen() {
        SharedPreferenceUtility preferences = new SharedPreferenceUtility(RuntimeEnvironment.getApplication());
        preferences.saveSession(true);
        // A compulsory version of "2" is enough to send even a signed-in user to the update screen
        // rather than home.
        preferences.setCompulsoryAppVersion("2");
        Intent intent = start();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertTrue(!update.findViewById(R.id.button7).isEnabled());
    }
}
