/*
 * Wraps one private SharedPreferences file, named by Constants.SHAREDPREFERENCE_NAME, with typed
 * getters and setters. They cover session data such as login status and user and organisation ids,
 * and app flags such as theme, screen share and first-fetch markers. Each setter opens a new
 * editor, writes its key or keys, and saves. The login and user-detail setters use commit, which
 * writes synchronously, while the rest use apply, which writes asynchronously. Each getter reads
 * back one key and returns a fixed default when that key is missing.
 */
package com.lordarel.memo.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.memo.constants.Constants;

/*SharedPreference Utility class for stored app settings and session data*/
public class SharedPreferenceUtility {

	/**
	 * The key strings, static and instance alike, are the names under which values are stored, so
	 * renaming one leaves previously saved values unreachable under the new name.
	 */
	private static final String KEY_LOGIN_STATUS="loginstatus";
	private static final String KEY_USER_ID="userId";
	private static final String KEY_USERNAME="userName";
	private static final String KEY_ORGANISATION_ID="organisation_id";


	private SharedPreferences sharedPreferences;
	/**
	 * Holds only the most recent editor; each setter replaces it before writing, so no edits carry
	 * over between calls.
	 */
	private SharedPreferences.Editor sharedPreferenceEditor;
	private String KEY_IP = "key_ip" ;
	private String KEY_ENTER_MEETING_ID = "enter_meeting_id";
	private String KEY_ENTER_MEETING_STATUS = "enter_meeting_status";
	private String KEY_FIRST_FETCH = "first_online_request";
	private String KEY_FIRST_FETCH_TASK = "first_online_request_task";
	private String KEY_FIRST_FETCH_INBOX = "first_online_request_inbox";
	private String KEY_FIRST_FETCH_COMMENTS = "first_online_request_comments";
	private String KEY_SCREEN_SHARE_STATUS = "screen_share_status";
	private String KEY_THEME = "app_theme";
	private String KEY_VERSION = "app_version";
	private String KEY_RELEASE_NOTES = "app_release_note";
	private String KEY_CALENDAR_STATUS = "calendar_status";
	private String KEY_WHITEBOARD_LAST_UPDATE 	= "last_update";

	private Context mContext;



	public SharedPreferenceUtility(Context context) {
		mContext = context;
		// MODE_PRIVATE keeps the file private to this app, and every instance opened with the same
		// name reads and writes the same stored values.
		sharedPreferences = mContext.getSharedPreferences(Constants.SHAREDPREFERENCE_NAME,Context.MODE_PRIVATE);
	}


