/*
 * Turns touches into strokes on an offscreen bitmap that onDraw copies to the screen, and paints
 * other users' strokes onto the same bitmap. Touch positions are divided by mScale before they are
 * kept, and multiplied back when drawn, so a board 1280 units wide fills the view's width. A
 * finished own stroke joins the OperationUtils saved list and empties its undone list, and a
 * finished received stroke joins the OperationUtilsOthers list. showPoints wipes the bitmap and
 * replays both lists in the order WhiteboardSorter gives. Nothing can be drawn until onSizeChanged
 * has built the canvas.
 */
package com.lordarel.memo.whiteboard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.lordarel.memo.interfaces.WhiteBoardInterfaces;
import com.lordarel.memo.sorter.WhiteboardSorter;
import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.received.OperationUtilsOthers;
import com.lordarel.memo.whiteboard.utils.OperationUtils;
import com.lordarel.memo.whiteboard.utils.StoreUtil;
import com.lordarel.memo.whiteboard.utils.WhiteBoardVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawing surface. Own strokes are drawn with the current pen or eraser, kept in
 * OperationUtils and sent point by point; strokes received from others are drawn and kept in
 * OperationUtilsOthers. Points are kept in board units: screen pixels divided by mScale.
 */
public class DrawPenView extends View implements WhiteBoardInterfaces.WbReceiveInterface {

    /** The board is this many units wide on every screen. */
    private static final float BOARD_WIDTH = 1280f;

    /** Screen pixels per board unit. */
    public float mScale = 1f;

    /**
     * Holds every pixel drawn so far; mCanvas draws into it. Both stay null until the view first
     * gets a non-zero size.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    /**
     * Set by changeEraser and cleared by setPaint. It decides which size setter takes effect and
     * which tool name is sent.
     */
    private boolean mEraser;
    /**
     * The own stroke between down and up, otherwise null, so a move or up with no down before it
     * is ignored.
     */
    private DrawPoint mCurrentStroke;
    /**
     * At most one stroke in progress per user id; it is replaced on that user's next start and
     * removed on their stop.
     */
    private final Map<String, DrawPoint> mReceivedStrokes = new HashMap<>();

