/*
 * Lets the user pick meeting invitees from the organisation's users and add guests by email, then
 * hands the picked list back to the calling activity. onCreate loads users for the stored user and
 * organisation ids from the local UserDb, starts a server fetch when none are stored, and adds
 * guest entries from the incoming "employee" extra to the list shown. The adapter keeps the
 * selection state; clicks only forward the position to it. The submit button builds the result
 * from the adapter's list, the incoming attendees and guests added here, and the same merge is
 * saved across recreation.
 */
package com.lordarel.memo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.employees.EmployeeRecyclerViewAdapter;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.DialogBox;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.helper.EmployeeListHelper;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

public class EmployeeSelectActivity extends BaseActivity implements EmployeeRecyclerViewAdapter.ViewHolder.ClickListener, View.OnClickListener {

    EmployeeRecyclerViewAdapter employeeRecyclerViewAdapter;
    private RecyclerView mRecyclerViewEmployees;
    private CardView mAddGuest;
    private SharedPreferenceUtility sharedPreferenceUtility;
    private String TAG = EmployeeSelectActivity.class.getName();
    private ArrayList<MeetingAttendiesItem> meetingAttendiesArrayList;
    private Button mSubmitButton;
    private ActionMode actionMode;
    /**
     * Attendees handed in through the "employee" extra. It is null when the extra is absent and no
     * state was saved, and is passed to the adapter with the full user list.
     */
    ArrayList<MeetingAttendiesItem> attendeesList = null;

