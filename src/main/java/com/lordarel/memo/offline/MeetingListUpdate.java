/*
 * Holds three shared static flags, all starting false, about meeting list refresh broadcasts.
 * OfflineDataAdding.sendResult sets the send and previous flags to true; the inbox flag is changed
 * only through its setter or the public field.
 */
package com.lordarel.memo.offline;

public class MeetingListUpdate {

    /**
     * Public as well as exposed through the getter and setter, so it can be changed without going
     * through the setter.
     */
    public static boolean broadCastSend = false;

    public static boolean isBroadCastSend() {
        return broadCastSend;
    }

    public static void setBroadCastSend(boolean broadCastSend) {
        MeetingListUpdate.broadCastSend = broadCastSend;
    }
    public static boolean broadCastPrevious = false;

    public static boolean isBroadCastPrevious() {
        return broadCastPrevious;
    }

    public static void setBroadCastPrevious(boolean broadCastPrevious) {
        MeetingListUpdate.broadCastPrevious = broadCastPrevious;
    }

    public static boolean broadCastInbox = false;

    public static boolean isBroadCastInbox() {
        return broadCastInbox;
    }

    public static void setBroadCastInbox(boolean broadCastInbox) {
        MeetingListUpdate.broadCastInbox = broadCastInbox;
    }
}
