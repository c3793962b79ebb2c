/*
 * Renders meeting comments in a list, each row showing the author, the text and a local display
 * time. getView converts the stored comment time with TimeConversion, first to local time and then
 * to the list display format. It labels the author "me" when the comment's user id equals the id
 * stored for the app user. updateAdapter replaces the list and redraws it; getItem and getItemId
 * return the position, not the comment.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.getters.CommentItem;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter
{
    private ArrayList<CommentItem> commentItemArrayList;
    private Context mContext;
    private String TAG  = CommentListAdapter.class.getName();

    public CommentListAdapter(Context mContext, ArrayList<CommentItem> commentItemArrayList )
    {
        this.commentItemArrayList = commentItemArrayList;
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        return commentItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row use its layout parameters
        // without adding it to the parent here; the list adds the returned view itself.
        View mView = layoutInflaterAndroid.inflate(R.layout.comments_list_item, parent,false);

        TextView mTextViewHeader = (TextView)mView.findViewById(R.id.textViewUser);
        TextView mTextviewComment = (TextView)mView.findViewById(R.id.commentTextview);
        TextView mTextViewTime = (TextView)mView.findViewById(R.id.commentTimetextView);

        //Convert the server comment time to local display time.
        CommentItem commentItem = commentItemArrayList.get(position);
        String commentUserId = commentItem.getmUserId();
        String commentTimeServerFormat =   commentItem.getmCommentTime() ;

        String date_time = TimeConversion.getlocalTime(commentTimeServerFormat);
        String dateText = TimeConversion.getListDisplayTime(date_time);
        mTextViewTime.setText(dateText);

        // The app user's id is read from shared preferences for every row, so a change to the
        // stored id shows on the next redraw.
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        String appUserId = sharedPreferenceUtility.getUserId();

        // The comparison is exact and case-sensitive; an id that differs only in case gets the
        // author's name instead of "me".
        if(commentUserId.equals(appUserId)){
            mTextViewHeader.setText("me");
        }
        else{
            mTextViewHeader.setText(commentItemArrayList.get(position).getmName());
        }

        mTextviewComment.setText(commentItemArrayList.get(position).getmComment());

        return mView;
    }

    public  void updateAdapter(ArrayList<CommentItem> commentItemArrayList)
    {
        this.commentItemArrayList = commentItemArrayList;

        notifyDataSetChanged();

    }


}
