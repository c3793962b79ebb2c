/*
 * Robolectric tests of NewMeetingActivity creating and editing meetings against the test backend.
 * openCreateForm signs the owner in and opens the form from the home screen's fab, fill types the
 * form's fields, and pickInvitees runs EmployeeSelectActivity and passes its result back to the
 * form. The tests check validation, the clash dialogs, the meeting stored on the server and in
 * MeetingDatabase, and the alarm scheduled for each meeting. One test uses three Robolectric
 * shadows, for Play services availability, the account token and the HTTP transport, to check the
 * Calendar event POST.
 */
package com.lordarel.memo;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.json.Json;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.lordarel.memo.activities.EmployeeSelectActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.activities.NewMeetingActivity;
import com.lordarel.memo.alarm.AlarmManagerMeeting;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeUtility;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingEditorTest extends AppTest {

    /** The create form, opened from the home screen's button after the first sync. */
    private static NewMeetingActivity openCreateForm(TestBackend.User owner) throws Exception {
        // Waits for the sync status flag before using the fab. It then checks that the started
        // intent has meeting_create_edit set to 0, with -1 read if the extra is missing, and
        // launches the form from that intent.
        final HomeActivity home = (HomeActivity) signIn(owner);
        TestBackend.waitUntil(() -> new SharedPreferenceUtility(home).getOfflineRequestStatus());
        home.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(0, create.getIntExtra("meeting_create_edit", -1));
        return launch(NewMeetingActivity.class, create);
    }

    /**
     * Name, place and the fixed agenda Plans are typed in. The time is set on editText5 directly,
     * as 12-hour text such as 11:58 pm.
     */
    private static void fill(NewMeetingActivity form, String name, String place, String time) {
        type(form, R.id.editText, name);
        type(form, R.id.editText2, place);
        type(form, R.id.editText4, "Plans");
        ((TextView) form.findViewById(R.id.editText5)).setText(time);
    }

    /** Opens the invitee picker, picks the given employees (and a guest, if given) and brings them back. */
    private static void pickInvitees(NewMeetingActivity form, String guest, TestBackend.User... invitees) throws Exception {
        // Clicks the attendee card, launches the picker it started and waits for the employee list
        // to fill. A guest email, if given, is entered through the dialog opened by card_view.
        // Every laid-out row whose email matches an invitee is clicked. button2 finishes the
        // picker, and its result intent is delivered to the form with RESULT_OK.
        form.findViewById(R.id.card_view3).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        final EmployeeSelectActivity picker = launch(EmployeeSelectActivity.class, pick);
        final RecyclerView list = picker.findViewById(R.id.recyclerview_employees);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        if (guest != null) {
            picker.findViewById(R.id.card_view).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(guest);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles the main looper so that work posted by the dialog's positive button runs
            // before the list is laid out.
            shadowOf(picker.getMainLooper()).idle();
        }
        layOut(list);
        if (guest != null) {
            // the guest's row is locked; recycled for an employee it can be picked again
            RecyclerView.ViewHolder guestRow = null;
            int employee = -1;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (guest.equals(((TextView) row.findViewById(R.id.textViewEmployeeEmail)).getText().toString())) {
                    guestRow = list.getChildViewHolder(row);
                } else {
                    employee = list.getChildAdapterPosition(row);
                }
            }
            // The guest row's position is saved so the holder can be bound back to it after the
            // employee rebind. That leaves the rows as they were before the invitees are clicked.
            int guestPosition = guestRow.getAdapterPosition();
            assertFalse(guestRow.itemView.isEnabled());
            list.getAdapter().bindViewHolder(guestRow, employee);
            assertTrue(guestRow.itemView.isEnabled());
            list.getAdapter().bindViewHolder(guestRow, guestPosition);
        }
        for (TestBackend.User invitee : invitees) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (invitee.email.equals(((TextView) row.findViewById(R.id.textViewEmployeeEmail)).getText().toString())) {
                    row.performClick();
                }
            }
        }
        picker.findViewById(R.id.button2).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }


    /**
     * Deleting every row of the local user table makes the picker fetch employees from the server.
     * With one invitee and one guest the form lists 2 attendees. Saving shows meeting_created and
     * returns Home, and the server meeting has 3 attendees, with the invitee's status pending. The
     * scheduled alarm targets AlarmManagerMeeting, and the notification that receiver posts opens
     * HomeActivity.
     */
    @Test
    public void createAMeetingWithInviteesAndAGuestSetsItsReminder() throws Exception {
        TestBackend.User owner = new TestBackend.User("quin");
        TestBackend.User invitee = new TestBackend.User("rita");
        final NewMeetingActivity form = openCreateForm(owner);
        fill(form, "Kick-off", "Room 9", "11:58 pm");
        // with no employees on the device the picker fetches them
        new MeetingDatabase(form).getWritableDatabase().delete("user", null, null);
        String guest = TestBackend.uniqueEmail("guest");
        pickInvitees(form, guest, invitee);
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.listViewAttendees)).getAdapter().getItemCount());

        form.findViewById(R.id.button).performClick();
        TestBackend.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.meeting_created), toast());
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        JSONObject meeting = invitee.meeting("meeting_title", "Kick-off");
        assertEquals("RSVP_PENDING", meeting.getString("meeting_attendee_status"));
        assertEquals(3, meeting.getJSONArray("attendees").length());
        assertEquals("Kick-off", new MeetingDatabase(form).getMeetingDetails(meeting.getString("meeting_id")).getmTitle());

        // the reminder fires the app's receiver, whose notification opens the app
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmManagerMeeting.class.getName(), alarm.getComponent().getClassName());
        new AlarmManagerMeeting().onReceive(form, alarm);
        NotificationManager notifications = (NotificationManager) form.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(2258).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        // each meeting keeps its own reminder
        for (int id = 100001; id <= 100016; id++) {
            // Only meeting_id is passed. Ids 100001 to 100016 are 16 distinct meetings, and the
            // assert needs each to leave its own alarm rather than replace the previous one.
            form.setMeetingAlarm("", new JSONObject().put("meeting_id", id));
        }
        assertEquals(16, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * An empty name and place give both error strings in one toast and leave the save button
     * enabled. At 8 pm the same-start clash with Review shows a dialog that button9 closes. At 10
     * pm the overlap with Standup shows a different dialog listing co-hosts, and choosing the
     * first closes it. The save that follows finishes the form, and every attendee on the server
     * is HOST.
     */
    @Test
    public void anEmptyNameOrPlaceIsRefusedAndAClashAsksForACoHost() throws Exception {
        TestBackend.User owner = new TestBackend.User("sam");
        TestBackend.User invitee = new TestBackend.User("tia");
        // a stored meeting half an hour after 10 pm today clashes with one at 10 pm, and one at
        // 8 pm with another at the same start
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.ENGLISH);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // Today's 22:00 in the server's format, passed through TimeUtility.getGMTTime to match the
        // 10:00 pm later typed in the form. 30 * 60000L is 30 minutes in milliseconds, so Standup
        // starts half an hour after that time.
        String tenPm = TimeUtility.getGMTTime(TimeUtility.getCurrentDateServerFormat() + "T22:00:00Z");
        owner.createMeeting("Standup", utc.format(new java.util.Date(utc.parse(tenPm).getTime() + 30 * 60000L)), invitee);
        owner.createMeeting("Review", TimeUtility.getGMTTime(TimeUtility.getCurrentDateServerFormat() + "T20:00:00Z"), invitee);
        NewMeetingActivity form = openCreateForm(owner);
        fill(form, "", "", "10:00 pm");
        pickInvitees(form, null, invitee);
        form.findViewById(R.id.button).performClick();
        assertEquals(form.getString(R.string.editor_name_error) + form.getString(R.string.editor_place_error), toast());
        assertTrue(form.findViewById(R.id.button).isEnabled());

        fill(form, "Clash", "Room 2", "08:00 pm");
        form.findViewById(R.id.button).performClick();
        Dialog sameStart = ShadowDialog.getLatestDialog();
        assertTrue(sameStart.isShowing());
        sameStart.findViewById(R.id.button9).performClick();
        assertFalse(sameStart.isShowing());

        fill(form, "Clash", "Room 2", "10:00 pm");
        form.findViewById(R.id.button).performClick();
        Dialog clash = ShadowDialog.getLatestDialog();
        // The overlap shows a new dialog object, not the same-start dialog shown again.
        assertTrue(clash != sameStart);
        assertTrue(clash.isShowing());
        assertTrue(form.findViewById(R.id.button).isEnabled());
        ListView coHosts = clash.findViewById(R.id.recyclerview_employees);
        // An item click at position 0 picks the first co-host listed, which closes the dialog.
        coHosts.performItemClick(null, 0, 0);
        assertFalse(clash.isShowing());

        form.findViewById(R.id.button).performClick();
        TestBackend.waitUntil(form::isFinishing);
        JSONArray attendees = invitee.meeting("meeting_title", "Clash").getJSONArray("attendees");
        for (int i = 0; i < attendees.length(); i++) {
            assertEquals("HOST", attendees.getJSONObject(i).getString("role"));
        }
    }

    /**
     * The default zone is set to Asia/Kolkata (+05:30) and restored in finally, so later tests
     * keep their own zone. The stored MeetingItems opens the details, and the settings menu item
     * opens the form prefilled with the title and the 30 minutes duration. Saving a new title must
     * keep the time: 23:30 GMT shows as 05:00 the next day on the device and must still reach the
     * server as 23:30 GMT.
     */
    @Test
    public void theOwnerEditsAMeetingFromItsDetails() throws Exception {
        TestBackend.User owner = new TestBackend.User("uma");
        TestBackend.User invitee = new TestBackend.User("vic");
        // late on 1 June in GMT is 2 June on this device
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            String meetingId = owner.createMeeting("Old title", "2099-06-01T23:30:00Z", invitee);
            final HomeActivity home = (HomeActivity) signIn(owner);
            TestBackend.waitUntil(() -> new MeetingDatabase(home).getMeetingDetails(meetingId) != null);

            Intent open = new Intent(home, MeetingDetailsActivity.class).putExtra("putextraarray", new MeetingDatabase(home).getMeetingDetails(meetingId));
            MeetingDetailsActivity details = launch(MeetingDetailsActivity.class, open);
            shadowOf(details).clickMenuItem(R.id.action_settings);
            Intent edit = shadowOf(details).getNextStartedActivity();
            assertEquals(NewMeetingActivity.class.getName(), edit.getComponent().getClassName());
            final NewMeetingActivity form = launch(NewMeetingActivity.class, edit);
            assertEquals("Old title", ((EditText) form.findViewById(R.id.editText)).getText().toString());
            assertEquals("30 minutes", ((android.widget.Spinner) form.findViewById(R.id.duration_spinner)).getSelectedItem());

            type(form, R.id.editText, "New title");
            form.findViewById(R.id.button).performClick();
            TestBackend.waitUntil(form::isFinishing);
            assertEquals(form.getString(R.string.meeting_edited), toast());
            assertTrue(invitee.meeting("meeting_title", "New title").getString("meeting_time").startsWith("2099-06-01T23:30:00"));
            assertEquals("New title", new MeetingDatabase(form).getMeetingDetails(meetingId).getmTitle());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The phone's Play services, present and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Reports ConnectionResult.SUCCESS for any context, so the app treats Play services as
         * available and goes on to pick an account.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The token Google's sign-in gives the chosen account. */
    @Implements(GoogleAccountCredential.class)
    public static class ShadowSignIn {
        /**
         * Every call returns the same fixed token, so no real sign-in takes place.
         */
        @Implementation
        protected String getToken() {
            return "token-for-test";
        }
    }

    /** Google's Calendar server: keeps each request and answers with a small event. */
    @Implements(AndroidHttp.class)
    public static class ShadowCalendarServer {
        /**
         * Static lists shared by every transport built; the test clears both before use.
         * CopyOnWriteArrayList keeps adds and reads made on different threads from clashing.
         */
        static final List<String> methods = new CopyOnWriteArrayList<>();
        static final List<MockLowLevelHttpRequest> requests = new CopyOnWriteArrayList<>();

        /**
         * Each request built records its HTTP method and its MockLowLevelHttpRequest, and answers
         * with a fixed JSON event holding an id and a link.
         */
        @Implementation
        protected static HttpTransport newCompatibleTransport() {
            return new MockHttpTransport() {
                @Override
                public LowLevelHttpRequest buildRequest(String method, String url) {
                    MockLowLevelHttpRequest request = new MockLowLevelHttpRequest(url).setResponse(new MockLowLevelHttpResponse()
                            .setContentType(Json.MEDIA_TYPE).setContent("{\"id\":\"e1\",\"htmlLink\":\"https://calendar.test/e1\"}"));
                    methods.add(method);
                    requests.add(request);
                    return request;
                }
            };
        }
    }

    /**
     * An account is added for the owner, GET_ACCOUNTS is granted and calendar export is switched
     * on. The dialog after saving is answered yes. The account picker started with request code
     * 1000 then receives the owner's account name. The transport must see exactly one POST to the
     * primary calendar's events, and its body must hold the title, the place, the start time
     * without Z and the invitee's email.
     */
    @Test
    @Config(shadows = {ShadowPlayServices.class, ShadowSignIn.class, ShadowCalendarServer.class})
    public void withTheCalendarExportOnSavingAddsTheMeetingToGoogleCalendar() throws Exception {
        TestBackend.User owner = new TestBackend.User("wes");
        TestBackend.User invitee = new TestBackend.User("xia");
        ShadowCalendarServer.methods.clear();
        ShadowCalendarServer.requests.clear();
        Account account = new Account(owner.email, "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        final NewMeetingActivity form = openCreateForm(owner);
        new SharedPreferenceUtility(form).setCalendarStatus(true);
        fill(form, "Export", "Room 3", "11:57 pm");
        pickInvitees(form, null, invitee);
        form.findViewById(R.id.button).performClick();
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The start time is read from the server while the dialog is still showing, and Z is
        // stripped later so it can be matched against the event body.
        String start = invitee.meeting("meeting_title", "Export").getString("meeting_time");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1000, picker.requestCode);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));

        TestBackend.waitUntil(form::isFinishing);
        assertEquals(Collections.singletonList("POST"), ShadowCalendarServer.methods);
        MockLowLevelHttpRequest sent = ShadowCalendarServer.requests.get(0);
        assertTrue(sent.getUrl().contains("/calendar/v3/calendars/primary/events"));
        String body = sent.getContentAsString();
        for (String expected : new String[] {"Export", "Room 3", start.replace("Z", ""), invitee.email}) {
            assertTrue(expected, body.contains(expected));
        }
        assertEquals(form.getString(R.string.google_calendar_success), toast());
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
