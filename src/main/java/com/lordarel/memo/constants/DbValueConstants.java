/*
 * Collects the status, role, type and message strings that stored or received values are compared
 * against: meeting and RSVP states, file transfer states, task responses, socket and comment
 * flags, and notification types. Equality is by exact, case-sensitive string, so the values, not
 * the constant names, are what must stay fixed.
 */
package com.lordarel.memo.constants;

public interface DbValueConstants {
    public static final String RESULT_OK = "ok";

    //meeting
    public static final String RESULT_MEETING_STATUS_OVER= "MEETING_OVER";
    public static final String RESULT_MEETING_STATUS_ACTIVE= "MEETING_ACTIVE";
    public static final String RESULT_MEETING_ROLE = "HOST";
    public static final String RESULT_MEETING_STARTED = "MEETING_STARTED";
    public static final String RESULT_OWNER_JOINED = "OWNER_JOINED";
    public static final String RESULT_OWNER_ATTENDED = "OWNER_ATTENDED";
    public static final String RESULT_RSVP_PENDING = "RSVP_PENDING";
    public static final String RESULT_RSVP_ACCEPTED = "RSVP_ACCEPTED";
    public static final String RESULT_RSVP_REJECTED = "RSVP_REJECTED";
    public static final String RESULT_RSVP_JOINED = "RSVP_JOINED";
    public static final String RESULT_RSVP_EXIT = "RSVP_EXIT";
    /**
     * The constant is named SEND but holds RSVP_SENT, so compare against the constant, not against
     * a string typed from its name.
     */
    public static final String RESULT_RSVP_SEND= "RSVP_SENT";

    //fileupload
    public static final String FILE_STATUS_DOWNLOADED="DOWNLOADED";
    public static final String FILE_STATUS_DOWNLOADING="DOWNLOADING";
    public static final String FILE_STATUS_DOWNLOAD_FAILED="DOWNLOAD_FAILED";
    public static final String FILE_STATUS_UPLOADING="UPLOADING";
    public static final String FILE_STATUS_UPLOADED="UPLOADED";
    /**
     * Failed uploads are UPLOAD_FAILED and failed downloads are DOWNLOAD_FAILED, so a failure
     * check must test the direction it means.
     */
    public static final String FILE_STATUS_FAILED="UPLOAD_FAILED";
    /**
     * Same string as NOTIFICATION_TYPE_FILE_SHARED, so a value of FILE_SHARED equals both
     * constants.
     */
    public static final String SOCKET_TYPE_FILE_ADDED = "FILE_SHARED";
    public static final String FILE_STATUS_WAIT="UPLOAD_WAIT";

    //task
    public static final String TASK_STATUS_ADDED = "TASK_ADDED";
    public static final String TASK_STATUS_ACCEPT = "TASK_ACCEPTED";
    public static final String TASK_STATUS_REJECT = "TASK_REJECTED";


    //socket
    public static final String WB_MESSAGE_ADDED = "ADDED";
    public static final String CANVAS_TYPE_CANVAS_ADDED="CANVAS_ADDED";


    //comment
    public static final String COMMENT_SEND="COMMENT_SEND";
    public static final String COMMENT_UNSEND="COMMENT_UNSEND";



    //notification ,inbox values
    public static final String NOTIFICATION_TYPE_TASK_ACCEPT = "TASK_ACCEPT_REQUEST";
    public static final String NOTIFICATION_TYPE_TASK_RESPONSE = "TASK_RESPONSE";
    public static final String NOTIFICATION_TYPE_TASK_UPDATE = "TASK_UPDATE";
    public static final String NOTIFICATION_TYPE_TASKASK_UPDATE = "TASK_UPDATE_REQUEST";
    public static final String NOTIFICATION_MSG_SEND = "MSG_SEND";
    public static final String NOTIFICATION_MSG_READ = "MSG_READ";
    /**
     * MSG_READ_LOCAL differs from MSG_READ only by its suffix, so the two never compare equal.
     */
    public static final String NOTIFICATION_MSG_READ_LOCAL = "MSG_READ_LOCAL";
    public static final String NOTIFICATION_TYPE_INVITE = "INVITE";
    public static final String NOTIFICATION_TYPE_EXIT= "EXIT";
    public static final String NOTIFICATION_TYPE_EDIT = "EDIT";
    public static final String NOTIFICATION_TYPE_CANCEL = "CANCEL";
    public static final String NOTIFICATION_TYPE_START = "START";
    public static final String NOTIFICATION_TYPE_OVER = "OVER";
    public static final String NOTIFICATION_TYPE_TASK = "TASK";
    public static final String NOTIFICATION_TYPE_COMMENT = "COMMENT";
    public static final String NOTIFICATION_TYPE_FILE_SHARED = "FILE_SHARED";
    public static final String NOTIFICATION_TYPE_APP_UPDATE = "APP_UPDATE";


    /**
     * Kept as the exact text, spelling included; changing any character changes what an equality
     * test against it matches.
     */
    public static final String ERROR_USER_NOT_AUTHORIZED = "User Not Autherised";

}
