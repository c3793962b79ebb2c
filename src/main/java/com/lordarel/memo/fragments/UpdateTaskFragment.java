package com.lordarel.memo.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.TaskDetailsActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.helper.TaskUpdateHelper;
import com.lordarel.memo.validation.AppValidation;

/**
 * This class is responsible for handling task level update
 * */
public class UpdateTaskFragment extends Fragment implements View.OnClickListener,
															SeekBar.OnSeekBarChangeListener {

	private SeekBar mProgressBar;
	private TextView mTextViewLevel;
	private EditText mEditTextComment;
	private Button mButtonSubmit;
	private String taskId;
	private String taskTitle;
	private int taskLevel;

	private String TAG = UpdateTaskFragment.class.getName();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update_task,container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Forces portrait while this screen is shown, so rotation does not recreate the host
		// activity mid-edit.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mProgressBar = (SeekBar)view.findViewById(R.id.progressBar);
		mTextViewLevel = (TextView) view.findViewById(R.id.textView23);
		mEditTextComment = (EditText)view.findViewById(R.id.editText7);
		mButtonSubmit = (Button)view.findViewById(R.id.button3);


	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments must carry "taskid", "task_name" and "task_level". If no arguments bundle
		// was set, the reads below throw.
		mButtonSubmit.setOnClickListener(this);
		// Setting the Title vase on task title
		taskId = getArguments().getString("taskid");
		taskTitle = getArguments().getString("task_name");

		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(taskTitle);

		// Setting the progress bar
		// Setting maximum value of the progress bar
		mProgressBar.setMax(20);

		// Setting the padding for progress bar so that it will start from a some points instead of the origin of the screen
		// Left top right bottom
		mProgressBar.setPadding(15, 0, 0, 0);

		// incrementing progress bar slide by 5 units each one time
		mProgressBar.incrementProgressBy(5);

		//getting the task level
		taskLevel = getArguments().getInt("task_level");
		// Just divided by 5 to incremented by 5 unit
		mProgressBar.setProgress(taskLevel/5);
		// Shows the level exactly as passed, while the bar is rounded down. A level of 37 shows
		// "37 %" but puts the bar at 7, which is 35. The change listener is attached only
		// afterwards, so the setProgress call above does not overwrite this text.
		mTextViewLevel.setText(taskLevel+" %");

		// Setting the seekbar change listener that this current listener will handle
		mProgressBar.setOnSeekBarChangeListener(this);


		// adding Analytics
		if (!Constants.debugStatus){
			AppController.getInstance().trackScreenView(getString(R.string.google_analytics_task_update));

		}


	}
	/**
	 * This method is responsible to handle the on click of the views of this fragment
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.button3:
				// The bar runs 0..20, so this gives 0..100 in steps of 5. For example, bar
				// position 7 sends "35".
				int update = mProgressBar.getProgress() * 5;//getting the actual progress
				String task_level=String.valueOf(update);
				String task_comment = mEditTextComment.getText().toString();
				if (validateEditText(task_comment)){
					// Disabled before the request so repeated taps cannot send the same update
					// twice. Only the failure callback enables it again.
					mButtonSubmit.setEnabled(false);
					mButtonSubmit.setText(getString(R.string.button_task_updating));

					// Updating task progress
					TaskUpdateHelper taskUpdateHelper = new TaskUpdateHelper();
					taskUpdateHelper.updateTaskProgress(getActivity(),
									taskId, task_level,task_comment,
									new TaskUpdateHelper.TaskUpdatedCallback() {
										@Override
										public void taskupdated() {
											// The screen may have been left while the request ran.
											if (!isAdded()) {
												return;
											}
											// The button is left disabled because the activity is
											// finished right after.
											mButtonSubmit.setText(getString(R.string.task_update_button_text));

											// Closing the current fragment and go to task details page
											 Intent taskDetailsIntent = new Intent(getActivity(),
											 										TaskDetailsActivity.class);

											 taskDetailsIntent.putExtra("tasklisttype", PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK);

											 taskDetailsIntent.putExtra("taskid", taskId);
											 // Finishing after the start keeps this form off the
											 // back stack of the new details screen.
											 getActivity().startActivity(taskDetailsIntent);
											 getActivity().finish();
										}

										@Override
										public void onFailure() {
											if (!isAdded()) {
												return;
											}
											mButtonSubmit.setText(getString(R.string.task_update_button_text));
											mButtonSubmit.setEnabled(true);
											ToastMessages.printToastMessages(getActivity(),
													getString(R.string.server_error));
										}
									});
				} else {
					ToastMessages.printToastMessages(getActivity(),getString(R.string.task_text_error));
					// The button was never disabled on this path, so only its text is reset.
					mButtonSubmit.setText(getString(R.string.task_update_button_text));
				}
			break;

			default:
				break;
		}

	}

	/**
	 * This method is responsible for checking empty in input edit text
	 * @param comment is the String which user enters in the edittext
	 * @return true or false
	 */
	public boolean validateEditText(String comment){
		// checking name is valid or not
		return AppValidation.isNameValid(comment);
	}
	/**
	 * This three methods are responsible for handling progress change
	 * @param seekBar is the seekbar object
	 * @param progress is the current progress made by user
	 * @param fromUser tells whether the change was made by the user
	 */

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Uses the same ×5 scale as onClick, so position 20 shows "100 %".
		progress = progress * 5;
		mTextViewLevel.setText(progress+" %");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
