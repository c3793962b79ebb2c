/*
 * Caches the raw JSON responses for the meeting, task and inbox lists in the main preferences
 * file. Each getter falls back to a JSON string shaped like an empty successful response when
 * nothing has been saved.
 */
package com.lordarel.memo.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.memo.constants.Constants;

public class MeetingListPrefereces {

    private String KEY_MEETING_LIST = "meeting_list_json";
    private String KEY_TASK_LIST = "task_list_json";
    private String KEY_INBOX_LIST = "inbox_list_json";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferenceEditor;
    /**
     * The defaults differ only in the array name: tasks for the task list, results for meetings
     * and data for the inbox.
     */
    String defaultTaskJson = "{\"status\":\"OK\",\"code\":\"200\",\"tasks\":[]}";
    String defaultListJson = "{\"status\":\"OK\",\"code\":\"200\",\"results\":[]}";
    String defaultInboxJson = "{\"status\":\"OK\",\"code\":\"200\",\"data\":[]}";

    private Context mContext;


    public MeetingListPrefereces(Context mContext) {
        this.mContext = mContext;
        sharedPreferences = this.mContext.getSharedPreferences(Constants.SHAREDPREFERENCE_NAME,Context.MODE_PRIVATE);

    }

    public void saveMeetingList(String responseBody) {
        sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(KEY_MEETING_LIST,responseBody);
        // apply updates memory at once and writes to disk in the background, so a getter called
        // right after sees the new value.
        sharedPreferenceEditor.apply();
    }
    public String getMeetingList() {
        return sharedPreferences.getString(KEY_MEETING_LIST,defaultListJson);
    }

    public void saveTaskList(String responseBody) {
        sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(KEY_TASK_LIST,responseBody);
        sharedPreferenceEditor.apply();
    }
    public String getTaskList() {
        return sharedPreferences.getString(KEY_TASK_LIST,defaultTaskJson);
    }

    public void saveInboxList(String responseBody) {
        sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(KEY_INBOX_LIST,responseBody);
        sharedPreferenceEditor.apply();
    }
    public String getInboxList() {
        return sharedPreferences.getString(KEY_INBOX_LIST,defaultInboxJson);
    }

    /**
     * Clears every key in the main preferences file, not only the three lists, including the
     * current meeting values that CurrentMeetingPreferences saves there.
     */
    public void clearOfflineData(){
        sharedPreferenceEditor=sharedPreferences.edit();
        sharedPreferenceEditor.clear();
        sharedPreferenceEditor.apply();

    }


}
