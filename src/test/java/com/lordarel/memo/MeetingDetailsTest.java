/*
 * Robolectric tests of the meeting list, MeetingDetailsActivity and the running-meeting screens,
 * run against the test backend. In each test an owner creates meetings for an invitee and moves
 * them along with server calls such as meeting/start, meeting/rsvp and meeting/join. One user is
 * then signed in with signInWith, and the test clicks through the screens, launching each activity
 * from the intent the previous one recorded. Results are checked on the server through the user's
 * meeting query and, where relevant, in the local MeetingDatabase.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.activities.MeetingMinutesActivity;
import com.lordarel.memo.activities.MeetingMinutesGeneratingActivity;
import com.lordarel.memo.databases.MeetingDatabase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingDetailsTest extends AppTest {


    /**
     * Signs the user in and waits until the given meeting is stored in the local MeetingDatabase.
     * Tests that open the meeting or read the list therefore start after the first sync has stored
     * it.
     */
    private static HomeActivity signInWith(TestBackend.User user, String meetingId) throws Exception {
        final HomeActivity home = (HomeActivity) signIn(user);
        TestBackend.waitUntil(() -> new MeetingDatabase(home).getMeetingDetails(meetingId) != null);
        return home;
    }

    /**
     * Reads the text of the TextView with the given id as a String. A view of another type throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An invitation still pending shows the pending accept area and an invisible start button.
     * Accepting it closes the screen and sets RSVP_ACCEPTED both on the server and in the local
     * copy.
     */
    @Test
    public void aRowOpensTheDetailsAndTheInviteeAcceptsTheInvitation() throws Exception {
        TestBackend.User owner = new TestBackend.User("abe");
        TestBackend.User invitee = new TestBackend.User("bea");
        String meetingId = owner.createMeeting("Roadmap", "2099-02-01T09:00:00Z", invitee);
        final HomeActivity home = signInWith(invitee, meetingId);
        final RecyclerView list = home.findViewById(R.id.recyclerview);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // layOut is called before getChildAt because the list's rows only exist after layout.
        layOut(list).getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MeetingDetailsActivity.class.getName(), open.getComponent().getClassName());

        final MeetingDetailsActivity details = launch(MeetingDetailsActivity.class, open);
        assertEquals("Roadmap", text(details, R.id.textViewMeetingName));
        assertEquals("abe", text(details, R.id.textViewMeetingAdmin));
        // createMeeting is given no duration here, and the date line must end with 30 minutes in
        // this spaced form.
        assertTrue(text(details, R.id.textViewMeetingDate).endsWith("( 30 minutes )"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayoutPending).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.buttonStart).getVisibility());

        details.findViewById(R.id.buttonAccept).performClick();
        // The details screen finishes only after the accept has gone through the backend, so this
        // waits for that rather than asserting straight away.
        TestBackend.waitUntil(details::isFinishing);
        assertEquals("RSVP_ACCEPTED", invitee.meeting("meeting_id", meetingId).getString("meeting_attendee_status"));
        assertEquals("RSVP_ACCEPTED", new MeetingDatabase(details).getMeetingDetails(meetingId).getmAttendeeStatus());
    }

    /**
     * Daily is started, accepted and joined, so its row shows the ongoing label, while Later's row
     * shows a date. The ongoing row's holder is then bound to Later's position. The title must
     * switch to the meeting_text colour, so a recycled row does not keep the ongoing styling.
     */
    @Test
    public void aRowShowsOngoingOnlyForTheMeetingItHolds() throws Exception {
        TestBackend.User owner = new TestBackend.User("gus");
        TestBackend.User invitee = new TestBackend.User("hal");
        String later = owner.createMeeting("Later", "2099-02-01T09:00:00Z", invitee);
        String daily = owner.createMeeting("Daily", TestBackend.minutesFromNow(0), invitee);
        owner.call("meeting/start", new JSONObject().put("meeting_id", daily));
        invitee.call("meeting/rsvp", new JSONObject().put("meeting_id", daily).put("response", 1));
        invitee.call("meeting/join", new JSONObject().put("meeting_id", daily));
        final HomeActivity home = signInWith(invitee, later);
        final RecyclerView list = home.findViewById(R.id.recyclerview);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        RecyclerView.ViewHolder ongoing = null;
        int other = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are told apart by their date text; in this test only the ongoing meeting's row
            // shows R.string.ongoing.
            if (home.getString(R.string.ongoing).equals(((TextView) row.findViewById(R.id.textViewDate)).getText().toString())) {
                ongoing = list.getChildViewHolder(row);
            } else {
                other = list.getChildAdapterPosition(row);
            }
        }
        // the ongoing meeting's row, recycled for the other meeting, takes the plain colours
        list.getAdapter().bindViewHolder(ongoing, other);
        assertEquals(home.getResources().getColor(R.color.meeting_text),
                ((TextView) ongoing.itemView.findViewById(R.id.textView2)).getCurrentTextColor());
    }

    /**
     * For a future meeting, Start only shows the date error toast. For today's meeting it starts
     * the meeting on the server, marks the owner OWNER_JOINED and opens
     * CurrentMeetingHomeActivity. The other meeting stays MEETING_ACTIVE.
     */
    @Test
    public void theOwnerStartsAMeetingOnItsDayOnly() throws Exception {
        TestBackend.User owner = new TestBackend.User("cal");
        TestBackend.User invitee = new TestBackend.User("dee");
        String later = owner.createMeeting("Later", "2099-02-01T09:00:00Z", invitee);
        // minutesFromNow(0) sets the meeting to the current time, so it falls on today.
        String today = owner.createMeeting("Today", TestBackend.minutesFromNow(0), invitee);
        HomeActivity home = signInWith(owner, today);

        Activity laterDetails = openMeeting(home, later, MeetingDetailsActivity.class);
        laterDetails.findViewById(R.id.buttonStart).performClick();
        assertEquals(laterDetails.getString(R.string.detatils_meeting_date_error), toast());

        final Activity details = openMeeting(home, today, MeetingDetailsActivity.class);
        details.findViewById(R.id.buttonStart).performClick();
        TestBackend.waitUntil(details::isFinishing);
        assertEquals(CurrentMeetingHomeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        JSONObject started = owner.meeting("meeting_id", today);
        assertEquals("MEETING_STARTED", started.getString("meeting_status"));
        assertEquals("OWNER_JOINED", started.getString("meeting_attendee_status"));
        assertEquals("MEETING_ACTIVE", owner.meeting("meeting_id", later).getString("meeting_status"));
    }

    /**
     * For an invitee who has accepted a started meeting, the button reads join. Joining sets
     * RSVP_JOINED and closes the screen. A second visit shows the enter label and opens
     * CurrentMeetingHomeActivity. That screen's stop button reads exit, confirms through a dialog,
     * returns Home and sets RSVP_EXIT.
     */
    @Test
    public void anInviteeJoinsEntersAgainAndExits() throws Exception {
        TestBackend.User owner = new TestBackend.User("eli");
        TestBackend.User invitee = new TestBackend.User("fox");
        String meetingId = owner.createMeeting("Daily", TestBackend.minutesFromNow(0), invitee);
        owner.call("meeting/start", new JSONObject().put("meeting_id", meetingId));
        invitee.call("meeting/rsvp", new JSONObject().put("meeting_id", meetingId).put("response", 1));
        HomeActivity home = signInWith(invitee, meetingId);

        final Activity details = openMeeting(home, meetingId, MeetingDetailsActivity.class);
        assertEquals(details.getString(R.string.details_join_meeting), text(details, R.id.buttonStart));
        details.findViewById(R.id.buttonStart).performClick();
        TestBackend.waitUntil(details::isFinishing);
        assertEquals("RSVP_JOINED", invitee.meeting("meeting_id", meetingId).getString("meeting_attendee_status"));

        Activity again = openMeeting(home, meetingId, MeetingDetailsActivity.class);
        assertEquals(again.getString(R.string.details_enter_meeting), text(again, R.id.buttonStart));
        // Discards any activity already recorded as started on this screen, so the next read
        // returns only what the click starts.
        shadowOf(again).getNextStartedActivity();
        again.findViewById(R.id.buttonStart).performClick();
        Intent enter = shadowOf(again).getNextStartedActivity();
        assertEquals(CurrentMeetingHomeActivity.class.getName(), enter.getComponent().getClassName());

        final CurrentMeetingHomeActivity running = launch(CurrentMeetingHomeActivity.class, enter);
        Button exit = running.findViewById(R.id.buttonStop);
        assertEquals(running.getString(R.string.current_meeting_exit), exit.getText().toString());
        exit.performClick();
        // The exit only runs once the confirmation dialog gets its positive answer.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestBackend.waitUntil(running::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(running).getNextStartedActivity().getComponent().getClassName());
        assertEquals("RSVP_EXIT", invitee.meeting("meeting_id", meetingId).getString("meeting_attendee_status"));
    }

    /**
     * Two tasks are assigned on the server before sign-in. Stopping asks for confirmation and then
     * leads to MeetingMinutesGeneratingActivity, which lists both tasks; one is deleted there.
     * Submitting with a memo ends the meeting on the server. The minutes view then shows the memo,
     * the title, 1 agenda item, 2 attendees and the 1 remaining task.
     */
    @Test
    public void theOwnerStopsTheMeetingWritesTheMinutesAndViewsThem() throws Exception {
        TestBackend.User owner = new TestBackend.User("gil");
        TestBackend.User invitee = new TestBackend.User("hoa");
        String meetingId = owner.createMeeting("Retro", TestBackend.minutesFromNow(0), invitee);
        owner.call("meeting/start", new JSONObject().put("meeting_id", meetingId));
        for (String title : new String[]{"Keep", "Drop"}) {
            owner.call("meeting/assigntask", new JSONObject().put("meeting_id", meetingId).put("task_assigned_to", invitee.id)
                    .put("task_title", title).put("task_description", "d").put("task_date", "2099-01-01T10:00:00Z"));
        }
        HomeActivity home = signInWith(owner, meetingId);

        final CurrentMeetingHomeActivity running = (CurrentMeetingHomeActivity) openMeeting(home, meetingId, CurrentMeetingHomeActivity.class);
        running.findViewById(R.id.buttonStop).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestBackend.waitUntil(running::isFinishing);
        final MeetingMinutesGeneratingActivity minutes = (MeetingMinutesGeneratingActivity) follow(running);
        RecyclerView tasks = layOut((RecyclerView) minutes.findViewById(R.id.recyclerview));
        assertEquals(2, tasks.getAdapter().getItemCount());
        // Row 1 is the second of the two task rows; its delete button removes it from the adapter
        // at once, taking the count from 2 to 1.
        tasks.getChildAt(1).findViewById(R.id.imageButtonDelete).performClick();
        assertEquals(1, tasks.getAdapter().getItemCount());

        // leaving without a memo asks first
        minutes.onBackPressed();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(minutes.isFinishing());

        // With a memo typed, submitting closes the screen without the back-press dialog, and the
        // server stores the memo text unchanged.
        type(minutes, R.id.editTextMemo, "Ship on Friday");
        minutes.findViewById(R.id.buttontaskSubmit).performClick();
        TestBackend.waitUntil(minutes::isFinishing);
        JSONObject over = owner.meeting("meeting_id", meetingId);
        assertEquals("MEETING_OVER", over.getString("meeting_status"));
        assertEquals("Ship on Friday", over.getString("meeting_memo"));

        MeetingMinutesActivity view = (MeetingMinutesActivity) follow(minutes);
        assertEquals("Ship on Friday", text(view, R.id.textViewMeetingMemo));
        assertEquals("Retro", text(view, R.id.textViewMeetingName));
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.listViewAgenda)).getAdapter().getItemCount());
        // The owner and the one invitee make the 2 attendees.
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.listViewAttendees)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.recyclerviewTask)).getAdapter().getItemCount());
    }
}
