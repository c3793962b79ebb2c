/*
 * Shows the comment history of one task in a list with pull-to-refresh. onActivityCreated reads
 * the task id from the arguments and decides how the first load happens. Comments already stored
 * in TaskCommentDb are shown at once; otherwise they are fetched over the network when a
 * connection exists. Both the fetch path and the local path end in getOfflineComments, which
 * rereads the table and rebuilds the ListView adapter, so the list reflects the local database
 * after each load. The views are bound in onViewCreated, which runs before onActivityCreated uses
 * them.
 */
package com.lordarel.memo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.TaskCommentHistoryAdapter;
import com.lordarel.memo.databases.TaskCommentDb;
import com.lordarel.memo.getters.TaskCommentitem;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.helper.TaskDetailsHelper;
import com.lordarel.memo.utility.ConnectionDetector;

import java.util.ArrayList;

public class TaskHistoryFragment extends Fragment {

    private TaskCommentHistoryAdapter taskCommentHistoryAdapter;
    private ArrayList<TaskCommentitem> mTaskHistoryCommentsList;
    /**
     * Set from the "taskid" argument in onActivityCreated and reused later by the refresh callback
     * in setSimpleList.
     */
    private String taskId;

    private ListView mListView;
    private TaskCommentDb taskCommentDb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConnectionDetector connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.taskCommentsListView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must hold a Bundle here; a fragment created without arguments fails at
        // this line with a NullPointerException.
        taskId = getArguments().getString("taskid");
        taskCommentDb = new TaskCommentDb(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        if (isAdded()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_bar_task_details);

            // There are three outcomes. Stored comments are shown straight from the database. If
            // none are stored and the device is online, a fetch starts. If none are stored and it
            // is offline, only the settings alert appears and the list gets no adapter.
            if (!taskCommentDb.checkCommentSaved(taskId)) {
                if (connectionDetector.isConnectingToInternet()) {
                    setSimpleList();
                } else {
                    connectionDetector.showSettingsAlert();
                }
            } else {
                getOfflineComments(taskId);
            }
        }
        setSwipeRefreshLayout();
    }

    /**
     * The refresh listener is attached only if a connection exists when this runs. Each pull then
     * checks again and, when offline, just stops the spinner instead of fetching.
     */
    public void setSwipeRefreshLayout() {
        if (connectionDetector.isConnectingToInternet()) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (connectionDetector.isConnectingToInternet())
                        setSimpleList();
                    else
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            connectionDetector.showSettingsAlert();
        }
    }

    public void setSimpleList() {

        TaskDetailsHelper taskCommentHistoryHelper = new TaskDetailsHelper();
        // The callback ignores the returned TaskItems and rereads comments from TaskCommentDb. It
        // then stops the spinner when this fetch was started by a pull.
        taskCommentHistoryHelper.getTaskDetails(getActivity(), taskId, new TaskDetailsHelper.TaskFetchedCallback() {
            @Override
            public void taskDetails(TaskItems taskItems) {
                getOfflineComments(taskId);
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

        });

    }

    public void getOfflineComments(String taskId) {
        mTaskHistoryCommentsList = taskCommentDb.getAllTaskComments(taskId);
        setListViewAdapter(mTaskHistoryCommentsList);
    }

    public void setListViewAdapter(ArrayList<TaskCommentitem> commentItemArrayList) {
        taskCommentHistoryAdapter = new TaskCommentHistoryAdapter(getActivity(), commentItemArrayList);
        mListView.setAdapter(taskCommentHistoryAdapter);
        // Scrolls to the last row; with three comments this selects position 2.
        mListView.setSelection(commentItemArrayList.size() - 1);
    }
}
