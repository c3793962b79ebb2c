/*
 * Lists the tasks that TasksDb returns for getTaskAssigned(true), as the second tab of the task
 * screen. The list is read once, when the view is created. A pull-to-refresh hands tab index 1 to
 * the host's taskListUpdated, which downloads the tasks and rebuilds the pager with new tab
 * fragments.
 */
package com.lordarel.memo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.TaskListRecyclerViewAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.interfaces.TaskListInterface;

import java.util.ArrayList;

public class TaskListingAssignedFragment extends Fragment{

    private RecyclerView mRecyclerViewTask;
    private TextView mTextViewEmpty;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab index of this fragment in the host pager, also passed to the adapter as its list mode.
     */
    private int TASKASSIGNEDBYME=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerViewTask = (RecyclerView) view.findViewById(R.id.recyclerview_task);
        mTextViewEmpty = (TextView) view.findViewById(R.id.empty_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSwipeRefreshLayout();
        // Unlike the my-tasks tab, this tab has no reload in onResume, so the list changes only
        // when a new fragment instance is created.
        setmRecyclerViewAdapter( new TasksDb(getActivity()).getTaskAssigned(true));
        if(!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.tab_task_assignedtask));
        }
    }

    public void setmRecyclerViewAdapter(ArrayList<TaskItems> taskItemsArrayList) {
        // A null list shows the empty view. A non-null but empty list gets an adapter with no rows
        // and leaves the empty view as the layout sets it.
        if(taskItemsArrayList!=null) {
            // TaskListingFragment passes MY_TASKS.
            TaskListRecyclerViewAdapter taskListRecyclerViewAdapter = new TaskListRecyclerViewAdapter(getActivity(), taskItemsArrayList,TASKASSIGNEDBYME);
            mRecyclerViewTask.setAdapter(taskListRecyclerViewAdapter);
        }
        else
        {
            mTextViewEmpty.setVisibility(View.VISIBLE);
        }
    }


    public void setSwipeRefreshLayout()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is not stopped in this listener; the host only receives the tab
                // index.
                TaskListInterface.taskListUpdatedInterface.taskListUpdated(TASKASSIGNEDBYME);
            }
        });
        // This check runs once, while the listener is being attached, not after a refresh.
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
