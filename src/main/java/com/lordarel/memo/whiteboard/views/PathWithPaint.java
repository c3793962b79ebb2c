/*
 * Pairs a Path with the Paint it is drawn with, through plain getters and setters with no checks;
 * both are null until set.
 */
package com.lordarel.memo.whiteboard.views;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * A path and the paint it is drawn with.
 */
public class PathWithPaint {

    private Path path;
    private Paint mPaint;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }
}
