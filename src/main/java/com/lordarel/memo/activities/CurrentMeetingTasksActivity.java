/*
 * Chooses a creation screen for the current meeting from an integer type in the launching intent,
 * handing the intent's bundle extra to a task or note fragment shown in the same container.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.fragments.NoteCreationFragment;
import com.lordarel.memo.fragments.TaskCreationFragment;

public class CurrentMeetingTasksActivity extends BaseActivity {
    /**
     * Type codes read from the meeting_task_type extra; the documents code 0 is also the fallback.
     */
    public static final int TYPE_DOCUMENTS = 0, TYPE_STICKY = 2, TYPE_TASK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetig_tasks);
        Intent intent = getIntent();
        // A missing extra yields TYPE_DOCUMENTS, which has no case below, so the container stays
        // empty.
        int type = intent.getIntExtra("meeting_task_type", TYPE_DOCUMENTS);
        // The same bundle, possibly null, becomes the arguments of whichever fragment is created.
        Bundle bundle = intent.getBundleExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY);
        switch (type) {
            case TYPE_TASK:
                TaskCreationFragment taskCreationFragment = new TaskCreationFragment();
                taskCreationFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.currentmeetinghome, taskCreationFragment).commit();
                break;
            case TYPE_STICKY:
                NoteCreationFragment noteListFragment = new NoteCreationFragment();
                noteListFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.currentmeetinghome, noteListFragment).commit();
                break;
            // TYPE_DOCUMENTS and any unknown value, such as 5, add no fragment.
            default:
                break;
        }
    }
}
