/*
 * Stores and reads meeting-attendee rows in the meeting_attendees table of MeetingDatabase; each
 * row pairs a meeting id with a user id. Every method opens a database, does its work and closes
 * it, keeping the handle in the shared db field, so calls on one instance should not overlap. The
 * read methods join each attendee row to user data by calling UserDb.getUserItems once per row.
 * editMeetingAttendees deletes all rows of one meeting, and addAllAttendees bulk-inserts a list,
 * so the two can be used in sequence to replace a meeting's attendees.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.UserItems;

import java.util.ArrayList;

public class AttendeesDb implements DbTables {
    private String TAG = AttendeesDb.class.getName();
    private static final String DATABASE_NAME = "meetingattendees";
    private static final int DATABASE_VERSION = 1;
    Context mContext;
    MeetingDatabase meetingDatabase;
    SQLiteDatabase db;

    public AttendeesDb(Context context){
        mContext=context;
        meetingDatabase = new MeetingDatabase(mContext);
    }
    /**
     * Method to delete attendees from db.
     */
    public void clearDb(){
        db=meetingDatabase.getWritableDatabase();
        // A null where clause removes every attendee row for every meeting, not just one meeting's
        // rows.
        db.delete("meeting_attendees", null, null);
        db.close();
    }

    /**
     * method to add meeting attendees to database
     * @param meetingAttendiesItem attendee to add
     */
    public void addMeetingAttendees(MeetingAttendiesItem meetingAttendiesItem) {
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("meeting_id",meetingAttendiesItem.getmMeetingId());
        contentValues.put("user_id",meetingAttendiesItem.getmUserId());
        // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique or key
        // constraint replaces it instead of making the insert fail.
        db.insertWithOnConflict("meeting_attendees", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * This only deletes rows whose meeting id equals meetingId exactly, untrimmed; it adds
     * nothing, so new attendees must be inserted afterwards.
     */
    public void editMeetingAttendees(String meetingId) {
        db = meetingDatabase.getWritableDatabase();
        db.delete(TABLE_MEETING_ATTENDEES, KEY_MEETING_ID + "=?", new String[]{meetingId});
        db.close();
    }

    public void addAllAttendees(ArrayList<MeetingAttendiesItem> meetingAttendiesItemArrayList) {
        db = meetingDatabase.getWritableDatabase();
        // The positional VALUES (?,?) relies on the table having exactly two columns, in meeting
        // id then user id order, matching bind indexes 1 and 2.
        String sql = "INSERT OR REPLACE INTO " + TABLE_MEETING_ATTENDEES+ " VALUES (?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        // All inserts share one transaction. If a bind or execute throws, setTransactionSuccessful
        // is skipped and endTransaction rolls every row back. On Android, bindString throws on a
        // null value, so one null id aborts the whole batch.
        db.beginTransaction();
        try {
            for(int i=0;i<meetingAttendiesItemArrayList.size();i++){
                // The compiled statement is reused for every row, so the previous row's bound
                // values are cleared before rebinding.
                statement.clearBindings();
                MeetingAttendiesItem meetingAttendiesItem=meetingAttendiesItemArrayList.get(i);
                statement.bindString(1, meetingAttendiesItem.getmMeetingId());
                statement.bindString(2, meetingAttendiesItem.getmUserId());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
            db.close();
        }
    }

    public ArrayList<MeetingAttendiesItem> getAttendeeDetails(String meetingId){
        db = meetingDatabase.getWritableDatabase();
        ArrayList<MeetingAttendiesItem> meetingAttendiesList=new ArrayList<>();

        // TRIM on the column and trim() on the argument let ids with surrounding spaces still
        // match; for example an argument of " 42" finds a stored "42 ".
        String selectAttendeeQuery="SELECT * FROM "+TABLE_MEETING_ATTENDEES+" WHERE TRIM("+KEY_MEETING_ID+") = ?";
        Cursor cursor = db.rawQuery(selectAttendeeQuery, new String[]{meetingId.trim()});
        if(cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position, 0 as meeting id and 1 as user id, so a change
                    // in the table's column order would swap them.
                    String mMeetingId = cursor.getString(0);
                    String mUserId = cursor.getString(1);
                    // Every attendee gets the fixed status string "test", and the builder's
                    // meeting id is taken from the argument rather than from the row.
                    String mAttendeeStatus = "test";
                    UserDb userDb=new UserDb(mContext);
                    UserItems userItems=userDb.getUserItems(mUserId);
                    MeetingAttendiesItem meetingAttendiesItem = new MeetingAttendiesItem.MeetingAttendiesBuilder(mUserId,mAttendeeStatus).mMeetingId(meetingId)
                            .attendeeDetail(userItems.getmUserName(),userItems.getmUserEmail()).build();

                    meetingAttendiesList.add(meetingAttendiesItem);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return meetingAttendiesList;
    }

    /**
     * Method to get attendees email of each meeting.
     */
    public ArrayList<String> getAttendeeEmail(String meetingId){
        // Emails come back in cursor row order, one per attendee row; a meeting with no rows
        // yields an empty list.
        db = meetingDatabase.getWritableDatabase();
        ArrayList<String> meetingAttendiesList=new ArrayList<>();

        String selectAttendeeQuery="SELECT * FROM "+TABLE_MEETING_ATTENDEES+" WHERE TRIM("+KEY_MEETING_ID+") = ?";
        Cursor cursor = db.rawQuery(selectAttendeeQuery, new String[]{meetingId.trim()});
        if(cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    String mUserId=cursor.getString(1);
                    UserDb userDb=new UserDb(mContext);
                    UserItems userItems=userDb.getUserItems(mUserId);
                    meetingAttendiesList.add(userItems.getmUserEmail());
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return meetingAttendiesList;
    }
}
