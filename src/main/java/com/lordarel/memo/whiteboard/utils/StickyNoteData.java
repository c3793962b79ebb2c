/*
 * Carries one sticky note's state: a meeting id fixed at construction, plus a numeric id, text and
 * position that setters can replace later.
 */
package com.lordarel.memo.whiteboard.utils;

import android.graphics.PointF;

public class StickyNoteData {
    /**
     * No setter exists for this field, so it keeps the value given to the constructor.
     */
    private String meetingId;
    private int stickyNoteId;
    private String stickyNoteText;
    /**
     * The PointF reference is stored and returned as given, so a caller mutating it changes this
     * note's position.
     */
    private PointF positionPoints;

    /**
     * Takes all four values at once with no checks, so null text or points are kept.
     */
    public StickyNoteData(String meetingId, int stickyNoteId, String text, PointF points) {
        this.meetingId = meetingId;
        this.stickyNoteId = stickyNoteId;
        this.stickyNoteText = text;
        this.positionPoints = points;
    }

    public String getMeetingId() {
        return meetingId;
    }


    public int getStickyNoteId() {
        return stickyNoteId;
    }

    public void setStickyNoteId(int stickyNoteId) {
        this.stickyNoteId = stickyNoteId;
    }

    public String getStickyNoteText() {
        return stickyNoteText;
    }

    public void setStickyNoteText(String stickyNoteText) {
        this.stickyNoteText = stickyNoteText;
    }

    public PointF getPositionPoints() {
        return positionPoints;
    }

    public void setPositionPoints(PointF positionPoints) {
        this.positionPoints = positionPoints;
    }
}
