/*
 * Stores the id and time of the current meeting in the app's main preferences file.
 * MeetingListPrefereces uses the same file, so its clearOfflineData also erases these two values.
 */
package com.lordarel.memo.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.memo.constants.Constants;

public class CurrentMeetingPreferences {
    private String KEY_CURRENT_MEETING_ID = "current_meeting_id";
    private String KEY_CURRENT_MEETING_TIME = "current_meeting_time";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferenceEditor;
    private Context mContext;

    public CurrentMeetingPreferences(Context mContext) {
        this.mContext = mContext;
        sharedPreferences = mContext.getSharedPreferences(Constants.SHAREDPREFERENCE_NAME,Context.MODE_PRIVATE);

    }

    public void saveCurrentMeeting(String mCurrentMeetingId, String mMeetingDateTime) {

        sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(KEY_CURRENT_MEETING_ID,mCurrentMeetingId);
        sharedPreferenceEditor.putString(KEY_CURRENT_MEETING_TIME,mMeetingDateTime);
        // commit writes synchronously on the calling thread, so both values are on disk when this
        // returns.
        sharedPreferenceEditor.commit();

    }


}
