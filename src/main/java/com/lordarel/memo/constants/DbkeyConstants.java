/*
 * Names the key strings read from and written to server exchanges: organisation lists, login and
 * registration, meeting creation and details, RSVP and join requests, file links, inbox, tasks and
 * their follow-ups, socket events, minutes, comments and canvas sharing. Constants are grouped by
 * feature. Many groups reuse the same string, such as data, id, name, email or meeting_id, because
 * each group addresses a different object's fields. Lookups by these keys are exact and
 * case-sensitive, so each value, not its constant name, must match what the other side uses.
 */
package com.lordarel.memo.constants;

public interface DbkeyConstants {
    //Organisation list
    public static final String KEY_ORGANNISATION = "organisation";
    public static final String KEY_ORGANISATION_ID = "organisation_id";
    /**
     * The key data also serves as KEY_FILE_LIST and KEY_INBOX_LIST, so all three read a field of
     * the same name from their own replies.
     */
    public static final String KEY_ORGANISATION_DATA = "data";
    public static final String KEY_ORG_FEEDBACK_ID = "id";

    //Common
    public static final String KEY_ERROR_MESSAGE = "errormessage";

    //Login
    public static final String KEY_EMAIL= "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_FORGOT_EMAIL= "user_email";
    /**
     * The HTTP response header name for cookies, written in lower case.
     */
    public static final String KEY_COOKIE = "set-cookie";
    /**
     * KEY_NAME and KEY_USER_NAME are both name, and KEY_EMAIL and KEY_MAILID are both email, so
     * either constant in each pair names the same field.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_USER_NAME = "name";
    public static final String KEY_MAILID = "email";
    public static final String KEY_NOTIFICATION_INBOX_ID_LIST = "notification_id_list";
    public static final String KEY_APP_TYPE = "app_type";
    public static final String KEY_APP_TOKEN_GCM = "app_token";
    public static final String KEY_RELEASE_NOTE = "release_notes";
    public static final String KEY_COMPULSORY_VERSION ="min_code";

     //meetingfor attendees
    public static final String KEY_ALL_ATTENDEE_STATUS = "status";

    public static final String KEY_MEETINGID = "meeting_id";
    /**
     * The key userId is camelCase, unlike KEY_EMPLOYEE_USER_ID below, which is user_id. DbTables
     * also declares KEY_USER_ID as user_id, so a class implementing both interfaces must qualify
     * the name, since the simple name is ambiguous and fails to compile.
     */
    public static final String KEY_USER_ID = "userId";
    /**
     * The creation keys are camelCase (meetingTitle, meetingId), while the keys from KEY_TITLE
     * onward are snake_case (meeting_title, meeting_id), so creating a meeting and reading one use
     * different spellings.
     */
    public static final String KEY_CREATE_TITLE = "meetingTitle";
    public static final String KEY_CREATE_PLACE = "meetingPlace";
    public static final String KEY_CREATE_AGENDA = "meetingAgenda";
    public static final String KEY_CREATE_TIME = "meetingTime";
    public static final String KEY_CREATE_DURATION = "meetingDuration";
    public static final String KEY_CREATE_INVITEES = "invitees";
    public static final String KEY_CREATE_MEETINGID = "meetingId";
    public static final String KEY_TITLE = "meeting_title";
    public static final String KEY_TIME = "meeting_time";
    public static final String KEY_PLACE = "meeting_place";
    public static final String KEY_MEMO = "meeting_memo";
    public static final String KEY_AGENDA = "meeting_agenda";
    public static final String KEY_ATTENDEE_STATUS = "meeting_attendee_status";
    public static final String KEY_STATUS = "status";
    public static final String KEY_OWNERID = "meeting_owner_id";
    public static final String KEY_ATTENDEE_ROLE= "role";
    public static final String KEY_EMPLOYEES_LIST= "employees";
    public static final String KEY_EMPLOYEE_NAME= "name";
    public static final String KEY_EMPLOYEE_MAIL= "email";
    public static final String KEY_EMPLOYEE_USER= "user";
    public static final String KEY_EMPLOYEE_USER_ID= "user_id";
    public static final String KEY_EMPLOYEE_USER_DETAILS_ID= "id";

