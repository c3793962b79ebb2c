/*
 * Backs a dialog list of meeting attendees and shows only each attendee's name. getView inflates
 * the employee row layout on each call, hides the email field and fills in the name of the entry
 * at that index. getCount follows the list size, while getItem and getItemId both return the index
 * itself, so callers get a position and look up the attendee in their own list.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.getters.MeetingAttendiesItem;

import java.util.ArrayList;

public class AttendiesDialogAdapter extends BaseAdapter
{
    private ArrayList<MeetingAttendiesItem> meetingAttendiesList;
    private Context mContext;

    public AttendiesDialogAdapter(Context mContext,ArrayList<MeetingAttendiesItem> meetingAttendiesList)
    {
        this.mContext = mContext;
        this.meetingAttendiesList = meetingAttendiesList;
    }


    @Override
    public int getCount() {
        return meetingAttendiesList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.recycler_item_employee, null) ;

        TextView mTextViewName = (TextView) mView.findViewById(R.id.textViewEmployeeName);
        TextView mTextViewEmail = (TextView) mView.findViewById(R.id.textViewEmployeeEmail);
        // INVISIBLE keeps the email view's space in the layout, unlike GONE.
        mTextViewEmail.setVisibility(View.INVISIBLE);
        mTextViewName.setText(meetingAttendiesList.get(i).getmAttendeeName());

        return mView;
    }
}
