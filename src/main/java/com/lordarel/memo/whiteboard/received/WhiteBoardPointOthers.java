package com.lordarel.memo.whiteboard.received;

import com.lordarel.memo.whiteboard.bean.DrawPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions other users drew on one board.
 */
public class WhiteBoardPointOthers {

    private final List<DrawPoint> mSavePoints = new ArrayList<>();

    public List<DrawPoint> getSavePoints() {
        return mSavePoints;
    }
}