    //Accept or reject the meeting
    public static final String KEY_ACCEPT_MEETING_ID = "meeting_id";
    public static final String KEY_ACCEPT_RESPONSE = "response";

    public static final String KEY_JOIN_MEETING_ID = "meeting_id";

    public static final String KEY_DURATION = "meeting_duration";
    /**
     * KEY_MEETING_STATUS also exists in DbTables with the same value; the shared simple name is
     * still ambiguous to a class implementing both interfaces.
     */
    public static final String KEY_MEETING_STATUS = "meeting_status";
    /**
     * The key is results, plural, which KEY_COMMENTS_LIST shares, while KEY_TASK_RESULT and
     * KEY_MINUTES_DETAILS_RESULT use the singular result.
     */
    public static final String KEY_RESULT = "results";

    public static final String KEY_RESULT_MEETING = "meeting";
    public static final String KEY_ATTENDIES_ID = "id";
    public static final String KEY_ATTENDIES = "attendees";

    //file links
    public static final String KEY_FILE_LIST = "data";
    /**
     * KEY_FILE_URL, KEY_FILE_NAME and KEY_FILE_TYPE repeat names and values found in DbTables, so
     * the same simple-name ambiguity applies here.
     */
    public static final String KEY_FILE_URL = "file_url";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FILE_MEETING_ID = "meeting_id";
    public static final String KEY_FILE_TYPE = "file_type";
    public static final String KEY_MEETINGFILE_URL = "meeting_resource_url";

    //inbox
    public static final String KEY_INBOX_LIST = "data";
    public static final String KEY_INBOX_ID = "inbox_id";
    /**
     * Go by the values: the inbox meeting id is under body, the title under message and the type
     * under title.
     */
    public static final String KEY_INBOX_MEETING_ID = "body";
    public static final String KEY_INBOX_TIME = "time_send";
    public static final String KEY_INBOX_TITLE = "message";
    public static final String KEY_INBOX_TYPE = "title";
    public static final String KEY_INBOX_STATUS = "read_status";
    public static final String KEY_INBOX_CONTENT= "content";

    //tasks
    public static final String KEY_TASK_LIST_COMMENT = "task_last_comment";
    public static final String KEY_TASK_LIST = "tasks";
    public static final String KEY_TASK_TITLE_DISPLAY = "task_title";
    public static final String KEY_TASK_LIST_DESCRIPTION = "task_description";

    public static final String KEY_TASK_RESULT = "result";
    public static final String KEY_TASK_ASSIGNED_BY = "task_assigned_by";
    public static final String KEY_TASK_ASSIGNED_TO = "task_assigned_to";
    public static final String KEY_TASK_STATUS = "task_status";
    public static final String KEY_TASK_LEVEL = "task_level";
    public static final String KEY_TASK_TIME = "task_date";

    public static final String KEY_TASK_ITEM = "task";
    public static final String KEY_TASK_ITEM_ID = "id";
    public static final String KEY_TASK_COMMENT = "task_comment";
    public static final String KEY_TASK_COMMENT_ID = "id";
    public static final String KEY_TASK_COMMENT_TASKID = "task_id";
    public static final String KEY_TASK_DATE = "task_date";
    public static final String KEY_TASK_COMMENT_TYPE = "comment_type";
    public static final String KEY_TASK_COMMENT_LEVEL = "level";

    /**
     * Starts with a capital T; because lookups are case-sensitive, task_follow_ups would not match
     * it.
     */
    public static final String KEY_TASK_FOLLOW_UPS = "Task_follow_ups";

    //socket
    public static final String KEY_SOCKET_TYPE = "type";
    public static final String KEY_CANVAS_IP = "canvas_ip";
    public static final String KEY_CANVAS_MEETING_ID = "meeting_id";

   //socket-fileaddedresponse
    public static final String KEY_FILE_SHARED_BY = "file_shared_by";
    /**
     * The socket keys name the sharer user_id and the time file_time, while KEY_FILE_SHARED_BY and
     * KEY_FILE_SHAREDTIME name file_shared_by and file_shared_time.
     */
    public static final String KEY_FILE_SHARED_BY_SOCKET = "user_id";
    public static final String KEY_FILE_SHARED_TIME_SOCKET = "file_time";
    public static final String KEY_FILE_SHAREDTIME ="file_shared_time" ;
    public static final String KEY_FILE_SHARED_BY_ID = "id";
    public static final String KEY_FILE_SHARED_NOTIFICATION = "notification";

