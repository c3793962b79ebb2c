/*
 * Shows one meeting's details and lets the current user act on it. The meeting arrives as a
 * parcelable under "putextraarray" in the arguments. onViewCreated binds the views, and
 * onActivityCreated fills them from the meeting and local databases, then picks which buttons show
 * from the attendee status, role and meeting time. Taps are routed by view id: owners start the
 * meeting, invitees accept, reject or join it, and there are also edit, files and comments
 * actions. Every success path changes the shared meetingItems, saves it through OfflineDataAdding
 * and then navigates, usually finishing the host activity.
 */
package com.lordarel.memo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.NewMeetingActivity;
import com.lordarel.memo.adapter.AgendasRecyclerAdapter;
import com.lordarel.memo.adapter.AttendeesRecyclerAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.JoinMeetingHelper;
import com.lordarel.memo.helper.MeetingAcceptRejectHelper;
import com.lordarel.memo.helper.StartMeetingHelper;
import com.lordarel.memo.offline.MeetingListUpdate;
import com.lordarel.memo.offline.OfflineDataAdding;
import com.lordarel.memo.sharedpreferences.CurrentMeetingPreferences;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick, switching on view id, serves every clickable
 * view that onActivityCreated registers.
 */
public class MeetingDetailsFragment extends Fragment implements View.OnClickListener {
    private String TAG = MeetingDetailsFragment.class.getName();
    private TextView mTextViewMeetingName;
    private TextView mTextViewCreatedBy;
    private TextView mTextViewInvitees;
    private TextView mTextViewMeetingDate;
    private TextView mTextViewFiles;
    private TextView mTextViewComments;
    private ArrayList<String> inviteesName;

    private RecyclerView mListViewMeeting;

    private RecyclerView mListViewAttendees;

    private AttendeesRecyclerAdapter listViewMeetingAdapter;
    private AttendeesRecyclerAdapter attendeesListAdapter;

    public Button mButtonStartMeeting;
    private ImageButton mImageButtonEdit;

    private LinearLayout mLayoutPending;
    private Button mButtonAccept;
    private Button mButtonReject;

    private CardView mCommentsLayout;
    private CardView mCardViewFiles;

    /**
     * The meeting on screen. Status changes are written into this same object, which is then saved
     * and handed to the next screen, so later screens see the updated status.
     */
    private MeetingItems meetingItems;
    private SharedPreferenceUtility sharedPreferenceUtility;
    /**
     * Holds the same literal used as the argument and extra key elsewhere in this fragment, so the
     * receiving screens find the meeting under one name.
     */
    private String putExtraKey = "putextraarray";
    private String mAttendeeStatus;
    private String mAttendeeRole;
    private boolean joinStatus = false;
    /**
     * Sent as the "email" value by getjsonFromDetails.
     */
    String invite = "";

    /**
     * Compared with the logged-in user id when the start button is tapped, to choose between
     * starting and joining.
     */
    private String mOwnerId;
    /**
     * Response codes sent to MeetingAcceptRejectHelper and reused by
     * changeMeetingListACCEPT_REJECT. USER_JOINED is passed to that method only, after a
     * successful join.
     */
    private final int INVITATION_ACCEPT = 1;
    private final int INVITATION_REJECT = 2;
    private final int USER_JOINED = 3;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data
     * comes in through setArguments instead.
     */
    public MeetingDetailsFragment() {
        //intentionaly empty
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_meeting_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only looks up views here. Listeners and content are set in onActivityCreated, which runs
        // after this method, so these fields are non-null by then.
        mTextViewMeetingName = (TextView) view.findViewById(R.id.textViewMeetingName);
        mTextViewCreatedBy = (TextView) view.findViewById(R.id.textViewMeetingAdmin);
        mTextViewInvitees = (TextView) view.findViewById(R.id.textView21);
        mTextViewMeetingDate = (TextView) view.findViewById(R.id.textViewMeetingDate);
        mTextViewFiles = (TextView) view.findViewById(R.id.textViewMeetingFiles);
        mTextViewComments = (TextView) view.findViewById(R.id.textViewMeetingComments);

        mListViewMeeting = (RecyclerView) view.findViewById(R.id.listViewAgenda);
        mListViewAttendees = (RecyclerView) view.findViewById(R.id.listViewAttendees);

        // A RecyclerView draws nothing without a layout manager. Both lists stack vertically.
        mListViewMeeting.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListViewAttendees.setLayoutManager(new LinearLayoutManager(getActivity()));

        mImageButtonEdit = (ImageButton) view.findViewById(R.id.button6);
        mButtonStartMeeting = (Button) view.findViewById(R.id.buttonStart);

        mLayoutPending = (LinearLayout) view.findViewById(R.id.linearLayoutPending);

        mButtonAccept = (Button) view.findViewById(R.id.buttonAccept);
        mButtonReject = (Button) view.findViewById(R.id.buttonReject);

        // These two cards act as buttons that open the files and comments screens.
        mCommentsLayout=(CardView)view.findViewById(R.id.card_view2);
        mCardViewFiles=(CardView) view.findViewById(R.id.card_viewFile);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_bar_meeting_details);

