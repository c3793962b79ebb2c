/*
 * Reads the meeting passed in the starting intent and puts a details fragment for it into the
 * single container. When the intent also carries a notification type for comments or files, that
 * fragment then replaces the details in a back-stack transaction. Both fragments get the same
 * arguments bundle under the key "putextraarray".
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.fragments.CommentsFragment;
import com.lordarel.memo.fragments.FilesFragment;
import com.lordarel.memo.fragments.MeetingDetailsFragment;
import com.lordarel.memo.fragments.MeetingDetailsMinutesFragment;
import com.lordarel.memo.getters.MeetingItems;

/**
 * Hosts the details of one meeting (its minutes once it is over). notification_type 1 opens the
 * comments and 2 the files on top, so Back returns to the details.
 */
public class MeetingDetailsActivity extends BaseActivity {
	private String TAG = MeetingDetailsActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_details);
		Intent intent = getIntent();
		MeetingItems meetingItems = intent.getParcelableExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY);
		// The meeting comes from the local table, which may not hold it yet.
		if (meetingItems == null) {
			ToastMessages.printToastMessages(this, getString(R.string.meeting_missing_error));
			finish();
			return;
		}
		// After a recreation the fragment manager restores the fragments already added, so adding
		// them again here would stack duplicates; the missing-meeting check still runs first.
		if (savedInstanceState != null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("putextraarray", meetingItems);
		// The status is compared ignoring case, so "meeting_over" also picks the minutes view; any
		// other value, null included, gives the plain details.
		Fragment details = "MEETING_OVER".equalsIgnoreCase(meetingItems.getmMeetingStatus())
				? new MeetingDetailsMinutesFragment() : new MeetingDetailsFragment();
		details.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDetails, details).commit();

		// A missing extra falls back to NOTIFICATION_EDIT_CREATE, which matches neither branch
		// below, so only the details show.
		int type = intent.getIntExtra(PUTEXTRACONSTANTS.MEETING_DETAILS_NOTIFICATION, PUTEXTRACONSTANTS.NOTIFICATION_EDIT_CREATE);
		Fragment onTop = null;
		if (type == PUTEXTRACONSTANTS.NOTIFICATION_COMMENT) {
			onTop = new CommentsFragment();
		} else if (type == PUTEXTRACONSTANTS.NOTIFICATION_FILESHARED) {
			onTop = new FilesFragment();
		}
		if (onTop != null) {
			onTop.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDetails, onTop).addToBackStack("").commit();
		}
	}
}
