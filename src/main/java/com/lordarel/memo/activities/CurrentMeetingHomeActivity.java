/*
 * Shows an ongoing meeting by reading the MeetingItems parcel from the launching intent and
 * placing a CurrentMeetingHomeFragment, carrying that parcel, into the details layout.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.fragments.CurrentMeetingHomeFragment;
import com.lordarel.memo.getters.MeetingItems;

public class CurrentMeetingHomeActivity extends BaseActivity {
	private String TAG = CurrentMeetingHomeActivity.class.getName();
	private MeetingItems meetingItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_details);
		ActionBar actionBar = getSupportActionBar();
		Intent intent = getIntent();

		// If the extra is absent this is null and is passed on to the fragment as null.
		meetingItems = intent.getParcelableExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY);

		actionBar.setTitle(getString(R.string.action_bar_ongoing));
		CurrentMeetingHomeFragment documentFragment = new CurrentMeetingHomeFragment();
		Bundle bundle = new Bundle();
		// The fragment gets the meeting under the key putextraarray, not under the intent's key,
		// so both sides must use this string.
		bundle.putParcelable("putextraarray", meetingItems);
		documentFragment.setArguments(bundle);
		// Replacing rather than adding keeps only this fragment in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDetails, documentFragment).commit();
	}
}
