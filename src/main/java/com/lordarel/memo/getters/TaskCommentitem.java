/*
 * Holds one task comment's id, task id, text, type and level as strings, fixed at construction
 * since only getters are exposed.
 */
package com.lordarel.memo.getters;

/**
 * This class is responsible for handling the task update comments
 * */
public class TaskCommentitem {
	private String mTaskCommentId;
	private String mTaskId;
	private String mTaskComment;
	private String mTaskCommentType;
	private String mTaskCommentLevel;

	/**
	 * Every value is stored as given, including null; the level is kept as a string, not parsed to
	 * a number.
	 */
	public TaskCommentitem(String taskCommentId, String taskId,
						   String taskComment, String taskCommentType,
						   String taskCommentLevel) {

		mTaskCommentId = taskCommentId;
		mTaskId = taskId;
		mTaskComment = taskComment;
		mTaskCommentType =  taskCommentType;
		mTaskCommentLevel = taskCommentLevel;

	}

	public String getmTaskCommentId() {
		return mTaskCommentId;
	}

	public String getmTaskId() {
		return mTaskId;
	}

	public String getmTaskComment() {
		return mTaskComment;
	}

	public String getmTaskCommentType() {
		return mTaskCommentType;
	}

	public String getmTaskCommentLevel() {
		return mTaskCommentLevel;
	}
}