        mButtonStartMeeting.setOnClickListener(this);
        mImageButtonEdit.setOnClickListener(this);
        mButtonAccept.setOnClickListener(this);
        mButtonReject.setOnClickListener(this);

        mCardViewFiles.setOnClickListener(this);
        mCommentsLayout.setOnClickListener(this);

        // Requires arguments holding a MeetingItems under "putextraarray". Every later step reads
        // from it.
        Bundle meeting = getArguments();
        meetingItems = meeting.getParcelable("putextraarray");

        sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
        meeting.getInt("notification", 0);
        /* getting all class attributes from meetingItems */

        String meetingId=meetingItems.getmMeetingId();
        String meetingName = meetingItems.getmTitle();
        String ownerId = meetingItems.getmOwnerId();

        String meetingAdmin;
        // The owner sees "YOU" and turns on the options menu, whose settings item opens the
        // editor. Other users see the owner's name, looked up by id in the local user database.
        if (ownerId.equals(sharedPreferenceUtility.getUserId())) {
            meetingAdmin = "YOU";
            setHasOptionsMenu(true);
        } else {
            UserDb userDb = new UserDb(getActivity());
            meetingAdmin = userDb.getUserItems(ownerId).getmUserName();
        }

        String meetingAgenda = meetingItems.getmAgendas();
        // The stored time is converted to local time first and then formatted with AM/PM for
        // display.
        String meetingDate = TimeConversion.getDisplayTimeInAmPm(TimeConversion.getlocalTime(meetingItems.getmTime()));
        String meetingDuration = meetingItems.getmDuration() + " minutes";

        mAttendeeStatus = meetingItems.getmAttendeeStatus();
        mAttendeeRole = meetingItems.getmAttendeeRole();


        // The whole agenda string becomes a single list entry, so the agenda list shows one row.
        ArrayList<String> agendaList = new ArrayList<>();
        agendaList.add(meetingAgenda);
        mOwnerId=meetingItems.getmOwnerId();
        //***************************View set for class attributes*************************************

        mTextViewMeetingName.setText(meetingName);
        mTextViewCreatedBy.setText(meetingAdmin);

        AttendeesDb attendeesDatabase = new AttendeesDb(getActivity());
        CommentsDb commentsDb=new CommentsDb(getActivity());
        // Counts come back as strings and are put straight into the file and comment text views.
        String noofComments =commentsDb.getNoofComments(meetingId);
        FilesDb filesDb=new FilesDb(getActivity());
        String noofFiles = filesDb.getNoofFiles(meetingId);

        ArrayList<MeetingAttendiesItem> meetingAttendiesList = attendeesDatabase.getAttendeeDetails(meetingItems.getmMeetingId());
        Log.e(TAG, "" + meetingAttendiesList);

        attendeesListAdapter = new AttendeesRecyclerAdapter(meetingAttendiesList, getActivity());
        AgendasRecyclerAdapter listViewMeetingAdapter = new AgendasRecyclerAdapter(getActivity(), agendaList);

        mTextViewFiles.setText(noofFiles);
        mTextViewComments.setText(noofComments);
        mTextViewMeetingDate.setText(meetingDate + " ( " + meetingDuration + " )");
        mListViewMeeting.setAdapter(listViewMeetingAdapter);
        mListViewAttendees.setAdapter(attendeesListAdapter);

