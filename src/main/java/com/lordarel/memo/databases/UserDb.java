/*
 * Stores organisation users in the user table and reads them back in three ways: one user by id,
 * the other users of an organisation as attendee items, or a check that an id is already stored.
 * Single users and lists are upserted, and a list is written inside one transaction. Every method
 * opens a writable database through MeetingDatabase and closes it before returning, so the methods
 * can be called in any order. Rows are read by column position: user id, organisation id, name,
 * email.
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

/**
 *  The database for user items.
 */
public class UserDb  implements DbTables{

    /**
     * DATABASE VERSION
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Context for this task
     */
    private Context mContext;

    private String TAG= UserDb.class.getName();
    MeetingDatabase meetingDatabase;

    public UserDb(Context context) {
        this.mContext = context;
        meetingDatabase = new MeetingDatabase(mContext);
    }

    /**
     *  Add single User items to database
     * @param userItems
     */
    public void addUser(UserItems userItems){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", userItems.getmUserId());
        values.put("organisation_id", userItems.getmOrgId());
        values.put("user_name", userItems.getmUserName());
        values.put("user_email", userItems.getmUserEmail());
        // CONFLICT_REPLACE overwrites a stored user that clashes on a unique key of the table
        // instead of failing.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Add All User items to database
     * @param userItemsArrayList
     */
    public void addAllUser(ArrayList<UserItems> userItemsArrayList){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // Four positional placeholders fill the columns in table order: user id, organisation id,
        // name, email.
        String sql = "INSERT OR REPLACE INTO user VALUES (?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        // If a bind or execute throws, endTransaction runs without the success mark and rolls back
        // every row, and the statement and database are still closed.
        try {
            for (int i = 0; i < userItemsArrayList.size(); i++) {
                statement.clearBindings();
                UserItems userItems = userItemsArrayList.get(i);
                // bindString rejects null, so each user's four fields must be non-null.
                statement.bindString(1, userItems.getmUserId());
                statement.bindString(2, userItems.getmOrgId());
                statement.bindString(3, userItems.getmUserName());
                statement.bindString(4, userItems.getmUserEmail());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
            db.close();
        }
    }

    public UserItems getUserItems(String mUserId){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        String selectQuery = "SELECT * FROM user WHERE TRIM(user_id) = ?";
        // Trims both sides so ids saved or passed with spaces still match.
        Cursor userCursor = db.rawQuery(selectQuery, new String[]{mUserId.trim()});
        // The result of moveToFirst is not checked, so the id must have a stored row before the
        // columns are read.
        userCursor.moveToFirst();
            String orgId = userCursor.getString(1);
            String userName = userCursor.getString(2);
            String userEmail = userCursor.getString(3);
        // The returned item takes the caller's untrimmed id, not the stored column.
        UserItems userItems = new UserItems(mUserId, orgId, userName, userEmail);
        db.close();
        return userItems;
    }

    /**
     * Get all user for particular organization of the user id
     * @param mUserId
     * @param mOrgId
     * @return
     */
    public ArrayList<MeetingAttendiesItem> getAllUsers(String mUserId, String mOrgId){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        ArrayList<MeetingAttendiesItem> userList = new ArrayList<>();
        // Leaves out the caller's own user and keeps only the given organisation, comparing both
        // ids after trimming.
        String selectQuery = "SELECT * FROM user WHERE TRIM(user_id) != ? AND TRIM(organisation_id) = ?";
        Cursor userCursor = db.rawQuery(selectQuery, new String[]{mUserId.trim(), mOrgId.trim()});
        if (userCursor.getCount() > 0) {
            if (userCursor.moveToFirst()) {
                do {
                    String userId = userCursor.getString(0);
                    String orgId = userCursor.getString(1);
                    String userName =  userCursor.getString(2);
                    String userEmail =  userCursor.getString(3);
                    UserItems userItems = new UserItems(userId, orgId, userName, userEmail);
                    // Only the name and email are passed into the attendee item.
                    MeetingAttendiesItem person = new MeetingAttendiesItem.MeetingAttendiesBuilder("","")
                            .attendeeDetail(userName, userEmail)
                            .build();

                    // Adding object to list
                    userList.add(person);
                } while (userCursor.moveToNext());
            }
        }

        db.close();

        return userList;
    }

    /**
     * Check if User already exist
     * @param mUserId
     * @return
     */
    public  boolean checkDuplicate(String mUserId){
        // Stays false if the database or cursor is null, so those cases report no duplicate.
        boolean checkDuplicate = false;
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        if (db != null) {
            String selectRecordByName = "SELECT * FROM user WHERE TRIM(user_id) = ?";
            Cursor cursor = db.rawQuery(selectRecordByName, new String[]{mUserId.trim()});
            if (cursor != null) {
                // Any matching row counts, so one stored copy of the id is enough to return true.
                if (cursor.getCount() > 0) {
                    checkDuplicate = true;
                } else {
                    checkDuplicate = false;
                }
                cursor.close();
            }
            db.close();
        }
        return checkDuplicate;
    }
}
