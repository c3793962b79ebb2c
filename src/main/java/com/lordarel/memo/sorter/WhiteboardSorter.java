/*
 * Orders draw points by ascending action index, so a point with index 2 sorts before one with
 * index 5.
 */
package com.lordarel.memo.sorter;

import com.lordarel.memo.whiteboard.bean.DrawPoint;

import java.util.Comparator;

public class WhiteboardSorter implements Comparator<DrawPoint> {

    @Override
    public int compare(DrawPoint drawPoint, DrawPoint drawPointOthers) {

        int actionIndexLocal = drawPoint.getmActionIndex();
        int actionIndexOthers = drawPointOthers.getmActionIndex();


        return actionIndexLocal- actionIndexOthers;

    }
}
