/*
 * Holds one board action and converts it to and from JSON for saving. stroke builds a stroke with
 * its pen settings, and callers then fill its points through the live list returned by getPoints.
 * fromJson rebuilds every field from the same keys toJson writes, so a saved action reads back
 * with the same type, index, settings, points and optional text.
 */
package com.lordarel.memo.whiteboard.bean;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One action on the board: a stroke (type 1, pen or eraser, points in board units) or a text
 * (type 2). The action index orders own and received actions when the board is redrawn.
 */
public class DrawPoint {

    public static final int TYPE_PEN = 1, TYPE_TEXT = 2;

    private int mType;
    private int mActionIndex;
    private boolean mEraser;
    private int mColor;
    private int mSize;
    /**
     * The list is never replaced, and getPoints hands out this same list, so points added by
     * callers are part of the action.
     */
    private final List<PointF> mPoints = new ArrayList<>();
    /**
     * Only fromJson sets this, when the JSON has a text entry; otherwise it stays null.
     */
    private DrawTextPoint mDrawText;

    public DrawPoint(int type, int actionIndex) {
        mType = type;
        mActionIndex = actionIndex;
    }

    /**
     * Only strokes are built this way: eraser, colour and size are set here, and the points start
     * empty.
     */
    public static DrawPoint stroke(int actionIndex, boolean eraser, int color, int size) {
        DrawPoint point = new DrawPoint(TYPE_PEN, actionIndex);
        point.mEraser = eraser;
        point.mColor = color;
        point.mSize = size;
        return point;
    }

    public int getType() {
        return mType;
    }

    public int getmActionIndex() {
        return mActionIndex;
    }

    public boolean isEraser() {
        return mEraser;
    }

    public int getColor() {
        return mColor;
    }

    public int getSize() {
        return mSize;
    }

    public List<PointF> getPoints() {
        return mPoints;
    }

    public DrawTextPoint getDrawText() {
        return mDrawText;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray points = new JSONArray();
        for (PointF point : mPoints) {
            // Each point becomes a two-element [x, y] array, e.g. the point (12.5, 40) is stored
            // as the pair 12.5, 40.
            points.put(new JSONArray().put(point.x).put(point.y));
        }
        // Every field is written whatever the type, so an action made through the plain
        // constructor carries eraser false, colour 0 and size 0.
        JSONObject json = new JSONObject().put("type", mType).put("index", mActionIndex).put("eraser", mEraser)
                .put("color", mColor).put("size", mSize).put("points", points);
        if (mDrawText != null) {
            json.put("text", mDrawText.toJson());
        }
        return json;
    }

    public static DrawPoint fromJson(JSONObject json) throws JSONException {
        // Every key except text is required; a missing one throws JSONException to the caller.
        DrawPoint point = new DrawPoint(json.getInt("type"), json.getInt("index"));
        point.mEraser = json.getBoolean("eraser");
        point.mColor = json.getInt("color");
        point.mSize = json.getInt("size");
        JSONArray points = json.getJSONArray("points");
        for (int i = 0; i < points.length(); i++) {
            JSONArray xy = points.getJSONArray(i);
            // Read as double and narrowed to float to fit PointF.
            point.mPoints.add(new PointF((float) xy.getDouble(0), (float) xy.getDouble(1)));
        }
        if (json.has("text")) {
            point.mDrawText = DrawTextPoint.fromJson(json.getJSONObject("text"));
        }
        return point;
    }
}
