/*
 * Robolectric tests for the inbox, for pushes and for live events. One test signs a user in
 * against the test backend and checks the inbox tab's row and how the row becomes read. Several
 * tests feed data messages straight into MyFirebaseMessagingService and check what it stores in
 * the local databases, the notification posted under id 2258, and where tapping that notification
 * leads. The last test drives SocketService with events from the server. Each push test first
 * calls signedInWithTheMeeting, which puts a session, user 8 and meeting MEETING_ID on the device,
 * and the tests set the static MyFirebaseMessagingService.numMessages back to 1 between pushes.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.activities.MeetingTasksActivity;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.activities.UpdateActivity;
import com.lordarel.memo.activities.WhiteBoardActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.cloundmessages.MyFirebaseMessagingService;
import com.lordarel.memo.databases.CanvasDb;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.databases.InboxDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.fragments.InboxListFragment;
import com.lordarel.memo.fragments.MeetingHomeFragment;
import com.lordarel.memo.service.SocketService;
import com.lordarel.memo.sharedpreferences.GCMSharedPreferences;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InboxTest extends AppTest {

    /**
     * Finds the InboxListFragment among the child fragments of the MeetingHomeFragment held in
     * R.id.parentLayouthome and returns its RecyclerView. If no page is an InboxListFragment, it
     * fails the test with an AssertionError.
     */
    private static RecyclerView inboxList(HomeActivity home) {
        MeetingHomeFragment meetings = (MeetingHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.parentLayouthome);
        for (Fragment page : meetings.getChildFragmentManager().getFragments()) {
            if (page instanceof InboxListFragment) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerview);
                // A RecyclerView only creates its row views during measure and layout, and
                // getChildCount and getChildAt read those views. So the list is given an exact 480
                // by 800 size and laid out on every call, which lets a polling caller see rows
                // bound since the last call.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list;
            }
        }
        throw new AssertionError("no inbox tab");
    }

    /**
     * The owner's invitation gives the invitee one inbox item on the server. After sign-in the
     * test switches the pager to page 1 and waits for exactly one row. It then checks the row's
     * text and the 0xFFD6E4FF card background the row has before it is opened. Clicking the card
     * must open MeetingDetailsActivity and also mark the item as read on the server.
     */
    @Test
    public void theInboxTabListsTheServersItemsAndOpensOne() throws Exception {
        TestBackend.User user = new TestBackend.User("ida");
        TestBackend.User owner = new TestBackend.User("jon");
        owner.createMeeting("Review", "2099-03-01T10:00:00Z", user);

        final HomeActivity home = (HomeActivity) signIn(user);
        // Waits until SharedPreferenceUtility's inbox request status reads true before the tab
        // switch below looks for rows.
        TestBackend.waitUntil(() -> new SharedPreferenceUtility(home).getOfflineRequestStatusInbox());
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // This is polled rather than asserted once, because rows only appear after the inbox
        // fragment has bound its data and inboxList has laid the list out again.
        TestBackend.waitUntil(() -> inboxList(home).getChildCount() == 1);
        View row = inboxList(home).getChildAt(0);
        assertEquals("jon invited you to Review", ((android.widget.TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals(0xFFD6E4FF, ((ColorDrawable) row.findViewById(R.id.cardLayout).getBackground()).getColor());

        row.findViewById(R.id.card_view).performClick();
        assertEquals(MeetingDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The read state is checked on the server rather than on the device. The test reuses the
        // app's session cookie to call user/inbox and waits until the first item's read_status is
        // MSG_READ, because the request the click sends may still be under way.
        String cookie = AppController.getCookie(home);
        TestBackend.waitUntil(() -> "MSG_READ".equals(TestBackend.call(cookie, "user/inbox", new JSONObject())
                .getJSONArray("data").getJSONObject(0).getString("read_status")));
    }

    // ------------------------------------------------------------------ pushes

    private static final String MEETING_ID = "42";

    /**
     * Builds the meeting payload of a push for MEETING_ID; only meeting_status varies between
     * calls. The one attendee, id 7, is HOST and is also the meeting_owner_id. Callers put extra
     * or replacement fields on the returned object, as the OVER push adds meeting_tasks and the
     * incomplete-push test changes meeting_id and attendees.
     */
    private static JSONObject meeting(String status) throws Exception {
        return new JSONObject().put("meeting_id", MEETING_ID).put("meeting_title", "Launch").put("meeting_time", "2099-01-01T10:00:00.000Z")
                .put("meeting_duration", "30").put("meeting_place", "Hall").put("meeting_agenda", "Go").put("meeting_owner_id", "7")
                .put("meeting_status", status).put("meeting_attendee_status", "RSVP_PENDING").put("role", "ATTENDEE")
                .put("comment_count", 0).put("meeting_memo", "memo text")
                .put("attendees", new JSONArray().put(new JSONObject().put("id", "7").put("name", "Kim").put("email", "kim@memo.test")
                        .put("status", "OWNER_JOINED").put("role", "HOST")));
    }

    /**
     * Builds a task payload for MEETING_ID with the given id and status. It is assigned by user 7
     * to user 8, the id signedInWithTheMeeting saves as the device's user, and each user is
     * wrapped in an object holding user_id.
     */
    private static JSONObject task(String id, String status) throws Exception {
        return new JSONObject().put("id", id).put("task_title", "Slides").put("task_description", "Make them")
                .put("task_date", "2099-01-02T10:00:00.000Z").put("task_meeting_id", MEETING_ID).put("task_level", "0")
                .put("task_status", status).put("task_assigned_to", new JSONObject().put("user_id", "8"))
                .put("task_assigned_by", new JSONObject().put("user_id", "7"));
    }

    /** Hands a data message to the app's messaging service as the FCM host does, and returns its notification. */
    private static Notification push(String type, String body, Object message) throws Exception {
        // The bundle carries two JSON strings. The notification key holds the inbox entry, whose
        // title is the push type and whose inbox_id is built from that type. The message key holds
        // the payload for that type. The body field holds the id the entry points at: a meeting
        // id, the task id 9 for the task request and response pushes, or 0 for APP_UPDATE.
        Bundle data = new Bundle();
        data.putString("notification", new JSONObject().put("inbox_id", "in-" + type).put("title", type).put("message", "<b>" + type + "</b>")
                .put("body", body).put("time_send", "2099-01-01T09:00:00.000Z").put("read_status", "MSG_SEND").put("sender_id", "7").toString());
        data.putString("message", message.toString());
        // A new service is built and created for every push, and onMessageReceived is called on it
        // directly. The assertions after a push therefore run once the call has returned.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns whatever notification is now posted under id 2258. If a push posts none, the
        // result is null, or the notification left by an earlier push.
        return shadowOf(manager).getNotification(2258);
    }

    /** Taps the notification: splash, then home, then the screen the type routes to. */
    private static Intent tap(Notification notification) throws Exception {
        // The notification's PendingIntent must target SplashScreenActivity. The splash is
        // launched with that intent, and follow moves on to the activity the splash started, which
        // is cast to HomeActivity. The activity Home starts next is returned, so callers can check
        // the route and its extras.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = launch(SplashScreenActivity.class, intent);
        HomeActivity home = (HomeActivity) follow(splash);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Saves a session for user 8 and then pushes an INVITE for MEETING_ID in the MEETING_ACTIVE
     * state. This stores the meeting and one inbox entry, which later tests count from.
     * numMessages is set to 1 both before and after the push, so the test's first push starts from
     * the same count.
     */
    private static void signedInWithTheMeeting() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SharedPreferenceUtility(app).saveSession(true);
        new SharedPreferenceUtility(app).saveUserId("8");
        MyFirebaseMessagingService.numMessages = 1;
        push("INVITE", MEETING_ID, meeting("MEETING_ACTIVE"));
        MyFirebaseMessagingService.numMessages = 1;
    }

    /**
     * After the INVITE, a START push and an OVER push update the stored meeting_status and memo.
     * The START notification uses the meeting's title as its content title and routes to
     * MeetingDetailsActivity. The OVER push's meeting_tasks are stored as tasks, and the inbox
     * ends with 3 entries: INVITE, START and OVER.
     */
    @Test
    public void meetingPushesStoreTheMeetingAndOpenItsDetails() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signedInWithTheMeeting();
        assertEquals("Launch", new MeetingDatabase(app).getMeetingDetails(MEETING_ID).getmTitle());

        Notification started = push("START", MEETING_ID, meeting("MEETING_STARTED"));
        assertEquals("MEETING_STARTED", new MeetingDatabase(app).getMeetingDetails(MEETING_ID).getmMeetingStatus());
        assertEquals("Launch", shadowOf(started).getContentTitle().toString());
        assertEquals(MeetingDetailsActivity.class.getName(), tap(started).getComponent().getClassName());

        push("OVER", MEETING_ID, meeting("MEETING_OVER").put("meeting_tasks", new JSONArray().put(task("5", "TASK_ACCEPTED"))));
        assertEquals("memo text", new MeetingDatabase(app).getMeetingDetails(MEETING_ID).getmMemo());
        assertEquals("Slides", new TasksDb(app).getTaskDetails("5").getTaskTitle());
        assertEquals(3, new InboxDb(app).getAllInboxList().size());
    }

    /**
     * The COMMENT push stores its comment under the meeting, and tapping it leads from Home to an
     * intent carrying notification_type 1. A TASK push carrying an array routes to
     * MeetingTasksActivity. TASK_ACCEPT_REQUEST stores task 9 as TASK_ADDED even though its
     * payload has no task_status. TASK_RESPONSE updates that task to TASK_ACCEPTED and routes to
     * TaskDetailsActivity with taskid 9.
     */
    @Test
    public void commentAndTaskPushesStoreTheirDataAndRoute() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signedInWithTheMeeting();
        Notification comment = push("COMMENT", MEETING_ID, new JSONObject().put("current_comment", "Hello")
                .put("meeting_id", MEETING_ID).put("comment_time", "2099-01-01T09:00:00.000Z"));
        assertEquals("Launch", shadowOf(comment).getContentTitle().toString());
        assertEquals("Hello", new CommentsDb(app).getAllComments(MEETING_ID).get(0).getmComment());
        Intent details = tap(comment);
        // Only the extra is checked here; getIntExtra returns the default 0 when notification_type
        // is absent, so the assert fails in that case too.
        assertEquals(1, details.getIntExtra("notification_type", 0));

        MyFirebaseMessagingService.numMessages = 1;
        Notification tasks = push("TASK", MEETING_ID, new JSONArray().put(task("6", "TASK_ADDED")));
        assertEquals(MeetingTasksActivity.class.getName(), tap(tasks).getComponent().getClassName());

        MyFirebaseMessagingService.numMessages = 1;
        // In this payload task_assigned_to and task_assigned_by are plain id strings, not the
        // user_id objects that task() builds.
        push("TASK_ACCEPT_REQUEST", "9", new JSONObject().put("task", new JSONObject().put("id", "9").put("task_title", "Budget")
                .put("task_description", "Sum").put("task_date", "2099-01-03T10:00:00.000Z").put("task_assigned_to", "8")
                .put("task_assigned_by", "7").put("task_meeting_id", MEETING_ID)));
        assertEquals("TASK_ADDED", new TasksDb(app).getTaskDetails("9").getTaskStatus());

        MyFirebaseMessagingService.numMessages = 1;
        Notification response = push("TASK_RESPONSE", "9", new JSONObject().put("id", "9")
                .put("task", new JSONObject().put("id", "9").put("task_status", "TASK_ACCEPTED")));
        assertEquals("TASK_ACCEPTED", new TasksDb(app).getTaskDetails("9").getTaskStatus());
        Intent task = tap(response);
        assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("9", task.getStringExtra("taskid"));
    }

    /**
     * A push of type CANCEL, for which this test expects no special handling, still posts a
     * notification and adds an inbox entry, which makes 2 together with the INVITE's. APP_UPDATE
     * saves min_code 5 as the compulsory version. The splash screen started from its notification
     * then goes to UpdateActivity instead of Home.
     */
    @Test
    public void anAppUpdatePushForcesTheUpdateAndAnUnknownTypeOnlyNotifies() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signedInWithTheMeeting();
        Notification unknown = push("CANCEL", MEETING_ID, new JSONObject());
        assertNotNull(unknown);
        assertEquals(2, new InboxDb(app).getAllInboxList().size());

        MyFirebaseMessagingService.numMessages = 1;
        Notification update = push("APP_UPDATE", "0", new JSONObject().put("release_notes", "Faster").put("min_code", "5"));
        assertEquals("5", new SharedPreferenceUtility(app).getCumpulsoryAppVersion());
        Intent intent = shadowOf(update.contentIntent).getSavedIntent();
        Activity splash = launch(SplashScreenActivity.class, intent);
        assertEquals(UpdateActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompletePushesAreKeptAsFarAsTheyGo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signedInWithTheMeeting();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // a data message without its notification is dropped
        Bundle data = new Bundle();
        data.putString("message", meeting("MEETING_ACTIVE").toString());
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, new InboxDb(app).getAllInboxList().size());

        // a meeting without attendees is stored, and a notification without its text still shows
        data.putString("notification", new JSONObject().put("inbox_id", "in-solo").put("title", "INVITE").put("body", "43")
                .put("time_send", "2099-01-01T09:00:00.000Z").put("read_status", "MSG_SEND").toString());
        data.putString("message", meeting("MEETING_ACTIVE").put("meeting_id", "43").put("meeting_title", "Solo")
                .put("attendees", new JSONArray()).toString());
        // A meeting whose attendees array is empty is still stored, and the notification posted
        // for it is titled with the meeting's name.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("Solo", new MeetingDatabase(app).getMeetingDetails("43").getmTitle());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Solo", shadowOf(shadowOf(manager).getNotification(2258)).getContentTitle().toString());
    }

    /**
     * onNewToken saves the token in GCMSharedPreferences. The next sign-in by any user sends that
     * token, and the test server records it against that user's email.
     */
    @Test
    public void aNewTokenIsSentWithTheNextLogin() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-123");
        assertEquals("token-123", new GCMSharedPreferences(service).getGcmToken());
        TestBackend.User user = new TestBackend.User("lea");
        signIn(user);
        assertEquals("token-123", TestBackend.server.appTokenOf(user.email));
    }

    // ------------------------------------------------------------------ live events

    @Test
    public void liveEventsReachTheSignedInApp() throws Exception {
        // Sign-in starts SocketService, and the intent it was started with is used here to build
        // and create the service. Events from the owner's canvas selection and file uploads must
        // then reach the local CanvasDb and FilesDb, both before and after the whiteboard has been
        // opened and closed.
        TestBackend.User user = new TestBackend.User("max");
        TestBackend.User owner = new TestBackend.User("ned");
        final String meetingId = owner.createMeeting("Demo", "2099-04-01T10:00:00Z", user);
        HomeActivity home = (HomeActivity) signIn(user);
        // The next service started after sign-in must be SocketService. Building it from that same
        // intent gives it whatever extras the app passed.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
        ServiceController<SocketService> socket = Robolectric.buildService(SocketService.class, service).create();
        final Context app = RuntimeEnvironment.getApplication();
        // The canvas code is read from memo.server.SocketHub, so the owner selects that exact code
        // below.
        String canvasCode = memo.server.SocketHub.canvasCode;
        // the socket registers the user before the events can reach it
        TestBackend.waitUntil(() -> {
            owner.call("meeting/selectcanvas", new JSONObject().put("meeting_id", meetingId).put("canvas_random_id", canvasCode));
            return new CanvasDb(app).getCanvasIp(meetingId) != null;
        });
        // The address stored for the meeting's canvas must be 127.0.0.1.
        assertEquals("127.0.0.1", new CanvasDb(app).getCanvasIp(meetingId));

        // the file's row is stored before its notification is shown
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        owner.upload(meetingId, "plan.pdf", "%PDF-1.4".getBytes("UTF-8"));
        TestBackend.waitUntil(() -> shadowOf(manager).getNotification(2258) != null);
        // The test only checks that the stored file name ends with _plan.pdf, since the name may
        // carry a prefix before the uploaded name.
        assertTrue(new FilesDb(app).getMeetingFiles(meetingId).get(0).getFileName().endsWith("_plan.pdf"));

        // the whiteboard, opened and closed, leaves the socket to the events
        Activity meeting = openMeeting(home, meetingId, CurrentMeetingHomeActivity.class);
        meeting.findViewById(R.id.buttonWhiteBoard).performClick();
        Intent whiteboard = shadowOf(meeting).getNextStartedActivity();
        Robolectric.buildActivity(WhiteBoardActivity.class, whiteboard).setup().pause().stop().destroy();
        // Clearing every notification means the wait below only succeeds once the second upload
        // posts a new one under 2258.
        manager.cancelAll();
        owner.upload(meetingId, "notes.pdf", "%PDF-1.4".getBytes("UTF-8"));
        TestBackend.waitUntil(() -> shadowOf(manager).getNotification(2258) != null);
        assertEquals(2, new FilesDb(app).getMeetingFiles(meetingId).size());
        // Destroys the service this test created, after both uploads have been counted.
        socket.destroy();
    }
}
