/*
 * Drives task assignment, answering and follow-up end to end against the test backend. Helpers
 * create two users and a meeting through TestBackend, sign one of them into the app and wait for
 * its sync flags, then open task screens by intent. The tests read views, toasts and the local
 * TasksDb, and compare them with the server's copy from meeting/fetchtask and meeting/tasks. The
 * owner assigns, the invitee answers and reports progress, and the owner asks for news and reads
 * the comment history. meeting() fills owner, invitee and meetingId, so it must run before
 * assign() or any step that uses them.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.CurrentMeetingTasksActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingMinutesActivity;
import com.lordarel.memo.activities.MeetingTasksActivity;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.fragments.MeetingDetailsMinutesFragment;
import com.lordarel.memo.fragments.TaskAcceptRejectFragment;
import com.lordarel.memo.fragments.TaskHomeFragment;
import com.lordarel.memo.fragments.TaskListingAssignedFragment;
import com.lordarel.memo.fragments.TaskListingFragment;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTest {

    /**
     * Set by meeting(), which makes a new pair of users with unique addresses on each call.
     */
    private TestBackend.User owner;
    private TestBackend.User invitee;
    private String meetingId;

    /**
     * Creates the meeting at the current time with the invitee on it. With started true it is also
     * started on the server, which the running-meeting screen and the minutes flow need.
     */
    private void meeting(boolean started) throws Exception {
        owner = new TestBackend.User("ada");
        invitee = new TestBackend.User("bo");
        meetingId = owner.createMeeting("Sprint", TestBackend.minutesFromNow(0), invitee);
        if (started) {
            owner.call("meeting/start", new JSONObject().put("meeting_id", meetingId));
        }
    }

    /**
     * Assigns a task in meetingId from the owner to the invitee directly on the server, due far in
     * the future, and returns the id from the reply's task object. Tests call it before signing
     * in, so the app's sync picks the task up.
     */
    private String assign(String title) throws Exception {
        return owner.call("meeting/assigntask", new JSONObject().put("meeting_id", meetingId).put("task_assigned_to", invitee.id)
                .put("task_title", title).put("task_description", "Write it").put("task_date", "2099-01-01T10:00:00Z"))
                .getJSONObject("task").getString("id");
    }

    private static HomeActivity signInSynced(TestBackend.User user) throws Exception {
        final HomeActivity home = (HomeActivity) signIn(user);
        // Both offline request flags must be true, which the tests take as meetings and tasks
        // having synced; waitUntil polls the main looper for up to 500 rounds of 20 ms.
        TestBackend.waitUntil(() -> new SharedPreferenceUtility(home).getOfflineRequestStatusTask()
                && new SharedPreferenceUtility(home).getOfflineRequestStatus());
        return home;
    }

    private static JSONObject serverTask(TestBackend.User user, String taskId) throws Exception {
        // The server's view of a task for the given user, used to check levels, the last comment
        // and the follow-up list.
        return user.call("meeting/fetchtask", new JSONObject().put("task_id", taskId)).getJSONObject("result");
    }

    /**
     * The tests pass type 0 when the signed-in user is the assignee and 1 when that user assigned
     * the task; the details screen shows different fragments and buttons for each.
     */
    private static TaskDetailsActivity openTask(Activity from, String taskId, int type) {
        return launch(TaskDetailsActivity.class, new Intent(from, TaskDetailsActivity.class).putExtra("taskid", taskId).putExtra("tasklisttype", type));
    }

    /** The task's comment history, opened from its details. */
    private static ListView openHistory(Activity from, String taskId) {
        TaskDetailsActivity details = openTask(from, taskId, 1);
        // Tapping this card opens the comment history; the looper is idled so the view holding the
        // list is in place before it is looked up.
        details.findViewById(R.id.card_view6).performClick();
        shadowOf(details.getMainLooper()).idle();
        return details.findViewById(R.id.taskCommentsListView);
    }

    private static void createTask(Activity form, String title, String assignee) {
        type(form, R.id.editTexttaskTitle, title);
        type(form, R.id.editTextDescription, "Details");
        // picked from the attendees' suggestions, as a tap on the drop-down does
        AutoCompleteTextView holder = form.findViewById(R.id.editTexttaskHolder);
        holder.showDropDown();
        holder.setText(assignee);
        holder.dismissDropDown();
        form.findViewById(R.id.buttontask).performClick();
    }

    @Test
    public void aTaskIsAssignedInTheRunningMeetingAndBadAssigneesAreRefused() throws Exception {
        meeting(true);
        HomeActivity home = signInSynced(owner);
        Activity running = openMeeting(home, meetingId, CurrentMeetingHomeActivity.class);
        // The task button of the running meeting starts the form as a separate activity, so the
        // started intent is launched on its own.
        running.findViewById(R.id.buttonTask).performClick();
        Intent intent = shadowOf(running).getNextStartedActivity();
        final CurrentMeetingTasksActivity form = launch(CurrentMeetingTasksActivity.class, intent);

        // the time picker opens at the time shown, noon as hour 12
        ((TextView) form.findViewById(R.id.editText5)).setText("12:30 pm");
        form.findViewById(R.id.editText5).performClick();
        shadowOf(form.getMainLooper()).idle();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(12, shadowOf(picker).getHourOfDay());
        picker.dismiss();

        // Each refused submit keeps the form open. An empty title is caught first, then an address
        // matching no user, then the owner's own address, each with its own toast.
        createTask(form, "", invitee.email);
        assertEquals(form.getString(R.string.task_title_error), toast());
        createTask(form, "Slides", "nobody@memo.test");
        assertEquals(form.getString(R.string.task_user_missing), toast());
        createTask(form, "Slides", owner.email);
        assertEquals(form.getString(R.string.task_user_error), toast());

        // A valid submit posts the task, closes the form and stores it locally. The server's task
        // list then holds the new task at index 0, assigned to the invitee's id, and TasksDb has
        // one task for the meeting.
        createTask(form, "Slides", invitee.email);
        TestBackend.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.task_created), toast());
        JSONArray tasks = owner.call("meeting/tasks", new JSONObject()).getJSONArray("tasks");
        assertEquals("Slides", tasks.getJSONObject(0).getString("task_title"));
        assertEquals(invitee.id, tasks.getJSONObject(0).getJSONObject("task_assigned_to").getString("id"));
        assertEquals(1, new TasksDb(form).getMeetingTasksList(meetingId).size());
    }

    @Test
    public void aTaskIsAssignedAfterTheMeetingFromTheMinutes() throws Exception {
        meeting(true);
        // Submitting the minutes with an empty task list ends the meeting; tasks are then added
        // from the minutes screen, whose settings menu item opens the same task form.
        owner.call("meeting/submit", new JSONObject().put("meeting_id", meetingId).put("meeting_memo", "Done").put("meeting_tasks", new JSONArray()));
        HomeActivity home = signInSynced(owner);
        Activity minutes = launch(MeetingMinutesActivity.class, new Intent(home, MeetingMinutesActivity.class).putExtra("meeting_id", meetingId));
        shadowOf(minutes).clickMenuItem(R.id.action_settings);
        final CurrentMeetingTasksActivity form = launch(CurrentMeetingTasksActivity.class, shadowOf(minutes).getNextStartedActivity());
        createTask(form, "Follow-up", invitee.email);
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("Follow-up", owner.call("meeting/tasks", new JSONObject()).getJSONArray("tasks").getJSONObject(0).getString("task_title"));
    }

    @Test
    public void theTasksScreenListsMineAndTheOnesIAssigned() throws Exception {
        // The meeting is not started; assigning a task only needs it to exist.
        meeting(false);
        String taskId = assign("Budget");
        HomeActivity home = signInSynced(owner);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.tasks, 0);
        // Advances the main looper by 400 ms so that delayed work posted by the menu action has
        // run before the fragment is looked up.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(400));
        TaskHomeFragment tasks = (TaskHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.parentLayouthome);
        RecyclerView mine = null;
        RecyclerView assigned = null;
        for (Fragment tab : tasks.getChildFragmentManager().getFragments()) {
            RecyclerView list = tab.getView().findViewById(R.id.recyclerview_task);
            // The assigned-list check comes first, so a TaskListingAssignedFragment lands in
            // assigned even if it is also a TaskListingFragment.
            if (tab instanceof TaskListingAssignedFragment) {
                assigned = list;
            } else if (tab instanceof TaskListingFragment) {
                mine = list;
            }
        }
        // The owner holds no task of its own and has assigned one, hence counts of 0 and 1.
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(1, assigned.getAdapter().getItemCount());
        // layOut makes the list create its rows so the first card exists to be tapped; the tap
        // starts TaskDetailsActivity carrying the task id.
        layOut(assigned).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(taskId, open.getStringExtra("taskid"));
    }

    @Test
    public void aMeetingsTasksOpenTheTask() throws Exception {
        meeting(false);
        String taskId = assign("Agenda");
        HomeActivity home = signInSynced(invitee);
        // MeetingTasksActivity reads the meeting id from the extra named taskid.
        MeetingTasksActivity list = launch(MeetingTasksActivity.class, new Intent(home, MeetingTasksActivity.class).putExtra("taskid", meetingId));
        RecyclerView rows = layOut((RecyclerView) list.findViewById(R.id.recyclerviewTask));
        assertEquals("Agenda", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewTaskTitle)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals(taskId, shadowOf(list).getNextStartedActivity().getStringExtra("taskid"));
    }

    @Test
    public void theAssigneeAcceptsUpdatesProgressAndOpensTheMeeting() throws Exception {
        meeting(false);
        String taskId = assign("Report");
        HomeActivity home = signInSynced(invitee);
        final TaskDetailsActivity answer = openTask(home, taskId, 0);
        // For the assignee, a newly assigned task opens on the accept/reject fragment.
        assertTrue(answer.getSupportFragmentManager().findFragmentById(R.id.task_details_parent) instanceof TaskAcceptRejectFragment);
        // an answer the server refuses (the session has ended) may be sent again
        String cookie = AppController.getCookie(home);
        // Logging out on the server with the app's own cookie ends the session the app holds, so
        // the next accept is refused and both answer buttons become enabled again.
        TestBackend.call(cookie, "user/logout", new JSONObject());
        answer.findViewById(R.id.buttonAccept).performClick();
        TestBackend.waitUntil(() -> answer.findViewById(R.id.buttonAccept).isEnabled());
        assertTrue(answer.findViewById(R.id.buttonReject).isEnabled());
        // signed in again
        AppController.saveCookie(home, TestBackend.call("", "user/login", new JSONObject().put("email", invitee.email)
                .put("password", invitee.password)).getString("set-cookie"));
        // With a valid cookie saved, the accept succeeds and closes the screen, and TASK_ACCEPTED
        // is stored both locally and on the server.
        answer.findViewById(R.id.buttonAccept).performClick();
        TestBackend.waitUntil(answer::isFinishing);
        assertEquals("TASK_ACCEPTED", new TasksDb(answer).getTaskDetails(taskId).getTaskStatus());
        assertEquals("TASK_ACCEPTED", owner.call("meeting/tasks", new JSONObject()).getJSONArray("tasks").getJSONObject(0).getString("task_status"));

        final TaskDetailsActivity details = openTask(home, taskId, 0);
        details.findViewById(R.id.buttonUpdate).performClick();
        shadowOf(details.getMainLooper()).idle();
        ((SeekBar) details.findViewById(R.id.progressBar)).setProgress(8);
        // Sending progress without a comment is refused with task_text_error.
        details.findViewById(R.id.button3).performClick();
        assertEquals(details.getString(R.string.task_text_error), toast());
        type(details, R.id.editText7, "Halfway there");
        details.findViewById(R.id.button3).performClick();
        // The bar moves in steps of five percent: position 8 reaches the server as task_level 40,
        // and 12 later gives 60.
        TestBackend.waitUntil(() -> "40".equals(serverTask(owner, taskId).getString("task_level")));
        assertEquals("Halfway there", serverTask(owner, taskId).getString("task_last_comment"));

        // leaving the form while the update is on its way
        org.robolectric.android.controller.ActivityController<TaskDetailsActivity> left = org.robolectric.Robolectric.buildActivity(
                TaskDetailsActivity.class, new Intent(home, TaskDetailsActivity.class).putExtra("taskid", taskId).putExtra("tasklisttype", 0)).setup();
        left.get().findViewById(R.id.buttonUpdate).performClick();
        shadowOf(left.get().getMainLooper()).idle();
        ((SeekBar) left.get().findViewById(R.id.progressBar)).setProgress(12);
        type(left.get(), R.id.editText7, "Almost");
        left.get().findViewById(R.id.button3).performClick();
        // The activity is destroyed right after sending, yet the local TasksDb still reaches level
        // 60, so the update completes without the screen.
        left.pause().stop().destroy();
        TestBackend.waitUntil(() -> "60".equals(new TasksDb(home).getTaskDetails(taskId).getTaskLevel()));

        TaskDetailsActivity again = openTask(home, taskId, 0);
        // Tapping the meeting name swaps the details fragment for the meeting's minutes fragment.
        again.findViewById(R.id.textViewTaskDetailsMeeting).performClick();
        shadowOf(again.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.task_details_parent) instanceof MeetingDetailsMinutesFragment);
    }

    @Test
    public void theAssignerAsksForAnUpdateAndReadsTheHistory() throws Exception {
        meeting(false);
        String taskId = assign("Hiring");
        // The invitee reports progress before the owner signs in, so the history has one comment,
        // which the list must fetch from the server.
        invitee.call("meeting/taskupdate", new JSONObject().put("task_id", taskId).put("task_level", "20").put("task_comment", "Started"));
        HomeActivity home = signInSynced(owner);
        // the history comes from the server
        final ListView followUps = openHistory(home, taskId);
        TestBackend.waitUntil(() -> followUps.getAdapter() != null && followUps.getAdapter().getCount() == 1);
        assertEquals("Started", ((TextView) followUps.getAdapter().getView(0, null, followUps).findViewById(R.id.commentTextview)).getText().toString());

        final TaskDetailsActivity details = openTask(home, taskId, 1);
        // Opened by the assigner, the update button asks for an update instead of reporting one.
        assertEquals(details.getString(R.string.task_ask_update_button_text), ((TextView) details.findViewById(R.id.buttonUpdate)).getText().toString());
        details.findViewById(R.id.buttonUpdate).performClick();
        ((android.widget.EditText) find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.EditText.class)).setText("Any news?");
        // Confirming the dialog posts its text, and the server then holds it as the second
        // follow-up, of type UPDATE_REQUEST.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestBackend.waitUntil(() -> serverTask(owner, taskId).getJSONArray("Task_follow_ups").length() == 2);
        JSONObject request = serverTask(owner, taskId).getJSONArray("Task_follow_ups").getJSONObject(1);
        assertEquals("UPDATE_REQUEST", request.getString("comment_type"));
        assertEquals("Any news?", request.getString("comment"));

        // after the assignee's answer, each refresh shows every comment once, the sent one too
        invitee.call("meeting/taskupdate", new JSONObject().put("task_id", taskId).put("task_level", "60").put("task_comment", "Nearly"));
        // After the invitee's second update the server holds three comments; the history opened
        // now shows two before any refresh.
        final ListView comments = openHistory(home, taskId);
        assertEquals(2, comments.getAdapter().getCount());
        // The SwipeRefreshLayout around the list keeps its listener in the private field
        // mListener, read by reflection to trigger a pull-to-refresh.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(comments.getParent(), "mListener");
        for (int refresh = 0; refresh < 2; refresh++) {
            final android.widget.ListAdapter before = comments.getAdapter();
            pull.onRefresh();
            // Each refresh installs a new adapter. Waiting for the instance to change ties the
            // count to that refresh, and a count of 3 on both passes shows a repeat refresh adds
            // no duplicates.
            TestBackend.waitUntil(() -> comments.getAdapter() != before);
            assertEquals(3, comments.getAdapter().getCount());
        }
    }
}
