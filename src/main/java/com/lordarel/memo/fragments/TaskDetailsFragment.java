/*
 * Shows one stored task, identified by the "taskid" argument. The "tasklisttype" argument selects
 * one of three views: my task, a task assigned by me, or other people's tasks. onViewCreated sets
 * the labels and chooses whether the button updates the task or asks for an update.
 * onActivityCreated fills the screen from TasksDb, MeetingDatabase and UserDb, then marks the task
 * as fetched. Clicks open the task history, the meeting details or the update screen in place of
 * this fragment, with a back-stack entry, or they send an update request through a dialog.
 */
package com.lordarel.memo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.DialogBox;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.helper.TaskAskUpdateHelper;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.TimeConversion;

public class TaskDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewDesc;
    private TextView mTextViewMeeting;
    private TextView mTextViewTime;
    private TextView mTextvViewLevel;
    private TextView mTextViewAssigned_By_To;
    private TextView mTextViewTaskAssigned;
    private TextView mTextViewTaskAssignedTo;
    private TextView mTextViewLasComment;
    private Button mUpdateButton;
    private CardView mCardViewAssignedTo;
    private CardView mCardViewComments;
    private String TAG = TaskDetailsFragment.class.getName();
    MeetingItems meetingItems;
    String taskTitle;
    int taskType;
    String taskId;
    String taskLevel;
    /**
     * Becomes true only after onActivityCreated has loaded the task; the update button checks it
     * first.
     */
    boolean taskFetchedStatus = false;
    /**
     * When true, the button asks the assignee for an update instead of opening UpdateTaskFragment.
     */
    boolean taskAskUpdate = false;

    public TaskDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextViewTitle = (TextView)view.findViewById(R.id.textViewTaskDetailsTitle);
        mTextViewDesc = (TextView)view.findViewById(R.id.textViewTaskDetailsDesc);
        mTextViewMeeting = (TextView)view.findViewById(R.id.textViewTaskDetailsMeeting);
        mTextViewTime = (TextView)view.findViewById(R.id.textViewTaskDetailsTime);
        mTextvViewLevel = (TextView)view.findViewById(R.id.textViewTaskDetailsLevel);
        mTextViewAssigned_By_To = (TextView)view.findViewById(R.id.textView10);
        mTextViewTaskAssigned = (TextView)view.findViewById(R.id.textViewTaskAssigned);
        mTextViewTaskAssignedTo = (TextView)view.findViewById(R.id.textViewTaskAssignedTo);
        mTextViewLasComment = (TextView)view.findViewById(R.id.textViewLastComment);
        mUpdateButton = (Button)view.findViewById(R.id.buttonUpdate);
        mCardViewAssignedTo = (CardView)view.findViewById(R.id.card_view7);
        mCardViewComments = (CardView)view.findViewById(R.id.card_view6);

        // Bundle.getInt returns 0 when the key is missing; a value matching none of the cases
        // leaves the default layout.
        taskType = getArguments().getInt("tasklisttype");

        mUpdateButton.setOnClickListener(this);
        mCardViewComments.setOnClickListener(this);
        // MYTASK keeps the default labels. ASSIGNED relabels the person row as "assigned to" and
        // switches the button to ask-update mode. OTHERS reveals the extra card so that both
        // people can be shown.
        switch (taskType)
        {
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK :
                break;
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_ASSIGNED :
                taskAskUpdate = true;
                mTextViewAssigned_By_To.setText(getString(R.string.task_assigned_to));
                mUpdateButton.setText(getString(R.string.task_ask_update_button_text));
                break;
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_OTHERS :
                mCardViewAssignedTo.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_bar_task_details);
        taskId = getArguments().getString("taskid");

        TasksDb tasksDb = new TasksDb(getActivity());
        MeetingDatabase meetingDatabase = new MeetingDatabase(getActivity());
        TaskItems taskItems = tasksDb.getTaskDetails(taskId);
        taskTitle = taskItems.getTaskTitle();
        mTextViewTitle.setText(taskTitle);
        mTextViewDesc.setText(taskItems.getTaskDescription());

        // The meeting title becomes clickable only when the meeting exists locally, because
        // onClick passes meetingItems on to the meeting details screen.
        meetingItems = meetingDatabase.getMeetingDetails(taskItems.getTaskMeeting());
        if(meetingItems!=null)
        {
            mTextViewMeeting.setText(meetingItems.getmTitle());
            mTextViewMeeting.setOnClickListener(this);
        }

        // The stored task time is converted to local time first and then formatted in am/pm form
        // for display.
        mTextViewTime.setText(TimeConversion.getDisplayTimeInAmPm
                (TimeConversion.getlocalTime(taskItems.getTaskTime())));
        taskLevel = taskItems.getTaskLevel();
        // The level is shown as a percentage, so "40" is displayed as "40 %". The raw string is
        // kept in taskLevel for the update screen.
        mTextvViewLevel.setText(taskItems.getTaskLevel()+ " %");
        mTextViewLasComment.setText(taskItems.getTaskComment());
        taskFetchedStatus = true;

        UserDb userDb = new UserDb(getActivity());
        // The same text view shows the assigner's name for MYTASK and the assignee's name for
        // ASSIGNED. OTHERS puts the assignee's email in the separate card and the assigner's name
        // here. If a user is not found, that field keeps its layout text.
        switch (taskType)
        {
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK :
                                            String taskAssingedById = taskItems.getTaskAssignedById();
                                            UserItems userItems = userDb.getUserItems(taskAssingedById);
                                             if(userItems!=null) {
                                                 mTextViewTaskAssigned.setText(userItems.getmUserName());
                                             }
                break;
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_ASSIGNED :
                                            String taskAssignedToId = taskItems.getTaskAssignedToId();
                                            UserItems userItemsAssignedTo = userDb.getUserItems(taskAssignedToId);
                                            if(userItemsAssignedTo!=null)
                                            {
                                                mTextViewTaskAssigned.setText(userItemsAssignedTo.getmUserName());
                }
                break;
            case PUTEXTRACONSTANTS.TASK_LIST_TYPE_OTHERS :
                                            String taskAssignedToIdAll = taskItems.getTaskAssignedToId();
                                            String taskAssignedByIdAll = taskItems.getTaskAssignedById();
                                            UserItems userItemsAssignedToAll = userDb.getUserItems(taskAssignedToIdAll);
                                            UserItems userItemsAssignedByAll = userDb.getUserItems(taskAssignedByIdAll);
                if(userItemsAssignedToAll!=null)
                {
                    mTextViewTaskAssignedTo.setText(userItemsAssignedToAll.getmUserEmail());
                }
                if(userItemsAssignedByAll!=null) {
                                                mTextViewTaskAssigned.setText(userItemsAssignedByAll.getmUserName());
                }
                break;
        }
        if(!Constants.debugStatus)
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_task_details));
    }

    @Override
    public void onClick(View view) {
      switch (view.getId())
      {
          // Opens the comment history for this task. The animations are given in the order enter,
          // exit, pop enter, pop exit.
          case R.id.card_view6 :
                                                TaskHistoryFragment taskHistoryFragment = new TaskHistoryFragment();
                                                Bundle bundleHistory = new Bundle();
                                                bundleHistory.putString("taskid", taskId);
                                                taskHistoryFragment.setArguments(bundleHistory);
                                                FragmentTransaction historyTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                historyTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                historyTransaction.replace(R.id.task_details_parent, taskHistoryFragment).addToBackStack("").commit();
              break;

          case R.id.textViewTaskDetailsMeeting :
                                                MeetingDetailsMinutesFragment meetingDetailsMinutesFragment = new MeetingDetailsMinutesFragment();
                                                Bundle bundle = new Bundle();
                                                // notification 0 and the meeting parcel are the
                                                // arguments this fragment passes to
                                                // MeetingDetailsMinutesFragment.
                                                bundle.putInt("notification", 0);
                                                bundle.putParcelable("putextraarray", meetingItems);
                                                meetingDetailsMinutesFragment.setArguments(bundle);
                                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                fragmentTransaction.replace(R.id.task_details_parent, meetingDetailsMinutesFragment).addToBackStack("").commit();
              break;

          // Does nothing useful until the task has been loaded; before then it shows a toast
          // instead.
          case R.id.buttonUpdate : if(taskFetchedStatus)
                                   {
                                       if(!taskAskUpdate) {
                                           Bundle bundle1 = new Bundle();
                                           bundle1.putString("taskid", taskId);
                                           // taskLevel must be a whole-number string, because
                                           // Integer.parseInt throws NumberFormatException
                                           // otherwise.
                                           bundle1.putInt("task_level", Integer.parseInt(taskLevel));
                                           bundle1.putString("task_name", taskTitle);
                                           UpdateTaskFragment updateTaskFragment = new UpdateTaskFragment();
                                           updateTaskFragment.setArguments(bundle1);
                                           getActivity().getSupportFragmentManager().beginTransaction().
                                                   replace(R.id.task_details_parent, updateTaskFragment).
                                                   addToBackStack("").commit();
                                       }else
                                       {
                                           ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                                           // Network access is checked before the comment dialog
                                           // is shown; without a connection only the settings
                                           // prompt appears.
                                           if(connectionDetector.isConnectingToInternet())
                                           {
                                               DialogBox dialogBox = new DialogBox();
                                               dialogBox.taskCommentBox(getActivity(), new DialogBox.TaskAskUpdateDialog() {
                                                   @Override
                                                   public void onSubmitClick(String message) {

                                                       TaskAskUpdateHelper taskAskUpdateHelper = new TaskAskUpdateHelper();
                                                       // The message typed in the dialog is sent for this
                                                       // task id; nothing on this screen changes
                                                       // afterwards.
                                                       taskAskUpdateHelper.askTaskUpdate(getActivity(),taskId,message);

                                                   }
                                               });

                                           }else
                                           {
                                               connectionDetector.showSettingsAlert();
                                           }
                                       }
                                   }else
                                   {
                                       ToastMessages.printToastMessages(getActivity(),getString(R.string.task_details_not_updated_error));
                                   }
                                   break;
      }
    }
}