        // Chooses the action area. A joined non-host gets the "enter" label. An accepted non-host
        // gets "join" with edit hidden. A pending or sent invitation shows the accept/reject row
        // and hides the start button. Hosts in joined or accepted state keep the layout's default
        // start button.
        if(mAttendeeStatus.equalsIgnoreCase("RSVP_JOINED") && (!mAttendeeRole.equalsIgnoreCase("HOST")))
        {

            if(Constants.debugStatus)
            {
                Log.e(TAG, mAttendeeStatus + "");
            }
            joinStatus=true;

            mButtonStartMeeting.setText(getString(R.string.details_enter_meeting));
        }
        else if (mAttendeeStatus.equals("RSVP_ACCEPTED") && (!mAttendeeRole.equalsIgnoreCase("HOST"))) {

            Log.e(TAG, "JOIN");
            mImageButtonEdit.setVisibility(View.GONE);
            mButtonStartMeeting.setText(getString(R.string.details_join_meeting));
        } else if (mAttendeeStatus.equalsIgnoreCase("RSVP_PENDING") || mAttendeeStatus.equals("RSVP_SENT")) {
            mLayoutPending.setVisibility(View.VISIBLE);
            mButtonStartMeeting.setVisibility(View.INVISIBLE);
        }


        String localTime = TimeConversion.getlocalTime(meetingItems.getmTime());
        String meetingStatus = meetingItems.getmMeetingStatus();
        // Runs after the status branch and overrides it. If the local time fails TimeUtility's
        // window check and the meeting has not started, both the accept/reject row and the start
        // button are hidden.
        if (TimeUtility.checkDateBetweenTwoDates(localTime) == false && !meetingStatus.equalsIgnoreCase("MEETING_STARTED")) {
            mLayoutPending.setVisibility(View.INVISIBLE);
            mButtonStartMeeting.setVisibility(View.INVISIBLE);
        }