    public DrawPenView(Context context) {
        super(context);
        setPaint(null);
        // Passes this view to WhiteBoardInterfaces as the receiver of other users' points.
        new WhiteBoardInterfaces().receivedWhiteboardPoints(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // For example, a width of 1920 gives mScale 1.5, so board point (100, 40) is drawn at
            // pixels (150, 60).
            mScale = w / BOARD_WIDTH;
            // A new bitmap starts empty, so showPoints replays the kept strokes. Strokes still in
            // progress are not in those lists and are not replayed.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            showPoints();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    /**
     * null gives back the pen with the current colour and size.
     */
    public void setPaint(Paint paint) {
        mEraser = false;
        // A paint that is passed in is used as it is; only null gets the current colour and pen
        // width. Either way the eraser flag is cleared.
        mPaint = paint != null ? paint : new Paint();
        if (paint == null) {
            setPenColor();
            setPenSize();
        }
    }

    public void setPenColor() {
        mPaint.setColor(OperationUtils.getInstance().mCurrentColor);
    }

    public void setPenSize() {
        // A size change made while the eraser is active leaves its width alone. mPaint itself
        // never draws; only its colour and width are read when a stroke starts.
        if (!mEraser) {
            mPaint.setStrokeWidth(OperationUtils.getInstance().mCurrentPenSize);
        }
    }

    public void setEraserSize() {
        if (mEraser) {
            mPaint.setStrokeWidth(OperationUtils.getInstance().mCurrentEraserSize);
        }
    }

    /**
     * The colour is left unchanged, because eraser strokes clear pixels whatever their colour (see
     * paintFor).
     */
    public void changeEraser() {
        mEraser = true;
        setEraserSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, a touch at x 300 with mScale 1.5 is kept as 200.
        PointF point = new PointF(event.getX() / mScale, event.getY() / mScale);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The width is cut to an int. Nothing is drawn on down; the first segment appears
                // with the first move.
                mCurrentStroke = DrawPoint.stroke(nextActionIndex(), mEraser, mPaint.getColor(), (int) mPaint.getStrokeWidth());
                mCurrentStroke.getPoints().add(point);
                send("TOOL_START", point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.getPoints().add(point);
                    drawLastSegment(mCurrentStroke);
                    send("TOOL_POINT", point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke != null) {
                    OperationUtils.getInstance().getSavePoints().add(mCurrentStroke);
                    // A new stroke empties the undone list, so strokes undone earlier can no
                    // longer be redone.
                    OperationUtils.getInstance().getDeletePoints().clear();
                    mCurrentStroke = null;
                    // The up position goes out with TOOL_STOP but is not added to the stroke.
                    send("TOOL_STOP", point);
                }
                break;
            default:
                // Other actions are left unconsumed.
                return false;
        }
        return true;
    }

    private void send(String type, PointF point) {
        if (WhiteBoardInterfaces.wbSendInterface != null) {
            WhiteBoardInterfaces.wbSendInterface.sendWhiteboardPoints(type, point, mEraser ? "ERASER" : "PEN");
        }
    }

    /**
     * A stroke of another user, sent as TOOL_START, TOOL_POINT... and TOOL_STOP. It may come from
     * the socket's thread, so it is drawn on the view's thread.
     */
    @Override
    public void receivedWhiteBoardPoints(final String type, final PointF point, final String userId, final String toolId) {
        // post moves the work onto the view's thread, the same one that runs onTouchEvent, so
        // mReceivedStrokes and the shared lists are changed only there.
        post(new Runnable() {
            @Override
            public void run() {
                DrawPoint stroke = mReceivedStrokes.get(userId);
                // A stop adds no point. A stop from a user with no stroke in progress is dropped.
                if ("TOOL_STOP".equals(type)) {
                    if (stroke != null) {
                        OperationUtilsOthers.getInstance().getSavePoints().add(stroke);
                        mReceivedStrokes.remove(userId);
                    }
                    return;
                }
                // A point that arrives with no start before it opens a new stroke, so one lost
                // start does not lose the rest. A start arriving mid-stroke replaces that stroke,
                // which is then never saved.
                if ("TOOL_START".equals(type) || stroke == null) {
                    boolean eraser = "ERASER".equalsIgnoreCase(toolId);
                    // Received strokes are always black, at the largest eraser or smallest pen
                    // size, whatever size the sender used.
                    stroke = DrawPoint.stroke(nextActionIndex(), eraser, WhiteBoardVariable.Color.BLACK,
                            eraser ? WhiteBoardVariable.EraserSize.LARRGE : WhiteBoardVariable.PenSize.MINI);
                    mReceivedStrokes.put(userId, stroke);
                }
                stroke.getPoints().add(point);
                drawLastSegment(stroke);
            }
        });
    }

    /**
     * One past the highest index in every list and in the received strokes still in progress.
     * Empty lists give 1, and a highest of 7 gives 8.
     */
    private int nextActionIndex() {
        int index = 0;
        for (DrawPoint drawPoint : allPoints()) {
            index = Math.max(index, drawPoint.getmActionIndex());
        }
        for (DrawPoint drawPoint : mReceivedStrokes.values()) {
            index = Math.max(index, drawPoint.getmActionIndex());
        }
        return index + 1;
    }

    /**
     * Undone strokes are included, so their indexes are not handed out again.
     */
    private List<DrawPoint> allPoints() {
        List<DrawPoint> points = new ArrayList<>(OperationUtils.getInstance().getSavePoints());
        points.addAll(OperationUtils.getInstance().getDeletePoints());
        points.addAll(OperationUtilsOthers.getInstance().getSavePoints());
        return points;
    }

    /**
     * A new paint is made for each segment. The width is turned into pixels, so size 8 at scale
     * 1.5 draws 12 px wide. CLEAR makes eraser strokes wipe pixels to transparent.
     */
    private Paint paintFor(DrawPoint stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.getSize() * mScale);
        paint.setColor(stroke.getColor());
        if (stroke.isEraser()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Only the newest segment is drawn. With a single point it runs from that point to itself.
     */
    private void drawLastSegment(DrawPoint stroke) {
        List<PointF> points = stroke.getPoints();
        // Before sizing, points are still recorded; kept ones appear at the first showPoints.
        if (mCanvas == null || points.isEmpty()) {
            return;
        }
        PointF last = points.get(points.size() - 1);
        PointF previous = points.size() > 1 ? points.get(points.size() - 2) : last;
        mCanvas.drawLine(previous.x * mScale, previous.y * mScale, last.x * mScale, last.y * mScale, paintFor(stroke));
        invalidate();
    }

    /**
     * Relies on mCanvas being set; its only caller, showPoints, checks that first.
     */
    private void drawStroke(DrawPoint stroke) {
        List<PointF> points = stroke.getPoints();
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x * mScale, points.get(0).y * mScale);
        for (PointF point : points) {
            path.lineTo(point.x * mScale, point.y * mScale);
        }
        mCanvas.drawPath(path, paintFor(stroke));
    }

    /**
     * Redraws the kept own and received strokes in the order they were drawn.
     */
    public void showPoints() {
        if (mCanvas == null) {
            return;
        }
        // Wipes the whole bitmap to transparent before the replay.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<DrawPoint> points = new ArrayList<>(OperationUtils.getInstance().getSavePoints());
        points.addAll(OperationUtilsOthers.getInstance().getSavePoints());
        // Own and received strokes go into one list, so they interleave in replay.
        Collections.sort(points, new WhiteboardSorter());
        for (DrawPoint point : points) {
            // Only pen-type entries are replayed here; text entries are shown by the text layer.
            if (point.getType() == DrawPoint.TYPE_PEN) {
                drawStroke(point);
            }
        }
        invalidate();
    }

    /** The last own stroke was moved to the undone ones. */
    public void undo() {
        // Only redraws; the stroke has to be moved between lists before this is called.
        showPoints();
    }

    /** The last undone stroke was kept again. */
    public void redo() {
        showPoints();
    }

    /**
     * Clears the drawing and the kept points once the board is saved and left.
     */
    public void clearImage() {
        // These lists are shared singletons, so every view that reads them loses the points too.
        OperationUtils.getInstance().getSavePoints().clear();
        OperationUtils.getInstance().getDeletePoints().clear();
        OperationUtilsOthers.getInstance().getSavePoints().clear();
        mReceivedStrokes.clear();
        showPoints();
    }

    public void saveReceivedPoints(String whiteboardId) {
        // The key is the whiteboard id followed by "rxvd".
        StoreUtil.saveReceivedPoints(whiteboardId + "rxvd");
    }
}
