package com.lordarel.memo.getters;

/**
 * This class handles the comments related data
 */

public class CommentItem {
	private String mCommentId;
	private String mMeetingId;
	private String mComment;
	private String mName;
	private String mEmail;
	private String mUserId;
	private String mCommentTime;
	private String mCommentSendStatus;

	/**
	 * Copies every builder field once. Fields the builder never set (comment id, meeting id, name,
	 * email) stay null. Later builder changes do not reach this item.
	 */
	public CommentItem(CommentBuilder commentBuilder) {
		this.mComment = commentBuilder.mComment;
		this.mUserId = commentBuilder.mUserId;
		this.mCommentTime = commentBuilder.mCommentTime;
		this.mCommentSendStatus = commentBuilder.mCommentSendStatus;
		this.mCommentId = commentBuilder.mCommentId;
		this.mMeetingId = commentBuilder.mMeetingId;
		this.mName = commentBuilder.mName;
		this.mEmail = commentBuilder.mEmail;
	}

	public String getmCommentId() {
		return mCommentId;
	}

	public String getmMeetingId() {
		return mMeetingId;
	}

	public String getmComment() {
		return mComment;
	}

	public String getmName() {
		return mName;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmUserId() {
		return mUserId;
	}

	public String getmCommentTime() {
		return mCommentTime;
	}

	public String getmCommentSendStatus() {
		return mCommentSendStatus;
	}

	/*
	This builder class is to set values for the CommentItem object
	 */
	public static class CommentBuilder {

		// Comment String
		private String mComment;
		// Commenter's user id
		private String mUserId;
		// Time stamp of the comment creation
		private String mCommentTime;
		// Send status of the comment
		private String mCommentSendStatus;

		// comment id of the comment
		private String mCommentId;
		// Meeting ID of the meeting in which comment is made
		private String mMeetingId;
		// Name of the user who is making a comment
		private String mName;
		// Email id of the user who is making a comment
		private String mEmail;

		/*
		* Constructor method, requires 4 params
		* @param mComment is the String which user has commented
		* @param mUserId is the String for user id
		* @param mCommentTime is the String, time stamp of the comment creation
		* @param mCommentSendStatus
		 */
		public CommentBuilder(String mComment, String mUserId, String mCommentTime,
							  String mCommentSendStatus) {
			// These four values are required. Comment id, meeting id, name and email are optional
			// and added through the chained methods.
			this.mComment = mComment;
			this.mUserId = mUserId;
			this.mCommentTime = mCommentTime;
			this.mCommentSendStatus = mCommentSendStatus;
		}

		/**
		 * This method initiate the comment id with params
		 * @param commentId is the String value for comment id
		 * @return this builder
		 */
		public CommentBuilder mCommentId(String commentId) {
			this.mCommentId = commentId;
			return this;
		}

		/**
		 * This method initiate the meeting id for this comment
		 * @param MeetingId is the String value for meeting id
		 * @return this builder
		 */
		public CommentBuilder mMeetingId(String MeetingId) {
			this.mMeetingId = MeetingId;
			return this;
		}

		/**
		 * This method initiate value for user details
		 * @param name is the String value for user name
		 * @param email is the String for user email
		 * @return this builder
		 */
		public CommentBuilder mUserDetails(String name, String email) {
			// Name and email are always set as a pair, and a second call replaces both.
			this.mName = name;
			this.mEmail = email;
			return this;
		}

		/*
		This method is to build the CommentItem object
		@return CommentItem
		 */
		public CommentItem build() {
			// Each call creates a new item from the builder's current values, so one builder can
			// produce several items.
			return new CommentItem(this);
		}
	}

}