        // Screen views are reported to analytics only when the debug flag is off.
        if (!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_meeting_details));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.card_viewFile:
                showFilesFragment();
                break;

            case R.id.card_view2:
                showCommentFragment();
                break;


            case R.id.buttonStart:
                // The branch is picked by the button's current label, which onActivityCreated set.
                // The "enter" label goes straight into the meeting with no server call.
                if (mButtonStartMeeting.getText().toString().equalsIgnoreCase(getString(R.string.details_enter_meeting))) {
                    gotoCurrentMeetingPage();
                } else {
                    if (sharedPreferenceUtility.getUserId().equalsIgnoreCase(mOwnerId)) {
                        // Owner path. The meeting must be scheduled for today (see
                        // validateStartMeeting). The button stays disabled until the helper
                        // answers, so repeated taps cannot send a second start request. It is
                        // re-enabled only on failure, because success leaves the screen.
                        if (validateStartMeeting()) {
                        mButtonStartMeeting.setEnabled(false);
                            StartMeetingHelper startMeetingHelper=new StartMeetingHelper();
                            startMeetingHelper.startMeeting(getActivity(),meetingItems.getmMeetingId(), new StartMeetingHelper.MeetingStartedCallback() {
                                @Override
                                public void onSuccess(boolean status) {

                                    // On success this saves the current meeting's id and time and
                                    // flags it as entered. It then records
                                    // MEETING_STARTED/OWNER_JOINED locally before opening the live
                                    // meeting screen.
                                    CurrentMeetingPreferences currentMeetingPreferences = new CurrentMeetingPreferences(getActivity());
                                    currentMeetingPreferences.saveCurrentMeeting(meetingItems.getmMeetingId(),meetingItems.getmTime());
                                    sharedPreferenceUtility.setEnterMeetingStatus(meetingItems.getmMeetingId(), true);
                                    changeMeetingList();
                                    gotoCurrentMeetingPage();
                                }

                                @Override
                                public void onFailure()
                                {      mButtonStartMeeting.setEnabled(true);  }
                            });

                        }
                    } else if(meetingItems.getmMeetingStatus().equalsIgnoreCase("MEETING_STARTED")){
                        // A non-owner can join only once the meeting status is MEETING_STARTED.
                        // Otherwise the tap does nothing.
                        mButtonStartMeeting.setEnabled(false);
                        JoinMeetingHelper joinMeetingHelper=new JoinMeetingHelper();
                        joinMeetingHelper.joinMeeting(getActivity(), meetingItems.getmMeetingId(), new JoinMeetingHelper.MeetingJoinedCallback() {
                            @Override
                            public void onSuccess(boolean status) {
                                CurrentMeetingPreferences currentMeetingPreferences = new CurrentMeetingPreferences(getActivity());
                                currentMeetingPreferences.saveCurrentMeeting(meetingItems.getmMeetingId(),meetingItems.getmTime());
                                sharedPreferenceUtility.setEnterMeetingStatus(meetingItems.getmMeetingId(), true);
                                // The status becomes RSVP_JOINED and is saved, so the next time
                                // this screen opens, onActivityCreated shows the "enter" label
                                // instead of "join".
                                changeMeetingListACCEPT_REJECT(USER_JOINED);
                                mButtonStartMeeting.setEnabled(true);
                                gotoCurrentMeetingPage();
                            }
                            @Override
                            public void onFailure() {
                                mButtonStartMeeting.setEnabled(true);
                            }
                        });

                    }
                }
                break;
            case R.id.buttonAccept:
                accept_rejectMeeting(INVITATION_ACCEPT);
                break;

            case R.id.buttonReject:
                accept_rejectMeeting(INVITATION_REJECT);
                break;

            case R.id.button6:
                editMeeting();
                break;

            default:
                break;
        }
    }

    /**
     * Both buttons are disabled until the helper calls back, which prevents conflicting answers.
     * Success records the new RSVP status and returns to the home screen. Failure re-enables both
     * buttons so the user can retry.
     */
    public void accept_rejectMeeting(final int responseID)
    {
        mButtonAccept.setEnabled(false);
       mButtonReject.setEnabled(false);

        MeetingAcceptRejectHelper meetingAcceptRejectHelper=new MeetingAcceptRejectHelper();
        meetingAcceptRejectHelper.acceptRejectMeeting(getActivity(), meetingItems.getmMeetingId(), responseID, new MeetingAcceptRejectHelper.MeetingAccept_reject_Callback() {
            @Override
            public void onSuccess(boolean status) {
                changeMeetingListACCEPT_REJECT(responseID);
                gotoHomeActivity();
            }
            @Override
            public void onFailure() {
                mButtonAccept.setEnabled(true);
                mButtonReject.setEnabled(true);
            }
        });
    }
    /**
     * Marks the meeting as started with the owner joined, then saves it. Used only after a
     * successful start by the owner.
     */
    public void changeMeetingList() {
        meetingItems.setmMeetingStatus("MEETING_STARTED");
        meetingItems.setmAttendeeStatus("OWNER_JOINED");
        offlineDataChange();

    }


    /**
     * Maps a response code to an attendee status and saves it. For example, INVITATION_REJECT (2)
     * becomes RSVP_REJECTED. Any other code leaves the meeting unchanged and saves nothing.
     */
    public void changeMeetingListACCEPT_REJECT(int responseID) {
        switch (responseID) {
            case INVITATION_ACCEPT:
                meetingItems.setmAttendeeStatus("RSVP_ACCEPTED");
                offlineDataChange();
                break;
            case INVITATION_REJECT:
                meetingItems.setmAttendeeStatus("RSVP_REJECTED");
                offlineDataChange();
                break;
            case USER_JOINED:
                meetingItems.setmAttendeeStatus("RSVP_JOINED");
                offlineDataChange();
                break;
            default:
                break;
        }

    }

    /**
     * Saves the whole current meetingItems under its meeting id, so the local meeting list
     * reflects the changes made on this screen.
     */
    public void offlineDataChange()
    {
        OfflineDataAdding offlineDataAdding = new OfflineDataAdding();
        offlineDataAdding.changeMeetingStatus(getActivity(),meetingItems.getmMeetingId(),meetingItems);

    }

    /**
     * MEETING_EDIT together with the meeting under putExtraKey opens the meeting editor on this
     * meeting.
     */
    public void editMeeting() {
        Intent intent = new Intent(getActivity(), NewMeetingActivity.class);
        intent.putExtra(Constants.MEETING_TYPE, Constants.MEETING_EDIT);
        intent.putExtra(putExtraKey, meetingItems);
        startActivity(intent);
    }
    /**
     * Sets the entered flag again because the "enter" path reaches here without setting it. The
     * broadcast flag is also set before launching. The host is finished so that Back from the live
     * meeting does not return to these details.
     */
    public void gotoCurrentMeetingPage() {
          SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(getActivity());
        sharedPreferenceUtility.setEnterMeetingStatus(meetingItems.getmMeetingId(),true);
        MeetingListUpdate.setBroadCastSend(true);
        Intent startMeetingHost = new Intent(getActivity(), CurrentMeetingHomeActivity.class);
        startMeetingHost.putExtra("putextraarray", meetingItems);
        startActivity(startMeetingHost);
        getActivity().finish();
    }

    public void gotoHomeActivity()
    {
        Intent homeActivity = new Intent(getActivity(), HomeActivity.class);
        homeActivity.putExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY, meetingItems);
        // CLEAR_TOP means that if a HomeActivity is already in the task, the activities above it
        // are closed and that instance receives the intent.
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
        getActivity().finish();
    }
    /**
     * Only checks the date. For example, a meeting whose local date string equals today's date in
     * server format passes even if it is hours away. Any other date shows the error toast and
     * returns false.
     */
    public boolean validateStartMeeting() {
        boolean valid = true;
        StringBuilder stringBuilder = new StringBuilder();
        String meetingDateTime = TimeConversion.getlocalTime(meetingItems.getmTime());
        String meetingDate = TimeUtility.getDateFromTimeDate(meetingDateTime);
        TimeUtility.getTimeFromTimeDate(meetingDateTime);
        TimeUtility.getParticularTime(-15);
        TimeUtility.getParticularTime(30);

        // A plain case-insensitive string comparison, so both helpers must produce dates in the
        // same format for a match.
        if (TimeUtility.getCurrentDateServerFormat().equalsIgnoreCase(meetingDate)) {

        } else {
            valid = false;
            stringBuilder.append(getString(R.string.detatils_meeting_date_error));
        }
        if (!valid) {
            ToastMessages.printToastMessages(getActivity(), stringBuilder.toString());
        }
        return valid;
    }

    /**
     * Replaces the contents of relativeLayoutDetails, which must exist in the host layout. Adding
     * to the back stack lets Back return to these details. The four animations are, in order:
     * enter, exit, pop-enter and pop-exit.
     */
    public void showFilesFragment()
    {
        Bundle bundle=new Bundle();
        bundle.putParcelable("putextraarray",meetingItems);
        FilesFragment fragment=new FilesFragment();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left, android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.relativeLayoutDetails, fragment).addToBackStack("").commit();
    }

    /**
     * Same pattern as showFilesFragment, with the comments screen given the same meeting argument.
     */
    public void showCommentFragment()
    {
      Bundle bundle=new Bundle();
        bundle.putParcelable("putextraarray",meetingItems);
        CommentsFragment commentsFragment=new CommentsFragment();
        commentsFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left, android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.relativeLayoutDetails, commentsFragment).addToBackStack("").commit();

    }


    /**
     * Builds a JSON summary of the meeting plus the invite email. If put throws, the stack trace
     * is printed and the fields added so far are still returned.
     */
    public String getjsonFromDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingItems.getmMeetingId());
            jsonObject.put("meeting_title", meetingItems.getmTitle());
            jsonObject.put("meeting_time", meetingItems.getmTime());
            jsonObject.put("meeting_place", meetingItems.getmPlace());
            jsonObject.put("meeting_agenda", meetingItems.getmAgendas());
            jsonObject.put("email", invite);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject.toString();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only after setHasOptionsMenu(true), which onActivityCreated calls for the owner
        // only. It inflates through the activity's inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_meeting_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // The settings item opens the same editor as the edit button. The super result is
            // returned, so the selection is not reported as consumed here.
            case R.id.action_settings:
                editMeeting();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
