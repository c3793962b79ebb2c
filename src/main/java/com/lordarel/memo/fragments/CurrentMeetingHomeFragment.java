/*
 * Runs the screen for a meeting in progress. On creation it loads the meeting from the fragment
 * arguments and fills the header, agenda, attendee, task, comment and file views from local
 * databases. Buttons open task, document, sticky-note, whiteboard and video-call screens, or end
 * the meeting through the stop and exit helpers. Screen sharing takes a canvas address saved for
 * the meeting, talks to the canvas over a raw TCP control socket, asks the user for a
 * media-projection grant, and then starts and binds CastService. A broadcast receiver and a saved
 * preference keep the share button's label in step with the cast state.
 */
package com.lordarel.memo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.CurrentMeetingTasksActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingMinutesGeneratingActivity;
import com.lordarel.memo.activities.QrScannerActivity;
import com.lordarel.memo.activities.WhiteBoardActivity;
import com.lordarel.memo.adapter.AgendasRecyclerAdapter;
import com.lordarel.memo.adapter.AttendeesRecyclerAdapter;
import com.lordarel.memo.adapter.MinutesTaskListRecyclerViewAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.apprtc.CallActivity;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.CanvasDb;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.CloseDialogBox;
import com.lordarel.memo.dialogs.DialogBox;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.helper.CanvasToMeetinghelper;
import com.lordarel.memo.helper.ExitMeetingHelper;
import com.lordarel.memo.helper.MeetingCategorizingHelper;
import com.lordarel.memo.helper.StopMeetingHelper;
import com.lordarel.memo.offline.OfflineDataAdding;
import com.lordarel.memo.screencast.CastService;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fragment that shows the ongoing meeting. It is its own click listener, so every button and card
 * click goes through onClick and is dispatched by view id.
 */
public class CurrentMeetingHomeFragment extends Fragment implements View.OnClickListener {
    /**
     * The call screen's request code. It equals REQUEST_SCAN_QR, so its result also reaches the
     * REQUEST_SCAN_QR branch of onActivityResult.
     */
    private static final int CONNECTION_REQUEST = 1;

    /**
     * Labelled "exit" for attendees or "stop" for the owner in onActivityCreated, and disabled
     * while a stop or exit request is pending.
     */
    private Button mButtonExit;
    private Button imageButtonStickyNotes;
    /**
     * Toggles screen sharing; its label changes between share and stop-share as the saved
     * screen-share status changes.
     */
    private Button imageButtonScreenShare;
    private Button buttonWhiteBoard;
    private Button buttonMirroredScreen;

    private Button imageButtonNewTask;
    private Button mDocumentButton;

    private RecyclerView mListViewAttendees;
    private RecyclerView mListViewMeeting;
    private RecyclerView mRecyclerViewTask;
    private MinutesTaskListRecyclerViewAdapter minutesTaskListRecyclerViewAdapter;

    private AttendeesRecyclerAdapter listViewMeetingAdapter;
    private AttendeesRecyclerAdapter attendeesListAdapter;


    private CardView mCardViewFiles;
    private CardView mCommentsLayout;

    private TextView mTextViewCreatedBy;
    private TextView mTextViewMeetingName;
    private TextView mTextViewMeetingDate;
    private TextView mTextViewComments;
    private TextView mTextViewFiles;


    /**
     * Gives the current user id and the saved screen-share status. It is created in onViewCreated,
     * so it is ready before onActivityCreated reads it.
     */
    SharedPreferenceUtility sharedPreferenceUtility;

    /**
     * Spinner shown while the control socket connects. It is dismissed on connect failure, on any
     * canvas reply and when sharing stops.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Looks up the canvas address saved for a meeting. A null address means no canvas has been
     * linked, which blocks screen sharing.
     */
    private CanvasDb mCanVasDb;

    /**
     * The meeting shown here, read from the "putextraarray" argument. It is also handed on to the
     * comments, files and cast screens.
     */
    MeetingItems meetingItems;
    String mOwnerId, mMeetingId;
    private String TAG = CurrentMeetingHomeFragment.class.getName();
    private ConnectionDetector mConnectionDetector;
    /**
     * Request code for the QR scanner; a successful result carries the scanned text under
     * "qr_code".
     */
    private int REQUEST_SCAN_QR = 1;

    TasksDb tasksDb;

    /**
     * Loop flag for the socket read loops. Each loop clears it after its first non-empty read, so
     * each loop handles exactly one reply.
     */
    boolean mRun = true;

