/*
 * Holds an id paired with a list of WhiteBoardPointOthers as a plain mutable holder, with no
 * validation or null checks.
 */
package com.lordarel.memo.whiteboard.received;

import java.util.List;

public class WhiteBoardPointsOthers {

    private String mId;
    private List<WhiteBoardPointOthers> mWhiteBoardPoints;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this object.
     */
    public List<WhiteBoardPointOthers> getWhiteBoardPoints() {
        return mWhiteBoardPoints;
    }

    public void setWhiteBoardPoints(List<WhiteBoardPointOthers> mWhiteBoardPoints) {
        this.mWhiteBoardPoints = mWhiteBoardPoints;
    }
}
