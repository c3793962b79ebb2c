/*
 * Persists meeting comments in meeting_comments and reads them back, adding user names and emails
 * from UserDb. addCommentsToDb returns the new row id, and updateComments takes that id to set the
 * comment's status to COMMENT_SEND; until then the status column holds whatever the CommentItem
 * carried. checkCommentSaved and getNoofComments run the same meeting filter and report only how
 * many rows it matched. Each method opens its own local database handle and closes it before
 * returning.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.CommentItem;
import com.lordarel.memo.getters.UserItems;

import java.util.ArrayList;

public class CommentsDb implements DbTables {
    MeetingDatabase meetingDatabase;
    String TAG=CommentsDb.class.getName();

    SQLiteDatabase db;
    Context mContext;


    public CommentsDb(Context context){
        this.mContext=context;
        meetingDatabase = new MeetingDatabase(mContext);

    }
    public long addCommentsToDb(CommentItem commentItem){
        long id;
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("meeting_id",commentItem.getmMeetingId());
        contentValues.put("user_id",commentItem.getmUserId());
        contentValues.put("comment",commentItem.getmComment());
        contentValues.put("comment_time",commentItem.getmCommentTime());
        contentValues.put("comment_status",commentItem.getmCommentSendStatus());
        // The return value is the rowid, or -1 when the insert fails, as SQLiteDatabase defines; a
        // -1 passed on to updateComments matches no row.
        id=db.insertWithOnConflict("meeting_comments",null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        return id;
    }

    /**
     * Method to retreive all comments of a meeting
     */
    public ArrayList<CommentItem> getAllComments(String meetingId){
        ArrayList<CommentItem> meetingComments=new ArrayList<>();

        // Both sides are trimmed, so stored or passed meeting ids with surrounding spaces still
        // match each other.
        String selectQuery="SELECT * FROM "+TABLE_MEETING_COMMENTS+" WHERE TRIM("+KEY_MEETING_ID+") = ?";
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{meetingId.trim()});
        if(cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    // All six columns are read by position: comment id, meeting id, user id,
                    // comment text, time and status. Reordering the table's columns would feed the
                    // wrong values into the builder.
                    String  mCommentId=cursor.getString(0);
                    String  mMeetingId=cursor.getString(1);
                    String  mUserId=cursor.getString(2);
                    String  mComment=cursor.getString(3);
                    String  mCommentTime=cursor.getString(4);
                    String  mCommentStatus=cursor.getString(5);
                    UserDb userDb=new UserDb(mContext);
                    UserItems userItems=userDb.getUserItems(mUserId);

                    CommentItem commentItem=new CommentItem.CommentBuilder(mComment,mUserId,mCommentTime,mCommentStatus).mCommentId(mCommentId).mMeetingId(mMeetingId).mUserDetails(userItems.getmUserName(),userItems.getmUserEmail()).build();
                    meetingComments.add(commentItem);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return meetingComments;
    }

    /**
     * Check whether comments are already saved or not.
     */
    public boolean checkCommentSaved(String meetingId){
        boolean commmentSaved;
        SQLiteDatabase db=meetingDatabase.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_MEETING_COMMENTS + " WHERE TRIM("+KEY_MEETING_ID+") = ?";
        // Here the argument is passed as given, so only the column side of the comparison is
        // trimmed; any matching row makes the result true.
        Cursor c=db.rawQuery(query, new String[]{meetingId});
        int count=c.getCount();
        c.close();
        if(count>0){
            commmentSaved=true;
            db.close();
        }else{
            commmentSaved=false;
            db.close();
        }
        return commmentSaved;
    }

    public void updateComments(long id){
        SQLiteDatabase db=meetingDatabase.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("comment_status","COMMENT_SEND");
        // The id is embedded as a quoted literal, so for id 12 the clause reads KEY_COMMENT_ID =
        // '12'. The count of updated rows is not returned.
        db.update(TABLE_MEETING_COMMENTS, cv, KEY_COMMENT_ID + " = '" + id + "'", null);
        db.close();
    }

    /**
     * Get no of comments
     */
    public String getNoofComments(String meetingId){
        String noofComment;
        SQLiteDatabase db=meetingDatabase.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_MEETING_COMMENTS + " WHERE TRIM("+KEY_MEETING_ID+") = ?";
        Cursor c=db.rawQuery(query, new String[]{meetingId});
        // The count is returned as a string: three matching rows give "3", and none give "0".
        noofComment=""+c.getCount();
        c.close();
        db.close();
        return noofComment;
    }

}