    /**
     * Canvas address taken from CanvasDb when sharing starts. It is used both for the control
     * socket and, as "receiver_ip", by CastService.
     */
    private String mReceiverIp;
    /**
     * Shared receive buffer for both control-socket read loops. Each read copies only the bytes it
     * received into a fresh array before parsing.
     */
    byte[] readBuffer = new byte[1024];
    /**
     * Reply code meaning the canvas accepted the request; processBytes starts capture only for
     * this value.
     */
    int CANVAS_AVAILABLE = 1;
    /**
     * Command written to the canvas to end or reset its current session.
     */
    int STOP_CANVAS = 2;
    /**
     * First value written after connecting, as a 4-byte little-endian int; 10 goes on the wire as
     * the bytes 0A 00 00 00.
     */
    int DEVICE_ANDROID = 10;
    /**
     * Request code for the system's screen-capture consent dialog.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 100;

    private IntentFilter mBroadcastStart;
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Grant intent returned by the consent dialog. It is kept so that later shares can start
     * CastService without asking again.
     */
    private Intent mResultData;


    /**
     * Control connection to the canvas. Being static, it is shared by every instance of this
     * fragment in the process; it is null when no connection is open.
     */
    public static Socket mSocketControlPort;

    /**
     * Stop mode for stopConnection: send the stop and close the socket.
     */
    private int TYPE_STOP_CONNECTION = 0;
    /**
     * Restart mode for stopConnection: send the stop, keep the socket and read the canvas's next
     * reply.
     */
    private int TYPE_RESTART_CONNECTION = 1;

    // mirror screen setup
    String mSelectedFormat = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Encoder settings passed to CastService as extras: 1280x720 at 320 dpi, with a bitrate of
     * 3072 * 1000 = 3,072,000.
     */
    int mSelectedWidth = 1280;
    int mSelectedHeight = 720;
    int mSelectedDpi = 320;
    int mSelectedBitrate = 3072 * 1000;
    /**
     * Messenger to the bound CastService. It is set on connect and cleared when the service
     * disconnects.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Receives messages from CastService on the main thread; HandlerCallback only logs them.
     */
    private Handler mHandler = new Handler(new HandlerCallback());
    /**
     * Sent to the service as replyTo during registration, so the service has a channel back to
     * mHandler.
     */
    private Messenger mMessenger = new Messenger(mHandler);
    /**
     * Result code from the consent dialog. It starts at -1, which is also RESULT_OK, so
     * mResultData being null is what shows no grant has been stored yet.
     */
    private int mResultCode = -1;

    /**
     * Bound to CastService in shareScreen. On connect it registers this fragment as a client, so
     * the service can post messages back.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Service connected, name: " + name);
            mServiceMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, CastService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mServiceMessenger.send(msg);
                Log.d(TAG, "Connected to service, send register client back");
            } catch (RemoteException e) {
                Log.d(TAG, "Failed to send message back to service, e: " + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Service disconnected, name: " + name);
            mServiceMessenger = null;
        }
    };
    // end mirror screen


    public CurrentMeetingHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Wraps meetingItems under PUTEXTRAMEETINGDETAILS_KEY. It is passed as a nested Bundle extra
     * to the task and minutes screens, and it is null until onActivityCreated runs.
     */
    Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_current_meeting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the views and sets up the listeners only. The data is bound later in
        // onActivityCreated, once the arguments and the activity are available.
        mDocumentButton = (Button) view.findViewById(R.id.buttonDoc);
        imageButtonStickyNotes = (Button) view.findViewById(R.id.buttonSticky);
        imageButtonScreenShare = (Button) view.findViewById(R.id.buttonScreenShare);
        buttonWhiteBoard = (Button) view.findViewById(R.id.buttonWhiteBoard);
        buttonMirroredScreen = (Button) view.findViewById(R.id.buttonMirroredScreen);
        imageButtonNewTask = (Button) view.findViewById(R.id.buttonTask);
        mButtonExit = (Button) view.findViewById(R.id.buttonStop);


        mTextViewMeetingName = (TextView) view.findViewById(R.id.textViewMeetingName);
        mTextViewCreatedBy = (TextView) view.findViewById(R.id.textViewMeetingAdmin);
        mTextViewMeetingDate = (TextView) view.findViewById(R.id.textViewMeetingDate);


        mListViewMeeting = (RecyclerView) view.findViewById(R.id.listViewAgenda);
        mListViewAttendees = (RecyclerView) view.findViewById(R.id.listViewAttendees);

        mCardViewFiles = (CardView) view.findViewById(R.id.card_viewFile);
        mCommentsLayout = (CardView) view.findViewById(R.id.card_view2);

        mCardViewFiles.setOnClickListener(this);
        mCommentsLayout.setOnClickListener(this);

        mListViewAttendees.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListViewMeeting.setLayoutManager(new LinearLayoutManager(getActivity()));

