/*
 * Lists meeting attendees by email in a RecyclerView and numbers each row. Rows are inflated from
 * list_item and bound by position: the bullet view gets the one-based number and the title view
 * gets the attendee's email. updateAttendiees swaps the whole backing list and refreshes every
 * row. getAttendieesList returns that same list object, so changes a caller makes to it show up
 * here on the next bind.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.getters.MeetingAttendiesItem;

import java.util.ArrayList;

public class AttendeesRecyclerAdapter extends RecyclerView.Adapter<AttendeesRecyclerAdapter.AttendeesHolder>
{
    private ArrayList<MeetingAttendiesItem> mAttendiesList;
    private Context mContext;

    public AttendeesRecyclerAdapter(ArrayList<MeetingAttendiesItem> mAttendiesList, Context mContext)
    {
        this.mAttendiesList = mAttendiesList;
        this.mContext = mContext;
    }

    @Override
    public AttendeesHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.inflate(R.layout.list_item, null);
        return new AttendeesHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(AttendeesHolder holder, int position)
    {
        // Positions start at 0, so position 0 shows "1. " and position 4 shows "5. ".
        int i = position+1;
        String attendieesEmail = i+". ";
        holder.mTextViewBullets.setText(attendieesEmail);
        holder.mTextViewTitle.setText(mAttendiesList.get(position).getmAttendeeEmail());
    }

    public void updateAttendiees(ArrayList<MeetingAttendiesItem> attendiesArraylist)
    {
        // The old list is dropped, not merged; notifyDataSetChanged then rebinds all rows because
        // no finer-grained change is reported.
        mAttendiesList = attendiesArraylist;
        notifyDataSetChanged();
    }

    public ArrayList<MeetingAttendiesItem> getAttendieesList()
    {
        return mAttendiesList;
    }

    @Override
    public int getItemCount()
    {
        return mAttendiesList.size();
    }

    public class AttendeesHolder extends RecyclerView.ViewHolder
    {
        public TextView mTextViewTitle;
        public TextView mTextViewBullets;


        public AttendeesHolder(View itemView)
        {
            super(itemView);

            mTextViewBullets = (TextView) itemView.findViewById(R.id.textView4);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.textView7);

        }
    }
}
