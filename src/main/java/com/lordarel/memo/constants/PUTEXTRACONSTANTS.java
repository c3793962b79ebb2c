package com.lordarel.memo.constants;

/**
 * Intent extras, broadcast filters and whiteboard socket fields share these keys. Other code reads
 * the string values, so a value can only change if every reader and sender changes with it.
 */
public interface PUTEXTRACONSTANTS {
    String NOTIFICATION_ID = "notification_id";
    String NOTIFICATION_NOOF_MSGS = "notification_noof_msgs";
    String BROADCAT_COMMENT = "broadcast_comment";
    String NOTIFICATION_TYPE = "notification";
    String NOTIFICATION_BODY = "notification_body";
    /**
     * This key's value is "notification_type", while NOTIFICATION_TYPE's value is "notification".
     * The two are separate keys.
     */
    String MEETING_DETAILS_NOTIFICATION = "notification_type";
    String INTERFACE_MESSAGE = "com.mash.mashcanvas.REPLY_MSG";
    String INTERFACE_RESULT = "com.mash.mashcanvas.REQUEST_PROCESSED";
    String INTERFACE_RESULT_COMMENT = "com.mash.mashcanvas.REQUEST_PROCESSED_COMMENT";

    // Whiteboard
    String WB_ID = "whiteboard_id";
    String USER_ID="user_id";
    String WB_NAME="wbiteboardName";
    String KEY_MEETING_ID = "meeting_id";
    String WB_QUEUE = "data";

    // Web socket constants for whiteboard operation
    String WB_TYPE = "type";
    String WB_ACTION = "action";
    String WB_TOOL = "tool";
    String WB_POINTS = "point";
    String WB_RGB = "rgb";
    String WB_OPACITY = "opacity";
    String WB_THICKNESS = "thickness";
    String WB_LAST_UPDATE = "last_update";
    String WB_STICKY_ID = "sticky_id";
    String WB_STICKY_NOTE = "note";

    // websocket types
    String WB_TYPE_ACTION = "WHITEBOARD_ACTION";
    String WB_TYPE_USER = "SET_USER";
    String WB_TYPE_SET = "SET_WHITEBOARD";

    // websocket tool types
    String WB_TOOL_PEN = "PEN";
    String WB_TOOL_ERASER = "ERASER";
    String WB_TOOL_ERASER_OTHERS_SYNC = "ERASER_OTHERS_SYNC";
    /**
     * A stroke is sent as TOOL_START, then any number of TOOL_POINT, then TOOL_STOP.
     */
    String WB_DOWN = "TOOL_START";
    String WB_MOVE = "TOOL_POINT";
    String WB_UP = "TOOL_STOP";

    // websocket action types
    String WB_ACTION_JOIN = "JOIN";
    String WB_ACTION_LIST = "actions";

    // websocket sticky note types
    String WB_STICKY_ADD = "ADD_STICKY";
    String WB_STICKY_UPDATE = "UPDATE_STICKY";
    String WB_STICKY_REMOVE = "REMOVE_STICKY";

    String WB_MESSAGE = "message";
    // Create/edit meeting
    String MeetingDetailsPutExtraKey = "putextraarray";  // Key to fetch meeting data from putextra and orientation
    String KEY_MEETING_ITEMS_LIST = "meeting_items";
    String KEY_MEETING_MINUTES_JSON = "minutes_json";
    String ALARM_NOTIFICATION = "alarm_notification";
    String KEY_MEETING_TASK_LIST = "meeting_task_list";
    String KEY_MEETING_TASK_TYPE = "meeting_task_type";
    // To decide weather last meeting is from edit or save(used for refreshing meeting list)
    // From create
    int MEETING_CREATED = 0;
    // From edit
    int MEETING_EDITED = 1;

    /*Internal communication between Activity and service*/
    String BROADCAST_LIST = "meeting_list";  // Intent Filter for service to activity communication
    String BROADCAST_INBOX = "inbox_list";  // Intent Filter for service to activity communication
    // Delay time for refreshing meeting list
    String MEETINGLIST_DELAY = "meetinglistdelay";

    // Types of notification
    int NOTIFICATION_FILESHARED = 2;
    /**
     * Notification type codes are compared as ints: 0 is edit/create, 1 is comment, 2 is file
     * shared.
     */
    int NOTIFICATION_COMMENT = 1;
    int NOTIFICATION_EDIT_CREATE = 0;

    // Attendees/Agendas Putextra key
    int TYPE_ATTENDEES = 0;
    int TYPE_AGENDA = 1;
    /**
     * This has the same value, 1, as TYPE_AGENDA, so only the key it travels under tells them
     * apart.
     */
    int TASK_POST_MEETING = 1;
    // file download path
    String FILE_PATH = "file_path";
    String FILE_NAME = "file_name";
    String FILE_MEETING_ID = "file_meeting_id";
    // Shared preference key
    String SHAREDPREFERENCE_KEY = "loginstatus";
    // Upcoming or previous spinner
    String UPCOMING_STATE_SAVE = "upcoming_state_save";
    String UPDATE = "update";

    // To decide which meeting list to update from ( previous upcoming)
    int SORT_UPCOMING = 1;
    int SORT_PREVIOUS = 0;
    // Employee on boarding
    String QR_CODE = "qr_code";
    String EMPLOYEE_GUEST_ORIENTATION_SAVE = "employee_guest_orientation_save";
    String EMPLOYEE_ORIENTATION_SAVE = "employee_orientation_save";
    String TASK_ASSIGNED_ORIENTATION = "task_assigned_orientation";
    String EMPLOYEE_CONSTANT = "employee";
    String TASk_DESCRIPTION_ORIENTATION = "task_desc_orientation";
    String TASK_TITLE_ORIENTATION = "task_title_orientation";
    String TASK_DETAILS_TASKID = "taskid";
    String TASK_DETAILS_NAME = "task_name";
    String TASK_DETAILS_PROGRESS_LEVEL = "task_level";

    // Tasklist
    String PUTEXTRA_TASK_LIST_TYPE = "tasklisttype";
    /**
     * This is 1, the same as TASK_LIST_TYPE_ASSIGNED. List types are 0, 1 and 3, with no 2.
     */
    int TYPE_NEW_TASK = 1;
    int TASK_LIST_TYPE_MYTASK = 0;
    int TASK_LIST_TYPE_ASSIGNED = 1;
    int TASK_LIST_TYPE_OTHERS= 3;
    String BUNDLE_KEY = "notification_bundle";

    /**
     * These codes say which fragment list to refresh.
     */
    int FRAGMENT_UPDATE_MEETINGLIST = 1;
    int FRAGMENT_UPDATE_INBOX = 2;

}
