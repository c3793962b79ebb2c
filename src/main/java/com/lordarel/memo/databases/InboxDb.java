/*
 * Stores notification rows in the notifications table and reads them back as InboxItems, through a
 * MeetingDatabase helper that each instance creates. Writes signal the change in two ways:
 * addInboxItem raises the MeetingListUpdate inbox flag, addAllInbox calls notifyChange on
 * MeetingListProvider.CONTENT_URI_INBOX, and updateInboxReadStatus does both. Bulk writes run a
 * compiled statement inside one transaction. Positional binding and indexed reads both assume six
 * columns in the order id, meeting id, type, message, time, message status.
 */
package com.lordarel.memo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.constants.DbValueConstants;
import com.lordarel.memo.contentprovider.MeetingListProvider;
import com.lordarel.memo.getters.InboxItems;
import com.lordarel.memo.offline.MeetingListUpdate;

import java.util.ArrayList;

public class InboxDb implements DbTables
{
    private String TAG = InboxDb.class.getName();
    private Context mContext;
    MeetingDatabase meetingDatabase;
    SQLiteDatabase db;

    public InboxDb(Context context)
    {
        mContext = context;
        meetingDatabase = new MeetingDatabase(context);
    }

    public void addInboxItem(InboxItems inboxItems)
    {
        db = meetingDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("inobx_id", inboxItems.getInboxId());
        contentValues.put("meeting_id", inboxItems.getMeetingId());
        contentValues.put("type", inboxItems.getInboxType());
        contentValues.put("message", inboxItems.getInboxText());
        contentValues.put("time", inboxItems.getInboxTime());
        contentValues.put("message_status", inboxItems.getReadStatus());
        // On a key conflict, REPLACE removes the existing row before inserting this one.
        db.insertWithOnConflict("notifications", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // Only the flag is raised here; unlike addAllInbox, this method calls no notifyChange.
        MeetingListUpdate.setBroadCastInbox(true);
        db.close();
    }

    public void addAllInbox(ArrayList<InboxItems> inboxArrayList)
    {

        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // The six placeholders fill the columns in table order, because no column list is given.
        String sql = "INSERT OR REPLACE INTO notifications VALUES (?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (int i = 0; i < inboxArrayList.size(); i++)
        {
            statement.clearBindings();

            InboxItems inboxItems = inboxArrayList.get(i);
            // bindString throws on null, so each of these getters must return a non-null string.
            statement.bindString(1, inboxItems.getInboxId());
            statement.bindString(2, inboxItems.getMeetingId());
            statement.bindString(3, inboxItems.getInboxType());
            statement.bindString(4, inboxItems.getInboxText());
            statement.bindString(5, inboxItems.getInboxTime());
            statement.bindString(6, inboxItems.getReadStatus());
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Runs after endTransaction, so observers that query again see the committed rows.
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_INBOX, null);

    }


    public void updateInboxReadStatus(ArrayList<String> inboxIdList, String message_status)
    {
        SQLiteDatabase db = meetingDatabase.getWritableDatabase();
        // Every id gets the same status; an id with no row updates nothing and raises no error.
        String sql = "UPDATE notifications SET message_status = ? WHERE inobx_id  = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        // For example, ids ["a","b"] lead to two executes and a single commit.
        for (int i = 0; i < inboxIdList.size(); i++)
        {
            statement.clearBindings();
            statement.bindString(1, message_status);
            statement.bindString(2, inboxIdList.get(i));
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Both signals are sent only after the transaction has ended and before the connection
        // closes.
        MeetingListUpdate.setBroadCastInbox(true);
        mContext.getContentResolver().notifyChange(MeetingListProvider.CONTENT_URI_INBOX, null);
        db.close();

    }

    // Getting all inbox list
    public ArrayList<InboxItems> getAllInboxList()
    {
        db = meetingDatabase.getWritableDatabase();
        ArrayList<InboxItems> inboxArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM notifications";
        Cursor inboxCursor = db.rawQuery(selectQuery, null);
        if (inboxCursor.getCount() > 0)
        {

            if (inboxCursor.moveToFirst())
            {
                do
                {
                    // Indexes 0 to 5 follow the same order that addAllInbox binds in.
                    String inboxId = inboxCursor.getString(0);
                    String meetingId = inboxCursor.getString(1);
                    String inboxType = inboxCursor.getString(2);
                    String inboxMessage = inboxCursor.getString(3);
                    String inboxTime = inboxCursor.getString(4);
                    String inboxStatus = inboxCursor.getString(5);

                    InboxItems inboxItems = new InboxItems(inboxId, meetingId,
                            inboxType, inboxMessage,
                            inboxTime, inboxStatus);

                    inboxArrayList.add(inboxItems);

                } while (inboxCursor.moveToNext());
            }
        }

        return inboxArrayList;
    }


    public ArrayList<String> getUnSyncedInboxIds()
    {
        db = meetingDatabase.getWritableDatabase();
        ArrayList<String> inboxArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM notifications" +
                " WHERE TRIM(message_status) = '" + DbValueConstants.NOTIFICATION_MSG_READ_LOCAL.trim() + "'";
        Cursor inboxCursor = db.rawQuery(selectQuery, null);
        if (inboxCursor.getCount() > 0)
        {
            if (inboxCursor.moveToFirst())
            {
                do
                {
                    // Only the id in column 0 is kept; an empty result gives an empty list.
                    String inboxId = inboxCursor.getString(0);
                    inboxArrayList.add(inboxId);
                } while (inboxCursor.moveToNext());
            }
        }
        db.close();
        return inboxArrayList;
    }


}