        mTextViewFiles = (TextView) view.findViewById(R.id.textViewMeetingFiles);
        mTextViewComments = (TextView) view.findViewById(R.id.textViewMeetingComments);
        mRecyclerViewTask = (RecyclerView) view.findViewById(R.id.recyclerviewTask);

        sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
        mDocumentButton.setOnClickListener(this);
        imageButtonNewTask.setOnClickListener(this);
        imageButtonStickyNotes.setOnClickListener(this);
        imageButtonScreenShare.setOnClickListener(this);
        buttonWhiteBoard.setOnClickListener(this);
        buttonMirroredScreen.setOnClickListener(this);
        mButtonExit.setOnClickListener(this);

        mRecyclerViewTask.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The dialog needs an attached activity for its context.
        if (isAdded()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        mCanVasDb = new CanvasDb(getActivity());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Expects a non-null "putextraarray" Parcelable argument; without one, meetingItems is
        // null and the calls below throw.
        super.onActivityCreated(savedInstanceState);

        MeetingCategorizingHelper meetingCategorizingHelper = new MeetingCategorizingHelper();
        meetingItems = getArguments().getParcelable("putextraarray");

        bundle = new Bundle();
        bundle.putParcelable(Constants.PUTEXTRAMEETINGDETAILS_KEY,meetingItems);

        mOwnerId = meetingItems.getmOwnerId();
        mMeetingId = meetingItems.getmMeetingId();

        String meetingName = meetingItems.getmTitle();
        String meetingAgenda = meetingItems.getmAgendas();
        String meetingDate = TimeConversion.getDisplayTimeInAmPm(TimeConversion.getlocalTime(meetingItems.getmTime()));
        String meetingDuration = meetingItems.getmDuration() + " minutes";
        // The agenda list holds one entry: the whole agenda string as stored on the meeting.
        ArrayList<String> agendaList = new ArrayList<>();
        agendaList.add(meetingAgenda);

        mOwnerId = meetingItems.getmOwnerId();
        String ownerId = meetingItems.getmOwnerId();

        String meetingAdmin;
        // When the current user owns the meeting, the label is "YOU". Otherwise the owner's name
        // comes from the local UserDb, which needs a row for that owner id.
        if (ownerId.equals(sharedPreferenceUtility.getUserId())) {
            meetingAdmin = "YOU";
        } else {
            UserDb userDb = new UserDb(getActivity());
            meetingAdmin = userDb.getUserItems(ownerId).getmUserName();
        }

        mTextViewMeetingName.setText(meetingName);
        mTextViewCreatedBy.setText(meetingAdmin);
        mTextViewMeetingDate.setText(meetingDate + " ( " + meetingDuration + " )");

        CommentsDb commentsDb = new CommentsDb(getActivity());
        // The counts come back as strings and go straight into the comment and file cards.
        String noofComments = commentsDb.getNoofComments(mMeetingId);
        FilesDb filesDb = new FilesDb(getActivity());
        String noofFiles = filesDb.getNoofFiles(mMeetingId);

        mTextViewComments.setText(noofComments);
        mTextViewFiles.setText(noofFiles);

        AttendeesDb attendeesDatabase = new AttendeesDb(getActivity());
        ArrayList<MeetingAttendiesItem> meetingAttendiesList = attendeesDatabase.getAttendeeDetails(meetingItems.getmMeetingId());
        attendeesListAdapter = new AttendeesRecyclerAdapter(meetingAttendiesList, getActivity());

        AgendasRecyclerAdapter listViewMeetingAdapter = new AgendasRecyclerAdapter(getActivity(), agendaList);

        mListViewMeeting.setAdapter(listViewMeetingAdapter);
        mListViewAttendees.setAdapter(attendeesListAdapter);

        tasksDb = new TasksDb(getActivity());
        ArrayList<TaskItems> meetingTasks = tasksDb.getMeetingTasksList(mMeetingId);
        minutesTaskListRecyclerViewAdapter = new MinutesTaskListRecyclerViewAdapter(meetingTasks, getActivity());

        mRecyclerViewTask.setAdapter(minutesTaskListRecyclerViewAdapter);

        // The owner's button ends the meeting for everyone (StopMeetingHelper); other users only
        // leave it (ExitMeetingHelper). The same case-insensitive check picks the branch in
        // onClick.
        if (!sharedPreferenceUtility.getUserId().equalsIgnoreCase(mOwnerId)) {
            mButtonExit.setText(getString(R.string.current_meeting_exit));
        } else {
            mButtonExit.setText(getString(R.string.current_meeting_stop));
        }

        if (!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_ongoing));
        }

        // Restores the stop label if a share is still running from an earlier session, since the
        // status lives in preferences rather than in this fragment.
        if (sharedPreferenceUtility.getScreenShareStatus()) {
            imageButtonScreenShare.setText(getString(R.string.current_screen_share_stop));
        }


        // Listens for the cast-started broadcast so the button switches to stop only once the cast
        // is actually running. It stays registered until onDestroy.
        mBroadcastStart = new IntentFilter();
        mBroadcastStart.addAction("com.lordarel.memo.ACTION_START_CAST");
        getActivity().registerReceiver(mBroadcastCastStartedReceiver, mBroadcastStart);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Reloads the meeting's tasks on every resume, so the list shows rows changed while
            // other screens were on top. The null check covers a resume before onActivityCreated
            // has built the adapter.
            ArrayList<TaskItems> meetingTasks = tasksDb.getMeetingTasksList(mMeetingId);
            if (minutesTaskListRecyclerViewAdapter != null) {
                minutesTaskListRecyclerViewAdapter.updateTask(meetingTasks);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try/catch so that an unregister with no matching register, or with no
            // activity, is logged rather than crashing teardown.
            getActivity().unregisterReceiver(mBroadcastCastStartedReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_viewFile:
                showFilesFragment();
                break;
            case R.id.card_view2:
                showCommentsFragment();
                break;
            case R.id.buttonDoc:
                gotoTaskActivity(CurrentMeetingTasksActivity.TYPE_DOCUMENTS);

                break;
            case R.id.buttonSticky:
                gotoTaskActivity(CurrentMeetingTasksActivity.TYPE_STICKY);
                break;
            case R.id.buttonMirroredScreen:
                gotoMirroredScreen("mirror", false, false, 0);
                break;
            case R.id.buttonWhiteBoard:
                gotoWhiteBoard();
                break;
            case R.id.buttonScreenShare:
                // Sharing needs a canvas linked to this meeting, which comes from the QR scan flow
                // in addCanvasToMeeting.
                if (mCanVasDb.getCanvasIp(mMeetingId) != null) {
                    mReceiverIp = mCanVasDb.getCanvasIp(mMeetingId);
                    // MediaProjection exists only from API 21 (Lollipop); older devices get a
                    // toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mMediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        // The saved status picks the action. When no share is running, connect to
                        // the canvas on a worker thread, since socket I/O is not allowed on the
                        // main thread; otherwise stop the running share.
                        if (!sharedPreferenceUtility.getScreenShareStatus()) {
                            mProgressDialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    startConnection();
                                }
                            }).start();
                        } else {
                            stopScreenCapture();
                        }
                    } else {

                        ToastMessages.printToastMessages(getActivity(), getString(R.string.screen_cast_not_available));
                    }

                } else {
                    ToastMessages.printToastMessages(getActivity(), getString(R.string.screen_cast_connect_canvas));
                }
                break;
            case R.id.buttonTask:
                gotoTaskActivity(CurrentMeetingTasksActivity.TYPE_TASK);
                break;
            case R.id.buttonStop:
                // The confirmation dialog runs stopMeeting only if the user agrees.
                CloseDialogBox closeDialogBox = new CloseDialogBox();
                closeDialogBox.stopMeetingDialog(getActivity(), new CloseDialogBox.StopMeetingInterface() {
                    @Override
                    public void stopMeeting() {
                        sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
                        ExitMeetingHelper exitMeetingHelper = new ExitMeetingHelper();
                        // Disabled so the request cannot be sent twice while it is pending; both
                        // failure callbacks re-enable it.
                        mButtonExit.setEnabled(false);
                        if (!sharedPreferenceUtility.getUserId().equalsIgnoreCase(mOwnerId)) {
                            exitMeetingHelper.exitMeeting(getActivity(), mMeetingId, new ExitMeetingHelper.MeetingendCallback() {
                                @Override
                                public void onSuccess(boolean status) {
                                    // Clears the saved in-meeting status, then records the
                                    // attendee's exit offline before returning home.
                                    sharedPreferenceUtility.setEnterMeetingStatus("-1", false);
                                    changeMeetingList();
                                    gotoHomePage();
                                }

                                @Override
                                public void onFailure() {
                                    mButtonExit.setEnabled(true);
                                }
                            });
                        } else {
                            StopMeetingHelper stopMeetingHelper = new StopMeetingHelper();
                            stopMeetingHelper.stopMeeting(getActivity(), mMeetingId, new StopMeetingHelper.MeetingendCallback() {
                                @Override
                                public void onSuccess(boolean status, JSONArray meetingTasksArray) {
                                    // The owner's stop returns the meeting's tasks as JSON, which
                                    // go to the minutes screen.
                                    sharedPreferenceUtility.setEnterMeetingStatus("-1", false);
                                    gotoTaskGeneratingActivity(meetingTasksArray);
                                }

                                @Override
                                public void onFailure() {
                                    mButtonExit.setEnabled(true);
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu's action_settings item opens the QR scanner to link a canvas.
        getActivity().getMenuInflater().inflate(R.menu.menu_meeting_current, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                scanQrCode();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Marks the current user's attendance on the local meeting as "RSVP_EXIT" and saves it through
     * OfflineDataAdding.
     */
    public void changeMeetingList() {

        meetingItems.setmAttendeeStatus("RSVP_EXIT");
        offlineDataChange();
    }

    public void offlineDataChange() {
        OfflineDataAdding offlineDataAdding = new OfflineDataAdding();
        offlineDataAdding.changeMeetingStatus(getActivity(), mMeetingId, meetingItems);
    }

    /**
     * Replaces the activity's relativeLayoutDetails container with the comments view. Adding to
     * the back stack lets Back return to this screen, with the reverse slide animations.
     */
    public void showCommentsFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("putextraarray", meetingItems);
        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,
                android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.relativeLayoutDetails, commentsFragment).addToBackStack("").commit();
    }

    /**
     * Same transaction as showCommentsFragment, but it shows the meeting's files.
     */
    public void showFilesFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("putextraarray", meetingItems);
        FilesFragment filesFragment = new FilesFragment();
        filesFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,
                android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.relativeLayoutDetails, filesFragment).addToBackStack("").commit();
    }

    /**
     * CLEAR_TOP plus finish() keeps this meeting screen from staying in the back stack after an
     * exit.
     */
    public void gotoHomePage() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    public void gotoWhiteBoard() {
        Intent intent = new Intent(getActivity(), WhiteBoardActivity.class);

        // The whiteboard is keyed by the meeting id, under the extra name "wbiteboardName".
        intent.putExtra("wbiteboardName", meetingItems.getmMeetingId());
        startActivity(intent);
    }

    /**
     * The type (task, documents or sticky) selects the tab that CurrentMeetingTasksActivity shows.
     * The meeting reaches it as the nested bundle built in onActivityCreated.
     */
    public void gotoTaskActivity(int type) {
        Intent intent = new Intent(getActivity(), CurrentMeetingTasksActivity.class);
        intent.putExtra("meeting_task_type", type);
        intent.putExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY,bundle);
        startActivity(intent);

    }

    public void gotoTaskGeneratingActivity(JSONArray meetingTasksArray) {
        Intent intent = new Intent(getActivity(), MeetingMinutesGeneratingActivity.class);
        intent.putExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY,bundle);
        intent.putExtra("meeting_task_list",meetingTasksArray.toString());
        startActivity(intent);
        // Finishing stops Back from returning to a meeting that has already been stopped.
        getActivity().finish();
    }

    public void scanQrCode() {
        Intent intent = new Intent(getActivity(), QrScannerActivity.class);
        startActivityForResult(intent, REQUEST_SCAN_QR);
    }

    /**
     * Links the scanned canvas code to the meeting when online. When offline, it shows the
     * settings alert, whose reconnect callback retries this method with the same code.
     */
    public void addCanvasToMeeting(final String qrCode) {
        mConnectionDetector = new ConnectionDetector(getActivity());
        if (mConnectionDetector.isConnectingToInternet()) {
            CanvasToMeetinghelper canvasToMeetinghelper = new CanvasToMeetinghelper();
            canvasToMeetinghelper.addCanvasToMeeting(getActivity(), mMeetingId, qrCode);

        } else {
            mConnectionDetector.showSettingsAlertandReconnect(new ConnectionDetector.ReconnectInterface() {
                @Override
                public void reconnect() {
                    addCanvasToMeeting(qrCode);
                }
            });
        }
    }

    /**
     * Runs on a worker thread. It opens the control socket to the canvas, announces the device
     * type, then blocks until one reply arrives and passes it to processBytes. A failed connect, a
     * write error or an early close ends in the IOException handler, which dismisses the spinner
     * and shows the socket error toast.
     */
    public void startConnection() {
        try {
            // The field is cleared first, so a failed connect leaves it null rather than pointing
            // at an earlier socket.
            mSocketControlPort = null;
            mRun = true;

            // Port 8896 is the canvas control port; this constructor blocks until the connection
            // succeeds or fails.
            mSocketControlPort = new Socket(mReceiverIp, 8896);

            final OutputStream os = mSocketControlPort.getOutputStream();
            os.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(DEVICE_ANDROID).array());
            os.flush();

            Log.e(TAG, "" + mReceiverIp);
            InputStream inStream = mSocketControlPort.getInputStream();
            while (mRun) {
                int num = inStream.read(readBuffer);
                Log.e(TAG, "" + num);
                // The canvas closed the connection before it replied.
                if (num < 0) {
                    throw new EOFException();
                }

                if (num > 0) {
                    // Copies out only the bytes received; a reply of 01 00 00 00 gives the 4-byte
                    // array that processBytes reads as 1.
                    byte[] tempArray = new byte[num];
                    System.arraycopy(readBuffer, 0, tempArray, 0, num);
                    processBytes(tempArray);

                    mRun = false;
                }
            }
        } catch (final IOException e1) {
            // Skipped when the fragment has been detached by the time the error arrives, because
            // getActivity() would then be null.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        ToastMessages.printToastMessages(getActivity(), getString(R.string.screen_cast_socket_error));
                    }
                });
            }
            e1.printStackTrace();
        }
    }

    /**
     * Expects at least four bytes and reads the first four as a little-endian int; any bytes after
     * them are ignored. A value of 1 (CANVAS_AVAILABLE) starts capture. Any other value, for
     * example 2, means the canvas is busy, and the user is offered a forced share.
     */
    private void processBytes(byte[] data) {
        int response = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

        System.out.println("---" + response + "---");

        if (response == CANVAS_AVAILABLE) {
            startCaptureScreen();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    DialogBox dialogBox = new DialogBox();
                    dialogBox.forceScreenShare(getActivity(), new DialogBox.ForceScreenShareInterface() {
                        @Override
                        public void forceScreenShare() {
                            // The stop is written to the socket, so it runs off the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The restart mode sends STOP_CANVAS and then reads the
                                    // canvas's new answer on the same socket, so an accepted force
                                    // leads back into processBytes and capture.
                                    stopConnection(TYPE_RESTART_CONNECTION);
                                }
                            }).start();
                        }
                    });
                }
            });
        }
    }

    /**
     * Always sends STOP_CANVAS first when a socket is open, then either closes the socket or waits
     * for one more reply, depending on connectionType. It does nothing when no socket is open. I/O
     * errors are only logged, so callers get no failure signal.
     */
    public void stopConnection(int connectionType) {
        try {
            if (mSocketControlPort != null) {
                final OutputStream os = mSocketControlPort.getOutputStream();
                os.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(STOP_CANVAS).array());
                os.flush();

                if (connectionType == TYPE_STOP_CONNECTION) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    });
                    // Leaves the flag true so the next startConnection loop begins in its running
                    // state.
                    mRun = true;
                    mSocketControlPort.close();
                    mSocketControlPort = null;
                } else {
                    InputStream inStream = mSocketControlPort.getInputStream();
                    // the first reply ended the read loop; the canvas answers the stop again
                    mRun = true;
                    while (mRun) {
                        int num = inStream.read(readBuffer);
                        Log.e(TAG, "" + num);
                        if (num < 0) {
                            throw new EOFException();
                        }

                        if (num > 0) {
                            byte[] tempArray = new byte[num];
                            System.arraycopy(readBuffer, 0, tempArray, 0, num);
                            processBytes(tempArray);

                            mRun = false;
                        }
                    }
                }
            }
        } catch (final IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Hands the stored projection grant, the canvas address, the encoder settings and the meeting
     * to CastService. startService keeps the service running on its own, and bindService connects
     * mServiceConnection for messaging.
     */
    public void shareScreen() {

        Intent intent = new Intent(getActivity(), CastService.class);
        intent.putExtra("result_code", mResultCode);
        intent.putExtra("result_data", mResultData);
        intent.putExtra("receiver_ip", mReceiverIp);
        intent.putExtra("video_format", mSelectedFormat);
        intent.putExtra("screen_width", mSelectedWidth);
        intent.putExtra("screen_height", mSelectedHeight);
        intent.putExtra("screen_dpi", mSelectedDpi);
        intent.putExtra("video_bitrate", mSelectedBitrate);
        intent.putExtra("putextraarray",meetingItems);

        Log.d(TAG, "===== start service =====");
        getActivity().startService(intent);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * With a stored grant (nonzero code and non-null data), the service starts at once. Otherwise
     * the consent dialog opens, and its result comes back to onActivityResult, which calls this
     * method again with the grant stored.
     */
    private void startCaptureScreen() {
        mProgressDialog.dismiss();
        if (mResultCode != 0 && mResultData != null) {

            shareScreen();
        } else {
            Log.d(TAG, "Requesting confirmation");
            // This initiates a prompt dialog for the user to confirm screen projection.
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode != Activity.RESULT_OK) {
                Log.d(TAG, "User cancelled");
                // A refused consent resets the button and status and sends the stop to the canvas,
                // which closes the control socket.
                stopScreenCapture();
                return;
            } else {
                Log.d(TAG, "Starting screen capture");
                mResultCode = resultCode;
                mResultData = data;

                startCaptureScreen();
            }
        } else if (requestCode == REQUEST_SCAN_QR) {
            if (resultCode == Activity.RESULT_OK) {
                String qrCode = data.getStringExtra("qr_code");

                addCanvasToMeeting(qrCode);
            }
        }
    }


    /**
     * Reacts only to ACTION_START_CAST. It switches the button to stop and saves the status as
     * running, so the label survives this screen being recreated.
     */
    private BroadcastReceiver mBroadcastCastStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e(TAG, "nee receive broadcast action: " + action);

            if (action == null) {
                return;
            }

            if ("com.lordarel.memo.ACTION_START_CAST".equals(action)) {
                imageButtonScreenShare.setText(getString(R.string.current_screen_share_stop));
                sharedPreferenceUtility.setScreenShareStatus(true);
            }
        }
    };

    /**
     * Resets the UI and closes the control connection through screenShareStopped, then broadcasts
     * ACTION_STOP_CAST to the running cast.
     */
    private void stopScreenCapture() {
        screenShareStopped();

        Intent stopCastIntent = new Intent("com.mash.castscreen.ACTION_STOP_CAST");
        getActivity().sendBroadcast(stopCastIntent);

        if (mServiceMessenger == null) {
        }
    }

    /**
     * Sets the button back to share, saves the status as not running, dismisses the spinner if it
     * is showing, and sends the stop on a worker thread because it writes to the socket.
     */
    public void screenShareStopped() {

        imageButtonScreenShare.setText(getString(R.string.current_screen_share));
        sharedPreferenceUtility.setScreenShareStatus(false);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                stopConnection(TYPE_STOP_CONNECTION);
            }
        }).start();
    }

    /**
     * Returning false leaves the message to the Handler's own handleMessage, which does nothing
     * for a plain Handler, so service messages are only logged.
     */
    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "Handler got event, what: " + msg.what);

            return false;
        }
    }

    private static boolean commandLineRun = false;

    /**
     * Starts a video call in CallActivity. Every call setting is read from default string
     * resources and passed as extras. The roomId argument is reassigned to a random integer from 0
     * to 99999999, written as text.
     */
    public void gotoMirroredScreen(String roomId, boolean commandLineRun, boolean loopback, int runTimeMs) {
        this.commandLineRun = commandLineRun;
        // Random room name.
        roomId = Integer.toString((new SecureRandom()).nextInt(100000000));

        String roomUrl = getString(R.string.pref_room_server_url_default);

        Log.e(TAG, "" + roomUrl);
        boolean videoCallEnabled = true;
        boolean useCamera2 = true;
        String videoCodec = getString(R.string.pref_videocodec_default);
        String audioCodec = getString(R.string.pref_audiocodec_default);
        boolean hwCodec = Boolean.valueOf(
                getString(R.string.pref_hwcodec_default));
        boolean captureToTexture = Boolean.valueOf(
                getString(R.string.pref_capturetotexture_default));
        boolean noAudioProcessing =
                Boolean.valueOf(getString(R.string.pref_noaudioprocessing_default));

        boolean aecDump = Boolean.valueOf(
                getString(R.string.pref_aecdump_default));
        boolean useOpenSLES = Boolean.valueOf(
                getString(R.string.pref_opensles_default));
        boolean disableBuiltInAEC = Boolean.valueOf(
                getString(R.string.pref_disable_built_in_aec_default));
        boolean disableBuiltInAGC = Boolean.valueOf(
                getString(R.string.pref_disable_built_in_agc_default));
        boolean disableBuiltInNS = Boolean.valueOf(
                getString(R.string.pref_disable_built_in_ns_default));
        boolean enableLevelControl = Boolean.valueOf(
                getString(R.string.pref_enable_level_control_key));

        int videoWidth = 0;
        int videoHeight = 0;
        String resolution = getString(R.string.pref_resolution_default);
        // Splits on runs of spaces or 'x', so a value such as "1280 x 720" gives width 1280 and
        // height 720. Anything that does not split into exactly two numbers leaves both at 0.
        String[] dimensions = resolution.split("[ x]+");
        if (dimensions.length == 2) {
            try {
                videoWidth = Integer.parseInt(dimensions[0]);
                videoHeight = Integer.parseInt(dimensions[1]);
            } catch (NumberFormatException e) {
                videoWidth = 0;
                videoHeight = 0;
                Log.e(TAG, "Wrong video resolution setting: " + resolution);
            }
        }

        int cameraFps = 0;
        String fps = getString(R.string.pref_fps_default);
        // With the same split, a value such as "30 fps" gives the two parts "30" and "fps", and
        // only the first is parsed, so the camera runs at 30. Other shapes leave 0.
        String[] fpsValues = fps.split("[ x]+");
        if (fpsValues.length == 2) {
            try {
                cameraFps = Integer.parseInt(fpsValues[0]);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Wrong camera fps setting: " + fps);
            }
        }

        boolean captureQualitySlider = Boolean.valueOf(
                getString(R.string.pref_capturequalityslider_default));

        // Default values are defined in string resources.
        int videoStartBitrate = 0;
        String bitrateTypeDefault = getString(
                R.string.pref_startvideobitrate_default);
        String bitrateType = bitrateTypeDefault;
        if (!bitrateType.equals(bitrateTypeDefault)) {
            String bitrateValue = getString(
                    R.string.pref_startvideobitratevalue_default);
            videoStartBitrate = Integer.parseInt(bitrateValue);
        }

        int audioStartBitrate = 0;
        bitrateTypeDefault = getString(
                R.string.pref_startaudiobitrate_default);
        bitrateType = bitrateTypeDefault;
        if (!bitrateType.equals(bitrateTypeDefault)) {
            String bitrateValue = getString(
                    R.string.pref_startaudiobitratevalue_default);
            audioStartBitrate = Integer.parseInt(bitrateValue);
        }

        boolean displayHud = Boolean.valueOf(
                getString(R.string.pref_displayhud_default));

        boolean tracing = Boolean.valueOf(
                getString(R.string.pref_tracing_default));

        Log.d(TAG, "Connecting to room " + roomId + " at URL " + roomUrl);

        // No call starts unless the room server URL is http or https.
        if (validateUrl(roomUrl)) {
            Uri uri = Uri.parse(roomUrl);
            Intent intent = new Intent(getActivity(), CallActivity.class);
            intent.setData(uri);
            intent.putExtra("com.lordarel.memo.apprtc.ROOMID", roomId);
            intent.putExtra("com.lordarel.memo.apprtc.LOOPBACK", loopback);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEO_CALL", videoCallEnabled);
            intent.putExtra("com.lordarel.memo.apprtc.CAMERA2", useCamera2);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEO_WIDTH", videoWidth);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEO_HEIGHT", videoHeight);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEO_FPS", cameraFps);
            intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER",
                    captureQualitySlider);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEO_BITRATE", videoStartBitrate);
            intent.putExtra("com.lordarel.memo.apprtc.VIDEOCODEC", videoCodec);
            intent.putExtra("com.lordarel.memo.apprtc.HWCODEC", hwCodec);
            intent.putExtra("com.lordarel.memo.apprtc.CAPTURETOTEXTURE", captureToTexture);
            intent.putExtra("com.lordarel.memo.apprtc.NOAUDIOPROCESSING", noAudioProcessing);
            intent.putExtra("com.lordarel.memo.apprtc.AECDUMP", aecDump);
            intent.putExtra("com.lordarel.memo.apprtc.OPENSLES", useOpenSLES);
            intent.putExtra("com.lordarel.memo.apprtc.DISABLE_BUILT_IN_AEC", disableBuiltInAEC);
            intent.putExtra("com.lordarel.memo.apprtc.DISABLE_BUILT_IN_AGC", disableBuiltInAGC);
            intent.putExtra("com.lordarel.memo.apprtc.DISABLE_BUILT_IN_NS", disableBuiltInNS);
            intent.putExtra("com.lordarel.memo.apprtc.ENABLE_LEVEL_CONTROL", enableLevelControl);
            intent.putExtra("com.lordarel.memo.apprtc.AUDIO_BITRATE", audioStartBitrate);
            intent.putExtra("com.lordarel.memo.apprtc.AUDIOCODEC", audioCodec);
            intent.putExtra("com.lordarel.memo.apprtc.DISPLAY_HUD", displayHud);
            intent.putExtra("com.lordarel.memo.apprtc.TRACING", tracing);
            intent.putExtra("com.lordarel.memo.apprtc.CMDLINE", commandLineRun);
            intent.putExtra("com.lordarel.memo.apprtc.RUNTIME", runTimeMs);

            startActivityForResult(intent, CONNECTION_REQUEST);
        }
    }

    /**
     * Returns true for http and https URLs. For anything else it shows a non-cancelable alert with
     * the bad URL and returns false.
     */
    private boolean validateUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            return true;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.invalid_url_title))
                .setMessage(getString(R.string.invalid_url_text, url))
                .setCancelable(false)
                .setNeutralButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create().show();
        return false;
    }
}
