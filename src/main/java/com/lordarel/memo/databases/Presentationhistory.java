/*
 * Keeps a presentation history in its own SQLite database of one table, with an auto-assigned id,
 * a name, a presentation file path and an annotation path per row. PresentationDbItems carries the
 * rows in and out, and its thumbnail path is what gets stored in the annotation path column.
 * Upgrading the version drops the table and recreates it empty.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Presentationhistory extends SQLiteOpenHelper {
    private String TAG = Presentationhistory.class.getName();
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "presentationHistoryManager";

    /**
     * Names the table "presentationhistory" despite the constant's name.
     */
    private static final String TABLE_CANVAS = "presentationhistory";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_FILE_PATH = "ppt_file_path";
    private static final String KEY_ANNOTATION_PATH = "annotation_path";


    public Presentationhistory(Context context) {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CANVAS_TABLE = "CREATE TABLE " + TABLE_CANVAS
                + "(" + KEY_ID
                + " INTEGER PRIMARY KEY,"
                + KEY_NAME
                + " TEXT,"
                + KEY_FILE_PATH
                + " TEXT,"
                + KEY_ANNOTATION_PATH
                + " TEXT"
                + ")";
        db.execSQL(CREATE_CANVAS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CANVAS);

        // Create tables again
        onCreate(db);
    }

    /**
     * The id is not supplied, so INTEGER PRIMARY KEY gives each call a new rowid and
     * CONFLICT_REPLACE has no row to replace; adding the same file twice stores two rows, so
     * callers can test with checkDuplicates first.
     */
    public void addPPT(PresentationDbItems presentationItems){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, presentationItems.getMfileName());
        values.put(KEY_FILE_PATH, presentationItems.getmPptPath());
        values.put(KEY_ANNOTATION_PATH, presentationItems.getmThumbnailPath());

        // Inserting Row
        db.insertWithOnConflict(TABLE_CANVAS, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        db.close(); // Closing database connection

    }

    // Getting single history item
    PresentationDbItems getPresentation(int id) {
        // The row must exist: with no match, moveToFirst fails and the column reads throw.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CANVAS, new String[] { KEY_ID,
                        KEY_NAME, KEY_FILE_PATH, KEY_ANNOTATION_PATH }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // The id is read as text and parsed back to an int for the constructor.
        PresentationDbItems presentationItems = new PresentationDbItems(Integer.parseInt(cursor != null
                ? cursor.getString(0) : null), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        cursor.close();
        return presentationItems;
    }

    // Getting All history
    public List<PresentationDbItems> getAllPresentation() {
        List<PresentationDbItems> presentationItemsList = new ArrayList<PresentationDbItems>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CANVAS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    PresentationDbItems presentationItems = new PresentationDbItems();
                    // The id column is read as a string and parsed, so the stored ids must fit in
                    // an int.
                    presentationItems.setmId(Integer.parseInt(cursor.getString(0)));
                    presentationItems.setMfileName(cursor.getString(1));
                    presentationItems.setmPptPath(cursor.getString(2));
                    presentationItems.setmThumbnailPath(cursor.getString(3));
                    presentationItemsList.add(presentationItems);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return presentationItemsList;
    }
    // Updating single history item
    public int updateHistory(PresentationDbItems presentationItems) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, presentationItems.getMfileName());
        values.put(KEY_ANNOTATION_PATH, presentationItems.getmThumbnailPath());

        // updating row
        return db.update(TABLE_CANVAS, values, KEY_NAME + " = ?",
                new String[] { String.valueOf(presentationItems.getMfileName()) });
    }

    // Deleting single history
    public void deleteHistoryItem(PresentationDbItems presentationItems) {
        // Deletes by id, so the item must carry the id read from the table; an item built with a
        // constructor that does not set it holds 0.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CANVAS, KEY_ID + " = ?",
                new String[] { String.valueOf(presentationItems.getmId()) });
        db.close();
    }

    // Getting count History items
    public int getHistoryCount() {
        // Counts rows by loading every row into a cursor and reading its size.
        String countQuery = "SELECT  * FROM " + TABLE_CANVAS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    // Checking for duplicate files
    public boolean checkDuplicates(String filepath) {
        // Compares each stored presentation path to filepath ignoring case and stops at the first
        // match; an empty table or a null filepath gives false.
        boolean duplicateEntry=false;
        String selectQuery = "SELECT  * FROM " + TABLE_CANVAS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0){
                // The new cursor starts before the first row, so moveToNext alone visits every row
                // including the first.
                while(cursor.moveToNext()) {
                    String pptfilepath= cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH));
                    if(pptfilepath.equalsIgnoreCase(filepath)){
                        duplicateEntry=true;
                        break;
                    }
                }
        }
        cursor.close();
        return duplicateEntry;
    }
}
