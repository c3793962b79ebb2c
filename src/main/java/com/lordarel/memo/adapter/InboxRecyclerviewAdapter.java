/*
 * Shows inbox notifications from a database Cursor and opens the screen that matches a
 * notification's type when it is tapped. The list passed to the constructor is not kept: rows
 * appear only after swapCursor supplies a cursor, and getItemCount is 0 until then.
 * onBindViewHolder moves the cursor to the row and builds an InboxItems from the first six columns
 * through getInboxItem. It then renders the HTML message and a relative time, colours the row by
 * read status, and installs a click handler that marks the message read before opening the
 * matching activity.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.activities.MeetingTasksActivity;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.activities.UpdateActivity;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.InboxItems;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.InboxReadStatusHelper;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

public class InboxRecyclerviewAdapter extends RecyclerView.Adapter<InboxRecyclerviewAdapter.InboxViewholder> {

    private String TAG = InboxRecyclerviewAdapter.class.getName();
    Context mContext;
    /**
     * Owned by the caller, which must keep it open while it is bound; swapCursor replaces the
     * reference without closing the previous cursor.
     */
    private Cursor inboxCursor;

    public InboxRecyclerviewAdapter(Context mContext, ArrayList<InboxItems> inboxItemsArrayList){

        this.mContext = mContext;
    }


    @Override
    public InboxViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.inflate(R.layout.recycler_item_inbox, null);

        return new InboxViewholder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(InboxViewholder holder, int position) {

        // With no cursor nothing is bound, but no row is requested then because getItemCount
        // returns 0 for a null cursor.
        if(inboxCursor != null) {

            // getInboxItem reads the cursor's current row, so this move must come first; without
            // it the row from the previous bind would be shown again.
            inboxCursor.moveToPosition(position);
            final InboxItems inboxItems = getInboxItem();
            inboxItems.getInboxText();
            Spanned result;

            // Android N added the flags argument and deprecated the one-argument form;
            // FROM_HTML_MODE_LEGACY keeps the older block spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(inboxItems.getInboxText(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(inboxItems.getInboxText());
            }

            holder.mTextViewInboxTitle.setText(result);

            //Get inbox Time
            String inboxTimeServer = inboxItems.getInboxTime();
            String mDateTimeInbox = null;
            // A null server time skips the conversion, and mDateTimeInbox is then passed on as
            // null to the display helpers.
            if(inboxTimeServer != null){
                mDateTimeInbox = TimeConversion.getlocalTime(inboxItems.getInboxTime());
            }
            String dateInboxText = TimeConversion.getListDisplayTime(mDateTimeInbox);
            // The label is the result of checkDateWithCurrent, then two spaces, then dateInboxText
            // from index 17 to the end; dateInboxText must be at least 17 characters long or
            // substring throws.
            String inboxTime = TimeUtility.checkDateWithCurrent(mDateTimeInbox)+ "  "+dateInboxText.substring(17, dateInboxText.length());

            holder.mTextviewTime.setText(inboxTime);

            holder.mCardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The message is reported read before any navigation, and only when its status
                    // is not MSG_READ (compared ignoring case); the helper takes a list, which
                    // here holds just this id.
                    InboxReadStatusHelper inboxReadStatusHelper = new InboxReadStatusHelper();
                    ArrayList<String> notificationIdList = new ArrayList<>();
                    notificationIdList.add(inboxItems.getInboxId());

                    if(!inboxItems.getReadStatus().equalsIgnoreCase("MSG_READ")) {
                        inboxReadStatusHelper.messageRead(mContext, notificationIdList);
                    }

                    String notificationType = inboxItems.getInboxType();
                    String meetingId = inboxItems.getMeetingId();

                    // Types are compared exactly, and a type that matches no branch gets only the
                    // read marking. Meeting notifications open details only for a meeting already
                    // stored in MeetingDatabase; when it is absent, a toast is shown instead.
                    if(notificationType.equals("INVITE")||notificationType.equals("EDIT")||notificationType.equals("START")||notificationType.equals("OVER"))
                    {
                        MeetingDatabase meetingDatabase = new MeetingDatabase(mContext);
                        MeetingItems meetingItems = meetingDatabase.getMeetingDetails(meetingId);

                        if(meetingItems!=null){
                            Intent intent = new Intent(mContext,MeetingDetailsActivity.class);
                            intent.putExtra("putextraarray",meetingItems);
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.meeting_missing_error));
                        }
                    }
                    else if(inboxItems.getInboxType().equals("TASK"))
                    {
                        // The value from getMeetingId is passed as the "taskid" extra for each
                        // task type.
                        Intent intent = new Intent(mContext,MeetingTasksActivity.class);
                        intent.putExtra("taskid",inboxItems.getMeetingId());
                        mContext.startActivity(intent);
                    }
                    else if(inboxItems.getInboxType().equals("TASK_UPDATE"))
                    {
                        Intent intent = new Intent(mContext,TaskDetailsActivity.class);
                        // TASK_UPDATE selects the assigned list type, whereas TASK_UPDATE_REQUEST
                        // and TASK_ACCEPT_REQUEST select MYTASK; both open TaskDetailsActivity.
                        intent.putExtra("tasklisttype",PUTEXTRACONSTANTS.TASK_LIST_TYPE_ASSIGNED);
                        intent.putExtra("taskid",inboxItems.getMeetingId());
                        mContext.startActivity(intent);
                    }

                    else if(inboxItems.getInboxType().equals("TASK_UPDATE_REQUEST")||inboxItems.getInboxType().equals("TASK_ACCEPT_REQUEST"))
                    {
                        Intent intent = new Intent(mContext,TaskDetailsActivity.class);
                        intent.putExtra("tasklisttype",PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK);
                        intent.putExtra("taskid",inboxItems.getMeetingId());
                        mContext.startActivity(intent);
                    }
                    else if(inboxItems.getInboxType().equals("COMMENT")){
                        goToMeetingDetailsComment_File(meetingId,PUTEXTRACONSTANTS.NOTIFICATION_COMMENT);
                    }

                    else if(inboxItems.getInboxType().equals("FILE_SHARED"))
                    {
                        goToMeetingDetailsComment_File(meetingId,PUTEXTRACONSTANTS.NOTIFICATION_FILESHARED);
                    }
                    else if(inboxItems.getInboxType().equals("APP_UPDATE"))
                    {
                        Intent intent  =new Intent(mContext,UpdateActivity.class);
                        intent.putExtra("update",false);
                        mContext.startActivity(intent);
                    }

                }
            });

            //Assign Background Color
            TypedValue typedValue = new TypedValue();
            // The colours come from theme attributes, so the row follows the active theme;
            // typedValue.data holds the resolved colour value.
            Resources.Theme theme = mContext.getTheme();

            // Only status MSG_SEND gets the selection colour, and every other status gets the
            // normal background. Because each bind sets a colour, a recycled row never keeps a
            // stale one.
            if(inboxItems.getReadStatus().equals("MSG_SEND"))
            {

                theme.resolveAttribute(R.attr.attr_selection_color, typedValue, true);
                int linearColor = typedValue.data;
                holder.mRelativeLayout.setBackgroundColor(linearColor);
            }
            else{

                theme.resolveAttribute(R.attr.attr_background, typedValue, true);
                int linearColor = typedValue.data;
                holder.mRelativeLayout.setBackgroundColor(linearColor);

            }
        }
    }

    /**
     * Shared path for COMMENT and FILE_SHARED notifications. It loads the meeting from
     * MeetingDatabase and opens its details with "notification_type" set to the given constant. A
     * missing meeting shows the same error toast as meeting notifications.
     */
    public void goToMeetingDetailsComment_File(String meetingId,int type)
    {

        MeetingDatabase meetingDatabase = new MeetingDatabase(mContext);
        MeetingItems meetingItems = meetingDatabase.getMeetingDetails(meetingId);

        if(meetingItems!=null)
        {
            Intent intent = new Intent(mContext,MeetingDetailsActivity.class);
            intent.putExtra("putextraarray",meetingItems);
            intent.putExtra("notification_type",type);
            mContext.startActivity(intent);
        }
        else
        {
            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.meeting_missing_error));
        }

    }

    @Override
    public int getItemCount() {

        return (inboxCursor != null) ? (inboxCursor.getCount()) : 0;
    }

    public class InboxViewholder extends RecyclerView.ViewHolder{

        TextView mTextViewInboxTitle ;
        TextView mTextviewTime;
        CardView mCardview;
        RelativeLayout mRelativeLayout;

        public InboxViewholder(View itemView) {
            super(itemView);

            mTextViewInboxTitle = (TextView)itemView.findViewById(R.id.textView2);
            mTextviewTime = (TextView)itemView.findViewById(R.id.textViewInbox);
            mCardview = (CardView)itemView.findViewById(R.id.card_view);
            mRelativeLayout  = (RelativeLayout)itemView.findViewById(R.id.cardLayout);

        }
    }

    /**
     * Rebinds all rows against the new cursor; passing null empties the list.
     */
    public  void swapCursor(Cursor inboxCursor)
    {
        this.inboxCursor = inboxCursor;

        notifyDataSetChanged();
    }

    /**
     * Requires the cursor to be positioned on a row already. Columns 0 to 5 are read by index as
     * id, meeting id, type, message, time and status, so the query behind the cursor must select
     * them in that order.
     */
    public InboxItems getInboxItem(){

        String inboxId = inboxCursor.getString(0);
        String meetingId = inboxCursor.getString(1);
        String  inboxType = inboxCursor.getString(2);
        String inboxMessage = inboxCursor.getString(3);
        String inboxTime = inboxCursor.getString(4);
        String inboxStatus = inboxCursor.getString(5);

        return new InboxItems(inboxId,meetingId,inboxType, inboxMessage, inboxTime,inboxStatus);
    }
}
