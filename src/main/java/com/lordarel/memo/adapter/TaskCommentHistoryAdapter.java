/*
 * Lists a task's comments in a ListView, with each row showing the comment text and a name taken
 * from the same item. updateAdapter replaces the list and refreshes.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.getters.TaskCommentitem;

import java.util.ArrayList;

public class TaskCommentHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG = CommentListAdapter.class.getName();
    private ArrayList<TaskCommentitem> commentItemArrayList;

    public TaskCommentHistoryAdapter(Context mContext, ArrayList<TaskCommentitem> commentItemArrayList) {
        this.commentItemArrayList = commentItemArrayList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return commentItemArrayList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the comment object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; attachToRoot is false because the ListView adds the
        // returned view itself.
        View mView = mInflater.inflate(R.layout.comments_list_item, parent, false);
        TextView userText = (TextView) mView.findViewById(R.id.textViewUser);
        TextView mTextviewComment = (TextView) mView.findViewById(R.id.commentTextview);
        TextView mTextViewTime = (TextView) mView.findViewById(R.id.commentTimetextView);
        TaskCommentitem taskCommentitem = commentItemArrayList.get(position);
        mTextviewComment.setText(taskCommentitem.getmTaskComment());
        // The item's comment type holds the commenter's name.
        userText.setText(taskCommentitem.getmTaskCommentType());

        return mView;
    }

    /**
     * Keeps the caller's list reference and tells the ListView to redraw.
     */
    public void updateAdapter(ArrayList<TaskCommentitem> commentItemArrayList) {
        this.commentItemArrayList = commentItemArrayList;
        notifyDataSetChanged();
    }


}
