/*
 * Shows one task and lets the user accept or reject it. onActivityCreated loads the task by the
 * "taskid" argument from the task database. It also loads the task's meeting from the meeting
 * database to show the meeting title. A button press sends the response through
 * TaskAcceptRejectHelper. On success the new status is written to the local task database and the
 * activity finishes; on failure the buttons are enabled again.
 */
package com.lordarel.memo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.helper.TaskAcceptRejectHelper;
import com.lordarel.memo.utility.TimeConversion;

public class TaskAcceptRejectFragment extends Fragment implements View.OnClickListener{

    /**
     * Read from the "taskid" argument. It is used both to load the task and to send the response.
     */
    String taskId;
    private TextView mTextViewTitle,mTextViewDesc,mTextViewMeeting,mTextViewTime,mTextvViewLevel;
    private Button mAcceptButton,mRejectButton;
    String taskLevel;
    /**
     * Set to true once the task details have been loaded and shown.
     */
    boolean taskFetchedStatus =false;
    boolean taskAskUpdate=false;
    /**
     * Response codes passed to the helper: 1 means accept and 2 means reject. As final
     * compile-time constants they can be used as switch cases.
     */
    private final int TASK_ACCEPT=1;
    private final int TASK_REJECT=2;
    TasksDb tasksDb;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_task_accept_reject,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewTitle=(TextView)view.findViewById(R.id.textViewTaskDetailsTitle);
        mTextViewDesc=(TextView)view.findViewById(R.id.textViewTaskDetailsDesc);
        mTextViewMeeting=(TextView)view.findViewById(R.id.textViewTaskDetailsMeeting);
        mTextViewTime=(TextView)view.findViewById(R.id.textViewTaskDetailsTime);
        mTextvViewLevel=(TextView)view.findViewById(R.id.textViewTaskDetailsLevel);
        mAcceptButton=(Button)view.findViewById(R.id.buttonAccept);
        mRejectButton=(Button)view.findViewById(R.id.buttonReject);
        mAcceptButton.setOnClickListener(this);
        mRejectButton.setOnClickListener(this);
        getArguments().getInt("tasklisttype");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar= ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.action_bar_task_details);
        taskId =getArguments().getString("taskid");
        tasksDb=new TasksDb(getActivity());
        MeetingDatabase meetingDatabase=new MeetingDatabase(getActivity());
        TaskItems taskItems=tasksDb.getTaskDetails(taskId);
        mTextViewTitle.setText(taskItems.getTaskTitle());
        mTextViewDesc.setText(taskItems.getTaskDescription());
        // The meeting title is set only if the task's meeting is found in the local database.
        // Otherwise the text view keeps its layout default.
        MeetingItems meetingItems=meetingDatabase.getMeetingDetails(taskItems.getTaskMeeting());
        if(meetingItems!=null)
            mTextViewMeeting.setText(meetingItems.getmTitle());
        mTextViewTime.setText(TimeConversion.getDisplayTimeInAmPm(TimeConversion.getlocalTime(taskItems.getTaskTime())));
        taskLevel=taskItems.getTaskLevel();
        // The level is shown with a percent suffix, for example "40 %".
        mTextvViewLevel.setText(taskItems.getTaskLevel()+" %");
        taskFetchedStatus =true;
        if(!Constants.debugStatus)
            AppController.getInstance().trackScreenView(getString(R.string.google_analytics_task_accept));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.buttonAccept:
                accep_rejectTask(TASK_ACCEPT);
                break;
            case R.id.buttonReject:
                accep_rejectTask(TASK_REJECT);
                break;
        }

    }
    /**
     * responseType is final so the anonymous callback can read it. Both buttons are disabled
     * first, so only one response is sent while the request is in flight.
     */
    public void accep_rejectTask(final int responseType){
        mAcceptButton.setEnabled(false);
        mRejectButton.setEnabled(false);
        TaskAcceptRejectHelper taskAcceptRejectHelper=new TaskAcceptRejectHelper();
        taskAcceptRejectHelper.acceptRejectTask(getActivity(), taskId,responseType, new TaskAcceptRejectHelper.TaskAccept_reject_Callback() {
            @Override
            public void onSuccess(boolean status) {
                // Maps the response code to the status string stored locally: 1 gives
                // TASK_ACCEPTED and 2 gives TASK_REJECTED.
                String taskStatus=null;
                switch(responseType) {
                    case TASK_ACCEPT:
                        taskStatus = "TASK_ACCEPTED";
                        break;
                    case TASK_REJECT:
                        taskStatus="TASK_REJECTED";
                        break;

                }
                tasksDb.updateTaskDetails(taskId,taskStatus);
                // Finishing the hosting activity closes the screen once the response is recorded.
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                // The response was not taken, so either may be sent again.
                mAcceptButton.setEnabled(true);
                mRejectButton.setEnabled(true);
            }
        });
    }
}
