/*
 * Holds one task as plain strings and lets Android pass it between components as a Parcelable. The
 * two constructors fill different subsets of the twelve fields. The Parcel constructor and
 * writeToParcel move all twelve in one fixed order, so a task rebuilt from a Parcel keeps
 * whichever fields were set and leaves the rest null.
 */
package com.lordarel.memo.getters;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskItems implements Parcelable {
    String taskId;
    String taskTitle;
    String taskDescription;
    String taskMeeting;
    String taskLevel;
    String taskTime;
    String taskComment;
    String taskStatus;
    String taskAssignedById;
    String taskAssignedByName;
    String taskAssingedByEmail;
    String taskAssignedToId;

    /**
     * Argument order differs from the other constructor: status comes fourth here, before meeting,
     * level and time. The comment and every assigned-by and assigned-to field stay null.
     */
    public TaskItems(String taskId, String taskTitle, String taskDescription, String taskStatus, String taskMeeting, String taskLevel, String taskTime) {
        this.taskId = taskId;
        this.taskTitle = taskTitle;
        this.taskDescription = taskDescription;
        this.taskMeeting = taskMeeting;
        this.taskLevel = taskLevel;
        this.taskTime = taskTime;
        this.taskStatus = taskStatus;
    }

    /**
     * Sets every field except taskAssignedByName and taskAssingedByEmail. No constructor sets
     * those two, so they hold only what a Parcel supplies.
     */
    public TaskItems(String taskId, String taskTitle, String taskDescription, String taskTime, String taskAssignedToId, String taskAssignedById, String taskMeeting, String taskComment, String taskStatus, String taskLevel) {
        this.taskId = taskId;
        this.taskTitle = taskTitle;
        this.taskDescription = taskDescription;
        this.taskTime = taskTime;
        this.taskAssignedToId = taskAssignedToId;
        this.taskAssignedById = taskAssignedById;
        this.taskMeeting = taskMeeting;
        this.taskComment = taskComment;
        this.taskStatus = taskStatus;
        this.taskLevel = taskLevel;
    }


    public String getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getTaskAssignedToId() {
        return taskAssignedToId;
    }

    public String getTaskAssignedById() {
        return taskAssignedById;
    }

    public String getTaskMeeting() {
        return taskMeeting;
    }

    public String getTaskComment() {
        return taskComment;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getTaskLevel() {
        return taskLevel;
    }

    public String getTaskAssignedByName() {
        return taskAssignedByName;
    }

    public String getTaskAssingedByEmail() {
        return taskAssingedByEmail;
    }


    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. Parcel strings
     * carry no names, so adding, removing or reordering a field in one method but not the other
     * shifts every later value into the wrong field.
     */
    protected TaskItems(Parcel in) {
        taskId = in.readString();
        taskTitle = in.readString();
        taskDescription = in.readString();
        taskMeeting = in.readString();
        taskLevel = in.readString();
        taskTime = in.readString();
        taskComment = in.readString();
        taskStatus = in.readString();
        taskAssignedById = in.readString();
        taskAssignedByName = in.readString();
        taskAssingedByEmail = in.readString();
        taskAssignedToId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors or other special objects that need
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null through readString.
        dest.writeString(taskId);
        dest.writeString(taskTitle);
        dest.writeString(taskDescription);
        dest.writeString(taskMeeting);
        dest.writeString(taskLevel);
        dest.writeString(taskTime);
        dest.writeString(taskComment);
        dest.writeString(taskStatus);
        dest.writeString(taskAssignedById);
        dest.writeString(taskAssignedByName);
        dest.writeString(taskAssingedByEmail);
        dest.writeString(taskAssignedToId);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling, so it must
     * keep that name and these modifiers.
     */
    public static final Parcelable.Creator<TaskItems> CREATOR = new Parcelable.Creator<TaskItems>() {
        @Override
        public TaskItems createFromParcel(Parcel in) {
            return new TaskItems(in);
        }

        @Override
        public TaskItems[] newArray(int size) {
            return new TaskItems[size];
        }
    };
}
