package com.lordarel.memo.getters;

/**
 * This class handles the inbox related data
 */
public class InboxItems {
    /**
     * Inbox ID
     */
    String inboxId;
    /**
     * Meeting ID to which this inbox belongs
     */
    String meetingId;
    /**
     * Inbox type
     */
    String inboxType;
    /**
     * This is the inbox String
     */
    String inboxText;
    /**
     * This is the inbox time
     */
    String inboxTime;
    /**
     * This is the read status of inbox
     */
    String readStatus;

    /**
     * Stores all six values as given, with no checks. There are no setters, so outside this
     * package an item cannot change after construction.
     */
    public InboxItems(String inboxId, String meetingId, String inboxType,
                      String inboxText, String inboxTime, String readStatus) {
        this.inboxId = inboxId;
        this.meetingId = meetingId;
        this.inboxType = inboxType;
        this.inboxText = inboxText;
        this.inboxTime = inboxTime;
        this.readStatus = readStatus;
    }

    /*Getters to return the inbox related data
    */
    public String getInboxId() {
        return inboxId;
    }

    public String getInboxType() {
        return inboxType;
    }

    public String getInboxText() {
        return inboxText;
    }

    public String getInboxTime() {
        return inboxTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getReadStatus() {
        return readStatus;
    }
}
