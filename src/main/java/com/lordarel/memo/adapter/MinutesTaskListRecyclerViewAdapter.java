/*
 * Lists the tasks of a set of minutes, showing each task's title, its assignee's name looked up in
 * UserDb and its completion level as a percentage. On bind it also works out how the signed-in
 * user relates to the task, and passes that code with the task id to TaskDetailsActivity when the
 * row is tapped. updateTask swaps in a new list and redraws.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

public class MinutesTaskListRecyclerViewAdapter extends RecyclerView.Adapter<MinutesTaskListRecyclerViewAdapter.MinutesTaskHolder> {
    private ArrayList<TaskItems> mTaskList;
    private Context mContext;
    private String TAG = MinutesTaskListRecyclerViewAdapter.class.getName();

    public MinutesTaskListRecyclerViewAdapter(ArrayList<TaskItems> mTaskList, Context mContext) {

        this.mTaskList = mTaskList;
        this.mContext = mContext;
    }

    @Override
    public MinutesTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleritem_tasklist_minutes,null);

        return new MinutesTaskHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MinutesTaskHolder holder, final int position) {
        String taskTittle =  mTaskList.get(position).getTaskTitle();
        String taskAssignedToId = mTaskList.get(position).getTaskAssignedToId();

        UserDb userDb = new UserDb(mContext);
        // One database lookup per bind, keyed by the assignee id stored on the task.
        UserItems userItems = userDb.getUserItems(taskAssignedToId);

        holder.titleText.setText(taskTittle);
        holder.assignedText.setText(userItems.getmUserName());
        TaskItems taskItems = mTaskList.get(position);

        // A task level of 40 shows as "40% ".
        holder.mTaskPercent.setText(taskItems.getTaskLevel() + "% ");

        // 1 when the user assigned the task, 0 when it is assigned to the user, 3 otherwise
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        String userId = sharedPreferenceUtility.getUserId();
        int taskType = 0;
        // The assigner check runs first, so a task the user assigned to themselves gets 1; ids are
        // compared ignoring case.
        if (taskItems.getTaskAssignedById().equalsIgnoreCase(userId)) {
            taskType = 1;
        } else if (taskItems.getTaskAssignedToId().equalsIgnoreCase(userId)) {
            taskType = 0;
        } else {
            taskType = 3;
        }

        Log.e(TAG,"" + taskType);

        // taskType is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it.
        final int i = taskType;
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,TaskDetailsActivity.class);
                intent.putExtra("tasklisttype",i);
                // The task id is read from mTaskList at tap time, so after updateTask it comes
                // from the new list at the same position.
                intent.putExtra("taskid",mTaskList.get(position).getTaskId());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void updateTask(ArrayList<TaskItems> updatedList){
        mTaskList = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }



    public class MinutesTaskHolder extends RecyclerView.ViewHolder  {

        public TextView titleText,assignedText,mTaskPercent;
        public View mView;

        public MinutesTaskHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.textView2);
            assignedText = (TextView)itemView.findViewById(R.id.textViewTaskAssigned);

            mTaskPercent = (TextView)itemView.findViewById(R.id.textViewPercentage);

            mView = itemView;

        }


    }
}
