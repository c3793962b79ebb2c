/*
 * Shows the meeting's tasks and a memo field, then asks the adapter to generate the meeting
 * minutes. onCreate parses the task list passed in the intent as a JSON string and reads the
 * meeting details parcel from the intent. Both feed the adapter and supply the meeting id used
 * later. The submit button and the back-press dialog both end in the adapter's generateMinutes
 * call: the button sends the typed memo and the dialog sends an empty memo. The button is disabled
 * while a request runs and is re-enabled only through the failure callback.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.MeetingTaskListRecyclerAdapter;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.dialogs.DialogBox;
import com.lordarel.memo.getters.MeetingItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MeetingMinutesGeneratingActivity extends BaseActivity implements View.OnClickListener {

    private  String TAG = MeetingMinutesGeneratingActivity.class.getName();

    private RecyclerView mRecyclerView;
    private EditText mEdittextMemo;
    private Button mButtonGenerateMinutes;
    private MeetingTaskListRecyclerAdapter meetingTaskListRecyclerAdapter;
    private TextView mTextViewEmpty;
    private ArrayList<MeetingItems> currentMeetinsArrayList;
    /**
     * Meeting details read from the intent in onCreate. Its meeting id is used by every
     * generateMinutes call and by the close dialog, so it must be set before any click or back
     * press.
     */
    MeetingItems meetingItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_generating);

        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        mTextViewEmpty=(TextView)findViewById(R.id.empty_view);
        mButtonGenerateMinutes = (Button)findViewById(R.id.buttontaskSubmit);
        mEdittextMemo = (EditText)findViewById(R.id.editTextMemo);
        mButtonGenerateMinutes.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent=getIntent();
        String meetingTaskList=intent.getStringExtra("meeting_task_list");

        Bundle bundle=intent.getBundleExtra(Constants.PUTEXTRAMEETINGDETAILS_KEY);
        meetingItems=bundle.getParcelable(Constants.PUTEXTRAMEETINGDETAILS_KEY);
        // Stays null when the extra is not valid JSON, and then no adapter is set on the list.
        JSONArray jsonArray=null;

       try{
           jsonArray = new JSONArray(meetingTaskList);
       }catch (JSONException e){
            e.printStackTrace();
        }

        if(jsonArray!=null){

            meetingTaskListRecyclerAdapter= new MeetingTaskListRecyclerAdapter(jsonArray,this,0);
            mRecyclerView.setAdapter(meetingTaskListRecyclerAdapter);
        }

        if(!Constants.debugStatus){
            AppController.getInstance().trackScreenView(getString(R.string.google_minute_genrating));
        }

    }

    @Override
    public void onBackPressed() {

        DialogBox dialogBox=new DialogBox();
        // A back press does not leave the screen directly. The dialog's callback receives a status
        // that is not checked, and it then generates minutes with no memo.
        dialogBox.closeMeetingDialogBox(MeetingMinutesGeneratingActivity.this, meetingItems.getmMeetingId(), new DialogBox.MeetingStopWithoutMemoInterface() {
            @Override
            public void meetingStop(boolean status) {
                gotoHomePage(meetingItems.getmMeetingId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttontaskSubmit:
                String meetingMemo=mEdittextMemo.getText().toString();
                // Disabling the button before the request stops repeated taps from sending the
                // minutes twice, and the label change shows that work is in progress.
                mButtonGenerateMinutes.setEnabled(false);
                mButtonGenerateMinutes.setText(getString(R.string.button_generating_minutes));


                meetingTaskListRecyclerAdapter.generateMinutes(meetingItems.getmMeetingId(), meetingMemo, new MeetingTaskListRecyclerAdapter.MinutesFailureInterface() {
                    @Override
                    public void onMinutesFailure() {
                        // Only the failure path restores the button, so the user can retry after
                        // an error.
                        mButtonGenerateMinutes.setEnabled(true);
                        mButtonGenerateMinutes.setText(getString(R.string.button_generate_minutes));
                    }
                });


                               break;

            default:
                break;
        }
    }

    public void gotoHomePage(String mMeetingId) {
        // Uses the id stored in meetingItems and an empty memo, so minutes produced through the
        // back-press path carry no memo text.
        meetingTaskListRecyclerAdapter.generateMinutes(meetingItems.getmMeetingId(), "", new MeetingTaskListRecyclerAdapter.MinutesFailureInterface() {
            @Override
            public void onMinutesFailure() {
                mButtonGenerateMinutes.setEnabled(true);
                mButtonGenerateMinutes.setText(getString(R.string.button_generate_minutes));
            }
        });
    }
}
