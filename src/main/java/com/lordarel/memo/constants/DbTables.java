/*
 * Names the local database, its tables and its columns as string constants, plus a schema version
 * number, so table definitions and queries can share one spelling. Several column names repeat
 * across groups, such as meeting_id for canvas, sticky notes and meetings, and id for both task
 * comments and the generic key. Each one is only a column name, so the same string in different
 * tables does not link those tables by itself.
 */
package com.lordarel.memo.constants;

public interface DbTables {

    /**
     * Interface fields are implicitly public, static and final, so this version is a compile-time
     * constant like the strings below, even without the modifiers.
     */
    int DATABASE_VERSION=1;

    public static final String DATABASE_NAME = "MEETING";
    public static final String TABLE_MEETING = "meeting";
    public static final String TABLE_FILES = "meeting_files";

    public static final String TABLE_USER = "user";
    public static final String TABLE_MEETING_RESOURCES = "meeting_resources";
    public static final String TABLE_MEETING_TASKS = "meeting_tasks";
    public static final String TABLE_MEETING_TASKS_FOLLOWUP = "task_follow_ups";
    public static final String TABLE_MEETING_COMMENTS = "meeting_comments";
    public static final String TABLE_MEETING_ATTENDEES = "meeting_attendees";
    public static final String TABLE_NOTIFICATION_INBOX = "notifications";
    public static final String TABLE_MEETING_TASK_COMMENTS_HISTORY = "task_comments_history";
    public static final String TABLE_CANVAS="canvas";
    public static final String TABLE_STICKY_NOTE="sticky_note";





    /**
     * KEY_USER_ID here is user_id, while DbkeyConstants declares a KEY_USER_ID of userId; a class
     * implementing both interfaces cannot use the simple name KEY_USER_ID, because the reference
     * is ambiguous and fails to compile.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USERNAME = "user_name";
    public static final String KEY_USEREMAIL = "user_email";
    /**
     * Same value as KEY_STICKY_MEETING_ID and KEY_MEETING_ID, so all three name a column called
     * meeting_id wherever they are used.
     */
    public static final String KEY_CANVAS_MEETING_ID = "meeting_id";
    public static final String KEY_CANVAS_IP = "canvas_ip";

    public static final String KEY_STICKY_MEETING_ID = "meeting_id";
    public static final String KEY_STICKY_POINTS_X = "points_x";
    public static final String KEY_STICKY_POINTS_Y = "points_y";
    public static final String KEY_STICKYNOTE_ID = "sticky_id";
    public static final String KEY_STICKYNOTE_TEXT = "sticky_note";




    public static final String KEY_MEETING_ID = "meeting_id";
    public static final String KEY_MEETING_OWNERID = "meeting_owner_id";
    public static final String KEY_MEETING_TITLE = "meeting_title";
    public static final String KEY_MEETING_MEMO = "meeting_memo";
    public static final String KEY_MEETING_TIME = "meeting_time";
    public static final String KEY_MEETING_DURATION = "meeting_duration";
    public static final String KEY_MEETING_PLACE = "meeting_place";
    public static final String KEY_MEETING_AGENDA = "meeting_agenda";
    public static final String KEY_MEETING_CREATED_TIME = "meeting_created_time";
    /**
     * KEY_MEETING_STATUS also exists in DbkeyConstants with this same value, yet the shared simple
     * name is still ambiguous to a class implementing both interfaces.
     */
    public static final String KEY_MEETING_STATUS = "meeting_status";
    public static final String KEY_MEETING_ATTENDEE_STATUS = "meeting_attendee_status";
    public static final String KEY_MEETING_ATTENDEE_ROLE = "attendee_role";
    public static final String KEY_ORG_ID = "organisation_id";
    public static final String KEY_INVITE_ID = "invite_id";
    public static final String KEY_MEETING_STARTED_TIME = "meeting_started_time";
    public static final String KEY_MEETING_END_TIME = "meeting_end_time";

    /**
     * KEY_FILE_URL, KEY_FILE_NAME and KEY_FILE_TYPE share names and values with DbkeyConstants, so
     * the same ambiguity rule applies to them.
     */
    public static final String KEY_FILE_URL = "file_url";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FILE_TYPE = "file_type";
    public static final String KEY_SHAREDBY_ID = "file_uploader_id";
    public static final String KEY_SHAREDTIME = "shared_time";
    public static final String KEY_UPLOAD_STATUS = "upload_status";
    public static final String KEY_LOCAL_PATH = "file_local_path";

    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_TASK_DESCRIPTION = "task_description";
    public static final String KEY_TASK_TITLE = "task_title";
    public static final String KEY_TASK_MEETING_ID = "task_meeting_id";
    public static final String KEY_TASK_ASSIGNED_BY = "task_assigned_by";
    public static final String KEY_TASK_ASSIGNED_TO = "task_assigned_to";
    public static final String KEY_TASK_STATUS = "task_status";
    public static final String KEY_TASK_COMMENT = "task_comment";
    public static final String KEY_TASK_LEVEL = "task_level";
    public static final String KEY_TASK_DATE = "task_date";
    public static final String KEY_TASK_COMMENT_TYPE = "comment_type";
    public static final String KEY_TASK_COMMENT_LEVEL = "level";
    /**
     * Equal to KEY_ID below, as both are the plain id column.
     */
    public static final String KEY_TASK_COMMENT_ID = "id";

    /**
     * ID and KEY_ID differ: ID is the task_autoincrement column, while KEY_ID is the plain id
     * column.
     */
    public static final String ID = "task_autoincrement";
    public static final String KEY_ID = "id";


    public static final String KEY_COMMENT = "comment";
    public static final String KEY_COMMENT_TIME = "comment_time";
    public static final String KEY_COMMENT_STATUS = "comment_status";
    public static final String KEY_COMMENT_ID = "comment_id";

    /**
     * The database sees only the string values, not the constant names, so KEY_INBOXID must keep
     * its exact spelling for stored rows to keep matching.
     */
    public static final String KEY_INBOXID = "inobx_id";
    public static final String KEY_INBOXTYPE = "type";
    public static final String KEY_INBOXMESSAGE = "message";
    public static final String KEY_INBOXTIME = "time";
    public static final String KEY_INBOXSTATUS = "message_status";


}
