/*
 * Shows one task, either in an accept/reject view or in a plain details view. The task id and list
 * type from the intent are copied into a Bundle for the fragment, and the task is read from
 * TasksDb. The user id saved in preferences then decides which view is used. Either fragment goes
 * into the same container with replace, so only one is shown.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.fragments.TaskAcceptRejectFragment;
import com.lordarel.memo.fragments.TaskDetailsFragment;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        Intent intent=getIntent();
        String taskId=intent.getStringExtra("taskid");
        // Defaults to TASK_LIST_TYPE_MYTASK when the extra is missing.
        int taskType=intent.getIntExtra("tasklisttype",PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK);
        Bundle bundle = new Bundle();
        bundle.putString("taskid", taskId);
        bundle.putInt("tasklisttype", taskType);
        TasksDb tasksDb=new TasksDb(this);
        TaskItems item = tasksDb.getTaskDetails(taskId);
        String taskState = item.getTaskStatus();
        String taskAssignedTo=item.getTaskAssignedToId();
        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(this);
        String userId=sharedPreferenceUtility.getUserId();

        // The accept/reject fragment appears only when the task is still in the TASK_ADDED state
        // and is assigned to the saved user id. A task assigned to someone else, or one already
        // past that state, opens the details fragment.
        if(taskState.equals("TASK_ADDED") && taskAssignedTo.equals(userId)){
            Fragment taskAcceptRejectFragment = new TaskAcceptRejectFragment();
            taskAcceptRejectFragment.setArguments(bundle);
            FragmentManager fm=getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.task_details_parent, taskAcceptRejectFragment).commit();
        }else{
            Fragment taskDetailsFragment = new TaskDetailsFragment();
            taskDetailsFragment.setArguments(bundle);
            FragmentManager fragmentManager=getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.task_details_parent, taskDetailsFragment,TaskDetailsFragment.class.getName())
                    .commit();
        }

    }

    @Override
    public void onClick(View view) {

    }
}
