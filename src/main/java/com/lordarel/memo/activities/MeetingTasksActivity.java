/*
 * Lists the tasks that belong to one meeting. onCreate takes the meeting id from the "taskid"
 * intent extra, loads that meeting's tasks from the local TasksDb and hands them to a
 * TaskListRecyclerViewAdapter shown in a vertical list.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.TaskListRecyclerViewAdapter;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.getters.TaskItems;

import java.util.ArrayList;

public class MeetingTasksActivity extends BaseActivity {

    String TAG=MeetingTasksActivity.class.getName();
    private RecyclerView mRecyclerviewTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_tasks);
        mRecyclerviewTasks=(RecyclerView)findViewById(R.id.recyclerviewTask);
        mRecyclerviewTasks.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Intent intent = getIntent();

        String meetingId = intent.getStringExtra("taskid");
        TasksDb tasksDb = new TasksDb(this);
        // The list is read only once, in onCreate, so tasks changed elsewhere appear only when the
        // activity is created again.
        ArrayList<TaskItems> tasklists = tasksDb.getMeetingTasksList(meetingId);

        TaskListRecyclerViewAdapter taskListRecyclerViewAdapter=new TaskListRecyclerViewAdapter(this,tasklists,0);
        mRecyclerviewTasks.setAdapter(taskListRecyclerViewAdapter);
    }

}
