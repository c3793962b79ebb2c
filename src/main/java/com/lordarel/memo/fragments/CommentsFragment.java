/*
 * Shows the comment thread of the meeting passed in the arguments and lets the user post to it.
 * The list is always filled from the local CommentsDb. If the meeting already has stored comments
 * they are read directly; otherwise ListCommentHelper fetches from the server and the database is
 * read once it finishes. Posting goes through AddCommentHelper, whose callback stores the comment
 * locally as unsent and refreshes the list. A local broadcast, listened for between onStart and
 * onStop, also triggers a refresh, and pull-to-refresh repeats the server fetch when online.
 */
package com.lordarel.memo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.CommentListAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.getters.CommentItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.AddCommentHelper;
import com.lordarel.memo.helper.ListCommentHelper;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;

import java.util.ArrayList;

public class CommentsFragment extends Fragment implements View.OnClickListener {

    MeetingItems meetingItems;
    private EditText mEditTextComment;
    /**
     * Last list read from the database for the current meeting; each reload replaces it rather
     * than appending.
     */
    public ArrayList<CommentItem> commentItemArrayList;
    /**
     * Set only when the arguments carry a meeting; addComment and updateListView key their
     * database work on it.
     */
    private String mMeetingId;
    private CommentsDb commentsDb;
    private CommentListAdapter commentListAdapter;
    String userId;
    private BroadcastReceiver broadcastReceiver;
    private SharedPreferenceUtility sharedPreferenceUtility;
    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String TAG = CommentsFragment.class.getName();
    ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comments_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Locks the hosting activity to portrait orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listView = (ListView) rootView.findViewById(R.id.commentsListView);
        // Normal transcript mode plus stacking from the bottom keeps the newest comment, the last
        // item, in view as rows are added while the user is at the end.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setStackFromBottom(true);

        mEditTextComment = (EditText) rootView.findViewById(R.id.editTextComment);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        Button mButtonComment = (Button) rootView.findViewById(R.id.imageButtonComment);
        mButtonComment.setOnClickListener(this);

        // Reads the meeting under the "putextraarray" key; when none is there, mMeetingId stays
        // null and the loading in onActivityCreated is skipped.
        meetingItems = (MeetingItems) getArguments().getParcelable("putextraarray");

        connectionDetector = new ConnectionDetector(getActivity());
        commentsDb = new CommentsDb(getActivity());
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
        userId = sharedPreferenceUtility.getUserId();

        if (meetingItems != null) {

            mMeetingId = meetingItems.getmMeetingId();
        }

        // Resizes the window when the keyboard opens so the comment input stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {

            sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
            if (meetingItems != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(meetingItems.getmTitle());

                // The database check picks the source. With no stored comments for this meeting,
                // comments are fetched from the network, or the settings prompt is shown when
                // offline. Otherwise the stored rows are shown without contacting the server.
                if (!commentsDb.checkCommentSaved(meetingItems.getmMeetingId())) {

                    if (connectionDetector.isConnectingToInternet()) {
                        setSimpleList();
                    } else {
                        connectionDetector.showSettingsAlert();
                    }
                } else {
                    getOfflineComments(meetingItems.getmMeetingId());
                }

            }
        }

        // Runs whether or not a meeting was supplied.
        setSwipeRefreshLayout();

        // Created here but registered only in onStart; an intent reloads the list only when its
        // reply extra equals "broadcast_comment".
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String actionType = intent.getStringExtra("com.mash.mashcanvas.REPLY_MSG");
                if(actionType.equals("broadcast_comment")) {
                    updateListView();
                }
            }
        };
        // Screen tracking is sent only when debug mode is off.
        if(!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_comments));
        }
    }

    /**
     * The refresh listener is attached only if the device is online at setup time; when offline
     * the settings alert is shown instead and no listener is set.
     */
    public void setSwipeRefreshLayout (){

        if (connectionDetector.isConnectingToInternet()) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Connectivity is checked again at refresh time, and the spinner is stopped at
                    // once when the connection has dropped.
                    if (connectionDetector.isConnectingToInternet()) {
                        setSimpleList();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            connectionDetector.showSettingsAlert();
        }
    }


    /**
     * The callback receives no comments itself; after the helper reports completion, the list is
     * rebuilt from CommentsDb.
     */
    public void setSimpleList () {

        ListCommentHelper listCommentHelper = new ListCommentHelper();
        listCommentHelper.getCommentList(getActivity(), meetingItems.getmMeetingId(), new ListCommentHelper.CommentListener() {
            @Override
            public void oncommentFetched() {
                getOfflineComments(meetingItems.getmMeetingId());

                // Only a swipe turns the spinner on, so a load started from onActivityCreated
                // leaves this branch untaken.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void getOfflineComments (String meetingId) {
        commentItemArrayList = commentsDb.getAllComments(meetingId);
        setListViewAdapter(commentItemArrayList);
    }

    /**
     * Builds a new adapter on each call and scrolls to the last row; for example, 5 comments
     * select index 4, the newest.
     */
    public void setListViewAdapter(ArrayList<CommentItem> commentItemArrayList) {

        commentListAdapter = new CommentListAdapter(getActivity(), commentItemArrayList);
        listView.setAdapter(commentListAdapter);
        listView.setSelection(commentItemArrayList.size() - 1);
    }

    /**
     * The text is captured first, then the input is cleared before the send so it empties as soon
     * as the button is pressed; the text and timestamp live in final locals that the callback
     * uses.
     */
    public void addComment () {

        final String comment = mEditTextComment.getText().toString();
         AddCommentHelper addCommentHelper = new AddCommentHelper();
         mEditTextComment.setText("");
        final String serverTime = TimeConversion.getCurrentGMTTime();

        addCommentHelper.addComment(getActivity(), mMeetingId, comment, new AddCommentHelper.AddCommentInterface() {
            @Override
            public void commentSend() {
                // The comment is written locally only after the helper reports it sent, with
                // status "COMMENT_UNSEND", the GMT time taken before sending, and the user id read
                // in onViewCreated.
                CommentItem commentItem = new CommentItem.CommentBuilder(comment, userId, serverTime, "COMMENT_UNSEND")
                        .mMeetingId(mMeetingId)
                        .build();
                commentsDb.addCommentsToDb(commentItem);
                updateListView();
            }
        });
    }


    /**
     * Reuses the existing adapter when there is one, so rows update in place. The first load may
     * not have created one, for example when offline with nothing stored; in that case a fresh
     * adapter is set.
     */
    public void updateListView() {

        commentItemArrayList = commentsDb.getAllComments(mMeetingId);

        if (commentListAdapter != null) {
            commentListAdapter.updateAdapter(commentItemArrayList);
            listView.setSelection(commentItemArrayList.size() -  1);
        } else {
            setListViewAdapter(commentItemArrayList);
        }
    }

    @Override
    public void onClick (View view) {

        switch (view.getId()) {

            // Only the comment button is handled; other ids fall through to the default branch.
            case R.id.imageButtonComment:

                    addComment();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is added in onStart and removed in onStop.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter's action must match the one senders use; the reply extra then decides whether
        // the list reloads.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, new IntentFilter(
                        "com.mash.mashcanvas.REQUEST_PROCESSED_COMMENT"));
    }




}
