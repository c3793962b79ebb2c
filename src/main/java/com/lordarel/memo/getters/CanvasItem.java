/*
 * Pairs a meeting id with a canvas IP address string; both start from the constructor and can be
 * replaced later through their setters, with no checks on either value.
 */
package com.lordarel.memo.getters;

/**
 * This is the class to process Canvas item data
 */
public class CanvasItem {
    private String meetingId;
    private String canvasIp;

    public CanvasItem(String meetingId, String canvasIp) {
        this.meetingId = meetingId;
        this.canvasIp = canvasIp;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getCanvasIp() {
        return canvasIp;
    }

    public void setCanvasIp(String canvasIp) {
        this.canvasIp = canvasIp;
    }
}