    //pre and post task list
    public static final String KEY_TASK_DETAILS_MEETING_ID = "task_meeting_id";
    public static final String KEY_TASK_MEETING_ID = "meeting_id";
    public static final String KEY_TASK_POSTMEETING = "post_meeting";

    //task details
    public static final String KEY_TASK_ASSIGNEDBY = "task_assigned_by";
    public static final String KEY_TASK_ASSIGNEDBYID = "id";
    public static final String KEY_TASK_ASSIGNEDBYEMAIL = "email";
    public static final String KEY_TASK_ASSIGNEDBYNAME = "name";
    public static final String KEY_TASK_ASSIGNED_TO_ID = "task_assigned_to";
    public static final String KEY_TASK_TITLE = "task_title";
    public static final String KEY_TASK_DESC = "task_description";
    public static final String KEY_TASK_HISTORY_COMMENT = "comment";
    public static final String KEY_TASK_NOTIFICATION_ASSIGNEDBY_ID = "user_id";
    public static final String KEY_NOTI_TASK_MEETING_ID = "task_meeting_id";
    public static final String KEY_TASK_ID = "task_id";


    //minutes
    public static final String KEY_MINUTES_AGENDA = "meeting_agenda";
    public static final String KEY_MINUTES_TASKS = "meeting_tasks";
    public static final String KEY_MINUTES_MEMO = "meeting_memo";
    public static final String KEY_MINUTES_ATTENDEES="attendees";
    /**
     * KEY_MINUTES_MEETING_TASK_ID and KEY_MINUTES_TASK_USER_ID are id and user_id, the same
     * strings as several task and employee keys above.
     */
    public static final String KEY_MINUTES_MEETING_TASK_ID="id";
    public static final String KEY_MINUTES_TASKS_TITLE="task_title";
    public static final String KEY_MINUTES_TASK_USER_ID="user_id";

    //minute details
    public static final String KEY_MINUTES_DETAILS_ATTENDEES = "attendees";
    public static final String KEY_MINUTES_DETAILS_TASK = "tasks";
    public static final String KEY_MINUTES_DETAILS_RESULT = "result";

    //attendees-minutesDetail
    public static final String KEY_MINUTES_ATTENDEES_email="email";

    //meeting minutes details
    public static final String KEY_MINUTES_MEETING_MEMO = "meeting_memo";
    public static final String KEY_MINUTES_MEETING_TITLE = "meeting_title";
    public static final String KEY_MINUTES_MEETING_DATE = "meeting_time";
    public static final String KEY_MINUTES_MEETING_ID = "meeting_id";
    public static final String KEY_MINUTES_MEETING = "meeting";
    public static final String KEY_MINUTES_MEETING_TASKS = "meeting_tasks";

    //meeting task details
    public static final String KEY_TASK_ASK_UPDATE_MESSAGE= "task_comment";

    //commentList
    public static final String KEY_COMMENTS_LIST = "results";
    public static final String KEY_COMMENT_USER = "user";
    public static final String KEY_COMMENT_USER_ID = "user_id";
    public static final String KEY_COMMENT_TIME = "comment_time";
    public static final String KEY_COMMENTED_BY_EMAIL = "email";
    public static final String KEY_COMMENTED_BY = "name";
    public static final String KEY_COMMENT_SINGLE = "comment";
    public static final String KEY_COMMENT_NOTIFICATION = "current_comment";


    public static final String KEY_NOOF_COMMENTS = "comment_count";
    public static final String KEY_TASK_RESPONSE="task_response";

    //ShareCanvas key
    public static final String KEY_CANVAS ="canvas" ;
    public static final String KEY_CANVAS_RANDOM_ID = "canvas_random_id";
    public static final String KEY_CANVAS_MEETING ="meeting" ;

    /**
     * Canvas errors use message rather than the errormessage of KEY_ERROR_MESSAGE, so each reply
     * type needs its own key.
     */
    public static final String KEY_CANVAS_ERROR_MESSAGE = "message";

}
