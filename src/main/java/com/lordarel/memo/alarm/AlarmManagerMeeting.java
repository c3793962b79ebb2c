/*
 * Handles a meeting alarm broadcast by posting a notification titled with the app name that says
 * the meeting should start, plays a sound from the app's raw resources and opens HomeActivity when
 * tapped.
 */
package com.lordarel.memo.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.constants.Constants;

public class AlarmManagerMeeting extends BroadcastReceiver {

    private String TAG = AlarmManagerMeeting.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Constants.debugStatus) {
            Log.e(TAG, "reached");
        }
        intent.getStringExtra("alarm_notification");
        Intent intent1 = new Intent(context, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed and it is
        // brought forward instead of stacking a new copy.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, which matches a notification
        // that cancels itself when tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_ONE_SHOT);
        // Builds an android.resource URI from the package name and the raw resource id so the
        // notification plays the bundled sound.
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Its time to start meeting ")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed notification id means a later alarm replaces the earlier notification instead of
        // adding another.
        notificationManager.notify(2258, notificationBuilder.build());
    }
}
