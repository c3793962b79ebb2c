/*
 * Reads and writes rows of the meeting_files table through a MeetingDatabase helper that each
 * instance creates for itself, turning rows into FileListItem objects and back. Bulk saving binds
 * values by position inside one transaction, single inserts and updates use ContentValues keyed by
 * column name, and reads take columns by index. Positional binding and reading both rely on the
 * table's column order: name, uploader id, type, url, local path, meeting id, shared time, upload
 * status. Most methods store the connection they open in the shared db field.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.getters.FileListItem;

import java.util.ArrayList;

public class FilesDb implements DbTables
{
    private String TAG = FilesDb.class.getName();
    Context mContext;
    MeetingDatabase meetingDatabase;
    /**
     * Reassigned by most methods on each call; addAllFilesToDb, checkFilesSaved and getNoofFiles
     * use a local variable of the same name instead.
     */
    SQLiteDatabase db;

    public FilesDb(Context context)
    {
        mContext = context;
        meetingDatabase = new MeetingDatabase(context);

    }

    public void addAllFilesToDb(ArrayList<FileListItem> fileArrayList)
    {
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // With no column list, the eight placeholders fill the table's columns in declaration
        // order, so the bind indexes below must follow that order.
        String sql = "INSERT OR REPLACE INTO meeting_files VALUES (?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        // Every insert in the loop is committed together, and only once setTransactionSuccessful
        // is reached; an empty list commits nothing.
        db.beginTransaction();

        for (int i = 0; i < fileArrayList.size(); i++)
        {
            // Clears the previous row's values so that no binding carries over to the next item.
            statement.clearBindings();
            FileListItem fileListItem = fileArrayList.get(i);

            // Android's bindString throws IllegalArgumentException on null, so every getter must
            // return a non-null string for each item.
            statement.bindString(1, fileListItem.getFileName());
            statement.bindString(2, fileListItem.getFileUploaderId());
            statement.bindString(3, fileListItem.getFileType());
            statement.bindString(4, fileListItem.getFileUrl());
            statement.bindString(5, fileListItem.getFileLocalPath());
            statement.bindString(6, fileListItem.getMeetingId());
            statement.bindString(7, fileListItem.getFileSharedTime());
            statement.bindString(8, fileListItem.getUploadStatus());
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addSingleFile(FileListItem fileListItem)
    {
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Keys name the columns, so the order of these puts does not matter here, unlike the
        // positional binding in addAllFilesToDb.
        contentValues.put("file_name", fileListItem.getFileName());
        contentValues.put("file_uploader_id", fileListItem.getFileUploaderId());
        contentValues.put("file_type", fileListItem.getFileType());
        contentValues.put("file_url", fileListItem.getFileUrl());
        contentValues.put("shared_time", fileListItem.getFileSharedTime());
        Log.e(TAG, "" + fileListItem.getFileLocalPath());
        contentValues.put("file_local_path", fileListItem.getFileLocalPath());
        contentValues.put("meeting_id", fileListItem.getMeetingId());
        contentValues.put("upload_status", fileListItem.getUploadStatus());
        // On a key conflict, REPLACE deletes the existing row and inserts this one in its place.
        db.insertWithOnConflict("meeting_files", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // Closing database connection
        db.close();
    }


    public void updateItem(String fileName, String url, String uploadStatus)
    {
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("upload_status", uploadStatus);
        // Changes only upload_status on rows whose file_name equals fileName exactly; if no row
        // matches, nothing changes.
        db.update("meeting_files", contentValues, "file_name = ?", new String[]{String.valueOf(fileName)});
        db.close();
    }

    public void updateDownloadItem(String fileName, String path, String uploadStatus)
    {
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("upload_status",uploadStatus);
        contentValues.put("file_local_path",path);
        // Writes the status and local path together on every row whose file_name matches.
        db.update("meeting_files", contentValues, "file_name = ?", new String[]{String.valueOf(fileName)});
        db.close();
    }

    // Getting all files list
    public ArrayList<FileListItem> getAllFiles()
    {
        db = meetingDatabase.getWritableDatabase();
        ArrayList<FileListItem> fileArray = new ArrayList<>();
        String selectQuery = "SELECT * FROM meeting_files";
        Cursor fileCursor = db.rawQuery(selectQuery, null);
        // With an empty table the loop is skipped and an empty list is returned.
        if (fileCursor.getCount() > 0)
        {

            if (fileCursor.moveToFirst())
            {
                do
                {
                    // Indexes 0 to 7 follow the same column order that addAllFilesToDb binds in.
                    String fileName = fileCursor.getString(0);
                    String fileSharedBy = fileCursor.getString(1);
                    String fileType = fileCursor.getString(2);
                    String fileUrl = fileCursor.getString(3);
                    String fileLocalPath = fileCursor.getString(4);
                    String meetingId = fileCursor.getString(5);
                    String fileSharedTime = fileCursor.getString(6);
                    String fileUploadStatus = fileCursor.getString(7);

                    FileListItem fileListItem = new FileListItem(fileName, fileSharedBy,
                            fileType,
                            fileUrl,
                            fileLocalPath,
                            meetingId,
                            fileSharedTime,
                            fileUploadStatus);

                    fileArray.add(fileListItem);

                } while (fileCursor.moveToNext());
            }
        }

        return fileArray;
    }


    // Getting meeting files list
    public ArrayList<FileListItem> getMeetingFiles(String meetingId)
    {
        db = meetingDatabase.getWritableDatabase();
        ArrayList<FileListItem> fileArray = new ArrayList<>();
        // TRIM is applied to the stored value only, so a stored " 12 " matches the argument "12",
        // while the argument " 12" matches nothing.
        String selectQuery = "SELECT * FROM meeting_files WHERE TRIM(meeting_id) = ?";
        Cursor fileCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(meetingId)});
        if (fileCursor.getCount() > 0)
        {

            if (fileCursor.moveToFirst())
            {
                do
                {
                    String fileName = fileCursor.getString(0);
                    String fileSharedBy = fileCursor.getString(1);
                    String fileType = fileCursor.getString(2);
                    String fileUrl = fileCursor.getString(3);
                    String fileLocalPath = fileCursor.getString(4);
                    // Column 5 is not read; the item takes the meetingId argument instead, so a
                    // row stored as " 12" comes back with "12".
                    String fileSharedTime = fileCursor.getString(6);
                    String fileUploadStatus = fileCursor.getString(7);

                    FileListItem fileListItem = new FileListItem(fileName, fileSharedBy,
                            fileType,
                            fileUrl,
                            fileLocalPath,
                            meetingId,
                            fileSharedTime,
                            fileUploadStatus);

                    fileArray.add(fileListItem);

                } while (fileCursor.moveToNext());
            }
        }

        return fileArray;
    }


    // check files saved boolean
    public boolean checkFilesSaved(String meetingId)
    {
        boolean isSaved;
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM meeting_files WHERE TRIM(meeting_id) = ?", new String[]{String.valueOf(meetingId)});
        // True as soon as at least one row matches under the same trimmed comparison that
        // getMeetingFiles uses.
        if(cursor.getCount()>0)
        {
            isSaved = true;
            db.close();
        }else
        {
            isSaved = false;
            db.close();
        }
        return isSaved;
    }


    public String getNoofFiles(String meetingId)
    {
        String noFiles;
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM meeting_files WHERE TRIM(meeting_id) = ?", new String[]{String.valueOf(meetingId)});
        // The row count becomes a decimal string, for example "3" for three matching rows and "0"
        // when none match.
        noFiles = ""+cursor.getCount();
        db.close();
        return noFiles;
    }
}
