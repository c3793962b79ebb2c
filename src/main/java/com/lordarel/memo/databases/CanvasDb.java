/*
 * Saves and reads the canvas IP for a meeting in the canvas table, with one open-use-close
 * database cycle per call.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.CanvasItem;

public class CanvasDb implements DbTables {
    MeetingDatabase meetingDatabase;
    String TAG=CanvasDb.class.getName();

    SQLiteDatabase db;
    private Context mContext;

    public CanvasDb(Context context){
         this.mContext=context;
        meetingDatabase = new MeetingDatabase(mContext);
    }

    public void addCanvasToMeeting(CanvasItem canvasItem){
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("meeting_id",canvasItem.getMeetingId());
        contentValues.put("canvas_ip",canvasItem.getCanvasIp());
        // A row that conflicts with an existing one on a unique or key constraint replaces it, so
        // saving again can overwrite the stored IP.
        db.insertWithOnConflict("canvas",null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public String getCanvasIp(String meetingId){
        String canvasIp=null;
        db = meetingDatabase.getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_CANVAS+" WHERE TRIM("+KEY_CANVAS_MEETING_ID+") = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{meetingId.trim()});
        // moveToFirst runs before the count check, but the read happens only when count is above
        // zero. An empty result returns null, and with several rows only the first is used. Column
        // 1 is read by position as the IP.
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            canvasIp=cursor.getString(1);
            Log.e(TAG,""+canvasIp);
        }
        cursor.close();
        db.close();
        return canvasIp;
    }
}
