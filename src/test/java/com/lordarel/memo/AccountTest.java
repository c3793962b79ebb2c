/*
 * Runs the sign-up, login, forgot-password and home screens under Robolectric against TestBackend.
 * Each test types into fields, clicks buttons and waits with TestBackend.waitUntil for the network
 * answer. It then checks the toast, the next started activity, the stored preferences or the
 * backend itself.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lordarel.memo.activities.ForgotPasswordActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.LoginActivity;
import com.lordarel.memo.activities.SignUpActivity;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void signUpCreatesTheAccountAndReturnsToLogin() throws Exception {
        final SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        String email = TestBackend.uniqueEmail("ann");
        type(signUp, R.id.name, "Ann");
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "pw1");
        signUp.findViewById(R.id.register).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        TestBackend.waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        TestBackend.User other = new TestBackend.User("probe");
        // Logs in straight through the backend, as a separate user, to prove the account exists on
        // the server.
        JSONObject login = other.call("user/login", new JSONObject().put("email", email).put("password", "pw1"));
        assertEquals("OK", login.getString("status"));
    }

    @Test
    public void signUpRefusesBadFieldsAndATakenEmail() throws Exception {
        final SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        type(signUp, R.id.name, "");
        type(signUp, R.id.email, "not-an-email");
        type(signUp, R.id.password, "pw");
        signUp.findViewById(R.id.register).performClick();
        // Both errors come in one toast, email first and then name. The button stays enabled
        // because no request was sent.
        assertEquals(signUp.getString(R.string.enter_sign_up_email_error) + signUp.getString(R.string.enter_sign_up_name_error), toast());
        assertTrue(signUp.findViewById(R.id.register).isEnabled());

        TestBackend.User taken = new TestBackend.User("bob");
        type(signUp, R.id.name, "Bob");
        type(signUp, R.id.email, taken.email);
        signUp.findViewById(R.id.register).performClick();
        // The button turning enabled again marks the server's answer as handled.
        TestBackend.waitUntil(() -> signUp.findViewById(R.id.register).isEnabled());
        // The server's message is appended to the local error text.
        assertEquals(signUp.getString(R.string.register_error) + "This email is already registered", toast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        TestBackend.User user = new TestBackend.User("carl");
        Activity home = signIn(user);
        assertTrue(home instanceof HomeActivity);
        SharedPreferenceUtility preferences = new SharedPreferenceUtility(home);
        assertEquals(user.id, preferences.getUserId());
        assertEquals("1", preferences.getOrgId());
        assertFalse(AppController.getCookie(home).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestBackend.User user = new TestBackend.User("dora");
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, user.email);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // Checked right after the click: the button stays disabled while the request is in flight.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        TestBackend.waitUntil(() -> login.findViewById(R.id.login).isEnabled());
        assertEquals("Wrong email or password", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAnswersAKnownEmailAndRefusesAnInvalidOne() throws Exception {
        TestBackend.User user = new TestBackend.User("eve");
        final ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // A malformed email is refused locally, before any request.
        type(forgot, R.id.textinputemail, "eve@");
        forgot.findViewById(R.id.button4).performClick();
        assertEquals(forgot.getString(R.string.error_invalid_email), toast());

        type(forgot, R.id.textinputemail, user.email);
        forgot.findViewById(R.id.button4).performClick();
        TestBackend.waitUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals(forgot.getString(R.string.forgot_password_success), toast());
        // A successful reset returns to the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSyncShowsTheUsersMeetings() throws Exception {
        TestBackend.User user = new TestBackend.User("fay");
        TestBackend.User owner = new TestBackend.User("gus");
        // A meeting made by another user with fay invited; its start time lies far ahead.
        owner.call("meeting/create", new JSONObject().put("meetingTitle", "Budget").put("meetingPlace", "Room 4")
                .put("meetingTime", "2099-05-01T09:30:00Z").put("meetingAgenda", "Numbers").put("meetingDuration", "30")
                .put("invitees", new JSONArray().put(new JSONObject().put("email", user.email))));

        final HomeActivity home = (HomeActivity) signIn(user);
        final RecyclerView list = home.findViewById(R.id.recyclerview);
        // Waits until the synced list has exactly one row.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out creates the row views, so getChildAt(0) returns one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = list.getChildAt(0).findViewById(R.id.textView2);
        TextView day = list.getChildAt(0).findViewById(R.id.textViewDate);
        assertEquals("Budget", title.getText().toString());
        // Only the length of the date text, 7, is checked.
        assertEquals(7, day.getText().length());
        assertTrue(new SharedPreferenceUtility(home).getOfflineRequestStatusTask());
    }

    @Test
    public void anUnauthorisedMeetingListSignsTheUserOut() throws Exception {
        TestBackend.User user = new TestBackend.User("hal");
        final HomeActivity home = (HomeActivity) signIn(user);
        // Waits for the first sync to finish before spoiling the cookie.
        TestBackend.waitUntil(() -> new SharedPreferenceUtility(home).getOfflineRequestStatus());
        // the session is gone on the server; pulling the list down asks again
        AppController.saveCookie(home, "sid=gone");
        // The refresh is sent with the spoiled cookie.
        home.refreshMeetingList(1);
        TestBackend.waitUntil(home::isFinishing);
        // The default of true makes the check fail if the flag was never written.
        assertFalse(home.getSharedPreferences("canvas_login", 0).getBoolean("loginstatus", true));
        // Launches the screen home started, which should start login in turn.
        Activity splash = follow(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
