/*
 * Moves the touched view so it keeps the same offset from the finger, using raw screen
 * coordinates. When the finger lifts, it hands the view's final x and y to the
 * StickyNoteMovedInterface.
 */
package com.prineto.android.collageviews;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with the finger and reports where it was left when the finger lifts.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final StickyNoteMovedInterface mStickyNoteMovedInterface;
    private float mOffsetX;
    private float mOffsetY;

    public MultiTouchListener(Context context, StickyNoteMovedInterface stickyNoteMovedInterface) {
        mStickyNoteMovedInterface = stickyNoteMovedInterface;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Offset taken at down: with the view at 100 and the finger at 130 it is -30, so a
                // finger at 180 puts the view at 150.
                mOffsetX = view.getX() - event.getRawX();
                mOffsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + mOffsetX);
                view.setY(event.getRawY() + mOffsetY);
                break;
            case MotionEvent.ACTION_UP:
                mStickyNoteMovedInterface.actionUp(new PointF(view.getX(), view.getY()));
                break;
        }
        // Every event is consumed, so the view keeps the whole gesture.
        return true;
    }

    public interface StickyNoteMovedInterface {
        void actionUp(PointF pointF);
    }
}
