/*
 * Lists the tasks that TasksDb returns for getTaskAssigned(false), as the first tab of the task
 * screen. The database helper is created in onActivityCreated, and the list is reread on every
 * onResume. Coming back to this tab therefore shows the current table contents. A pull-to-refresh
 * hands tab index 0 to the host's taskListUpdated, which downloads the tasks and rebuilds the
 * pager.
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
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

public class TaskListingFragment extends Fragment {

    String TAG = TaskListingFragment.class.getName();

    private RecyclerView mRecyclerViewTask;
    private TextView mTextViewEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;

    TasksDb tasksDb;

    private SharedPreferenceUtility sharedPreferenceUtility;

    /**
     * Tab index 0 in the host pager, matching the first add call in TaskHomeFragment, and the list
     * mode given to the adapter.
     */
    private int MY_TASKS=0;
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
        if(!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_tasks));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before onResume runs, which needs it for the reload.
        tasksDb = new TasksDb(getActivity());
        setSwipeRefreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new adapter from a fresh query instead of updating the old one.
        setmRecyclerViewAdapter(tasksDb.getTaskAssigned(false));
    }

    public void setmRecyclerViewAdapter(ArrayList<TaskItems> taskItemsArrayList) {
        // Null shows the empty view; an empty list still gets an adapter with no rows.
        if(taskItemsArrayList!=null) {
            TaskListRecyclerViewAdapter taskListRecyclerViewAdapter = new TaskListRecyclerViewAdapter(getActivity(), taskItemsArrayList,MY_TASKS);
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
                // Example: the host receives 0, calls getTaskList(0) and, after the download,
                // selects this tab again.
                TaskListInterface.taskListUpdatedInterface.taskListUpdated(MY_TASKS);
            }
        });
        // Runs only once, at setup; the listener itself never clears the spinner.
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
