/*
 * Shows the minutes of one meeting: it reads the meeting_id extra, loads that meeting from the
 * local MeetingDatabase and hands it to MeetingDetailsMinutesFragment under the putextraarray key.
 */
package com.lordarel.memo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.fragments.MeetingDetailsMinutesFragment;
import com.lordarel.memo.getters.MeetingItems;

public class MeetingMinutesActivity extends BaseActivity {

    private String TAG = MeetingMinutesActivity.class.getName();
    MeetingItems meetingDetailsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_details);

        String meetingId = getIntent().getStringExtra("meeting_id");
        getSupportActionBar().setTitle(R.string.action_bar_meeting_minutes);
        MeetingDatabase meetingDatabase = new MeetingDatabase(this);
        // The lookup uses only the local database, with no server request, and the result is
        // passed on as it is.
        meetingDetailsItem = meetingDatabase.getMeetingDetails(meetingId);

        Bundle bundle = new Bundle();
        bundle.putParcelable("putextraarray", meetingDetailsItem);

        Fragment fragment = new MeetingDetailsMinutesFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.relativeLayoutDetails, fragment).commit();

        // Screen views are tracked only when debugStatus is false.
        if (!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.google_minutes));
        }

    }

}
