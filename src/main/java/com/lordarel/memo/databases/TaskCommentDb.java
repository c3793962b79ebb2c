package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.TaskCommentitem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

/**
 * The database for task comment items.
 */
public class TaskCommentDb implements DbTables {
    /**
     * Context for this task
     */
    private Context mContext;
    SQLiteDatabase db;

    private MeetingDatabase meetingDatabase;

    public TaskCommentDb(Context context) {
        this.mContext = context;
        meetingDatabase = new MeetingDatabase(mContext);
    }

    /**
     * Function to add all task comments item to comment database
     * @param allTaskComment
     */
    public void addAllTaskComments(ArrayList<TaskCommentitem> allTaskComment) {
        db = meetingDatabase.getWritableDatabase();
        // The five values are positional. They must follow the table's column order (id, task_id,
        // task_comment, comment_type, level), the same order getAllTaskComments reads back.
        String sql = "INSERT OR REPLACE INTO task_comments_history VALUES (?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        // One compiled statement is reused for every row with its bindings cleared. All rows run
        // inside one transaction so the batch commits together. bindString throws
        // IllegalArgumentException on a null field.
        db.beginTransaction();
        for (int i = 0; i < allTaskComment.size(); i++) {
            statement.clearBindings();
            TaskCommentitem taskCommentitem = allTaskComment.get(i);
            statement.bindString(1, taskCommentitem.getmTaskCommentId());
            statement.bindString(2, taskCommentitem.getmTaskId());
            statement.bindString(3, taskCommentitem.getmTaskComment());
            statement.bindString(4, taskCommentitem.getmTaskCommentType());
            statement.bindString(5, taskCommentitem.getmTaskCommentLevel());
            statement.execute();
        }
        // Without this call, endTransaction rolls every insert back. An empty list commits
        // nothing.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Function to insert single task comment item to comment database
     * @param taskCommentitem
     * @param type
     */
    public void insertCommentS(TaskCommentitem taskCommentitem, int type) {
        db = meetingDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is random in 0–511. Because of CONFLICT_REPLACE, the same comment by the same
        // commenter on the task replaces its earlier row.
        values.put("id", generateRandomNumber());
        values.put("task_id", taskCommentitem.getmTaskId());
        values.put("comment_type", taskCommentitem.getmTaskCommentType());
        values.put("task_comment", taskCommentitem.getmTaskComment());
        values.put("level", taskCommentitem.getmTaskCommentLevel());
        db.insertWithOnConflict("task_comments_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Function to get all task comments of a particular task
     * @param taskId
     * @return
     */
    public ArrayList<TaskCommentitem> getAllTaskComments(String taskId) {
        db = meetingDatabase.getWritableDatabase();
        ArrayList<TaskCommentitem> taskCommentsArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM task_comments_history WHERE TRIM(task_id) = ?";
        Cursor taskCommentCursor = db.rawQuery(selectQuery, new String[]{taskId.trim()});
        if (taskCommentCursor.getCount() > 0) {
            if (taskCommentCursor.moveToFirst()) {
                do {
                    // Column 1 (task_id) is not read. The caller's untrimmed taskId is stored on
                    // each item instead.
                    String taskCommentId = taskCommentCursor.getString(0);
                    String taskComment = taskCommentCursor.getString(2);
                    String taskCommentType = taskCommentCursor.getString(3);
                    String taskCommentLevel = taskCommentCursor.getString(4);
                    TaskCommentitem taskCommentitem = new TaskCommentitem(taskCommentId, taskId, taskComment, taskCommentType, taskCommentLevel);

                    // Adding object to list
                    taskCommentsArrayList.add(taskCommentitem);
                } while (taskCommentCursor.moveToNext());
            }
        }
        taskCommentCursor.close();
        db.close();
        return taskCommentsArrayList;
    }

    /**
     * Check if string exists in table
     * @param taskId
     * @return
     */
    public boolean checkCommentSaved(String taskId) {
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        String countQuery = "SELECT * FROM task_comments_history WHERE TRIM(task_id) = ?";
        // Only the number of matching rows is used. The argument is compared against the trimmed
        // column as given.
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(taskId)});
        int count =  cursor.getCount();
        cursor.close();
        if(count > 0) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Generate a random id for comments table index
     * @return
     */
    public String generateRandomNumber() {
        // A 9-bit random value is uniform in 0 to 2^9−1 = 511, so at most 512 distinct ids exist,
        // returned as decimal text such as "307".
        BigInteger bigInteger = new BigInteger(9, new Random());
        return String.valueOf(bigInteger.intValue());
    }
}
