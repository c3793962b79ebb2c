/*
 * Shows the stored inbox rows by running a CursorLoader on the provider's inbox URI and handing
 * each delivered cursor to the adapter. Views are looked up in onViewCreated, while the adapter
 * and the loader start in onActivityCreated, so the adapter exists before any cursor arrives. Pull
 * to refresh asks the static refresh listener for a server update when a connection is available;
 * the spinner stops when inboxListUpdated is called back.
 */
package com.lordarel.memo.fragments;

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
import com.lordarel.memo.adapter.InboxRecyclerviewAdapter;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.contentprovider.MeetingListProvider;
import com.lordarel.memo.interfaces.MeetingInterface;
import com.lordarel.memo.utility.ConnectionDetector;

/**
 * The inbox tab: the stored notifications, newest first.
 */
public class InboxListFragment extends Fragment implements MeetingInterface.InboxListInterface, LoaderManager.LoaderCallbacks<Cursor> {

    private String TAG = InboxListFragment.class.getName();

    // the upcoming meetings use loader id 0 in the same activity
    private static final int LOADER_INBOX = 1;

    private RecyclerView mRecyclerView;
    private InboxRecyclerviewAdapter inboxRecyclerviewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConnectionDetector connectionDetector;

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
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (connectionDetector.isConnectingToInternet()) {
                    // The spinner keeps turning until the refresh ends in a call to
                    // inboxListUpdated.
                    MeetingInterface.listRefreshInterface.refreshMeetingList(PUTEXTRACONSTANTS.FRAGMENT_UPDATE_INBOX);
                } else {
                    // Offline, no update will come back, so the spinner is stopped here after the
                    // settings prompt.
                    connectionDetector.showSettingsAlert();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        new MeetingInterface().setOnInboxListUpdatedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        inboxRecyclerviewAdapter = new InboxRecyclerviewAdapter(getContext(), null);
        mRecyclerView.setAdapter(inboxRecyclerviewAdapter);
        // The loader is kept by the activity, so it outlives this fragment's views; initLoader
        // reuses a loader with the same id and delivers its last cursor again.
        getActivity().getSupportLoaderManager().initLoader(LOADER_INBOX, null, this);
    }

    @Override
    public void inboxListUpdated(boolean update) {
        // The update flag is ignored; the call only ends a running refresh.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads all columns and rows of the inbox URI, ordered by the "time" column, newest first.
        return new CursorLoader(getActivity(), MeetingListProvider.CONTENT_URI_INBOX, null, null, null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        inboxRecyclerviewAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the old cursor so the adapter does not read one the loader is about to close.
        inboxRecyclerviewAdapter.swapCursor(null);
    }
}
