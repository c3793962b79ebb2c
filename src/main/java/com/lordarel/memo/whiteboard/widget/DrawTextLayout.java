/*
 * Shows the text items of the shared OperationUtils saved list as TextViews. showPoints removes
 * every child and rebuilds one view per text entry, placed at its board position times the
 * layout's width over 1280, so text lines up with DrawPenView strokes. setTextColor, undo and redo
 * all end in showPoints, so the layer follows the list.
 */
package com.lordarel.memo.whiteboard.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.bean.DrawTextPoint;
import com.lordarel.memo.whiteboard.utils.OperationUtils;

import java.util.List;

/**
 * The text layer of the board: one view per kept text item, at its place on the board.
 */
public class DrawTextLayout extends FrameLayout {

    /** The board is this many units wide, as in DrawPenView. */
    private static final float BOARD_WIDTH = 1280f;

    public DrawTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the newest text item the current colour.
     */
    public void setTextColor() {
        // Scans from the end to find the newest text entry. If there is none, nothing changes and
        // nothing is redrawn.
        List<DrawPoint> points = OperationUtils.getInstance().getSavePoints();
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).getType() == DrawPoint.TYPE_TEXT) {
                points.get(i).getDrawText().setColor(OperationUtils.getInstance().mCurrentColor);
                showPoints();
                return;
            }
        }
    }

    public void undo() {
        showPoints();
    }

    public void redo() {
        showPoints();
    }

    public void showPoints() {
        removeAllViews();
        // Before layout the width is 0 and scale 1 is used. Once laid out, a width of 640 gives
        // 0.5, so an item at x 400 is placed at 200.
        float scale = getWidth() > 0 ? getWidth() / BOARD_WIDTH : 1f;
        for (DrawPoint point : OperationUtils.getInstance().getSavePoints()) {
            if (point.getType() != DrawPoint.TYPE_TEXT) {
                continue;
            }
            DrawTextPoint text = point.getDrawText();
            TextView textView = new TextView(getContext());
            textView.setText(text.getText());
            textView.setTextColor(text.getColor());
            // Both flags together give BOLD | ITALIC, which is BOLD_ITALIC.
            int style = (text.getIsBold() ? Typeface.BOLD : 0) | (text.getIsItalics() ? Typeface.ITALIC : 0);
            textView.setTypeface(null, style);
            if (text.getIsUnderline()) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            textView.setX(text.getX() * scale);
            textView.setY(text.getY() * scale);
            addView(textView);
        }
    }
}
