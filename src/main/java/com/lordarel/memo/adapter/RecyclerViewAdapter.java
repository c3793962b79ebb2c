/*
 * Shows meeting rows read from a database Cursor supplied through swapCursor; until one is set,
 * the list is empty. Each bind moves the shared cursor to the row's position and builds a
 * MeetingItems from its fixed column order. It then fills in title, place, date and time, and
 * paints the row in the success colour when iscurrentMeeting says the user is in that meeting now.
 * Tapping a row reloads the meeting by id from MeetingDatabase. It then opens either the
 * ongoing-meeting screen or the details screen, using the same test.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Source of every row, where null means no rows; each bind repositions it, so it keeps no
     * stable current row between calls.
     */
    private Cursor mMeetingCursor;
    private Context mContext;
    private String TAG = RecyclerViewAdapter.class.getName();
    private MeetingDatabase meetingDatabase;
    private SharedPreferenceUtility sharedPreferenceUtility;

    /**
     * Set by the constructor and updateMeetingList; rows and their count are taken from the
     * cursor, not from this list.
     */
    private ArrayList<MeetingItems> mItemsArrayList;
    public RecyclerViewAdapter(Context context, ArrayList<MeetingItems> mMeetingList) {
        this.mItemsArrayList = mMeetingList;
        mContext = context;
        meetingDatabase = new MeetingDatabase(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleritemlayout,null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        // getItemCount returns 0 without a cursor, so binds only happen once swapCursor has
        // supplied one.
        if (mMeetingCursor != null) {
            // Move the cursor to the current position
            mMeetingCursor.moveToPosition(position);
            // getMeetingItems reads whichever row the cursor sits on, so it must follow
            // moveToPosition.
            final MeetingItems meetingItems = getMeetingItems();
            final String meetingId = meetingItems.getmMeetingId();
            final String meetingStatus = meetingItems.getmMeetingStatus();
            final String mAttendeeStatus = meetingItems.getmAttendeeStatus();
            // Recreated on every bind and kept in the field; only its user id is used here.
            sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
            final String userId = sharedPreferenceUtility.getUserId();
            final String meetingOwnerId = meetingItems.getmOwnerId();
            final String meetingTimeDate = TimeConversion.getlocalTime(meetingItems.getmTime());

            holder.nameText.setText(meetingItems.getmTitle());
            String meetingTimeServer = meetingItems.getmTime();
            String date_time = null;
            // A null server time leaves date_time null, and it is still passed on below.
            if(meetingTimeServer!=null)
                date_time = TimeConversion.getlocalTime(meetingTimeServer);
            String dateText = TimeConversion.getListDisplayTime(date_time);
            TimeConversion.getTimeInAmPm(date_time);

            // Replaced by the ongoing label when the meeting is current.
            holder.mDateText.setText(TimeUtility.checkDateWithCurrent(date_time));
            // Shows the display string from index 17 to its end; a string shorter than 17
            // characters makes substring throw StringIndexOutOfBoundsException.
            holder.mTimeText.setText(dateText.substring(17, dateText.length()));
            holder.mLasttimeText.setText(meetingItems.getmPlace());
            holder.mPreviousStatus.setText(meetingItems.getMissedMeetingStatus(mContext));
            // Decided from the values read at bind time; the click listener below repeats the same
            // test with the same captured values.
            if(iscurrentMeeting(meetingStatus,mAttendeeStatus,userId,meetingOwnerId,meetingTimeDate))
                    setCurrentMeetingSelection(holder);
            else {
                // A recycled row may still carry the colours of an ongoing meeting it showed.
                int textColor = ContextCompat.getColor(mContext,R.color.meeting_text);
                holder.nameText.setTextColor(textColor);
                holder.mDateText.setTextColor(textColor);
                holder.mTimeText.setTextColor(textColor);
                holder.mLasttimeText.setTextColor(textColor);
                holder.verticalLine.setBackgroundColor(Color.TRANSPARENT);
                holder.horizontalLineLeft.setBackgroundColor(Color.TRANSPARENT);
                holder.horizontalLineRight.setBackgroundColor(Color.TRANSPARENT);
            }



            // The listener uses the final locals above rather than the cursor, which later binds
            // will have moved to other rows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Loaded by id at tap time, so the opened screen receives the meeting as
                    // stored when tapped.
                    MeetingItems passingMeetingItems = meetingDatabase.getMeetingDetails(meetingId);

                    if(iscurrentMeeting(meetingStatus,mAttendeeStatus,userId,meetingOwnerId,meetingTimeDate)){
                        Intent intent = new Intent(mContext,CurrentMeetingHomeActivity.class);
                        intent.putExtra("putextraarray",passingMeetingItems);
                        mContext.startActivity(intent);


                    }else
                    {
                        Intent intent = new Intent(mContext,MeetingDetailsActivity.class);
                        intent.putExtra("putextraarray",passingMeetingItems);
                        mContext.startActivity(intent);
                    }

                }
            });

        }

    }

    /**
     * Sets the date label to the ongoing text and paints the four texts and three border lines in
     * the success colour; the else branch in onBindViewHolder sets each of these colours back.
     */
    public void setCurrentMeetingSelection(ViewHolder viewHolder){

        viewHolder.mDateText.setText(mContext.getString(R.string.ongoing));
        viewHolder.nameText.setTextColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.mDateText.setTextColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.mTimeText.setTextColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.mLasttimeText.setTextColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.verticalLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.horizontalLineLeft.setBackgroundColor(ContextCompat.getColor(mContext,R.color.success));
        viewHolder.horizontalLineRight.setBackgroundColor(ContextCompat.getColor(mContext,R.color.success));

    }

    /**
     * True in two cases. The owner sees a meeting as current when its status is MEETING_STARTED
     * and their attendee status is OWNER_JOINED, both compared ignoring case. Anyone else sees it
     * as current when their attendee status is exactly RSVP_JOINED, whatever the meeting status.
     * For user "5", owner "9" and attendee status "RSVP_JOINED" it returns true; for user "9",
     * owner "9" and status "MEETING_OVER" it returns false.
     */
    public boolean iscurrentMeeting(String meetingStatus,String mAttendeeStatus,
                                    String userId,String meetingOwnerId,
                                    String meetingTimeDate){

        return (meetingStatus.equalsIgnoreCase("MEETING_STARTED") &&
                mAttendeeStatus.equalsIgnoreCase("OWNER_JOINED") && userId.equalsIgnoreCase(meetingOwnerId))
                || ((!userId.equalsIgnoreCase(meetingOwnerId))
                && (mAttendeeStatus.equals("RSVP_JOINED")));

    }

    /**
     * Stores the new list and redraws every row from the current cursor.
     */
    public void updateMeetingList(ArrayList<MeetingItems> updatedList){
        mItemsArrayList = updatedList;
        notifyDataSetChanged();
    }




    @Override
    public int getItemCount() {
        return  mMeetingCursor != null ? mMeetingCursor.getCount() : 0;
    }

    /**
     * Replaces the cursor and redraws every row; passing null empties the list.
     */
    public void swapCursor(Cursor mCursor) {
        mMeetingCursor = mCursor;
        notifyDataSetChanged();
    }

    /**
     * The cursor must already sit on a row, and its query must return these fourteen columns in
     * this order, for example status at index 6 and attendee status at index 12.
     */
    public MeetingItems getMeetingItems() {
        String mMeetingId = mMeetingCursor.getString(0);
        String mTitle = mMeetingCursor.getString(1);
        String mAgenda = mMeetingCursor.getString(2);
        String mTime = mMeetingCursor.getString(3);
        String mPlace = mMeetingCursor.getString(4);
        String mOwnerId = mMeetingCursor.getString(5);
        String mStatus = mMeetingCursor.getString(6);
        String mDuration = mMeetingCursor.getString(7);
        String mMemo = mMeetingCursor.getString(8);
        String mStartTime = mMeetingCursor.getString(9);
        String mEndTime = mMeetingCursor.getString(10);
        String mCreatedTime = mMeetingCursor.getString(11);
        String mAttendeeStatus = mMeetingCursor.getString(12);
        String mAttendeeRole = mMeetingCursor.getString(13);
        MeetingItems meetingItems = new MeetingItems(mMeetingId, mTitle, mAgenda,
                mTime, mPlace, mOwnerId, mStatus, mDuration, mMemo, mStartTime, mEndTime,
                mCreatedTime, mAttendeeStatus, mAttendeeRole);
        return meetingItems;

    }



    /**
     * Finds the row's text fields, the card that takes clicks and the three border views that are
     * coloured for ongoing meetings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText,mLasttimeText,mDateText,mTimeText ,mPreviousStatus;

        public RelativeLayout verticalLine,horizontalLineLeft,horizontalLineRight;
        public CardView mView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.textView2);
            mLasttimeText = (TextView) itemView.findViewById(R.id.textView6);
            mDateText = (TextView) itemView.findViewById(R.id.textViewDate);
            mTimeText = (TextView) itemView.findViewById(R.id.textViewTime);
            mPreviousStatus = (TextView)itemView.findViewById(R.id.textViewPreviousStatus);
            mView = (CardView)itemView.findViewById(R.id.card_view);
            verticalLine = (RelativeLayout)itemView.findViewById(R.id.vertical_line);
            horizontalLineLeft = (RelativeLayout)itemView.findViewById(R.id.relativeLayoutBorder);
            horizontalLineRight = (RelativeLayout)itemView.findViewById(R.id.relativeLayoutBorderRight);


        }

        @Override
        public void onClick(View v) {

        }
    }
}
