/*
 * Keeps a socket.io connection open while the service runs and turns server pushes into local data
 * and notifications. onCreate reads the user id, connects the socket taken from the application
 * object, announces the user with a SET_USER message and registers onMessage on the message
 * channel, and onDestroy undoes this. onMessage saves a canvas event in CanvasDb; a file shared by
 * another user is saved in FilesDb, shown as a notification and added to the inbox. Notification
 * text depends on the static counter in MyFirebaseMessagingService, which this class reads and
 * increments.
 */
package com.lordarel.memo.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.lordarel.memo.R;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.cloundmessages.MyFirebaseMessagingService;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.CanvasDb;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.getters.CanvasItem;
import com.lordarel.memo.getters.FileListItem;
import com.lordarel.memo.offline.OfflineDataAdding;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {
    private Socket mSocket;
    private String TAG = SocketService.class.getName();
    private SharedPreferenceUtility sharedPreferenceUtility;
    String userId;
    Uri defaultSoundUri;
    OfflineDataAdding offlineDataAdding;


    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferenceUtility = new SharedPreferenceUtility(this);
        // userId must be read before connectSocket, because setUserId sends it in the SET_USER
        // message.
        userId = sharedPreferenceUtility.getUserId();
        connectSocket();
        offlineDataAdding = new OfflineDataAdding();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public SocketService() {
    }

    public void connectSocket() {
        AppController app = (AppController) getApplication();
        mSocket = app.getSocket();
        mSocket.connect();
        setUserId();
        // The listener is kept in a field so onDestroy can remove this exact instance.
        mSocket.on(Constants.CHANNEL_MESSAGE, onMessage);
    }

    // Registers the current user on the socket channel
    public void setUserId() {
        // If a put fails, the message is still emitted with whatever fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "SET_USER");
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit(Constants.CHANNEL_MESSAGE, jsonObject);
    }

    /**
     * Runs on the socket library's callback thread for each channel message. Only the first
     * argument is read, and its string form must be a JSON object with a type field. Types other
     * than CANVAS_ADDED and FILE_SHARED, compared ignoring case, are ignored. A missing key throws
     * JSONException, which is logged and stops handling at that point.
     */
    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onmessage" + args[0]);
            String data = args[0].toString();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type  = jsonObject.getString("type");

                    if(type.equalsIgnoreCase("CANVAS_ADDED")){
                        JSONObject jsonObjectCanvas = jsonObject.getJSONObject("canvas");
                        String canvasIp = jsonObjectCanvas.getString("canvas_ip");
                        String meetingId = jsonObjectCanvas.getString("meeting_id");
                        CanvasDb canvasDb = new CanvasDb(SocketService.this);
                        CanvasItem canvasItem = new CanvasItem(meetingId, canvasIp);
                        canvasDb.addCanvasToMeeting(canvasItem);
                    }
                    else if(type.equalsIgnoreCase("FILE_SHARED")){
                        JSONObject jsonObjectFile = jsonObject.getJSONObject("data");
                        String fileUploaderId = jsonObjectFile.getString("user_id");
                        // Files shared by the current user are not stored again
                        if(!fileUploaderId.equalsIgnoreCase(userId)) {
                            String fileName = jsonObjectFile.getString("file_name");
                            String fileType = jsonObjectFile.getString("file_type");
                            String fileUrl = jsonObjectFile.getString("file_url");
                            String fileMeetingId = jsonObjectFile.getString("meeting_id");
                            String fileSharedTime = jsonObjectFile.getString("file_time");
                            // The file is stored with the fixed values "local" and "UPLOADED"
                            // beside the fields from the payload.
                            FileListItem fileListItem = new FileListItem(fileName, fileUploaderId, fileType, fileUrl, "local", fileMeetingId, fileSharedTime, "UPLOADED");
                            FilesDb filesDb = new FilesDb(SocketService.this);
                            filesDb.addSingleFile(fileListItem);
                            // The file row is written before the notification object is read, so a
                            // payload without notification still stores the file but shows nothing
                            // and adds no inbox entry.
                            JSONObject notification = jsonObject.getJSONObject("notification");
                            showNotification(notification);
                            offlineDataAdding.addDataToInbox(SocketService.this, notification);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    };

    @Override
    public void onDestroy() {
        Log.e(TAG, "service destroyed");
        mSocket.disconnect();
        mSocket.off(Constants.CHANNEL_MESSAGE, onMessage);
        super.onDestroy();
    }


    /**
     * Reads message, title, inbox_id and body. The body is passed both as the intent payload and
     * as the notification message, and a single notification's visible title is the fixed "memo".
     * A missing key is logged and nothing is shown.
     */
    public  void showNotification(JSONObject notification){
        try {
            String message = notification.getString("message");
            String title = notification.getString("title");
            String notificationId = notification.getString("inbox_id");
            String intentBody = notification.getString("body");
            sendNotification(message,title,intentBody,notificationId,intentBody,"memo");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

/**
 * Builds the tap intent for SplashScreenActivity, with the notification fields and the current
 * message count in a bundle, then renders the HTML message and hands both to setNotification.
 */
private void sendNotification(String message, String messageTitle,String intentBody, String notificationId,String notificationMessage,String notificationTitle) {
    Intent intent = new Intent(this, SplashScreenActivity.class);
    Bundle bundle = new Bundle();

    bundle.putString("notification", messageTitle);
    bundle.putString("notification_id", notificationId);
    bundle.putString("notification_body",notificationMessage);
    bundle.putInt("notification_noof_msgs", MyFirebaseMessagingService.numMessages);
    bundle.putString("putextraarray",intentBody);
    intent.putExtra("notification_bundle", bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
    // whose extras the latest call replaces; FLAG_ONE_SHOT lets it fire only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    // Points at this package's raw notification sound and is kept in a field for setNotification.
    defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.notification);

    Spanned result;
    // From Android N the mode-taking fromHtml is used; older releases only have the
    // single-argument form.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        result = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
    } else {
        result = Html.fromHtml(message);
    }

    setNotification(result, pendingIntent,notificationTitle);
}

    /**
     * Chooses the text from MyFirebaseMessagingService.numMessages and increments it on both
     * paths. With the counter at 1, the given title and message are shown and it becomes 2. On the
     * next event it shows the app name and "2 messages" and becomes 3. Any value other than 1,
     * including 0, takes the summary path.
     */
    public void setNotification( Spanned result,PendingIntent pendingIntent,String notificationTitle){
        NotificationCompat.Builder notificationBuilder;
        if (MyFirebaseMessagingService.numMessages == 1) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentTitle(notificationTitle)
                    .setContentText(result)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            MyFirebaseMessagingService.numMessages = MyFirebaseMessagingService.numMessages + 1;

        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(MyFirebaseMessagingService.numMessages + " messages")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            MyFirebaseMessagingService.numMessages = MyFirebaseMessagingService.numMessages + 1;

        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each notification replace the previous one instead of stacking.
        notificationManager.notify(2258, notificationBuilder.build());
    }
}
