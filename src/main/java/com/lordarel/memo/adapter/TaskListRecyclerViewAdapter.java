/*
 * Shows each task in the supplied list as a card with its title, comment, level as a percentage
 * and the time left until its deadline. The time-left text comes from TimeConversion, which first
 * converts the stored task time to local time and then turns it into a remaining-time string.
 * Tapping a card opens TaskDetailsActivity with the task's id and the list type given to the
 * constructor.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.utility.TimeConversion;

import java.util.ArrayList;

public class TaskListRecyclerViewAdapter extends RecyclerView.Adapter<TaskListRecyclerViewAdapter.AllTaskListHolder> {

    /**
     * The caller's own list object is stored, not a copy, so getItemCount and binding always read
     * its current contents; the caller must notify the adapter after changing it.
     */
    ArrayList<TaskItems> taskItemsArrayList;
    Context mContext;
    /**
     * Never used for display; it is only passed on as the "tasklisttype" extra, so the details
     * screen knows which list the task came from.
     */
    int taskType;

    public TaskListRecyclerViewAdapter(Context mContext, ArrayList<TaskItems> taskItemsArrayList, int taskType) {
        this.mContext = mContext;
        this.taskItemsArrayList = taskItemsArrayList;
        this.taskType = taskType;
    }

    @Override
    public AllTaskListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the view to recyclerView
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_alltask, null);
        // create ViewHolder
        return new AllTaskListHolder(itemLayoutView);
    }


    @Override
    public void onBindViewHolder(AllTaskListHolder holder, final int position) {
        // The position indexes straight into the list, so the list order is the on-screen order.
        final TaskItems taskItems = taskItemsArrayList.get(position);
        holder.mTextViewTaskTitle.setText((taskItems.getTaskTitle()));
        holder.mTextViewTaskComment.setText(taskItems.getTaskComment());
        // A level of 40, for example, is shown as "40 %".
        holder.mTextViewTaskLevel.setText(taskItems.getTaskLevel() + " %");
        String timeremaining = TimeConversion.timeRemaining(TimeConversion.getlocalTime(taskItems.getTaskTime()));
        holder.mTextViewTaskTimeRemaining.setText(timeremaining);

        // add onclick listener to the cardview
        holder.mCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send user to task details page
                Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                intent.putExtra("tasklisttype", taskType);
                // The list is read again at click time with the position captured when the row was
                // bound, so this is the task at that index now.
                intent.putExtra("taskid", taskItemsArrayList.get(position).getTaskId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return taskItemsArrayList.size();
    }

    public class AllTaskListHolder extends RecyclerView.ViewHolder {

        // declare necessary variables
        TextView mTextViewTaskTitle;
        TextView mTextViewTaskComment;
        TextView mTextViewTaskLevel;
        TextView mTextViewTaskTimeRemaining;
        CardView mCardview;

        public AllTaskListHolder(View itemView) {
            super(itemView);
            // initialize necessary variables and linked with ui elements
            mTextViewTaskTitle = (TextView) itemView.findViewById(R.id.textViewTaskTitle);
            mTextViewTaskComment = (TextView) itemView.findViewById(R.id.textViewTaskComment);
            mTextViewTaskLevel = (TextView) itemView.findViewById(R.id.textViewLevel);
            mTextViewTaskTimeRemaining = (TextView) itemView.findViewById(R.id.textViewRemainingTime);
            mCardview = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