    UserDb userDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_employees_select);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.action_bar_select_invitee));
        Intent intent = getIntent();
        // Created before any guest can be added, so addGuest, sendResult and onSaveInstanceState
        // can append to it without a null check.
        mGuestUsers = new ArrayList<>();
        if (intent != null) {
            attendeesList = intent.getParcelableArrayListExtra("employee");
        }
        mRecyclerViewEmployees = (RecyclerView) findViewById(R.id.recyclerview_employees);
        mAddGuest = (CardView) findViewById(R.id.card_view);
        mSubmitButton = (Button) findViewById(R.id.button2);
        mSubmitButton.setOnClickListener(this);
        mAddGuest.setOnClickListener(this);
        mRecyclerViewEmployees.setLayoutManager(new LinearLayoutManager(this));
        userDb = new UserDb(this);

        sharedPreferenceUtility = new SharedPreferenceUtility(this);
        userId = sharedPreferenceUtility.getUserId();
        orgId = sharedPreferenceUtility.getOrgId();
        mAllUsers = userDb.getAllUsers(userId,orgId);

        // With nothing stored locally the adapter below is still built on the empty list; the
        // fetch callback reloads the database and pushes the new list to the adapter.
        if (mAllUsers.size() == 0) {
            fetchEmployeeList();
        }

        if (attendeesList != null) {
            for (int i = 0; i < attendeesList.size(); i++) {
                // Guests are recognised by the attendee name "guest", ignoring case, which is the
                // name addGuest gives them. They are added so they show as rows next to stored
                // users.
                if(attendeesList.get(i).getmAttendeeName().equalsIgnoreCase("guest")) {
                    mAllUsers.add(attendeesList.get(i));
                }
            }
        }

        // After recreation the saved full list replaces the one just loaded, and saved picks are
        // merged into attendeesList. An entry is skipped when contains reports it present, which
        // depends on MeetingAttendiesItem's equals.
        if (savedInstanceState != null) {
            if (attendeesList == null) {
                attendeesList = new ArrayList<>();
            }
            ArrayList<MeetingAttendiesItem> attendeesListSelected =
                    savedInstanceState.getParcelableArrayList("employee_orientation_save");
            mAllUsers = savedInstanceState.getParcelableArrayList("employee_guest_orientation_save");
            for (int i = 0; i < attendeesListSelected.size(); i++) {
                if (!attendeesList.contains(attendeesListSelected.get(i))) {
                    Log.e(TAG, "" + attendeesListSelected.get(i).getmAttendeeEmail());
                    attendeesList.add(attendeesListSelected.get(i));
                }
            }
        }
        // The adapter gets both the rows to show and the attendees passed in.
        employeeRecyclerViewAdapter = new EmployeeRecyclerViewAdapter(this,this, mAllUsers, attendeesList);
        mRecyclerViewEmployees.setAdapter(employeeRecyclerViewAdapter);
        meetingAttendiesArrayList = new ArrayList<>();
    }

    @Override
    public void onItemClicked(int position) {
        toggleSelection(position);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        toggleSelection(position);
        return true;
    }

    /**
     * Selection lives only in the adapter; this activity keeps no copy of it.
     */
    private void toggleSelection(int position) {
        employeeRecyclerViewAdapter.toggleSelection(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_view :
                addGuest();
                break;
            case R.id.button2 :
                sendResult();
                break;
        }

    }

    /**
     * The list returned by getEmployeeList is extended in place with attendeesList and
     * mGuestUsers. If the adapter returns null, RESULT_OK is still set but the intent carries no
     * "employee" extra.
     */
    public void sendResult() {
        Intent intent = new Intent();
        if (employeeRecyclerViewAdapter.getEmployeeList() != null) {
            ArrayList<MeetingAttendiesItem> attendeesListSelected = employeeRecyclerViewAdapter.getEmployeeList();
            if (attendeesList != null) {
                attendeesListSelected.addAll(attendeesList);
            }
            if (mGuestUsers != null) {
                attendeesListSelected.addAll(mGuestUsers);
            }
            intent.putParcelableArrayListExtra("employee", attendeesListSelected);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Rows shown by the adapter: stored users plus guests, replaced after a fetch or a restore.
     */
    ArrayList<MeetingAttendiesItem> mAllUsers;
    /**
     * Guests added in this screen only, kept apart so sendResult can add them to the result.
     */
    ArrayList<MeetingAttendiesItem> mGuestUsers;


    public void addGuest() {
        DialogBox dialogBox = new DialogBox();
        dialogBox.guestUserDialog(this, new DialogBox.GuestUserInterface() {
            @Override
            public void guestUserAdded(String userMail) {
                // A guest has empty strings for the builder's two arguments, the name "guest" and
                // the entered email, so the "guest" check in onCreate finds it again when it comes
                // back in.
                MeetingAttendiesItem meetingAttendiesItemGuest =
                        new MeetingAttendiesItem.MeetingAttendiesBuilder("", "").
                                attendeeDetail("guest",userMail).build();
                // It goes into mAllUsers so it shows as a row, and into mGuestUsers so it is
                // returned.
                mAllUsers.add(meetingAttendiesItemGuest);
                employeeRecyclerViewAdapter.updateList((mAllUsers));
                mGuestUsers.add(meetingAttendiesItemGuest);
            }
        });
    }

    public void fetchEmployeeList() {
        EmployeeListHelper employeeListHelper = new EmployeeListHelper();
        employeeListHelper.getEmployeeList(this,sharedPreferenceUtility.getOrgId(), new EmployeeListHelper.EmployeeListFetched() {
            @Override
            public void success() {
                // The field is refreshed too, so a guest added later joins the fetched list.
                mAllUsers = userDb.getAllUsers(userId,orgId);
                employeeRecyclerViewAdapter.updateList(mAllUsers);
            }
        });
    }

    private String userId;
    private String orgId;

    /**
     * Saves the same merge as sendResult under the two keys onCreate reads. Nothing is saved when
     * the adapter's list is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (employeeRecyclerViewAdapter.getEmployeeList() != null) {
            ArrayList<MeetingAttendiesItem> attendeesListSelected = employeeRecyclerViewAdapter.getEmployeeList();
            if (attendeesList != null) {
                attendeesListSelected.addAll(attendeesList);
            }
            if (mGuestUsers != null) {
                attendeesListSelected.addAll(mGuestUsers);
            }
            outState.putParcelableArrayList("employee_orientation_save", attendeesListSelected);
            outState.putParcelableArrayList("employee_guest_orientation_save", mAllUsers);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
