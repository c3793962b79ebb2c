/*
 * Holds the app-wide fixed values: mode codes and key strings, server endpoint URLs, socket
 * channel names, preference names and two boolean switches. Each endpoint URL is built once, when
 * the class is initialized, by joining BASE_URL, PORT_NUMBER and a path. Because of that, the
 * fields must stay in their written order. Assigning a new value to BASE_URL or PORT_NUMBER later
 * does not change any URL already built.
 */
package com.lordarel.memo.constants;

public class Constants {

    /**
     * Two distinct mode codes, 0 and 1, so one int can tell a new meeting from an edit of an
     * existing one.
     */
    public static final int MEETING_NEW = 0, MEETING_EDIT = 1;

    public static final String MEETING_TYPE = "meeting_create_edit";

    public static final String PUTEXTRA_KEY="documentpath";

    //BASE_URL; the system property memo.base_url points the app at another server
    public static String BASE_URL = System.getProperty("memo.base_url", "https://api.example");

    /**
     * Joined as is between BASE_URL and each path, so a non-empty value needs its own leading
     * colon; left empty as here, LOGIN_URL is just BASE_URL followed by /api/office/user/login.
     */
    public static String PORT_NUMBER ="";
    /**
     * Must stay declared above MEETING_FILE_LIST, which reads it during static initialization; a
     * simple-name forward reference there would not compile.
     */
    public static String API_URL_MEETING = "/api/office/meeting";

    //LOGINURL
    public static String LOGIN_URL = BASE_URL+PORT_NUMBER+"/api/office/user/login";
    public static String REGISTER_URL = BASE_URL+PORT_NUMBER+"/api/office/user/register";
    public static String LOGOUT_URL = BASE_URL+PORT_NUMBER+"/api/office/user/logout";
    /**
     * Despite its name, this resolves to the user edit path, not a separate password endpoint.
     */
    public static String FORGOT_PASSWORD_URL = BASE_URL+PORT_NUMBER+"/api/office/user/edit";
    public static String MEETING_INBOX_URL=BASE_URL+PORT_NUMBER+"/api/office/user/inbox";

    //meeting
    public static String MEETINGLIST_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/list";
    public static String ORGANISATION_URL = BASE_URL+PORT_NUMBER+"/api/office/organisation/get";
    public static String MEETING_CREATE_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/create";
    public static String MEETING_EDIT_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/edit";
    public static String MEETING_START_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/start";
    public static String MEETING_STOP_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/end";
    public static String MEETING_JOIN_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/join";
    public static String MEETING_EXIT_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/exit";
    public static String MEETING_ACCEPT_REJECT_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/rsvp";
    public static String MEETING_DOCUMENT_UPLOAD_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/upload";
    public static String MEETING_TASK_CREATION_URL= BASE_URL+PORT_NUMBER+"/api/office/meeting/assigntask";
    public static String MEETING_GENERATE_MINUTES_URL=BASE_URL+PORT_NUMBER+"/api/office/meeting/submit";
    public static String MEETING_MINUTES_URL=BASE_URL+PORT_NUMBER+"/api/office/meeting/minutes";

    public static String MEETING_TASK_LIST_URL=BASE_URL+PORT_NUMBER+"/api/office/meeting/tasks";
    public static String MEETING_TASK_DETAILS=BASE_URL+PORT_NUMBER+"/api/office/meeting/fetchtask";
    public static String MEETING_TASK_PROGRESS_UPDATE = BASE_URL+PORT_NUMBER+"/api/office/meeting/taskupdate";
    public static String MEETING_TASK_ASK_UPDATE_URL = BASE_URL+PORT_NUMBER+"/api/office/meeting/requesttaskupdate";
    public static String MEETING_TASK_ACCEPT_REJECT_URL= BASE_URL+PORT_NUMBER+"/api/office/meeting/taskresponse";
    /**
     * The only URL built from API_URL_MEETING; it still yields the same prefix as its neighbours,
     * ending in /api/office/meeting/resources.
     */
    public static String MEETING_FILE_LIST = BASE_URL+PORT_NUMBER+API_URL_MEETING+"/resources";
    public static String MEETING_COMMENT_SEND = BASE_URL+PORT_NUMBER+"/api/office/meeting/addcomment";
    public static String MEETING_COMMENT_LIST = BASE_URL+PORT_NUMBER+"/api/office/meeting/getcomment";
    public static String MEETING_INBOX_READ_URL =BASE_URL+PORT_NUMBER+"/api/office/meeting/messageread";
    /**
     * Only the server root plus port, with no path, so callers must append the file's own path to
     * reach it.
     */
    public static String MEETING_FILE_DOWNLOAD=BASE_URL+PORT_NUMBER;
    /**
     * This URL ignores PORT_NUMBER.
     */
    public static String MEETING_ADD_CANVAS=BASE_URL+"/api/office/meeting/selectcanvas";

    //Socket Channel
    public static String SOCKET_URL=System.getProperty("memo.socket_url", "http://www.api.example:8000");

    /**
     * Names for channels on the SOCKET_URL connection; they are matched as exact strings.
     */
    public static String CHANNEL_WELCOME="WelcomeMessage";
    public static String CHANNEL_MESSAGE="message";
    public static String CHANNEL_SUCCESS="SuccessMessage";
    public static String CHANNEL_WHITEBOARD_ACTION = "whiteboard-action";
    public static String CHANNEL_JOIN_WHITEBOARD="whiteboard-join";

//application switches
    public static String SHAREDPREFERENCE_NAME = "canvas_login";

    public static String SHAREDPREFERENCE_GCM = "gcmpreference";

    /**
     * Mutable switches, not constants, so any code may flip them at runtime and every later reader
     * sees the change.
     */
    public static boolean debugStatus = false;
    public static boolean fabricStatus = true;

    public static String PUTEXTRAMEETINGDETAILS_KEY = "putextraarray";
}
