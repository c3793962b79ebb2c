/*
 * Shows upcoming and running meetings from the meeting content provider in a RecyclerView. A
 * CursorLoader, started through the activity's LoaderManager, queries the provider and hands each
 * result cursor to the adapter, which starts with no cursor. When online, a pull-to-refresh asks
 * for a meeting list refresh through MeetingInterface. The spinner stops when meetingListUpdated
 * is called back, while the rows themselves arrive only through the loader.
 */
package com.lordarel.memo.fragments;

import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.RecyclerViewAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.contentprovider.MeetingListProvider;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.interfaces.MeetingInterface;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpcomingMeetingListFragment extends Fragment implements MeetingInterface.MeetingListInterface, LoaderManager.LoaderCallbacks<Cursor> {

    private String TAG = UpcomingMeetingListFragment.class.getName();

    /**
     * Holds this fragment as the loader callbacks passed to initLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mCallBack;
    private BroadcastReceiver broadcastReceiver;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ConnectionDetector connectionDetector;
    MeetingDatabase meetingDatabase;
    private ArrayList<MeetingItems> upcomingMeetinsArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        connectionDetector = new ConnectionDetector(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSwipeRefreshLayout();
        // Registers this fragment so that meetingListUpdated can be called when a refresh ends.
        MeetingInterface meetingInterface = new MeetingInterface();
        meetingInterface.setOnMeetingListUpdatedListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with a null cursor and shows rows once onLoadFinished swaps a cursor
        // in.
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), null);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        // initalizes loader adapter
        mCallBack = this;
        LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        // Because the activity's LoaderManager is used, id 0 names this loader for the whole
        // activity. If a loader with that id already exists, initLoader reuses it instead of
        // calling onCreateLoader.
        loaderManager.initLoader(0, null, mCallBack);
        if(!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.tab_upcoming_meetings));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (connectionDetector.isConnectingToInternet()) {
                    MeetingInterface.listRefreshInterface.refreshMeetingList(PUTEXTRACONSTANTS.FRAGMENT_UPDATE_MEETINGLIST);
                } else {
                    // When offline, the spinner is stopped at once, since no refresh will call
                    // meetingListUpdated.
                    connectionDetector.showSettingsAlert();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void meetingListUpdated() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // A row matches in either of two cases. In the first, it is active or started, the
        // attendee has not rejected, and its time is after now. In the second, it is started and
        // the attendee has not exited, whatever its time. The current time is fixed into the
        // string when the loader is created. Example: a started meeting from an hour ago with
        // attendee status RSVP_REJECTED fails the first group but passes the second, so it is
        // listed.
        String selectQuery = "((meeting_status=? OR meeting_status =? ) AND meeting_attendee_status!=?" +
                " AND meeting_time > '" + TimeUtility.getCurrentDateTimeServerFormat() + "')" +
                " OR  (meeting_status =? AND meeting_attendee_status !=?)";


        // Filled into the ? marks in order: the two statuses for the first group, the rejected
        // status, then the started status and the exit status for the second group.
        String[] selectionArgs = new String[]{"MEETING_ACTIVE", "MEETING_STARTED", "RSVP_REJECTED", "MEETING_STARTED", "RSVP_EXIT"};

        return new CursorLoader(getActivity(), MeetingListProvider.CONTENT_URI_MEETING, null, selectQuery, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each new result cursor replaces the adapter's current one.
        recyclerViewAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
