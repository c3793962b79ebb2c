/*
 * Stores and reads the sticky notes of a meeting in the sticky_note table, which is reached
 * through MeetingDatabase. Each method opens a writable database, runs one insert, query, update
 * or delete, and closes the database again. No connection is held between calls, so the methods
 * can be called in any order. A note's position is kept as separate x and y columns and rebuilt
 * into a PointF when read.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.whiteboard.utils.StickyNoteData;

import java.util.ArrayList;

/**
 *  The database for sticky element.
 */
public class StickyNoteDb implements DbTables {

    /**
     * Context for this task
     */
    private Context mContext;
    private String TAG= StickyNoteDb.class.getName();
    MeetingDatabase meetingDatabase;
    /**
     * Reassigned by each call that opens the database; updateStickyNote and removeStickyNote use a
     * local variable instead.
     */
    SQLiteDatabase db;

    public StickyNoteDb(Context context) {
        this.mContext = context;
        meetingDatabase =new MeetingDatabase(mContext);
    }

    /**
     * Add meeting Sticky Note element to database
     * @param stickyNoteData
     */
    public void addStickyNote(StickyNoteData stickyNoteData){
        db = meetingDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meeting_id", stickyNoteData.getMeetingId());
        values.put("sticky_id", stickyNoteData.getStickyNoteId());
        values.put("sticky_note", stickyNoteData.getStickyNoteText());
        values.put("points_x", stickyNoteData.getPositionPoints().x);
        values.put("points_y", stickyNoteData.getPositionPoints().y);
        // With CONFLICT_REPLACE, a row that clashes with a unique or primary key of the table is
        // replaced rather than the insert failing, so saving the same note again keeps one row.
        db.insertWithOnConflict("sticky_note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Function to get all sticky notes elements of a particular meeting by meeting id
     * @param meetingId
     * @return
     */
    public ArrayList<StickyNoteData> getAllStickyNotes(String meetingId){
        db = meetingDatabase.getWritableDatabase();
        ArrayList<StickyNoteData> stickyNotesArrayList = new ArrayList<>();
        // Both sides are trimmed, so a meeting id stored or passed with surrounding spaces still
        // matches.
        String selectQuery = "SELECT * FROM sticky_note WHERE TRIM(meeting_id) = ?";
        Cursor stickyCursor = db.rawQuery(selectQuery, new String[]{meetingId.trim()});
        if (stickyCursor.getCount() > 0) {
            if (stickyCursor.moveToFirst()) {
                do {
                    // Columns are read by position, so this depends on the table's column order: 1
                    // is parsed as the sticky id, 2 is the text, and 3 and 4 are the coordinates.
                    String stickyNoteId = stickyCursor.getString(1);
                    String stickyNoteText =  stickyCursor.getString(2);
                    String stickyNoteX =  stickyCursor.getString(3);
                    String stickyNoteY =  stickyCursor.getString(4);
                    // Coordinates come back as text and are parsed; for example, a stored x of
                    // 12.5 is read as "12.5" and becomes 12.5f.
                    float x = Float.parseFloat(stickyNoteX);
                    float y = Float.parseFloat(stickyNoteY);
                    int stickyId = Integer.parseInt(stickyNoteId);

                    // The note gets the caller's meetingId, not the value stored in the row.
                    StickyNoteData stickyNoteData = new StickyNoteData(meetingId, stickyId, stickyNoteText, new PointF(x, y));

                    // Adding object to list
                    stickyNotesArrayList.add(stickyNoteData);
                } while (stickyCursor.moveToNext());
            }
        }
        stickyCursor.close();
        db.close();
        return stickyNotesArrayList;
    }

    /**
     * Function to update new sticky note details
     * @param stickyNoteData
     */
    public void updateStickyNote(StickyNoteData stickyNoteData){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meeting_id", stickyNoteData.getMeetingId());
        values.put("sticky_id", stickyNoteData.getStickyNoteId());
        values.put("sticky_note", stickyNoteData.getStickyNoteText());
        values.put("points_x", stickyNoteData.getPositionPoints().x);
        values.put("points_y", stickyNoteData.getPositionPoints().y);
        // Matches meeting_id and sticky_id exactly, without the TRIM used when reading; if nothing
        // matches, no row changes and no error is raised.
        db.update("sticky_note", values, "meeting_id = ? AND sticky_id =? ", new String[]{stickyNoteData.getMeetingId(), String.valueOf(stickyNoteData.getStickyNoteId())});
        db.close();
    }

    /**
     * Delete Sticky note
     * @param stickyNoteData
     */
    public void removeStickyNote(StickyNoteData stickyNoteData){
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // Removes only the note whose meeting id and sticky id both match, so a note with the same
        // sticky id in another meeting stays.
        db.delete("sticky_note", "meeting_id = ? AND sticky_id =? ", new String[]{stickyNoteData.getMeetingId(), String.valueOf(stickyNoteData.getStickyNoteId())});
        db.close();
    }
}
