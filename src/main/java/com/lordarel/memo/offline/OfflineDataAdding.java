/*
 * Writes server and notification payloads into local storage: meetings with their attendees and
 * users, inbox rows, tasks and task comments, and the task list cached as JSON in preferences.
 * Each public method builds its own database helpers from the Context it receives. The one
 * ordering rule is that chagneMeetingList sets the broadcaster that sendResult uses. JSON failures
 * are caught and printed inside each method, nothing is reported to the caller, and whatever was
 * written before the failure stays written.
 */
package com.lordarel.memo.offline;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.contentprovider.MeetingListProvider;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TaskCommentDb;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskCommentitem;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.sharedpreferences.MeetingListPrefereces;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataAdding implements DbTables {

    private String TAG = OfflineDataAdding.class.getName();

    /**
     * These three helpers are recreated on every chagneMeetingList call; changeMeetingStatus also
     * replaces meetingDatabase.
     */
    MeetingDatabase meetingDatabase;
    AttendeesDb attendeesDb;
    UserDb userDb;

    /**
     * Collects the attendees not yet in the user table during one chagneMeetingList call, then is
     * written in a single batch.
     */
    private ArrayList<UserItems> userItemsArrayList;

    //for broadcasting
    LocalBroadcastManager broadcaster;

    //stored task list
    MeetingListPrefereces meetingListPrefereces;

    //add data to the list from offline
    public void chagneMeetingList(Context mContext, int type, JSONObject meetingJson, String notificationType) {

        meetingDatabase = new MeetingDatabase(mContext);
        attendeesDb = new AttendeesDb(mContext);
        userDb = new UserDb(mContext);

        userItemsArrayList = new ArrayList<>();

        // This stays null after a JSON failure.
        MeetingItems meetingItems = null;

        // meetingId starts as null because it is read after the try block by the update branch.
        String meetingId = null,title,time,mDuration,agenda, place, meetingid, ownerid,meetingMemo,attendeeStatus;
        String inviteeId;

        try {
            meetingId = meetingJson.getString("meeting_id");
            title = meetingJson.getString("meeting_title");
            time = meetingJson.getString("meeting_time");
            mDuration = meetingJson.getString("meeting_duration");
            Log.e(TAG,""+mDuration);
            place = meetingJson.getString("meeting_place");
            agenda = meetingJson.getString("meeting_agenda");
            // Reads the same key as meetingId; meetingid goes into the MeetingItems, while
            // meetingId is used for attendee rows and the update lookup.
            meetingid = meetingJson.getString("meeting_id");
            ownerid = meetingJson.getString("meeting_owner_id");
            attendeeStatus = meetingJson.getString("meeting_attendee_status");

            // Fallback used when the payload has no "role"; the inner catch swallows that failure
            // so the rest of the meeting is still parsed.
            String attendeeRole = "ROLE";

            try {
                 attendeeRole = meetingJson.getString("role");
            }catch (Exception e){

            }

            JSONArray jsonArrayAttendees = meetingJson.getJSONArray("attendees");

            String mMeetingStatus = meetingJson.getString("meeting_status");


            // The value is not kept, but the read makes "comment_count" required: without it a
            // JSONException skips the whole meeting.
            meetingJson.getString("comment_count");
                     meetingMemo ="";
            // notificationType must be non-null; only "OVER" notifications carry a memo, and every
            // other type stores an empty memo.
            if (notificationType.equals("OVER")) {
                   meetingMemo = meetingJson.getString("meeting_memo");
            }

            ArrayList<String> meetingInvitees = new ArrayList<>();
            //delete if update from previous data
            switch (type) {
                // Runs once, before the loop below adds this payload's attendees, so for an update
                // the meeting's attendee rows are touched before new ones are written.
                case 1:
                    attendeesDb.editMeetingAttendees(meetingId);
                    break;
                default:
                    break;
            }
               ArrayList<String> meetingInviteesId = new ArrayList<>();
            //handle Guests
            for (int j = 0; j < jsonArrayAttendees.length(); j++) {
                JSONObject jsonObjectAttendees = jsonArrayAttendees.getJSONObject(j);

                String userId = jsonObjectAttendees.getString("id");
                String userName = jsonObjectAttendees.getString("name");
                String userEmail = jsonObjectAttendees.getString("email");
                  inviteeId = jsonObjectAttendees.getString("id");
                String mAttendeeStatus = jsonObjectAttendees.getString("status");
                String mAttendeeRole = jsonObjectAttendees.getString("role");
                MeetingAttendiesItem meetingAttendiesItem = new MeetingAttendiesItem.MeetingAttendiesBuilder(userId, mAttendeeStatus)
                        .mMeetingId(meetingId)
                        .mRole(mAttendeeRole)
                        .build();

                UserItems userItems = new UserItems(userId, "guest", userName, userEmail);
                meetingInvitees.add(userEmail);
                meetingInviteesId.add(inviteeId);



                // Queues a user only when checkDuplicate returns false. The users are saved after
                // the loop, so the same id appearing twice in one attendees array is queued twice.
                if (!userDb.checkDuplicate(userId)) {
                    userItemsArrayList.add(userItems);
                }

                //store attendess one by one
                switch (type) {
                    case 0:
                        attendeesDb.addMeetingAttendees(meetingAttendiesItem);
                        break;
                    case 1:
                        attendeesDb.addMeetingAttendees(meetingAttendiesItem);
                        break;
                    default:
                        break;

                }


            }

             // Built once the attendees are read, so a meeting without attendees is stored too.
             meetingItems = new MeetingItems(meetingid, title, agenda, time, place, ownerid, mMeetingStatus,
                     mDuration, meetingMemo, "", "", "", attendeeStatus, attendeeRole);

             // If an attendee entry fails to parse, the rows already added by addMeetingAttendees
             // remain, while these users and the meeting itself are not stored.
             userDb.addAllUser(userItemsArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException the meeting is not built, and nothing is stored.
        if (meetingItems != null)
        switch (type) {

            // Type 0 inserts a new meeting; type 1 updates the row found by meetingId.
            case 0:
                meetingDatabase.addMeeting(meetingItems);
                break;
            case 1:
                meetingDatabase.updateMeeting(meetingItems, meetingId);
                break;
            default:
                break;
        }

        // The broadcaster has to be set before sendResult, which dereferences it; calling
        // sendResult on an instance that has not yet run this method fails on a null broadcaster.
        broadcaster = LocalBroadcastManager.getInstance(mContext);

        // Sent even when parsing failed, so listeners refresh whether or not the meeting was
        // stored.
        sendResult("meeting_list");

    }

    //change the status from the server success
    public void changeMeetingStatus(Context mContext,String meetingId, MeetingItems meetingItems){
        meetingDatabase = new MeetingDatabase(mContext);
        meetingDatabase.updateStatus(meetingId,meetingItems);
    }
    public void sendResult(String message) {
        // The flags are set before the broadcast goes out, so a receiver that checks them on
        // arrival already sees true.
        MeetingListUpdate.setBroadCastSend(true);
        MeetingListUpdate.setBroadCastPrevious(true);
        Intent intent = new Intent("com.mash.mashcanvas.REQUEST_PROCESSED");
        // A null message gives an intent with the action only and no reply extra.
        if (message != null)
            intent.putExtra("com.mash.mashcanvas.REPLY_MSG", message);
        broadcaster.sendBroadcast(intent);
    }

    public void addDataToInbox(Context mContext,JSONObject jsonObjectInbox){

        String inboxId = null;
        String inbox_meeting_id = null, inbox_type = null,inbox_text= null, inbox_time= null, inbox_status= null;
        try {
          inboxId  = jsonObjectInbox.getString("inbox_id");
          // Payload key mapping: "body" holds the meeting id and "title" holds the inbox type.
          inbox_meeting_id  = jsonObjectInbox.getString("body");
          inbox_type  = jsonObjectInbox.getString("title");

                inbox_text = jsonObjectInbox.getString("message");

          inbox_time  = jsonObjectInbox.getString("time_send");
          inbox_status  = jsonObjectInbox.getString("read_status");

        } catch (JSONException e) {
            // A missing key leaves that value and every later one as null, and the row below is
            // still inserted; for example, without "message" the text, time and status are null
            // while the id, meeting id and type are filled.
            e.printStackTrace();
        }


            ContentValues contentValues = new ContentValues();

            contentValues.put("inobx_id",inboxId);
            contentValues.put("meeting_id",inbox_meeting_id);
            contentValues.put("type",inbox_type);
            contentValues.put("message",inbox_text);
            contentValues.put("time",inbox_time);
            contentValues.put("message_status",inbox_status);

            // The row is written through the content provider rather than a database helper.
            mContext.getContentResolver().insert(MeetingListProvider.CONTENT_URI_INBOX,contentValues);
    }

    public void addTasksToOffline(Context mContext,JSONArray jsonArrayTask){

        String taskTitle = null;
        String taskId = null;
        String task_Description = null;
        String task_time = null;
        String taskAssignedToId = null;
        String taskAssignedById = null;
        String taskMeeting = null;
        String taskComment = null;
        String task_status = null;
        String task_level = null;

        TasksDb tasksDb = new TasksDb(mContext);

        // Each task has its own try, so a malformed entry is skipped and the following tasks are
        // still stored; the variables above are simply overwritten on each pass.
        for(int i=0;i<jsonArrayTask.length();i++){

            try {
                JSONObject jsonObjecttask = jsonArrayTask.getJSONObject(i);

               taskTitle = jsonObjecttask.getString("task_title");
                taskId = jsonObjecttask.getString("id");
                task_Description = jsonObjecttask.getString("task_description");
                task_time = jsonObjecttask.getString("task_date");
                //assigned to
                JSONObject taskAssignedToJson = jsonObjecttask.getJSONObject("task_assigned_to");
                taskAssignedToId = taskAssignedToJson.getString("user_id");

                //assigned by

                JSONObject taskAssignedByJson = jsonObjecttask.getJSONObject("task_assigned_by");
                taskAssignedById = taskAssignedByJson.getString("user_id");

                taskMeeting = jsonObjecttask.getString("task_meeting_id");
                // The stored comment is always this fixed text; the payload's comment is not read.
                taskComment = "No updates Yet";
                task_level = jsonObjecttask.getString("task_level");
                task_status = jsonObjecttask.getString("task_status");

                TaskItems taskItemsDb = new TaskItems(taskId,taskTitle,task_Description,task_time,taskAssignedToId,taskAssignedById
                        ,taskMeeting,taskComment,task_status,task_level);

                tasksDb.addTasksToDb(taskItemsDb);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //add one task
    public void addTask(Context mContext, JSONObject jsonObjectTask) {

        String taskTitle = null;
        String taskId = null;
        String task_Description = null;
        String task_time = null;
        String taskAssignedToId = null;
        String taskAssignedById = null;
        String taskMeeting = null;
        String taskComment = null;
        String task_status = null;
        String task_level = null;

        TasksDb tasksDb = new TasksDb(mContext);
        try {
            taskTitle = jsonObjectTask.getString("task_title");
            taskId = jsonObjectTask.getString("id");
            task_Description = jsonObjectTask.getString("task_description");
            task_time = jsonObjectTask.getString("task_date");
            //assigned to
            taskAssignedToId = jsonObjectTask.getString("task_assigned_to");
            //assigned by
            taskAssignedById = jsonObjectTask.getString("task_assigned_by");
            taskMeeting = jsonObjectTask.getString("task_meeting_id");
            taskComment = "No updates Yet";
            // A single added task always starts with this status and level "0", whatever the
            // payload holds.
            task_status = "TASK_ADDED";
             task_level = "0";

            TaskItems taskItemsDb = new TaskItems(taskId, taskTitle, task_Description, task_time, taskAssignedToId,
                    taskAssignedById
                    , taskMeeting, taskComment, task_status, task_level);

            tasksDb.addTasksToDb(taskItemsDb);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updatedTask(Context mContext, JSONObject jsonObjectTask,String notificationType) {

        String taskId = null;
        String taskComment = null;
        String task_level = null;

        TasksDb tasksDb = new TasksDb(mContext);
        TaskCommentDb taskCommentDb = new TaskCommentDb(mContext);
        UserDb userDb = new UserDb(mContext);
        try {
            taskId = jsonObjectTask.getString("id");
            taskComment = jsonObjectTask.getString("task_last_comment");
            task_level = jsonObjectTask.getString("task_level");

            TaskCommentitem taskCommentitem =null;
            String userName;
            // notificationType must be non-null; for any other type the fields are read but
            // nothing is written.
            if(notificationType.equals("TASK_UPDATE")){
                //get the id of the person who commented
                String userId = jsonObjectTask.getString("task_assigned_to");
                //get the name
                userName = userDb.getUserItems(userId).getmUserName();

                taskCommentitem = new TaskCommentitem("",taskId,taskComment,userName,task_level);

                // The task row is updated with the new comment and level before the comment
                // history row is inserted.
                tasksDb.updateTaskStatus(taskId, taskComment, task_level);
                taskCommentDb.insertCommentS(taskCommentitem,0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void askTaskUpdate(Context mContext, JSONObject jsonObjectTask) {

        String taskId = null;
        String taskComment = null;
        String task_level = null;
        TasksDb tasksDb = new TasksDb(mContext);
        TaskCommentDb taskCommentDb = new TaskCommentDb(mContext);
        try {

            // This payload nests the task under "task" and keeps the comment at the top level; the
            // name recorded with the comment is the assigner's.
            JSONObject jsonObjectTaskItem = jsonObjectTask.getJSONObject("task");
            taskId = jsonObjectTaskItem.getString("id");
            taskComment = jsonObjectTask.getString("comment");
            task_level = jsonObjectTaskItem.getString("task_level");

            JSONObject object = jsonObjectTaskItem.getJSONObject("task_assigned_by");
            String userName = object.getString("name");

            TaskCommentitem taskCommentitem = new TaskCommentitem("",taskId,taskComment,userName,task_level);

            // Only the task's comment is changed here; the level read above goes into the comment
            // history row but not into the task row.
            tasksDb.updateTaskComment(taskId,taskComment);
            taskCommentDb.insertCommentS(taskCommentitem,0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //add tasks
    public void changeTaskListFromNotification(Context mContext, JSONObject jsonObjecttask) {

        //change data to this format
        JSONObject jsonObjectConverted = MeetingJsonitem.convertnotificationTask(jsonObjecttask);
        Log.e(TAG,""+jsonObjectConverted);
        //get the tasks from sharedPreferences
        meetingListPrefereces = new MeetingListPrefereces(mContext);

        JSONObject response;
        JSONArray jsonArrayTask;
        // The cached list is a JSON string holding "status" and "tasks". If it cannot be parsed or
        // lacks either key, the exception is caught and nothing is saved.
        String taskList = meetingListPrefereces.getTaskList();

        try {
            response = new JSONObject(taskList);
            String status = response.getString("status");

            // Only an "ok" status, compared case-insensitively, lets the new task be appended; any
            // other status leaves the cache untouched.
            if (status.equalsIgnoreCase("ok")) {

                jsonArrayTask=  response.getJSONArray("tasks");
                // The task is appended at the end of the existing array, and the whole response is
                // then saved back as one string.
                jsonArrayTask.put(jsonObjectConverted);
                response.put("tasks",jsonArrayTask);
                meetingListPrefereces.saveTaskList(response.toString());

                Log.e(TAG,"change success");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
