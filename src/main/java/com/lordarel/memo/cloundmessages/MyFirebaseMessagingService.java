/*
 * Receives push messages whose data map carries a JSON "notification" object and a "message"
 * payload, and acts only when the stored login flag is set. It then records an inbox entry and
 * routes the payload to the local meeting, task, comment or release-note store according to the
 * notification's "title" value. Finally it posts one notification that opens SplashScreenActivity
 * with the message fields as extras. The static numMessages counter links successive messages: the
 * first shows its own title and body, while later ones replace it with a running count.
 */
package com.lordarel.memo.cloundmessages;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordarel.memo.R;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.getters.CommentItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.offline.OfflineDataAdding;
import com.lordarel.memo.sharedpreferences.GCMSharedPreferences;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Created anew for each message at the start of processing; every store helper below uses it,
     * so they must run after that point.
     */
    OfflineDataAdding offlineDataAdding;
    /**
     * Assigned only in addCommentToOffline, immediately before sendResult, which depends on it
     * being set.
     */
    LocalBroadcastManager broadcaster;
    /**
     * Static, so the count lasts across messages for as long as the class stays loaded. The value
     * 1 selects the single-message layout, and each posted notification increments it.
     */
    public static int numMessages = 1;
    /**
     * Built in sendNotification before setNotification reads it for both notification layouts.
     */
    Uri defaultSoundUri;

    /**
     * A new push token; login sends the stored one to the server.
     */
    @Override
    public void onNewToken(String token) {
        new GCMSharedPreferences(this).saveToken(token);
    }

    /**
     * Both "message" and "notification" are read from the data map, not from an FCM notification
     * payload.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title;
        String onMessageData;
        String onMessageBody = null;
        String onMessageTitle = null;
        String onMessageId = null;
        String onMessageIds = null;
        JSONObject jsonObjectNoti = null;

        Log.e(TAG, "From: " + remoteMessage.getData());
        // Check if message contains a data payload.
        onMessageData = remoteMessage.getData().get("message");
        String onMessageNotification =remoteMessage.getData().get("notification");



        // If the notification field is missing or is not valid JSON, onMessageTitle stays null.
        // The message is then neither stored nor shown. A failure part way keeps only the fields
        // read before it.
        if (onMessageNotification == null) {
            return;
        }
        try {
            jsonObjectNoti = new JSONObject(onMessageNotification);
            // getString throws when a key is absent, and fields are read in this order. For
            // example, a missing "inbox_id" leaves onMessageTitle null, so the message is dropped.
            onMessageIds = jsonObjectNoti.getString("inbox_id");
            onMessageTitle = jsonObjectNoti.getString("title");
            // optString returns "" for an absent key, so a missing "message" still reaches
            // Html.fromHtml as empty text rather than null.
            onMessageBody = jsonObjectNoti.optString("message");
            onMessageId  = jsonObjectNoti.getString("body");

        } catch (JSONException e) {
            e.printStackTrace();
        }



        offlineDataAdding = new OfflineDataAdding();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHAREDPREFERENCE_NAME, MODE_PRIVATE);
        // If no flag has been stored, the default false applies, and nothing is stored or shown.
        boolean loginstatus = sharedPreferences.getBoolean("loginstatus", false);

        // This is the default title for types that don't look up a meeting title, such as
        // TASK_UPDATE, TASK_RESPONSE, APP_UPDATE and any unlisted title.
        title = getString(R.string.app_name);

        if (loginstatus && onMessageTitle != null) {

            // Runs for every logged-in message with a title, before the type branch, and receives
            // the whole notification object.
            addInboxDatatoOffline(jsonObjectNoti);

            if (onMessageTitle.equals("INVITE")) {
                // INVITE passes 0 and EDIT, START and OVER pass 1 to chagneMeetingList, together
                // with the type string. In both cases the data is a meeting object.
                addMeetingDataToOffline(onMessageData, 0, onMessageTitle);
                title = getMeetingTitle(onMessageData);
            } else if (onMessageTitle.equals("EDIT") || onMessageTitle.equals("START") || onMessageTitle.equals("OVER")) {
                addMeetingDataToOffline(onMessageData, 1, onMessageTitle);
                if(onMessageTitle.equals("OVER")){
                    // OVER additionally stores every task in the meeting's "meeting_tasks" array.
                    addAllMeetingTasksToOffline(onMessageData);
                }

                title = getMeetingTitle(onMessageData);
            }

            else if(onMessageTitle.equals("COMMENT")){
                // The comment text, meeting and time come from the data payload, while the sender
                // comes from the notification object's "sender_id".
                addCommentToOffline(jsonObjectNoti,onMessageData);

                title = getMeetingTitleComment(onMessageData);
            }
            else if(onMessageTitle.equals("TASK")){
                // For TASK the data is a JSON array of tasks, and the title comes from the first
                // element's meeting.
                addTaskDataToOffline(onMessageData);
                title = getTaskMeetingTitle(onMessageData);

            }

            else if(onMessageTitle.equals("TASK_UPDATE")){
                taskLevelUpdate(onMessageData, onMessageTitle);
            }
            else if(onMessageTitle.equals("TASK_UPDATE_REQUEST")){
                 taskAskUpdate(onMessageData, onMessageTitle);
            }
            else if(onMessageTitle.equals("TASK_ACCEPT_REQUEST")){
                taskRequestAdd(onMessageData);
                // For this type the data is an object with the task nested under "task".
                getTaskMeetingTitleUpdate(onMessageData);

            }
            else if(onMessageTitle.equals("TASK_RESPONSE")){
                taskRejectStatus(onMessageData);
            }
            else if(onMessageTitle.equals("APP_UPDATE")){
                saveReleaseNote(onMessageData);
            }
            // Reached for every type once logged in. The inbox_id value travels as the
            // notification_id extra, and the "body" field travels as notification_body.
            sendNotification(onMessageBody, onMessageTitle, onMessageData, onMessageIds, onMessageId, title);
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String messageTitle, String putextraarray, String messageId, String onMessageId, String title) {

        Bundle extras = new Bundle();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        extras.putString("notification", messageTitle);
        extras.putString("notification_id", messageId);
        extras.putString("notification_body", onMessageId);
        // Recorded before setNotification increments the counter, so the first message carries 1.
        extras.putInt("notification_noof_msgs", numMessages);
        extras.putString("putextraarray", putextraarray);
        intent.putExtra("notification_bundle", extras);
        // CLEAR_TOP finishes any activities above an existing SplashScreenActivity instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT allows this PendingIntent to be sent only once; FLAG_UPDATE_CURRENT gives it
        // this message's extras in place of an earlier, unopened one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getApplicationContext().getPackageName() + "/" +R.raw.notification);

        Spanned result;
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
        // form, which parses the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(messageBody, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(messageBody);
        }

        setNotification(result, pendingIntent, title);

    }

    public void setNotification(Spanned result, PendingIntent pendingIntent, String title) {

        NotificationCompat.Builder notificationBuilder;

        // The first message shows its own title and HTML body. After that, the app name and a
        // count are shown: the second message reads "2 messages", the third "3 messages", and so
        // on.
        if (numMessages == 1) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentTitle(title)
                    .setContentText(result)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            numMessages++;
        } else {

            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(numMessages + " messages")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            numMessages++;
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id means each new notification replaces the previous one instead of adding
        // another, which is why later messages show a count.
        notificationManager.notify(2258 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Bad JSON is logged and the meeting is not stored; the caller still goes on to notify.
     */
    public void addMeetingDataToOffline(String strJson, int intmeetingval, String strnotificationtype) {
        try {
            JSONObject jsonObjectMeetings = new JSONObject(strJson);
            offlineDataAdding.chagneMeetingList(MyFirebaseMessagingService.this, intmeetingval, jsonObjectMeetings, strnotificationtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Expects the data to be a JSON array; an object here fails parsing and nothing is stored.
     */
    public void addTaskDataToOffline(String strJson) {
        try {
            JSONArray jsonArrayTasks = new JSONArray(strJson);
            offlineDataAdding.addTasksToOffline(MyFirebaseMessagingService.this, jsonArrayTasks);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the nested "meeting_tasks" array and hands it to the same store call that TASK uses.
     */
    public void addAllMeetingTasksToOffline(String strJson) {
        try {
            JSONObject jsonObjectTasks = new JSONObject(strJson);
            JSONArray jsonArrayTasks = jsonObjectTasks.getJSONArray("meeting_tasks");

            offlineDataAdding.addTasksToOffline(MyFirebaseMessagingService.this, jsonArrayTasks);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes the notification type through to updatedTask along with the parsed task object.
     */
    public void taskLevelUpdate(String strJson, String strNotification){
        try {
            JSONObject jsonObjectTasks = new JSONObject(strJson);


            offlineDataAdding.updatedTask(MyFirebaseMessagingService.this, jsonObjectTasks, strNotification);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    public void taskAskUpdate(String strJson, String strNotification){
        try {
            JSONObject jsonObjectTasks = new JSONObject(strJson);

            offlineDataAdding.askTaskUpdate(MyFirebaseMessagingService.this, jsonObjectTasks);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Unwraps the "task" object before adding it; a payload without it adds nothing.
     */
    public void taskRequestAdd(String strJson){
        try {
            JSONObject jsonobjectTask = new JSONObject(strJson);
            JSONObject jsonObjectTasks = jsonobjectTask.getJSONObject("task");

            offlineDataAdding.addTask(MyFirebaseMessagingService.this, jsonObjectTasks);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }
    /**
     * Writes the task's new status straight into TasksDb by task id, without going through
     * OfflineDataAdding.
     */
    public void taskRejectStatus(String strJson){
        try {
            JSONObject jsonObjectTasks = new JSONObject(strJson);
            Log.e(TAG, ""+strJson);

            JSONObject jsonobjectTask = jsonObjectTasks.getJSONObject("task");
            String strStatus = jsonobjectTask.getString("task_status");
            String strTaskid = jsonobjectTask.getString("id");

            TasksDb tasksDb = new TasksDb(this);
            tasksDb.updateTaskDetails(strTaskid, strStatus);



        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Each field stays null if parsing fails before it is read. The item is still built, stored
     * and broadcast either way.
     */
    public void addCommentToOffline(JSONObject notificationObject, String strCommentJson){
        CommentsDb commentsDb = new CommentsDb(MyFirebaseMessagingService.this);
        String mComment = null;
        String mUserId = null;
        String mMeetingId= null;
        String mCommentTime= null;

        try{
            JSONObject strObjectComment = new JSONObject(strCommentJson);
            mComment = strObjectComment.getString("current_comment");
            mUserId = notificationObject.getString("sender_id");
            mMeetingId = strObjectComment.getString("meeting_id");
            mCommentTime = strObjectComment.getString("comment_time");

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Tagged "COMMENT_SEND" and linked to the meeting id from the payload.
        CommentItem cItem= new CommentItem.CommentBuilder(mComment, mUserId, mCommentTime, "COMMENT_SEND")
                .mMeetingId(mMeetingId).build();

        commentsDb.addCommentsToDb(cItem);
        // Must be set before sendResult, which sends through this field.
        broadcaster = LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this);
        sendResult("broadcast_comment");

    }

    public void addInboxDatatoOffline(JSONObject jsonObjectInbox){
        offlineDataAdding.addDataToInbox(MyFirebaseMessagingService.this, jsonObjectInbox);
    }


    public void sendResult(String message) {
        // Local broadcast with a fixed action name; addCommentToOffline sets the extra to
        // "broadcast_comment" so receivers can refresh the comment list.
        Intent intent = new Intent("com.mash.mashcanvas.REQUEST_PROCESSED_COMMENT");
        if (message != null)
            intent.putExtra("com.mash.mashcanvas.REPLY_MSG", message);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Returns null when the data isn't a JSON object or lacks "meeting_title".
     */
    public String getMeetingTitle(String meetingData) {
        String mTitle = null;

        try {
            JSONObject jsonObjectMeeting = new JSONObject(meetingData);
            mTitle = jsonObjectMeeting.getString("meeting_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mTitle;
    }

    public String getMeetingTitleComment(String meetingData) {
        String meetingid = null;

        try {
            JSONObject jsonObjectMeeting = new JSONObject(meetingData);
            meetingid = jsonObjectMeeting.getString("meeting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lookup runs even when parsing failed, passing a null id.
        return getMeetingTitleFromId(meetingid);
    }


    public String getTaskMeetingTitle(String meetingData) {
        String meetingid = null;

        try {
            JSONArray jsonArray = new JSONArray(meetingData);
            // Only the first task's meeting id is used; all tasks in one message are treated as
            // belonging to that meeting.
            JSONObject jsonObjectMeeting = jsonArray.getJSONObject(0);

            meetingid = jsonObjectMeeting.getString("task_meeting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getMeetingTitleFromId(meetingid);
    }

    public String getTaskMeetingTitleUpdate(String meetingData) {
        String meetingid;
        String mTitle = null;

        try {
            JSONObject jsonObjectMeeting = new JSONObject(meetingData);

            // The title is resolved inside the try block, so a parse failure returns null without
            // touching the database.
            JSONObject jsonObjectTask = jsonObjectMeeting.getJSONObject("task");


            meetingid = jsonObjectTask.getString("task_meeting_id");
            mTitle = getMeetingTitleFromId(meetingid);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return mTitle;
    }



    /**
     * Resolves the title from the locally stored meeting with that id, not from the push payload.
     */
    public String getMeetingTitleFromId(String strmeetingId){

        MeetingDatabase meetingDatabase = new MeetingDatabase(MyFirebaseMessagingService.this);

        MeetingItems meetingItems =  meetingDatabase.getMeetingDetails(strmeetingId);
        return meetingItems.getmTitle();
    }

    /**
     * Stores the release notes and "min_code" as strings. If parsing fails at any point, the value
     * not yet read is saved as null.
     */
    public void saveReleaseNote(String strData){
        String mReleaseNote = null;
        String getCompulsoryAppVersion = null;
        try {
            JSONObject jsonObjectReleaseNotes = new JSONObject(strData);
            mReleaseNote = jsonObjectReleaseNotes.getString("release_notes");
            getCompulsoryAppVersion = jsonObjectReleaseNotes.getString("min_code");
        }catch (JSONException e){
            e.printStackTrace();
        }
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(MyFirebaseMessagingService.this);
        sharedPreferenceUtility.saveReleaseNotes(mReleaseNote);
        sharedPreferenceUtility.setCompulsoryAppVersion(getCompulsoryAppVersion);

    }
}