	public void saveSession(boolean loginstauts)
	{

        // commit writes synchronously and returns a success flag, which is not checked here, so
        // the login flag is on disk once the call returns.
        sharedPreferenceEditor=sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_LOGIN_STATUS, loginstauts);
		sharedPreferenceEditor.commit();
	}

	/*method to save user id*/
	public void saveUserId(String userId)
	{
		sharedPreferenceEditor=sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_USER_ID, userId);
		sharedPreferenceEditor.commit();
	}



	/*method to get user id*/
	public String getUserId()
	{
		// Returns "-1" when no user id has been stored yet.
		return sharedPreferences.getString(KEY_USER_ID, "-1");
	}

	/*method to seave userName*/
	public void setUserName(String user)
	{
		sharedPreferenceEditor=sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_USERNAME, user);
		sharedPreferenceEditor.commit();
	}

	/*Method to get saved user name*/
	public String getUserName()
	{
		// Falls back to the literal " username", leading space included, when nothing is stored.
		return sharedPreferences.getString(KEY_USERNAME, " username");
	}

	/*method to save organsiation id*/

	public void setOrgId(String orgId)
	{
		sharedPreferenceEditor=sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_ORGANISATION_ID, orgId);
		sharedPreferenceEditor.commit();
	}

	/*method to get saved organisation id*/
	public String getOrgId()
	{
		return sharedPreferences.getString(KEY_ORGANISATION_ID, "-1");
	}

	public void setEnterMeetingStatus(String meetingId,boolean status){
		// The status and the meeting id go through one editor and one apply, so they are saved
		// together as a pair.
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_ENTER_MEETING_STATUS, status);
		sharedPreferenceEditor.putString(KEY_ENTER_MEETING_ID,meetingId);
		sharedPreferenceEditor.apply();
	}

	public boolean getEnterMeetingStatus(){

		return sharedPreferences.getBoolean(KEY_ENTER_MEETING_STATUS,false);
	}

	public String getEnterMeetingId(){
		// Returns "-1" when no meeting id has been stored, the same default as the user and
		// organisation ids.
		return sharedPreferences.getString(KEY_ENTER_MEETING_ID,"-1");
	}

	/**
	 * Sets the general first-fetch flag; task, inbox and comments each keep a separate flag under
	 * their own key, and all four read back false until set.
	 */
	public void setOfflineRequestStatus(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_FIRST_FETCH, status);
		sharedPreferenceEditor.apply();
	}

	public boolean getOfflineRequestStatus(){

		return sharedPreferences.getBoolean(KEY_FIRST_FETCH,false);
	}

	public void setOfflineRequestStatusTask(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_FIRST_FETCH_TASK, status);
		sharedPreferenceEditor.apply();
	}

	public boolean getOfflineRequestStatusTask(){

		return sharedPreferences.getBoolean(KEY_FIRST_FETCH_TASK,false);
	}
	public void setOfflineRequestStatusInbox(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_FIRST_FETCH_INBOX, status);
		sharedPreferenceEditor.apply();
	}

	public boolean getOfflineRequestStatusInbox(){
		return sharedPreferences.getBoolean(KEY_FIRST_FETCH_INBOX,false);
	}

	public void setOfflineRequestStatusComments(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_FIRST_FETCH_COMMENTS, status);
		sharedPreferenceEditor.apply();
	}

	public boolean getOfflineRequestStatusComments(){
		return sharedPreferences.getBoolean(KEY_FIRST_FETCH_COMMENTS,false);
	}

	public void setScreenShareStatus(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_SCREEN_SHARE_STATUS,status);
		sharedPreferenceEditor.apply();
	}

	public boolean getScreenShareStatus(){
		return sharedPreferences.getBoolean(KEY_SCREEN_SHARE_STATUS,false);
	}

	public void setCalendarStatus(boolean status){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putBoolean(KEY_CALENDAR_STATUS,status);
		sharedPreferenceEditor.apply();
	}

	public boolean getCalendarStatus(){
		return sharedPreferences.getBoolean(KEY_CALENDAR_STATUS,false);
	}

	public void setTheme(int theme){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putInt(KEY_THEME,theme);
		sharedPreferenceEditor.apply();
	}

	public int getTheme(){
		// The theme reads back as 0 until one has been stored.
		return sharedPreferences.getInt(KEY_THEME,0);
	}

	public void setCompulsoryAppVersion(String appVersion){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_VERSION,appVersion);
		sharedPreferenceEditor.apply();
	}

	/**
	 * Reads the value stored by setCompulsoryAppVersion and falls back to "1" when none was saved.
	 */
	public String getCumpulsoryAppVersion(){
		return sharedPreferences.getString(KEY_VERSION,"1");
	}


	public void saveReleaseNotes(String releaseNote){
		sharedPreferenceEditor = sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_RELEASE_NOTES,releaseNote);
		sharedPreferenceEditor.apply();

	}
	public String getReleaseNote(){
		// Falls back to the text "Release Note ", trailing space included, when no note was saved.
		return sharedPreferences.getString(KEY_RELEASE_NOTES,"Release Note ");
	}


	public void setWbLastUpdate(String time)
	{
		sharedPreferenceEditor=sharedPreferences.edit();
		sharedPreferenceEditor.putString(KEY_WHITEBOARD_LAST_UPDATE, time);
		sharedPreferenceEditor.apply();
	}

	public String getWbLastUpdate()
	{
		// Returns the marker "noupdate" rather than null when no whiteboard update time has been
		// stored.
		return sharedPreferences.getString(KEY_WHITEBOARD_LAST_UPDATE, "noupdate");
	}

}
