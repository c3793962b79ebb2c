/*
 * Shows tasks held in a JSONArray as rows with a title and a delete button, and turns the whole
 * list into meeting minutes. The type passed to the constructor decides whether rows can be
 * deleted. Deleting removes the task from TasksDb and from the array, then redraws.
 * generateMinutes gathers the numeric ids of every task still in the array and hands them to
 * MinuteGeneratorHelper. On success it marks the meeting over locally and moves to the minutes
 * screen; on failure it calls the caller's MinutesFailureInterface.
 */
package com.lordarel.memo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.MeetingMinutesActivity;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.MinuteGeneratorHelper;
import com.lordarel.memo.offline.OfflineDataAdding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingTaskListRecyclerAdapter extends RecyclerView.Adapter<MeetingTaskListRecyclerAdapter.TaskListViewHolder>  {
    private Context mContext;
    /**
     * Rows come from this array by position; each element is an object read for "task_title" and
     * "id", and tasks deleted here no longer reach generateMinutes.
     */
    private JSONArray jsonArrayTaskList;
    /**
     * Set anew on each generateMinutes call to an array holding the id array as its single
     * element, for example [[4,9]].
     */
    private JSONArray jsonArraysubmittingTaskList;
    private String TAG = MeetingTaskListRecyclerAdapter.class.getName();


    /**
     * type is expected to be TYPE_TASK_LIST or TYPE_MINUTE_LIST; any other value leaves the delete
     * button as the layout inflated it.
     */
    public MeetingTaskListRecyclerAdapter(JSONArray jsonArrayTaskList, Context mContext,int type) {

        this.jsonArrayTaskList = jsonArrayTaskList;
        this.mContext = mContext;
        this.type=type;
    }

    /**
     * Values for type: 0 shows the delete button on each row, 1 hides it for a read-only minutes
     * list.
     */
    private final int TYPE_TASK_LIST = 0;
    private final int  TYPE_MINUTE_LIST=1;
    private int type;
    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleritem_tasklist,null);

        return new TaskListViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(TaskListViewHolder holder, final int position) {
        switch (type){
            case TYPE_TASK_LIST:
                holder.mButtonDelete.setVisibility(View.VISIBLE);
                break;
            case TYPE_MINUTE_LIST:
                holder.mButtonDelete.setVisibility(View.GONE);
                break;
        }

        // If the element has no "task_title", the exception is logged and the title stays null.
        String taskTittle = null;
        try {
            taskTittle = jsonArrayTaskList.getJSONObject(position).getString("task_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.titleText.setText(taskTittle);
        holder.mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String taskId = jsonArrayTaskList.getJSONObject(position).getString("id");
                    TasksDb tasksDb = new TasksDb(mContext);
                    tasksDb.deleteTask(taskId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // JSONArray.remove is only available from API 19
                if(Build.VERSION.SDK_INT>=19) {
                    // This removal runs even when reading the id above threw a JSONException, so
                    // the row leaves the list either way.
                    jsonArrayTaskList.remove(position);
                }else
                jsonArrayTaskList = removeJSONArray(jsonArrayTaskList,position);

                    // A full redraw rebinds every row, so each listener captures the row's new
                    // position after the shift.
                    notifyDataSetChanged();
                }

        });

    }

    @Override
    public int getItemCount() {
        return jsonArrayTaskList.length();
    }


    /**
     * Builds a new array with every element except index pos, keeping order: for [a, b, c] and pos
     * 1 it returns [a, c]. A pos outside 0..length-1 yields a full copy, and if reading an element
     * throws, the copy made so far is returned.
     */
    public static JSONArray removeJSONArray(JSONArray jarray, int pos) {

       JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos)
                    Njarray.put(jarray.get(i));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return Njarray;
    }

    /**
     * Each id is parsed with Integer.parseInt, so ids must be numeric strings such as "12"; an
     * element without "id" is logged and left out.
     */
    public void generateMinutes(String meetingId,String meetingMemo,final MinutesFailureInterface minutesFailureInterface){

       jsonArraysubmittingTaskList = new JSONArray() ;
        JSONArray taskIds = new JSONArray();
        MinuteGeneratorHelper minuteGeneratorHelper = new MinuteGeneratorHelper();
        Log.e(TAG,"tasks list"+jsonArrayTaskList);
        for (int i = 0; i < jsonArrayTaskList.length(); i++) {
            try {
                String taskId = jsonArrayTaskList.getJSONObject(i).getString("id");
                taskIds.put(Integer.parseInt(taskId));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        jsonArraysubmittingTaskList.put(taskIds);
        new OfflineDataAdding();

        // The collected ids, for example [4, 9], are sent with the meeting id and memo, and the
        // outcome arrives through one of the two callback methods below.
        minuteGeneratorHelper.generateMinutes(mContext, 0, meetingId,taskIds,meetingMemo, new MinuteGeneratorHelper.MinuteGeneratedCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Mark the meeting as over, show a success toast and open the minutes screen
                MeetingItems meetingItems = new MeetingItems();
                meetingItems.setmMeetingStatus("MEETING_OVER");
                meetingItems.setmAttendeeStatus("OWNER_ATTENDED");
                MeetingDatabase meetingDatabase = new MeetingDatabase(mContext);
                meetingDatabase.updateStatus(meetingId,meetingItems);
                ToastMessages.printToastMessages(mContext,mContext.getString(R.string.minutes_generated));
                // mContext must be an Activity, because the current screen is finished through a
                // cast right after the minutes screen starts, and the cast throws
                // ClassCastException otherwise.
                Intent intent = new Intent(mContext, MeetingMinutesActivity.class);
                intent.putExtra("meeting_id",meetingId);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();

            }

            @Override
            public void onFailure() {
                    minutesFailureInterface.onMinutesFailure();
            }
        });

    }

    public interface MinutesFailureInterface{
        void onMinutesFailure();
    }



    /**
     * Holds the title text and delete button of one row; taps are handled by the listener set in
     * onBindViewHolder.
     */
    public class TaskListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public ImageButton mButtonDelete;
        public View mView;

        public TaskListViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.textView2);
            mButtonDelete =(ImageButton) itemView.findViewById(R.id.imageButtonDelete);
            mView = itemView;

        }

        @Override
        public void onClick(View v) {

        }
    }
}
