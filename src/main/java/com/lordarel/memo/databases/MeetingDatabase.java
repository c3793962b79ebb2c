/*
 * Stores meetings, their comments, files, sticky notes, canvas data, task comment history,
 * attendees, tasks, notifications and users in one SQLite database named "MEETING", and gives the
 * app methods to read and write meeting rows. Each method opens the helper's database, runs its
 * statement and, for most methods, closes it again. The insert and update methods call
 * notifyChange on the meeting list provider URI after writing, so observers of that URI can
 * reload. Bumping the version makes onUpgrade drop and rebuild six of the ten tables and reset the
 * stored session and offline-request flags in shared preferences.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.contentprovider.MeetingListProvider;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

public class MeetingDatabase extends SQLiteOpenHelper implements DbTables {

    /**
     * Raising this number makes the framework call onUpgrade on the next open of an existing
     * database, which discards every meeting, comment, file, sticky note, canvas and task comment
     * row.
     */
    private static final int DATABASE_VERSION = 19;
    /**
     * Log tag, used only by checkMeetingTime.
     */
    private String TAG=MeetingDatabase.class.getName();
    /**
     * Needed for content resolver notifications after writes and for the preferences reset in
     * onUpgrade.
     */
    private Context mContext;
    /**
     * Shared by clearDb and getMeetingListCategorized, which assign it rather than using a local
     * variable.
     */
    private SQLiteDatabase db;

    public MeetingDatabase(Context context){
        // No cursor factory is passed, so the default cursor is used.
        super(context, "MEETING", null , DATABASE_VERSION);
        this.mContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Ten tables are created in a new database. Column order here matters: addMeetingTest
        // binds values by position and the meeting readers fetch columns by index 0 to 13.
        // meeting_id is INTEGER PRIMARY KEY, so SQLite stores it as the rowid and only accepts
        // values that convert to an integer.
        String CREATE_MEETING_TABLE = "CREATE TABLE meeting(meeting_id INTEGER PRIMARY KEY,meeting_title TEXT,meeting_agenda TEXT,meeting_time TEXT,meeting_place TEXT,meeting_owner_id TEXT,meeting_status TEXT,meeting_duration INTEGER,meeting_memo TEXT,meeting_started_time TEXT,meeting_end_time TEXT,meeting_created_time TEXT,meeting_attendee_status TEXT,attendee_role TEXT)";

        // Each meeting and user pair can be stored once; a second identical insert fails under the
        // default abort rule.
        String CREATE_MEETING_ATTENDEES_TABLE = "CREATE TABLE meeting_attendees(meeting_id TEXT,user_id TEXT,UNIQUE(meeting_id,user_id) )";

        String CREATE_MEETING_TASKS = "CREATE TABLE meeting_tasks(id TEXT NOT NULL UNIQUE,task_title TEXT,task_description TEXT,task_date TEXT,task_assigned_to TEXT,task_assigned_by TEXT,task_meeting_id TEXT,task_comment TEXT,task_status TEXT,task_level TEXT)";

        String CREATE_MEETING_INBOX= "CREATE TABLE notifications(inobx_id TEXT NOT NULL UNIQUE,meeting_id TEXT,type TEXT,message TEXT,time TEXT,message_status TEXT)";
        // ON CONFLICT REPLACE applies to every insert, so a comment with the same meeting, user
        // and text replaces the earlier row and gets a new comment_id.
        String CREATE_MEETING_COMMENTS_TABLE = "CREATE TABLE meeting_comments(comment_id INTEGER PRIMARY KEY,meeting_id TEXT,user_id TEXT,comment TEXT,comment_time TEXT,comment_status TEXT, UNIQUE(meeting_id,user_id,comment) ON CONFLICT REPLACE)";
        String CREATE_USER_TABLE = "CREATE TABLE user(user_id TEXT NOT NULL UNIQUE,organisation_id TEXT,user_name TEXT,user_email TEXT)";

        String CREATE_FILES_TABLE = "CREATE TABLE meeting_files(file_name TEXT NOT NULL UNIQUE,file_uploader_id TEXT,file_type TEXT,file_url TEXT,file_local_path TEXT,meeting_id TEXT,shared_time TEXT,upload_status TEXT)";

        // One row per sticky id within a meeting; the same sticky id may appear in different
        // meetings.
        String CREATE_STICKY_NOTE_TABLE = "CREATE TABLE sticky_note(meeting_id TEXT NOT NULL,sticky_id TEXT,sticky_note TEXT,points_x TEXT,points_y TEXT, UNIQUE(meeting_id,sticky_id))";

        // Allows one canvas row per meeting.
        String CREATE_CANVAS_TABLE = "CREATE TABLE canvas(meeting_id TEXT NOT NULL UNIQUE,canvas_ip TEXT, UNIQUE(meeting_id))";
        // A comment is kept once per task, text and commenter, so a fetched copy replaces the row
        // stored when it was sent.
        String CREATE_TASK_COMMENTS="CREATE TABLE task_comments_history(id TEXT NOT NULL,task_id TEXT,task_comment TEXT,comment_type TEXT,level TEXT, UNIQUE(task_id,task_comment,comment_type))";
        // Each statement runs inside the transaction the framework opens around onCreate, so a
        // failure leaves no half-built schema.
        sqLiteDatabase.execSQL(CREATE_MEETING_TABLE);
        sqLiteDatabase.execSQL(CREATE_MEETING_ATTENDEES_TABLE);
        sqLiteDatabase.execSQL(CREATE_MEETING_TASKS);
        sqLiteDatabase.execSQL(CREATE_MEETING_INBOX);
        sqLiteDatabase.execSQL(CREATE_MEETING_COMMENTS_TABLE);
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_FILES_TABLE);
        sqLiteDatabase.execSQL(CREATE_STICKY_NOTE_TABLE);
        sqLiteDatabase.execSQL(CREATE_CANVAS_TABLE);
        sqLiteDatabase.execSQL(CREATE_TASK_COMMENTS);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these six tables are dropped and rebuilt; meeting_attendees, meeting_tasks,
        // notifications and user keep their schema and rows.
        db.execSQL("DROP TABLE IF EXISTS meeting");
        db.execSQL("DROP TABLE IF EXISTS meeting_comments");
        db.execSQL("DROP TABLE IF EXISTS meeting_files");
        db.execSQL("DROP TABLE IF EXISTS sticky_note");
        db.execSQL("DROP TABLE IF EXISTS canvas");
        db.execSQL("DROP TABLE IF EXISTS task_comments_history");

        // After the upgrade wipes the meeting data, the session flag and the three offline-request
        // flags are all saved as false.
        SharedPreferenceUtility preferenceUtility=new SharedPreferenceUtility(mContext);
        preferenceUtility.saveSession(false);
        preferenceUtility.setOfflineRequestStatus(false);
        preferenceUtility.setOfflineRequestStatusInbox(false);
        preferenceUtility.setOfflineRequestStatusTask(false);
        // These statements repeat the definitions from onCreate, so a change to a table's columns
        // must be made in both places.
        String CREATE_MEETING_TABLE = "CREATE TABLE meeting(meeting_id INTEGER PRIMARY KEY,meeting_title TEXT,meeting_agenda TEXT,meeting_time TEXT,meeting_place TEXT,meeting_owner_id TEXT,meeting_status TEXT,meeting_duration INTEGER,meeting_memo TEXT,meeting_started_time TEXT,meeting_end_time TEXT,meeting_created_time TEXT,meeting_attendee_status TEXT,attendee_role TEXT)";
        String CREATE_MEETING_COMMENTS_TABLE = "CREATE TABLE meeting_comments(comment_id INTEGER PRIMARY KEY,meeting_id TEXT,user_id TEXT,comment TEXT,comment_time TEXT,comment_status TEXT, UNIQUE(meeting_id,user_id,comment) ON CONFLICT REPLACE)";
        String CREATE_FILES_TABLE = "CREATE TABLE meeting_files(file_name TEXT NOT NULL UNIQUE,file_uploader_id TEXT,file_type TEXT,file_url TEXT,file_local_path TEXT,meeting_id TEXT,shared_time TEXT,upload_status TEXT)";

        String CREATE_STICKY_NOTE_TABLE = "CREATE TABLE sticky_note(meeting_id TEXT NOT NULL,sticky_id TEXT,sticky_note TEXT,points_x TEXT,points_y TEXT, UNIQUE(meeting_id,sticky_id))";

        String CREATE_CANVAS_TABLE = "CREATE TABLE canvas(meeting_id TEXT NOT NULL UNIQUE,canvas_ip TEXT, UNIQUE(meeting_id))";
        String CREATE_TASK_COMMENTS="CREATE TABLE task_comments_history(id TEXT NOT NULL,task_id TEXT,task_comment TEXT,comment_type TEXT,level TEXT, UNIQUE(task_id,task_comment,comment_type))";
        db.execSQL(CREATE_MEETING_TABLE);
        db.execSQL(CREATE_MEETING_COMMENTS_TABLE);
        db.execSQL(CREATE_FILES_TABLE);
        db.execSQL(CREATE_STICKY_NOTE_TABLE);
        db.execSQL(CREATE_CANVAS_TABLE);
        db.execSQL(CREATE_TASK_COMMENTS);
    }


    /**
     * Deletes all rows from seven tables but keeps the tables; sticky_note, canvas and
     * task_comments_history keep their rows.
     */
    public void clearDb()
    {
        db = this.getWritableDatabase();
        db.delete("meeting", null, null);
        db.delete("meeting_attendees", null, null);
        db.delete("meeting_tasks", null, null);
        db.delete("notifications", null, null);
        db.delete("meeting_comments", null, null);
        db.delete("user", null, null);
        db.delete("meeting_files",null,null);
        db.close();
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    public void addMeeting(MeetingItems meetingItems) {
        // The started, end and created time columns are all filled from the meeting time, as in
        // addMeetingTest and updateMeeting.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meeting_id", meetingItems.getmMeetingId());
        values.put("meeting_title", meetingItems.getmTitle());
        values.put("meeting_agenda", meetingItems.getmAgendas());
        values.put("meeting_time", meetingItems.getmTime());
        values.put("meeting_place", meetingItems.getmPlace());
        values.put("meeting_owner_id", meetingItems.getmOwnerId());
        values.put("meeting_status", meetingItems.getmMeetingStatus());
        values.put("meeting_duration", meetingItems.getmDuration());
        values.put("meeting_memo", meetingItems.getmMemo());
        values.put("meeting_started_time", meetingItems.getmTime());
        values.put("meeting_end_time", meetingItems.getmTime());
        values.put("meeting_created_time", meetingItems.getmTime());
        values.put("meeting_attendee_status",meetingItems.getmAttendeeStatus());
        values.put("attendee_role",meetingItems.getmAttendeeRole());
        // Inserting Row
        db.insertWithOnConflict("meeting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_MEETING, null);
        db.close(); // Closing database connection
    }
    public void addMeetingTest(ArrayList<MeetingItems>meetingItemsArrayList)
    {
        // Writes a whole list under one transaction with one compiled statement, which avoids a
        // separate commit per row.
        SQLiteDatabase db = this.getWritableDatabase();
        // The fourteen placeholders map by position to the meeting columns in creation order, so
        // the bind indexes below must follow that order.
        String sql = "INSERT OR REPLACE INTO meeting VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);" ;
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for(int i=0;i<meetingItemsArrayList.size();i++){
            // Clears the previous row's values before binding the next one on the reused
            // statement.
            statement.clearBindings();
            MeetingItems meetingItems=meetingItemsArrayList.get(i);
            // bindString throws IllegalArgumentException on null, so every getter used here must
            // return a non-null string.
            statement.bindString(1,meetingItems.getmMeetingId());
            statement.bindString(2,meetingItems.getmTitle());
            statement.bindString(3,meetingItems.getmAgendas());
            statement.bindString(4,meetingItems.getmTime());
            statement.bindString(5,meetingItems.getmPlace());
            statement.bindString(6, meetingItems.getmOwnerId());
            statement.bindString(7, meetingItems.getmMeetingStatus());
            statement.bindString(8, meetingItems.getmDuration());
            statement.bindString(9, meetingItems.getmMemo());
            statement.bindString(10, meetingItems.getmTime());
            statement.bindString(11, meetingItems.getmTime());
            statement.bindString(12, meetingItems.getmTime());
            statement.bindString(13,meetingItems.getmAttendeeStatus());
            statement.bindString(14,meetingItems.getmAttendeeRole());
            statement.execute();
        }
        // The rows are committed only when endTransaction runs after this flag is set; an
        // exception in the loop leaves the flag unset and rolls back every row.
        db.setTransactionSuccessful();
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_MEETING, null);
        db.endTransaction();
        db.close();
    }

    // Updating single meeting

    public void updateMeeting(MeetingItems meetingItems,String meetingId) {
        // The row is found by the meetingId argument, while meeting_id is overwritten with the
        // item's id, so the two may differ to move a meeting to a new id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues meetingvalues = new ContentValues();
        meetingvalues.put("meeting_id",meetingItems.getmMeetingId());
        meetingvalues.put("meeting_title", meetingItems.getmTitle());
        meetingvalues.put("meeting_agenda", meetingItems.getmAgendas());
        meetingvalues.put("meeting_time", meetingItems.getmTime());
        meetingvalues.put("meeting_place", meetingItems.getmPlace());
        meetingvalues.put("meeting_owner_id", meetingItems.getmOwnerId());
        meetingvalues.put("meeting_status", meetingItems.getmMeetingStatus());
        meetingvalues.put("meeting_duration", meetingItems.getmDuration());
        meetingvalues.put("meeting_memo", meetingItems.getmMemo());
        meetingvalues.put("meeting_started_time", meetingItems.getmTime());
        meetingvalues.put("meeting_end_time", meetingItems.getmTime());
        meetingvalues.put("meeting_created_time", meetingItems.getmTime());
        meetingvalues.put("meeting_attendee_status",meetingItems.getmAttendeeStatus());
        meetingvalues.put("attendee_role",meetingItems.getmAttendeeRole());

        // updating row
        db.update("meeting", meetingvalues, "meeting_id=?", new String[]{String.valueOf(meetingId)});
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_MEETING, null);
        db.close(); // Closing database connection
    }

    /**
     * Changes only the meeting status and the attendee status of the matching row; other columns
     * keep their values.
     */
    public void updateStatus(String meetingId,MeetingItems meetingItems)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues meetingvalues = new ContentValues();
        meetingvalues.put("meeting_attendee_status",meetingItems.getmAttendeeStatus());
        meetingvalues.put("meeting_status", meetingItems.getmMeetingStatus());


        // updating row
        db.update("meeting", meetingvalues, "meeting_id=?", new String[]{String.valueOf(meetingId)});
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_MEETING, null);
        db.close();
    }
    /**
     * Replaces only the memo text of one meeting; nothing changes when no row has that id.
     */
    public void updateMemo(String meetingId,String memo)
    {
       SQLiteDatabase db = this.getWritableDatabase();

       ContentValues meetingvalues = new ContentValues();
       meetingvalues.put("meeting_memo", memo);


       // updating row
       db.update("meeting", meetingvalues, "meeting_id=?", new String[]{String.valueOf(meetingId)});
       mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_MEETING, null);
       db.close();
   }
    // Get upcoming or past meetings
    public ArrayList<MeetingItems> getMeetingListCategorized(boolean upcoming ) {
        // Reads with the shared field db, which this method leaves open.
        db = this.getWritableDatabase();
        ArrayList<MeetingItems> meetingItemsList = new ArrayList<MeetingItems>();
        String selectQuery;
        String[] selectionArgs;
        if(upcoming)
        {
            // Upcoming means an active or started meeting the attendee has not rejected whose time
            // is later than now, or any started meeting the attendee has not exited. Times are
            // compared as text, so the server format must sort in time order; a started meeting
            // whose time has passed still counts as upcoming.
            selectQuery="((meeting_status=? OR meeting_status =? ) AND meeting_attendee_status!=? AND meeting_time > '"
                    + TimeUtility.getCurrentDateTimeServerFormat()
                    + "') OR  (meeting_status =? AND meeting_attendee_status !=?)";
            selectionArgs=new String[]{"MEETING_ACTIVE", "MEETING_STARTED", "RSVP_REJECTED",
                    "MEETING_STARTED","RSVP_EXIT"};
        }
        else
        {
            // Past means the meeting is over, the attendee exited, or its time is before now, but
            // a started meeting is kept out unless the attendee exited. So a started meeting with
            // a past time appears only in the upcoming list.
            selectQuery="((meeting_status=? OR meeting_attendee_status=?) OR meeting_time < '"
                    + TimeUtility.getCurrentDateTimeServerFormat()
                    + "') AND (meeting_status !=? OR meeting_attendee_status =?)";


            selectionArgs=new String[]{"MEETING_OVER", "RSVP_EXIT","MEETING_STARTED","RSVP_EXIT"};
        }
        // The distinct flag drops duplicate rows, and a null column list returns all columns in
        // table order for the index reads below.
        Cursor cursor = db.query(true, "meeting", null,selectQuery,
                selectionArgs, null, null, null, null);
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    MeetingItems meetingItems = null;
                    String mMeetingId=cursor.getString(0);
                    String mTitle = cursor.getString(1);
                    String mAgenda = cursor.getString(2);
                    String mTime = cursor.getString(3);
                    String mPlace = cursor.getString(4);
                    String mOwnerId = cursor.getString(5);
                    String mStatus = cursor.getString(6);
                    String mDuration = cursor.getString(7);
                    String mMemo = cursor.getString(8);
                    String mStartTime = cursor.getString(9);
                    String mEndTime = cursor.getString(10);
                    String mCreatedTime = cursor.getString(11);
                    String mAttendeeStatus=cursor.getString(12);
                    String mAttendeeRole=cursor.getString(13);
                    meetingItems = new MeetingItems( mMeetingId,mTitle,  mAgenda,
                    mTime,mPlace,  mOwnerId,
                    mStatus,  mDuration,
                    mMemo,mStartTime,
                    mEndTime,  mCreatedTime,
                    mAttendeeStatus, mAttendeeRole);
                    meetingItemsList.add(meetingItems);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return meetingItemsList;
    }


    // Get A particular Meeting Details
    public MeetingItems getMeetingDetails(String meetingId) {
        // With no matching row this returns null; meetingId itself must not be null because it is
        // trimmed.
        SQLiteDatabase db = this.getWritableDatabase();
        MeetingItems meetingItems=null;
        // TRIM on both sides lets an id with leading or trailing spaces match the stored one.
        String selectMeetingDetailsQuery = "SELECT * FROM meeting WHERE TRIM(meeting_id) = ?";
        Cursor cursorDetailsMeeting = db.rawQuery(selectMeetingDetailsQuery, new String[]{meetingId.trim()});
        // Moved before the count check; for an empty result the check fails and the column reads
        // are skipped.
        cursorDetailsMeeting.moveToFirst();
        if (cursorDetailsMeeting.getCount()>0) {
             String mMeetingId=cursorDetailsMeeting.getString(0);
             String mTitle = cursorDetailsMeeting.getString(1);
             String mAgenda = cursorDetailsMeeting.getString(2);
             String mTime = cursorDetailsMeeting.getString(3);
             String mPlace = cursorDetailsMeeting.getString(4);
             String mOwnerId = cursorDetailsMeeting.getString(5);
             String mStatus = cursorDetailsMeeting.getString(6);
             String mDuration = cursorDetailsMeeting.getString(7);
             String mMemo = cursorDetailsMeeting.getString(8);
             String mStartTime = cursorDetailsMeeting.getString(9);
             String mEndTime = cursorDetailsMeeting.getString(10);
             String mCreatedTime = cursorDetailsMeeting.getString(11);
             String mAttendeeStatus = cursorDetailsMeeting.getString(12);
             String mAttendeeRole=cursorDetailsMeeting.getString(13);
             meetingItems = new MeetingItems(mMeetingId,mTitle,  mAgenda,
                    mTime,mPlace,  mOwnerId,
                    mStatus,  mDuration,
                    mMemo,mStartTime,
                    mEndTime,  mCreatedTime,
                    mAttendeeStatus, mAttendeeRole);
        }
        cursorDetailsMeeting.close();
        db.close();
        return meetingItems;
    }



    /**
     * Returns true when no stored meeting time lies within the range from date_time to end_time.
     * BETWEEN includes both ends and compares text, so a meeting whose time equals end_time makes
     * the slot count as taken. Only a meeting's start time is checked, not its duration.
     */
    public boolean checkMeetingTime(String date_time,String end_time) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String query = "meeting_time  BETWEEN ? AND ? ";
        String[] conditionValues = {date_time,end_time};
        Cursor cursor = sqLiteDatabase.query(true, "meeting", null, query, conditionValues, null, null, null, null);
        Log.e(TAG,""+cursor.getCount());
        boolean free = cursor.getCount()<=0;
        cursor.close();
        return free;
    }

}
