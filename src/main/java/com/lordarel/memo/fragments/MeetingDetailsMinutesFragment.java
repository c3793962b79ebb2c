/*
 * Shows the minutes of one meeting: its title, organiser, date, comment and file counts, agenda,
 * memo, attendees and tasks. The meeting comes in the fragment arguments and is used to look up
 * full details in the local databases. onViewCreated finds the views, onActivityCreated fills
 * them, and onResume reloads the task list whenever the screen returns. Tapping the comments or
 * files card swaps in another fragment. The options menu opens the task activity for the same
 * meeting.
 */
package com.lordarel.memo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.CurrentMeetingTasksActivity;
import com.lordarel.memo.adapter.AgendasRecyclerAdapter;
import com.lordarel.memo.adapter.AttendeesRecyclerAdapter;
import com.lordarel.memo.adapter.MinutesTaskListRecyclerViewAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;

import java.util.ArrayList;

public class MeetingDetailsMinutesFragment extends Fragment implements View.OnClickListener {


    /**
     * Argument key for the meeting parcelable. It is read from this fragment's arguments and
     * reused when building the arguments for the comments and files fragments.
     */
    private String putExtraKey = "putextraarray";
    private String TAG=MeetingDetailsMinutesFragment.class.getName();
    private TextView mTextViewTitle,mTextViewCreatedBy,mTextViewMeetingDate,mTextViewComments,mTextViewFiles,mTextViewMemo;
    private RecyclerView mListViewAgenda,mListViewAttendees,mRecyclerviewTasks;
    private CardView mCommentsLayout,mCardViewFiles;
    private ArrayList<String> mAttendeesList;
    private ArrayList<String> mTaskList;
    private MinutesTaskListRecyclerViewAdapter minutesTaskListRecyclerViewAdapter;
    /**
     * Kept as a field because onResume queries it again. It is only set in onActivityCreated,
     * which runs before the first onResume.
     */
    TasksDb tasksDb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_meeting_minutes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewTitle=(TextView)view.findViewById(R.id.textViewMeetingName);
        mTextViewCreatedBy=(TextView)view.findViewById(R.id.textViewMeetingAdmin);
        mTextViewMeetingDate=(TextView)view.findViewById(R.id.textViewMeetingDate);
        mTextViewComments=(TextView)view.findViewById(R.id.textViewMeetingComments);
        mTextViewFiles=(TextView)view.findViewById(R.id.textViewMeetingFiles);
        mTextViewMemo=(TextView)view.findViewById(R.id.textViewMeetingMemo);
        mListViewAgenda=(RecyclerView)view.findViewById(R.id.listViewAgenda);
        mListViewAttendees=(RecyclerView)view.findViewById(R.id.listViewAttendees);
        mRecyclerviewTasks=(RecyclerView)view.findViewById(R.id.recyclerviewTask);
        mCommentsLayout=(CardView)view.findViewById(R.id.card_view2);
        mCardViewFiles=(CardView)view.findViewById(R.id.card_viewFile);
        mCommentsLayout.setOnClickListener(this);
        mCardViewFiles.setOnClickListener(this);
        mListViewAgenda.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListViewAttendees.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerviewTasks.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    MeetingItems meetingItems;
    /**
     * Built once in onActivityCreated and reused by gotoTaskActivity, so the task activity
     * receives the meeting nested in a Bundle under PUTEXTRAMEETINGDETAILS_KEY.
     */
    Bundle bundle;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar= ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.action_bar_meeting_minutes);
        // The meeting passed in holds the id and owner id. Title, time, agendas and memo are read
        // from the database copy fetched below.
        meetingItems=getArguments().getParcelable(putExtraKey);
        bundle=new Bundle();
        bundle.putParcelable(Constants.PUTEXTRAMEETINGDETAILS_KEY,meetingItems);
        String meetingId=null;
        if(meetingItems!=null)
        {
            meetingId=meetingItems.getmMeetingId();
        }
        MeetingDatabase meetingDatabase;
        CommentsDb commentsDb;
        FilesDb filesDb;

        meetingDatabase=new MeetingDatabase(getActivity());
        commentsDb=new CommentsDb(getActivity());
        tasksDb=new TasksDb(getActivity());
        MeetingItems meetingDetailsItem=meetingDatabase.getMeetingDetails(meetingId);
        String mTitle=meetingDetailsItem.getmTitle();
        String mTime=meetingDetailsItem.getmTime();
        // The stored time is first converted to local time, then formatted for display with AM/PM.
        String meetingDate= TimeConversion.getDisplayTimeInAmPm(TimeConversion.getlocalTime(mTime));
        String noofComments=commentsDb.getNoofComments(meetingId);
        filesDb=new FilesDb(getActivity());
        String noofFiles=filesDb.getNoofFiles(meetingId);
        String mAgendas=meetingDetailsItem.getmAgendas();
        String mMemo=meetingDetailsItem.getmMemo();
        String ownerId=meetingItems.getmOwnerId();
        String meetingAdmin;
        // If the owner id matches the user id in shared preferences, the literal "YOU" is shown.
        // Otherwise the owner's name is looked up in the user database.
        if(ownerId.equals(new SharedPreferenceUtility(getActivity()).getUserId())){
            meetingAdmin="YOU";
        }
        else{
            UserDb userDb=new UserDb(getActivity());
            meetingAdmin=userDb.getUserItems(ownerId).getmUserName();
        }

        mTextViewTitle.setText(mTitle);
        mTextViewCreatedBy.setText(meetingAdmin);
        mTextViewMeetingDate.setText(meetingDate);
        mTextViewComments.setText(noofComments);
        mTextViewFiles.setText(noofFiles);
        // The whole agenda string goes into the list as one element, so the agenda adapter always
        // gets exactly one row.
        ArrayList<String> agendaList=new ArrayList<>();
        agendaList.add(mAgendas);
        AgendasRecyclerAdapter listViewMeetingAgendaAdapter=new AgendasRecyclerAdapter(getActivity(),agendaList);
        mListViewAgenda.setAdapter(listViewMeetingAgendaAdapter);
        mTextViewMemo.setText(mMemo);

        AttendeesDb attendeesDatabase;
        attendeesDatabase=new AttendeesDb(getActivity());
        ArrayList<MeetingAttendiesItem> meetingAttendiesList=attendeesDatabase.getAttendeeDetails(meetingItems.getmMeetingId());

        AttendeesRecyclerAdapter arrayAdapter_Attendees=new AttendeesRecyclerAdapter(meetingAttendiesList,getActivity());
        mListViewAttendees.setAdapter(arrayAdapter_Attendees);
        ArrayList<TaskItems> meetingTasks=tasksDb.getMeetingTasksList(meetingId);
        minutesTaskListRecyclerViewAdapter =new MinutesTaskListRecyclerViewAdapter(meetingTasks,getActivity());
        mRecyclerviewTasks.setAdapter(minutesTaskListRecyclerViewAdapter);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        // Analytics screen tracking runs only when the debug flag is off. Later tracking calls
        // follow the same pattern.
        if(!Constants.debugStatus)
        AppController.getInstance().trackScreenView(getString(R.string.action_bar_meeting_minutes));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against reloading when the fragment is not attached to an activity.
        if(isAdded())
        {
        // Reloads tasks on every resume, for example after returning from the task activity. The
        // fresh list is pushed into the existing adapter instead of building a new one.
        ArrayList<TaskItems> meetingTasks=tasksDb.getMeetingTasksList(meetingItems.getmMeetingId());
        if(minutesTaskListRecyclerViewAdapter !=null) {
            minutesTaskListRecyclerViewAdapter.updateTask(meetingTasks);
        }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.card_view2:
                showCommentsFragment();
                break;
            case R.id.card_viewFile:
                showFilesFragment();
                break;
        }

    }
    /**
     * Passes the same meeting under putExtraKey, then replaces the contents of
     * relativeLayoutDetails with the comments fragment.
     */
    public void showCommentsFragment(){
        Bundle bundle=new Bundle();
        bundle.putParcelable(putExtraKey,meetingItems);
        Fragment commentsFragment=new CommentsFragment();
        commentsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // other way.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        // Adding to the back stack lets the back button restore this minutes fragment.
        fragmentTransaction.replace(R.id.relativeLayoutDetails,commentsFragment).addToBackStack("").commit();
    }
    /**
     * taskListType is passed as the "meeting_task_type" extra. The only caller in this fragment
     * passes CurrentMeetingTasksActivity.TYPE_TASK.
     */
    public void gotoTaskActivity(int taskListType){
        if(!Constants.debugStatus)
            AppController.getInstance().trackEvent(getString(R.string.google_button_click),getString(R.string.google_minutes_button));
        Intent taskactivity=new Intent(getActivity(),CurrentMeetingTasksActivity.class);
        taskactivity.putExtra("meeting_task_type",taskListType);
        taskactivity.putExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY,bundle);
        startActivity(taskactivity);
    }
    public void showFilesFragment(){
        Bundle bundle=new Bundle();
        bundle.putParcelable(putExtraKey,meetingItems);
        Fragment filesFragment=new FilesFragment();
        filesFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.relativeLayoutDetails,filesFragment).addToBackStack("").commit();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates with the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_meeting_minutes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                // The menu item with id action_settings opens the meeting's task list, not a
                // settings screen.
                gotoTaskActivity(CurrentMeetingTasksActivity.TYPE_TASK);
               break;
            default:
                break;
        }

        // The superclass result is returned even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }
}
