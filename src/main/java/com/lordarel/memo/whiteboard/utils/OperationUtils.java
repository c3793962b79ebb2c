/*
 * Holds, in one process-wide instance, the open board's tool settings and the board object with
 * this user's kept and undone actions. StoreUtil replaces that board when it reads a saved one and
 * reads its lists through the two getters when saving. A list fetched before a read therefore
 * belongs to the old board, and callers should fetch it again.
 */
package com.lordarel.memo.whiteboard.utils;

import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.bean.WhiteBoardPoint;

import java.util.List;

/**
 * The current tool state and this user's actions on the open board.
 * Draw types: 1 pen, 2 text, 3 eraser. Button states: pen 1-3, colour 4-6, text 7-9, eraser 10-12
 * (normal, clicked, expanded).
 */
public class OperationUtils {

    private static OperationUtils sInstance;

    public int mCurrentColor = WhiteBoardVariable.Color.BLACK;
    public int mCurrentPenSize = WhiteBoardVariable.PenSize.MINI;
    public int mCurrentEraserSize = WhiteBoardVariable.EraserSize.LARRGE;
    public int mCurrentDrawType = 1;
    public int mCurrentOPerationPen = 2;
    public int mCurrentOPerationColor = 4;
    public int mCurrentOPerationText = 7;
    public int mCurrentOPerationEraser = 10;

    /**
     * Replaced whole by setWhiteBoardPoint; the list getters always read through whichever board
     * is current.
     */
    private WhiteBoardPoint mWhiteBoardPoint = new WhiteBoardPoint();

    /**
     * Synchronized so two threads asking at the same moment still get a single instance.
     */
    public static synchronized OperationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OperationUtils();
        }
        return sInstance;
    }

    public WhiteBoardPoint getWhiteBoardPoint() {
        return mWhiteBoardPoint;
    }

    public void setWhiteBoardPoint(WhiteBoardPoint whiteBoardPoint) {
        mWhiteBoardPoint = whiteBoardPoint;
    }

    public List<DrawPoint> getSavePoints() {
        return mWhiteBoardPoint.getSavePoints();
    }

    public List<DrawPoint> getDeletePoints() {
        return mWhiteBoardPoint.getDeletePoints();
    }
}
