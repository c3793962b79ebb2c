/*
 * Carries the data of one text action and moves it to and from the JSON object nested under text
 * in DrawPoint. The two converters are package-private and share the same eight keys, so reading
 * and writing go only through the bean package. Code outside that package can read every field and
 * change only the colour.
 */
package com.lordarel.memo.whiteboard.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text item of the board: its text, place (board units), colour and style. Status 3 is a
 * committed text.
 */
public class DrawTextPoint {

    private String mText;
    private float mX;
    private float mY;
    private int mColor;
    private boolean mIsBold;
    private boolean mIsItalics;
    private boolean mIsUnderline;
    /**
     * Stored and restored as given; nothing in this class checks its value.
     */
    private int mStatus;

    public String getText() {
        return mText;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean getIsBold() {
        return mIsBold;
    }

    public boolean getIsItalics() {
        return mIsItalics;
    }

    public boolean getIsUnderline() {
        return mIsUnderline;
    }

    public int getStatus() {
        return mStatus;
    }

    JSONObject toJson() throws JSONException {
        // The coordinates are floats widened to double for JSON and narrowed back on read, so they
        // come back unchanged.
        return new JSONObject().put("text", mText).put("x", mX).put("y", mY).put("color", mColor)
                .put("bold", mIsBold).put("italics", mIsItalics).put("underline", mIsUnderline).put("status", mStatus);
    }

    /**
     * Every key is required; a missing one throws JSONException up through DrawPoint.fromJson.
     */
    static DrawTextPoint fromJson(JSONObject json) throws JSONException {
        DrawTextPoint point = new DrawTextPoint();
        point.mText = json.getString("text");
        point.mX = (float) json.getDouble("x");
        point.mY = (float) json.getDouble("y");
        point.mColor = json.getInt("color");
        point.mIsBold = json.getBoolean("bold");
        point.mIsItalics = json.getBoolean("italics");
        point.mIsUnderline = json.getBoolean("underline");
        point.mStatus = json.getInt("status");
        return point;
    }
}
