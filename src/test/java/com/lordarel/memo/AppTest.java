package com.lordarel.memo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordarel.memo.activities.LoginActivity;
import com.lordarel.memo.contentprovider.MeetingListProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the replacement backend.
 */
@RunWith(MemoTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
        // A screen left over from the test before may reach the provider after Robolectric's reset
        // and bind it to that test's application, so this test's own is bound here first.
        Robolectric.setupContentProvider(MeetingListProvider.class);
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The activity this one started, launched in turn. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first view of the given type under root, depth first. */
    static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out on a screen tall enough for all its rows to exist. */
    static <T extends android.view.View> T layOut(T view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100000, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100000);
        return view;
    }

    /** Answers the latest dialog with the given button, as a tap does. */
    static void answerDialog(int button) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the stored meeting's screen, as a tap on its row in the list does. */
    static Activity openMeeting(Activity from, String meetingId, Class<? extends Activity> screen) {
        Intent intent = new Intent(from, screen).putExtra("putextraarray",
                new com.lordarel.memo.databases.MeetingDatabase(from).getMeetingDetails(meetingId));
        return launch(screen, intent);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the user in through the login screen and returns the screen it opens. */
    static Activity signIn(TestBackend.User user) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, user.email);
        type(login, R.id.password, user.password);
        login.findViewById(R.id.login).performClick();
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }
}
