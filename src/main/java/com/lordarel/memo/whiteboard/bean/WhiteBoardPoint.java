package com.lordarel.memo.whiteboard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * This user's actions on one board: the kept ones and the undone ones.
 */
public class WhiteBoardPoint {

    private final List<DrawPoint> mSavePoints = new ArrayList<>();
    private final List<DrawPoint> mDeletePoints = new ArrayList<>();

    public List<DrawPoint> getSavePoints() {
        return mSavePoints;
    }

    public List<DrawPoint> getDeletePoints() {
        return mDeletePoints;
    }
}
