package com.lordarel.memo.whiteboard.received;

import com.lordarel.memo.whiteboard.bean.DrawPoint;

import java.util.List;

/**
 * The tool state for received actions and the actions other users drew on the open board; the
 * codes are those of OperationUtils.
 */
public class OperationUtilsOthers {

    private static OperationUtilsOthers sInstance;

    public int mCurrentDrawType = 1;
    public int mCurrentOPerationPen = 2;
    public int mCurrentOPerationColor = 4;
    public int mCurrentOPerationText = 7;
    public int mCurrentOPerationEraser = 10;

    private WhiteBoardPointOthers mWhiteBoardPoint = new WhiteBoardPointOthers();

    public static synchronized OperationUtilsOthers getInstance() {
        if (sInstance == null) {
            sInstance = new OperationUtilsOthers();
        }
        return sInstance;
    }

    public WhiteBoardPointOthers getWhiteBoardPoint() {
        return mWhiteBoardPoint;
    }

    public void setWhiteBoardPoint(WhiteBoardPointOthers whiteBoardPoint) {
        mWhiteBoardPoint = whiteBoardPoint;
    }

    public List<DrawPoint> getSavePoints() {
        return mWhiteBoardPoint.getSavePoints();
    }
}
