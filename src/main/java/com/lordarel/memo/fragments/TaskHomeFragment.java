/*
 * Hosts the task screen: a two-tab ViewPager with my tasks at index 0 and assigned tasks at index
 * 1. After a 300 ms delay it either downloads the task list once, remembered by a
 * shared-preference flag, or builds the tabs straight away when that flag is already set. Each
 * download, whether it succeeds or fails, ends by rebuilding the pager with fresh child fragments
 * and selecting the requested tab. The child tabs request refreshes by calling taskListUpdated
 * with their own tab index, which downloads again and reopens that same tab.
 */
package com.lordarel.memo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordarel.memo.R;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.helper.TaskListHelper;
import com.lordarel.memo.interfaces.TaskListInterface;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

public class TaskHomeFragment extends Fragment implements TaskListInterface.TaskListUpdatedInterface {

    String TAG = TaskHomeFragment.class.getName();

    TabLayout tabLayout;
    ViewPager viewPager;
    private SharedPreferenceUtility sharedPreferenceUtility;
    ConnectionDetector connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The shared meeting-home layout carries a floating container, which this screen hides.
        RelativeLayout relativeLayoutFloating = (RelativeLayout) view.findViewById(R.id.relativeLayoutFloating);
        relativeLayoutFloating.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connectionDetector = new ConnectionDetector(getActivity());
        if (isAdded()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_bar_tasks);
            sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
            Handler handler = new Handler();
            // The Handler is created on the main thread in this callback, so the delayed run also
            // happens on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the flag is unset and there is no connection, nothing is built here and
                    // the pager stays without an adapter.
                    if (!sharedPreferenceUtility.getOfflineRequestStatusTask()) {
                        if (connectionDetector.isConnectingToInternet()) {
                            getTaskList(0);
                        }
                    } else {
                        setTabLayout(0);
                    }
                }
            }, 300);
        }
        // Registers this fragment through TaskListInterface; the listing tabs reach
        // taskListUpdated via TaskListInterface.taskListUpdatedInterface.
        TaskListInterface taskListInterface = new TaskListInterface();
        taskListInterface.updateTaskList(this);
    }

    public void setTabLayout(int viewpagerPosition) {
        // Download callbacks can arrive after the fragment is detached. The isAdded check keeps
        // getString and getChildFragmentManager from running on a detached fragment.
        if (viewPager != null) {
            if (isAdded()) {
                setupViewPager(viewPager, viewpagerPosition);
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    private void setupViewPager(ViewPager viewPager, int viewpagerPosition) {
        Fragment myTasks = new TaskListingFragment();
        Fragment assignedTask = new TaskListingAssignedFragment();
        // A new adapter and new child fragments are made on every call, so each rebuild rereads
        // both lists. The order of the add calls fixes the tab indexes 0 and 1.
        MeetingHomeFragment.Adapter viewpagerAdapter = new MeetingHomeFragment.Adapter(getChildFragmentManager());
        viewpagerAdapter.add(myTasks, getString(R.string.tab_task_mytask));
        viewpagerAdapter.add(assignedTask, getString(R.string.tab_task_assignedtask));
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(viewpagerPosition);
    }


    public void getTaskList(int position) {
        TaskListHelper taskListHelper = new TaskListHelper();

        taskListHelper.getTaskList(getActivity(), new TaskListHelper.TaskFetchedCallback() {
            @Override
            public void onSuccess(ArrayList<TaskItems> taskList) {
                // The flag is set only on success, so after a failed download the next start of
                // this screen tries again when online.
                sharedPreferenceUtility.setOfflineRequestStatusTask(true);
                setTabLayout(position);
            }

            @Override
            public void onError() {
                setTabLayout(position);
            }
        });

    }

    /**
     * Example: a pull on the assigned tab passes 1, so getTaskList(1) ends in setCurrentItem(1)
     * and the user stays on that tab. When offline, nothing is done.
     */
    @Override
    public void taskListUpdated(int position) {
        if (connectionDetector.isConnectingToInternet()) {
            getTaskList(position);
        }
    }
}
