/*
 * Keeps tasks in the meeting_tasks table: single upserts, bulk upserts in one transaction, field
 * updates and deletion by task id, and readers that rebuild TaskItems from rows. Tasks are read by
 * assigner or assignee (the current user id from SharedPreferenceUtility), by meeting, or by id.
 * The two list readers leave out rows whose status is TASK_REJECTED. Every reader maps columns by
 * position 0 to 9, in the same order the bulk insert binds them, so the table's column order and
 * the TaskItems constructor must stay in step.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

/**
 *  The database for task items.
 */
public class TasksDb  implements DbTables {

    /**
     * Context for this task
     */
    private Context mContext;

    private String TAG= TasksDb.class.getName();
    MeetingDatabase meetingDatabase;
    /**
     * Shared slot for the database opened by most methods; addAllTask uses a local variable
     * instead.
     */
    SQLiteDatabase db;

    public TasksDb(Context context) {
        this.mContext = context;
        meetingDatabase = new MeetingDatabase(mContext);
    }

    /**
     * Add single new task to task table
     * @param taskItems
     */
    public void addTasksToDb(TaskItems taskItems){
        db = meetingDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", taskItems.getTaskId());
        values.put("task_title", taskItems.getTaskTitle());
        values.put("task_description", taskItems.getTaskDescription());
        values.put("task_date", taskItems.getTaskTime());
        values.put("task_assigned_to", taskItems.getTaskAssignedToId());
        values.put("task_assigned_by", taskItems.getTaskAssignedById());
        values.put("task_meeting_id", taskItems.getTaskMeeting());
        values.put("task_comment", taskItems.getTaskComment());
        values.put("task_status", taskItems.getTaskStatus());
        values.put("task_level", taskItems.getTaskLevel());
        // CONFLICT_REPLACE turns this into an upsert, so a task that clashes on a unique key of
        // the table overwrites the stored row.
        db.insertWithOnConflict("meeting_tasks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Function to add all tasks to table
     * @param taskList
     */
    public void addAllTask(ArrayList<TaskItems> taskList){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // Uses positional VALUES with ten placeholders, so it fills the columns in table order and
        // needs the table to have exactly ten columns.
        String sql = "INSERT OR REPLACE INTO meeting_tasks VALUES (?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        // One transaction covers the whole list, so all rows are committed together instead of
        // once per row.
        db.beginTransaction();
        for (int i = 0; i < taskList.size(); i++) {
            // Clears the previous task's values before the compiled statement is reused.
            statement.clearBindings();
            TaskItems taskItems = taskList.get(i);
            // bindString rejects null, so every getter bound here must return a non-null string.
            statement.bindString(1, taskItems.getTaskId());
            statement.bindString(2, taskItems.getTaskTitle());
            statement.bindString(3, taskItems.getTaskDescription());
            statement.bindString(4, taskItems.getTaskTime());
            statement.bindString(5, taskItems.getTaskAssignedToId());
            statement.bindString(6, taskItems.getTaskAssignedById());
            statement.bindString(7, taskItems.getTaskMeeting());
            statement.bindString(8, taskItems.getTaskComment());
            statement.bindString(9, taskItems.getTaskStatus());
            statement.bindString(10, taskItems.getTaskLevel());
            statement.execute();
        }
        // Marks the work as successful; endTransaction without this mark rolls back every inserted
        // row.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Function to update task comment and level on the task
     * @param taskId
     * @param taskComment
     * @param taskLevel
     */
    public void updateTaskStatus(String taskId, String taskComment, String taskLevel){
        // Writes only the comment and level columns; task_status keeps its value.
        db = meetingDatabase.getWritableDatabase();
        ContentValues update = new ContentValues();
        update.put("task_comment", taskComment);
        update.put("task_level", taskLevel);
        // Matches id exactly, without TRIM; an unknown id changes no rows.
        db.update("meeting_tasks", update, "id=?", new String[]{taskId});
        db.close();
    }

    /**
     * Function to update task comment on the task
     * @param taskId
     * @param taskComment
     */
    public void updateTaskComment(String taskId, String taskComment){
        db = meetingDatabase.getWritableDatabase();
        ContentValues update = new ContentValues();
        update.put("task_comment", taskComment);
        db.update("meeting_tasks", update, "id=?", new String[]{taskId});
        db.close();
    }

    /**
     * Function to update task status of a specific task
     * @param taskid
     * @param status
     */
    public void updateTaskDetails(String taskid, String status){
        // Only task_status is written, matched on the exact id.
        db = meetingDatabase.getWritableDatabase();
        ContentValues update = new ContentValues();
        update.put("task_status", status);
        db.update("meeting_tasks", update, "id=?", new String[]{taskid});
        db.close();
    }

    /**
     * Delete task from database
     * @param taskid
     */
    public void deleteTask(String taskid){
        db = meetingDatabase.getWritableDatabase();
        String selection = "id =?";
        String[] selectionArgs = { taskid };
        // If no task has this id, nothing is deleted and no error is raised.
        db.delete("meeting_tasks", selection ,selectionArgs);
        db.close();
    }

    /**
     * Funtion to get all tasks assigned by or assigned to the current user
     * @param taskAssignedByMe
     * @return
     */
    public ArrayList<TaskItems> getTaskAssigned(boolean taskAssignedByMe){
        db = meetingDatabase.getWritableDatabase();
        ArrayList<TaskItems> taskItemsArrayList = new ArrayList<>();
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        // The current user's id comes from shared preferences and is trimmed before it is bound.
        String mUserId = sharedPreferenceUtility.getUserId();
        String selectQuery;
        // true selects tasks this user assigned, and false selects tasks assigned to this user;
        // both leave out rejected tasks.
        if(taskAssignedByMe){
            selectQuery = "SELECT * FROM meeting_tasks WHERE TRIM(task_assigned_by) = ? AND task_status!='TASK_REJECTED'";
              }
        else {
            selectQuery = "SELECT * FROM meeting_tasks WHERE TRIM(task_assigned_to) = ? AND task_status!='TASK_REJECTED'";

        }
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId.trim()});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions 0 to 9 follow the order used by addAllTask: id, title,
                    // description, date, assignee, assigner, meeting, comment, status, level.
                    String taskId = cursor.getString(0);
                    String taskTitle = cursor.getString(1);
                    String taskDesc = cursor.getString(2);
                    String taskDate = cursor.getString(3);
                    String taskAssignedTo = cursor.getString(4);
                    String taskAssignedBy = cursor.getString(5);
                    String taskMeeting = cursor.getString(6);
                    String taskComment = cursor.getString(7);
                    String taskStatus = cursor.getString(8);
                    String taskLevel = cursor.getString(9);
                    TaskItems taskItems = new TaskItems(taskId, taskTitle, taskDesc, taskDate, taskAssignedTo, taskAssignedBy, taskMeeting,
                            taskComment, taskStatus, taskLevel);
                    taskItemsArrayList.add(taskItems);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return taskItemsArrayList;
    }

    /**
     * Function to get task details by task id
     * @param taskId
     * @return
     */
    public TaskItems getTaskDetails(String taskId){
        // Stays null when no row matches, so callers must handle a null result.
        TaskItems taskItems = null;
        db = meetingDatabase.getWritableDatabase();
        String selectTaskDetailsQuery = "SELECT * FROM meeting_tasks WHERE TRIM(id) = ?";
        Cursor cursor = db.rawQuery(selectTaskDetailsQuery, new String[]{taskId.trim()});
        if (cursor.getCount() > 0) {
            // Only the first matching row is used, even if several rows trim to the same id.
            cursor.moveToFirst();
                String taskTitle = cursor.getString(1);
                String taskDesc = cursor.getString(2);
                String taskDate = cursor.getString(3);
                String taskAssignedTo = cursor.getString(4);
                String taskAssignedBy = cursor.getString(5);
                String taskMeeting = cursor.getString(6);
                String taskComment = cursor.getString(7);
                String taskStatus = cursor.getString(8);
                String taskLevel = cursor.getString(9);
                // Uses the caller's untrimmed taskId rather than column 0.
                taskItems = new TaskItems(taskId, taskTitle, taskDesc, taskDate, taskAssignedTo, taskAssignedBy, taskMeeting,
                        taskComment, taskStatus, taskLevel);
            }
        db.close();
        return taskItems;
    }

    /**
     * Function to get meeting task list from meetin id
     * @param meetingId
     * @return
     */
    public ArrayList<TaskItems> getMeetingTasksList(String meetingId){
        db = meetingDatabase.getWritableDatabase();
        ArrayList<TaskItems> taskItemsArrayList = new ArrayList<>();
        // Filters by trimmed meeting id and, like getTaskAssigned, leaves out tasks whose status
        // is TASK_REJECTED.
        String selectQuery = "SELECT * FROM meeting_tasks WHERE TRIM(task_meeting_id) = ? AND task_status!='TASK_REJECTED'";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{meetingId.trim()});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String taskId = cursor.getString(0);
                    String taskTitle = cursor.getString(1);
                    String taskDesc = cursor.getString(2);
                    String taskDate = cursor.getString(3);
                    String taskAssignedTo = cursor.getString(4);
                    String taskAssignedBy = cursor.getString(5);
                    String taskMeeting = cursor.getString(6);
                    String taskComment = cursor.getString(7);
                    String taskStatus = cursor.getString(8);
                    String taskLevel = cursor.getString(9);
                    TaskItems taskItems = new TaskItems(taskId, taskTitle, taskDesc, taskDate, taskAssignedTo, taskAssignedBy, taskMeeting,
                            taskComment, taskStatus, taskLevel);
                    taskItemsArrayList.add(taskItems);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return taskItemsArrayList;
    }

}
