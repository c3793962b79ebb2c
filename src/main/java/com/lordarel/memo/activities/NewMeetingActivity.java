/*
 * Runs a screen that creates a meeting, or edits one passed in the launching intent, from a title,
 * place, agenda, date, time, duration and attendee list, then submits it through
 * NewMeetingActivityHelper. The date and time pickers are static nested fragments that write into
 * static fields shared with the activity, so meeting_date (a yyyy-MM-dd day) and the time text
 * must both be set before submit. Submit joins them, shifts the local time to a GMT string and
 * checks it against stored meetings for a clash. A successful submit updates the offline meeting
 * list and schedules a local alarm keyed by meeting id. When calendar sync is on in shared
 * preferences, it then runs a chain of Google Play Services, account and permission checks, with
 * results coming back through onActivityResult, until an AsyncTask inserts the event into Google
 * Calendar or the user is sent home.
 */
package com.lordarel.memo.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.lordarel.memo.R;
import com.lordarel.memo.adapter.AttendeesRecyclerAdapter;
import com.lordarel.memo.alarm.AlarmManagerMeeting;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.DialogBox;
import com.lordarel.memo.dialogs.MeetingClashDialog;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.NewMeetingActivityHelper;
import com.lordarel.memo.offline.OfflineDataAdding;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles its own view clicks and the EasyPermissions callbacks; state lives in instance fields
 * plus three static fields that the nested picker fragments reach directly.
 */
public class NewMeetingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static String TAG = NewMeetingActivity.class.getName();

    //------------------------------Getting Attendiees--------------------------------------//
    static final int REQUEST_EMPLOYEE_PICKER = 1;
    //-------------------------------------Variables Decalartion----------------------------///

    GoogleAccountCredential mCredential;
    private Spinner mDurationSpinner;     //duration spinner of meeting
    private CardView mAttendiesAddLayout;
    private RecyclerView mRecyclerView; //recycler view object to  attendeesList adapter
    private Button mSubmitButton;
    private ActionBar actionBar;
    /**
     * Static so the static picker fragments can read and write them; as statics they hold the
     * views of whichever instance last ran onCreate.
     */
    private static TextView mDateText, mTimeText;
    /**
     * Stays null in new mode until the first picker result with at least one attendee, which is
     * why onClick and onActivityResult test it for null.
     */
    AttendeesRecyclerAdapter attendeesListAdapter;
    private EditText mMeetingNameText, mPlaceText, mAgendasText;
    private SharedPreferenceUtility mSharedPreferenceUtility;
    /**
     * JSON key for each invitee's address in the array sent to the helper; KEY_SECOND_ADMIN marks
     * the invitee chosen as host with the value HOST.
     */
    private String KEY_EMAILS = "email";
    private String KEY_SECOND_ADMIN = "role";
    /**
     * Intent extra key under which an edit launch passes the MeetingItems used to fill the form.
     */
    private String putExtraKey="putextraarray";
    /**
     * Replaced wholesale by the picker result, loaded from AttendeesDb in edit mode, and read by
     * validate, the invitee loop on submit and the calendar insert.
     */
    ArrayList<MeetingAttendiesItem> attendiesList = new ArrayList<MeetingAttendiesItem>();

    DialogBox mDialogBox;
    /**
     * Meeting day as yyyy-MM-dd, written by getServerDate or from the edited meeting's local time,
     * and joined with the time text both on submit and in setMeetingAlarm.
     */
    private static String meeting_date;

    /**
     * Read from the intent with Constants.MEETING_NEW as fallback; it picks the form setup, the
     * button labels, the offline list update and whether the clash check runs.
     */
    private int  meetingType;
    /**
     * Set only in edit mode and handed to the helper along with the form fields.
     */
    private String meetingId;
    MeetingItems meetingItems;
    /**
     * GMT start time built on submit; MakeRequestTask reads it later for the event's start and
     * end, so it must be set before getResultsFromApi runs.
     */
    String m_date_time;
    /**
     * Email chosen in the clash dialog; for a new meeting the invitee whose address matches it,
     * ignoring case, is sent with the HOST role.
     */
    String secondaryAdmin = "test";
    /**
     * Set once a host is picked in the clash dialog; from then on validateTime skips the clash
     * check, so the next submit goes through.
     */
    private boolean hostAdded=false;

    //-----------------------------------Initialisation of Variables----------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meeting);
        //making the layout remain portrait in both orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Setting Action Bar's Strategy
        actionBar = getSupportActionBar();

        // Enable Up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Getting Drawable of Navigation Drawer Menu
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, null);
        actionBar.setDisplayHomeAsUpEnabled(true);


        //----------------------------------Initialising the Elements------------------------//

        mMeetingNameText = (EditText) findViewById(R.id.editText);
        mPlaceText = (EditText) findViewById(R.id.editText2);
        mAgendasText = (EditText) findViewById(R.id.editText4);
        mDateText = (TextView) findViewById(R.id.editText3);
        mTimeText = (TextView) findViewById(R.id.editText5);
        mDurationSpinner = (Spinner) findViewById(R.id.duration_spinner);
        mAttendiesAddLayout = (CardView) findViewById(R.id.card_view3);
        mRecyclerView = (RecyclerView) findViewById(R.id.listViewAttendees);
        // A RecyclerView lays out no items until it has a LayoutManager, so this has to be set
        // before any adapter is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSubmitButton = (Button) findViewById(R.id.button);

        //-----------------------------get requested flag-----------------------------------//
        Intent intent = getIntent();
        meetingType = intent.getIntExtra(Constants.MEETING_TYPE, Constants.MEETING_NEW);
        mSharedPreferenceUtility = new SharedPreferenceUtility(this);
        //-------------------setting Text According to flag value ----------------------//
        switch (meetingType) {
            case Constants.MEETING_NEW:
                actionBar.setTitle(getString(R.string.action_bar_new_meeting));
                // getCurrentDate also sets meeting_date to today as a side effect, so a submit
                // without ever opening the date picker still has a day to use.
                mDateText.setText(getCurrentDate());
                mTimeText.setText(getCurrentTime());
                if (!Constants.debugStatus)
                    AppController.getInstance().trackScreenView(getString(R.string.action_bar_new_meeting));
                break;
            case Constants.MEETING_EDIT:
                actionBar.setTitle(getString(R.string.action_bar_edit_meeting));
                mSubmitButton.setText(getString(R.string.form_button_edit));

                //----------------------meeting to edit is passed in the intent--------------//
                meetingItems = intent.getParcelableExtra(putExtraKey);
                // An edit launch must carry the MeetingItems under putExtraKey; every field filled
                // below is read from that object.
                mMeetingNameText.setText(meetingItems.getmTitle());
                mPlaceText.setText(meetingItems.getmPlace());
                mAgendasText.setText(meetingItems.getmAgendas());
                meetingId = meetingItems.getmMeetingId();

                //---------fetching the meeting date and time now need to be set according to
                // meeting timezone and need to be converted local timezone----------//

                String meetingDate = meetingItems.getmTime();
                // The stored time is converted to device-local text first, so the date and time
                // cut out of it below are in the user's own zone.
                meetingDate = getlocalTime(meetingDate);
                // The first 10 characters are the local "yyyy-MM-dd" date, the day the local time
                // below belongs to.
                meeting_date = meetingDate.substring(0, 10);

                String mCurrentDate = meetingDate.substring(0, 10);
                String mCurrentTime = meetingDate.substring(11, 19);
                mDateText.setText(mCurrentDate);
                // The time view shows the 12-hour form, which TimePickerFragment later parses at
                // fixed character positions.
                mTimeText.setText(TimeConversion.getTimeInAmPm(meetingDate));

                String duration = meetingItems.getmDuration();

                Log.e(TAG,""+duration);
                if(duration!=null){
                    String[] stringArray = getResources().getStringArray(R.array.durationArray);
                    // The stored duration is bare minutes while spinner entries carry a " minutes"
                    // suffix; the submit path strips the same suffix back off. indexOf gives -1
                    // when no entry matches.
                    int position = Arrays.asList(stringArray).indexOf(duration+" minutes");
                    mDurationSpinner.setSelection(position);
                }

                AttendeesDb attendeesDatabase = new AttendeesDb(this);
                // Attendees for an edit come from the local database by meeting id; building the
                // adapter here lets the attendee card pass the current list on to the picker.
                attendiesList = attendeesDatabase.getAttendeeDetails(meetingItems.getmMeetingId());
                attendeesListAdapter = new AttendeesRecyclerAdapter(attendiesList, this);
                mRecyclerView.setAdapter(attendeesListAdapter);


                if (!Constants.debugStatus)
                    AppController.getInstance().trackScreenView(getString(R.string.action_bar_edit_meeting));
                break;
        }

        //--------------------------Setting Listeners to layout------------------------------//
        //-----send us to Date Picker Fragment class whenever user tap on this layout-------//
        mDateText.setOnClickListener(this);
        //-----send us to Time Picker Fragment class whenever user tap on this layout-------//
        mTimeText.setOnClickListener(this);
        //-------whenever user click opens up the attendies list class -------------------//
        mAttendiesAddLayout.setOnClickListener(this);
        //-------Whenever user click on submit button the meeting is created or edited-------//
        mSubmitButton.setOnClickListener(this);
        // Initialize credentials and service object.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editText3:
                // Picking a date chains straight into the time picker through onDateSet, so one
                // tap on the date sets both values.
                DialogFragment newFragment = new TestDatePicker();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
                break;
            case R.id.editText5:
                DialogFragment timePicker = new TimePickerFragment();
                timePicker.show(getSupportFragmentManager(), "");


                break;
            case R.id.card_view3:
                Intent intentEmployeesActivity = new Intent(this, EmployeeSelectActivity.class);
                // In new mode the adapter is null until attendees are first picked, so nothing is
                // passed; otherwise the current list goes out under the same "employee" key the
                // result is read back from.
                if(attendeesListAdapter!=null){
                    intentEmployeesActivity.putParcelableArrayListExtra("employee",attendeesListAdapter.getAttendieesList());
                }
                startActivityForResult(intentEmployeesActivity, REQUEST_EMPLOYEE_PICKER);
                break;
            case R.id.button:
                String m_name = mMeetingNameText.getText().toString();
                String m_place = mPlaceText.getText().toString();
                String m_agenda = mAgendasText.getText().toString();

                // Converts the 12-hour display text to the server's hour-and-minute form; seconds
                // are appended on the next line.
                String meeting_time_only = TimeConversion.getTimeInServerFormat(mTimeText.getText().toString());

                String meeting_time = meeting_time_only + ":00";
                // Built as yyyy-MM-ddTHH:mm:ssZ; the Z is literal text and the time is still
                // device-local until getGMTTime shifts it.
                String module_meetinDateTime = meeting_date + "T" +meeting_time+ "Z";
                m_date_time = getGMTTime(module_meetinDateTime);
                // Both checks must pass: validate toasts a list of every missing field, and
                // validateTime may open the clash dialog and end this submit with nothing sent.
                if((validate(m_name,m_place,m_agenda)==true)&&(validateTime(m_date_time,TimeUtility.getMeetingEndTime(m_date_time,1))==true)){
                    JSONArray m_invitees = new JSONArray();
                    for (int i = 0; i < attendiesList.size(); i++) {
                        JSONObject j = new JSONObject();
                        MeetingAttendiesItem ma = (attendiesList.get(i));
                        Log.e(TAG,""+ma.getmAttendeeEmail());
                        // meetingItems is non-null only in edit mode; there the owner's own
                        // address is left out of the invitees, while for a new meeting every
                        // attendee is sent and the chosen host gets a role.
                        if(meetingItems!=null){
                            UserDb userDb = new UserDb(this);
                            String mailIdOwner = userDb.getUserItems(meetingItems.getmOwnerId()).getmUserEmail();
                            if(ma.getmAttendeeEmail().equalsIgnoreCase(mailIdOwner)){
                                Log.e(TAG,"mailIdof owner ");
                            }else {
                                try {
                                    j.put(KEY_EMAILS, ma.getmAttendeeEmail());
                                    m_invitees.put(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            try {
                                j.put(KEY_EMAILS, ma.getmAttendeeEmail());
                                Log.e(TAG,"host"+ma.getmAttendeeEmail()+" "+secondaryAdmin);
                                if(ma.getmAttendeeEmail().equalsIgnoreCase(secondaryAdmin)){
                                    j.put(KEY_SECOND_ADMIN, "HOST");
                                    Log.e(TAG,"email "+ma.getmAttendeeEmail());
                                }
                                m_invitees.put(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ConnectionDetector mConnectionDetector = new ConnectionDetector(this);
                    // Only the server call is gated on connectivity; without a connection the
                    // settings alert shows and the form stays as it is.
                    if (mConnectionDetector.isConnectingToInternet()) {
                        // Disabled so a second tap cannot start another request; onFailure turns
                        // it back on, while success leaves the screen.
                        mSubmitButton.setEnabled(false);
                        switch (meetingType) {
                            case Constants.MEETING_NEW:
                                mSubmitButton.setText(getString(R.string.button_creating_meeting));
                                break;
                            case Constants.MEETING_EDIT:
                                mSubmitButton.setText(getString(R.string.button_editing_meeting));
                                break;
                        }
                        String mDurationSpinnerSelectedItem = mDurationSpinner.getSelectedItem().toString();
                        // Strips the eight-character " minutes" suffix, so an entry such as "30
                        // minutes" becomes "30".
                        String duration = mDurationSpinnerSelectedItem.substring(0,mDurationSpinnerSelectedItem.length()-8);
                        createMeeting(m_name, m_place, m_date_time, m_agenda, duration, m_invitees);
                    } else {
                        // Displaying No Internet Connection Alert Message
                        mConnectionDetector.showSettingsAlert();
                    }
                }
                break;
        }
    }

    //-------------------------Used for setting up the menue item---------------------------------------//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //-----------------------------------Whenever user clicks on home button/back button-----------------------//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen without saving anything entered in the form.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    //------------------------------------------Creating/Editing Meeting-----------------------------------//
    public void createMeeting(String m_title, String m_place, String m_date,
                              String m_agenda, String duration, JSONArray m_invitees) {
        // The result arrives only through the callback below: onSuccess gets the meeting JSON from
        // the helper, and onFailure only restores the submit button.
        NewMeetingActivityHelper meetingCreationHelper = new NewMeetingActivityHelper();
    /*---------------pass the details to helper class for meeting creation--------------*/
        meetingCreationHelper.createMeeting(this, m_title, m_place, m_date,
                m_agenda, duration, m_invitees, meetingType, meetingId, new NewMeetingActivityHelper.MeetingCreationCallback() {
                    @Override
                    public void onSuccess(int meetingType, JSONObject meetingbj) {
                        OfflineDataAdding offlineDataAdding = new OfflineDataAdding();
                        switch (meetingType) {
                            case Constants.MEETING_NEW:
                                ToastMessages.printToastMessages(NewMeetingActivity.this, getString(R.string.meeting_created));
                                // Passes 0 here and 1 for an edit, along with the meeting JSON and
                                // the same "INVITE" tag.
                                offlineDataAdding.chagneMeetingList(NewMeetingActivity.this, 0, meetingbj, "INVITE");
                                break;
                            case Constants.MEETING_EDIT:
                                ToastMessages.printToastMessages(NewMeetingActivity.this, getString(R.string.meeting_edited));
                                offlineDataAdding.chagneMeetingList(NewMeetingActivity.this, 1, meetingbj, "INVITE");
                                break;

                        }
                        // The alarm is set before the calendar step, so it exists whether or not
                        // calendar sync runs or succeeds.
                        setMeetingAlarm(m_date,meetingbj);
                        // With calendar sync on, leaving for the home screen happens at the end of
                        // the Google Calendar chain instead of here.
                        if(mSharedPreferenceUtility.getCalendarStatus()){
                         getResultsFromApi();
                        }else{
                            goToHomePage();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mSubmitButton.setEnabled(true);
                        // The label is reset to the create text in both modes.
                        mSubmitButton.setText(getString(R.string.button_create_meeting));

                    }
                });
    }


    /**
     * Builds a one-element array holding a single {"email": address} object, the same shape the
     * submit loop builds for each attendee.
     */
    public JSONArray getInviteesAsJsonArray(MeetingAttendiesItem ma) {
        JSONArray m_invitees = new JSONArray();
        JSONObject j = new JSONObject();
        try {
            j.put(KEY_EMAILS, ma.getmAttendeeEmail());
            m_invitees.put(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m_invitees;
    }
    //------------------------------------On Activity result---------------------------------------------------//
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //------------------------------Getting getting atendees data from employee activity class--------------//
        Log.e(TAG, "request code" + requestCode);
        switch (requestCode) {
            case REQUEST_EMPLOYEE_PICKER:
                if (resultCode == RESULT_OK) {
                    // record the attendies selected by user from the dialog box
                    attendiesList = data.getParcelableArrayListExtra("employee");
                    // The adapter is updated or created only when the returned list is non-empty;
                    // an empty result still replaces attendiesList, and validate then rejects the
                    // submit.
                    for (int i = 0; i < attendiesList.size(); i++) {
                        if(attendeesListAdapter!=null){
                            attendeesListAdapter.updateAttendiees(attendiesList);
                        }else {
                            attendeesListAdapter = new AttendeesRecyclerAdapter(attendiesList, this);
                            mRecyclerView.setAdapter(attendeesListAdapter);
                        }
                    }
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The chosen account name is saved to this activity's private preferences, where
                // chooseAccount looks first next time, and then the calendar chain starts over.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings =
                                getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // After the user grants the access that a UserRecoverableAuthIOException asked
                // for, the same chain retries the insert.
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // A failed Play Services fix only shows a toast; the chain stops and the user
                // stays on this screen.
                if (resultCode != RESULT_OK) {
                    ToastMessages.printToastMessages(this,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.");
                } else {
                    getResultsFromApi();
                }
                break;
        }
    }

    /**
     * Checks every field instead of stopping at the first gap, so the toast joins all messages in
     * order: name, place, agenda, invitees. Empty means zero length, so whitespace-only text
     * passes.
     */
    public boolean validate(String mName, String mplace, String mAgenda) {
        boolean result = true;
        StringBuilder currentErrorMessage = new StringBuilder();
        if (mName.isEmpty()) {
            result = false;
            currentErrorMessage.append(getString(R.string.editor_name_error));
        }
        if (mplace.isEmpty()) {
            result = false;
            currentErrorMessage.append(getString(R.string.editor_place_error));
        }
        if (mAgenda.isEmpty()) {
            result = false;
            currentErrorMessage.append(getString(R.string.editor_agenda_error));
        }
        if (attendiesList.size() == 0) {
            result = false;
            currentErrorMessage.append(getString(R.string.editor_inivitee_error));
        }
        if (!result) {
            ToastMessages.printToastMessages(this, currentErrorMessage.toString());
        }
        return result;
    }

    public boolean validateTime(String date_time,String end_time) {
        MeetingDatabase meetingDatabase = new MeetingDatabase(this);
        boolean result;
        // The clash check runs only when meetingType equals 0 and no host has been picked yet.
        // Both times get ".000Z" in place of Z before the lookup, so a time ending 10:00:00Z is
        // passed as 10:00:00.000Z.
        if(((meetingDatabase.checkMeetingTime(date_time.replace("Z", ".000Z"),end_time.replace("Z", ".000Z"))==false)&&meetingType==0)&&hostAdded==false){
            // Returns false at once while the dialog is still on screen; whatever the user chooses
            // there only affects the next submit.
            result = false;
            MeetingClashDialog meetingClashDialog = new MeetingClashDialog();
            meetingClashDialog.showClashMessageDialog(this,attendiesList, new MeetingClashDialog.ClashDialogInterface() {
                @Override
                public void listClick(String secondAdmin) {
                    // Choosing a listed attendee records them as host and turns off the clash
                    // check, so pressing submit again proceeds.
                    secondaryAdmin = secondAdmin;
                    hostAdded = true;
                }

                @Override
                public void timeButtonClick() {
                    // Choosing to change the time reopens the date picker, which then chains on to
                    // the time picker.
                    DialogFragment newFragment = new TestDatePicker();
                    newFragment.show(getSupportFragmentManager(), "DatePicker");
                }
            });
        }else{
            result = true;
        }
        return result;
    }

    //------------------------------------Date Picker Dialog--------------------------------------------------//


    public static class TestDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on today's date whatever the date text currently shows.
            final Calendar c = Calendar.getInstance();
            int yy = c.get(Calendar.YEAR);
            int mm = c.get(Calendar.MONTH);
            int dd = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, yy, mm, dd);
            // The minimum is one second before now, so past days are blocked while today stays
            // selectable.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based and getMonth expects a one-based month, so index 2 becomes
            // getMonth(3) and reads entry 2 of the locale's month names.
            String Month = getMonth(monthOfYear + 1);
            // The view gets the month-name form while meeting_date gets yyyy-MM-dd through
            // getServerDate; submit only reads the latter.
            mDateText.setText(Month + " " + dayOfMonth + " " + year);
            final Calendar c = Calendar.getInstance();
            // Only year, month and day are changed; the current hour and minute stay in the
            // Calendar but the day-only format drops them.
            c.set(year, monthOfYear, dayOfMonth);
            getServerDate(c);
            // The callback is built and invoked at once, so every date pick is followed by the
            // time picker.
            TimeListenerCallback timelistener = new TimeListenerCallback() {

                @Override
                public void ondateselected() {
                    DialogFragment newFragment = new TimePickerFragment();
                    newFragment.show(getFragmentManager(), "");
                }
            };
            timelistener.ondateselected();
        }



        public String getMonth(int month) {
            // Uses the default locale's month names; month 1 reads index 0.
            return new DateFormatSymbols().getMonths()[month - 1];
        }


    }

    /**
     * Single-method hook that onDateSet implements inline to open the time picker.
     */
    public interface TimeListenerCallback {
        void ondateselected();
    }


    //-------------------------------------Time Picker Dialog---------------------------------------------------//

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener  {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the time currently shown as the default values for the picker

            String timeString = mTimeText.getText().toString();
            // Expects the time text as a two-digit hour, a colon, two-digit minutes, a space and
            // am or pm, as in "03:45 pm"; any other layout makes the substrings or parseInt throw.
            String am_pm = timeString.substring(6, 8);
            int hour = Integer.parseInt(timeString.substring(0, 2));
            int minutes = Integer.parseInt(timeString.substring(3, 5));

            // 12 am is hour 0 and 12 pm hour 12.
            hour = hour % 12;
            // For "03:45 pm", 3 % 12 = 3 plus 12 gives 15; for "12:10 am", 12 % 12 gives 0. Only
            // the exact lowercase "pm" adds twelve.
            if (am_pm.equals("pm")) hour = hour + 12;
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minutes, false);
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The values are not zero-padded, so 9:05 is passed as "9:5:00" before TimeConversion
            // formats it for the view.
            String selectedTime = hourOfDay + ":" + minute + ":" + "00";
            mTimeText.setText(TimeConversion.getTimeAmPmFromSelectedTime(selectedTime));
        }
    }

    public void goToHomePage() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and finish
        // then closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //--------------------------------------------------Date Time according to TIME ZONE------------------------------------------//

    public String getCurrentDate() {
        // Calender instance gives us today's date
        Calendar c = Calendar.getInstance();
        // Called for its side effect of setting meeting_date to today; the returned display text
        // comes separately from TimeUtility.
        getServerDate(c);
        return TimeUtility.getCurrentDate();
    }

    public static void getServerDate(Calendar c) {
        // Formats in the device time zone and default locale, so meeting_date holds the local
        // calendar day.
        SimpleDateFormat serverdf = new SimpleDateFormat("yyyy-MM-dd");
        //Setting the Date
        meeting_date = serverdf.format(c.getTime());
    }

    public String getCurrentTime() {
        return TimeUtility.getCurrentTime();
    }


    //-----------------------------------ALARM TO SET ON SUBMIT BUTTON------------------------------------//

    public void setMeetingAlarm(String meeting_time, JSONObject meetingObj) {
        Date date = null;

        try {
           // The alarm time is rebuilt from meeting_date and the displayed time text, joined in
           // the same layout as on submit.
           String  serverformatTime = TimeConversion.getTimeInServerFormat(mTimeText.getText().toString())+":00";
            // No time zone is set, so the literal Z is ignored and the text is read as
            // device-local time; the alarm fires at the wall-clock time the user picked.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            date = sdf.parse(meeting_date + "T" +serverformatTime+ "Z");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Intent intent = new Intent(this, AlarmManagerMeeting.class);
        // The whole meeting JSON travels in the intent so AlarmManagerMeeting can read it when the
        // broadcast fires.
        intent.putExtra("alarm_notification", meetingObj.toString());
        // The request code is the meeting's id. Android treats PendingIntents with an equal intent
        // and request code as the same one, so each meeting keeps its own alarm and an edit moves it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), meetingObj.optInt("meeting_id"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock milliseconds and wakes the device; since Android 4.4, set()
        // may deliver the alarm somewhat late for batching.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

    }

    public int generateRandomNumber() {
        Random randomno = new Random();
        // nextInt(15) yields 0 to 14, so the result lies between 65 and 79 inclusive.
        return randomno.nextInt(15) + 65;
    }


//----------------------------------GOOGLE CALENDAR API CALL-------------------------------------------/

    static final int REQUEST_ACCOUNT_PICKER = 1000;
    /**
     * Request codes for onActivityResult and the permission callback; each must differ from the
     * others and from REQUEST_EMPLOYEE_PICKER.
     */
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    private static final String BUTTON_TEXT = "Call Google Calendar API";
    /**
     * Key of the saved account name in this activity's getPreferences file.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Handed to GoogleAccountCredential in onCreate; the CALENDAR scope is what grants the write
     * access an event insert needs.
     */
    private static final String[] SCOPES = {CalendarScopes.CALENDAR_READONLY,CalendarScopes.CALENDAR};

    /**
     * Attempt to call the API, after verifying that all the preconditions are
     * satisfied. The preconditions are: Google Play Services installed, an
     * account was selected and the device currently has online access. If any
     * of the preconditions are not satisfied, the app will prompt the user as
     * appropriate.
     */
    private void getResultsFromApi() {
        // Each failing precondition starts a side path that later comes back here: the Play
        // Services dialog and account picker return through onActivityResult, and a saved account
        // returns through chooseAccount.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            // With no account on the credential, the user is first asked whether to use Google
            // Calendar at all; declining goes straight home.
            mDialogBox = new DialogBox();
            mDialogBox.googleCalendarConfirmationDialog(this, new DialogBox.GoogleCalendarInterface() {
                @Override
                public void onUserConfirmation(boolean confirmationStatus) {
                    if(confirmationStatus){
                        chooseAccount();
                    }else{
                        goToHomePage();
                    }
                }
            });

        } else if (!isDeviceOnline()) {
            // Offline at this point only skips the calendar insert; the meeting was already
            // submitted before this chain began.
            ToastMessages.printToastMessages(this, getString(R.string.error_no_internet));
            goToHomePage();
        } else {
            // A fresh task each time, because an AsyncTask instance can execute only once.
            new MakeRequestTask(mCredential).execute();
        }
    }

    /**
     * Attempts to set the account used with the API credentials. If an account
     * name was previously saved it will use that one; otherwise an account
     * picker dialog will be shown to the user. Note that the setting the
     * account to use with the credentials object requires the app to have the
     * GET_ACCOUNTS permission, which is requested here if it is not already
     * present. The AfterPermissionGranted annotation indicates that this
     * function will be rerun automatically whenever the GET_ACCOUNTS permission
     * is granted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                this, Manifest.permission.GET_ACCOUNTS)) {
            // Reads the same activity-private preferences that onActivityResult writes after an
            // account is picked.
            String accountName = getPreferences(Context.MODE_PRIVATE)
                    .getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                getResultsFromApi();
            } else {
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the callbacks below and reruns
        // chooseAccount through its AfterPermissionGranted annotation once GET_ACCOUNTS is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * A denial triggers no further step; the user stays on this screen with the meeting already
     * submitted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * Checks whether the device currently has a network connection.
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null test before
        // isConnected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     * @return true if Google Play Services is available and up to
     *     date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        // Errors the user cannot resolve show nothing, and the calendar chain stops here.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     * @param connectionStatusCode code describing the presence (or lack of)
     *     Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                NewMeetingActivity.this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        // The dialog's outcome comes back to onActivityResult as REQUEST_GOOGLE_PLAY_SERVICES.
        dialog.show();
    }

    /**
     * An asynchronous task that handles the Google Calendar API call.
     * Placing the API calls in their own task ensures the UI stays responsive.
     */
    private class MakeRequestTask extends AsyncTask<Void, Void, Void> {
        /**
         * mService is built once in the constructor; mLastError and success carry the outcome from
         * the background thread to onPostExecute or onCancelled.
         */
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private boolean success = false;

        public MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The service signs each request with tokens for the credential's selected account.
            mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("Google Calendar API Android Quickstart")
                    .build();
        }

        /**
         * Background task to call Google Calendar API.
         * @param params no parameters needed for this task.
         */
        @Override
        protected Void doInBackground(Void... params) {
            insertEvent();
            return null;
        }



        public void insertEvent() {

              // Title, place and agenda are read from the form views at insert time, not taken
              // from the values that were submitted.
              Event event = new Event()
                .setSummary(mMeetingNameText.getText().toString())
                .setLocation(mPlaceText.getText().toString())
                .setDescription(mAgendasText.getText().toString());

              // m_date_time is the GMT string from submit, parsed as an RFC 3339 timestamp; both
              // start and end are tagged GMT.
              DateTime startDateTime = new DateTime(m_date_time);
              EventDateTime start = new EventDateTime()
                .setDateTime(startDateTime)
                .setTimeZone("GMT");
              event.setStart(start);

              // The end time comes from the same TimeUtility call that validateTime used for the
              // clash check.
              DateTime endDateTime = new DateTime(TimeUtility.getMeetingEndTime(m_date_time,1));
              EventDateTime end = new EventDateTime()
                .setDateTime(endDateTime)
                .setTimeZone("GMT");
              event.setEnd(end);

              final List<EventAttendee> attendees = new ArrayList<EventAttendee>();
              // Every attendee in the list is invited, including an owner that the server invitee
              // list leaves out in edit mode.
              for (int i = 0; i < attendiesList.size(); i++) {
                attendees.add(new EventAttendee().setEmail(attendiesList.get(i).getmAttendeeEmail()));
              }
              event.setAttendees(attendees);

              // These overrides replace the calendar's defaults: an email 24 * 60 = 1440 minutes
              // (one day) before and a popup 10 minutes before.
              EventReminder[] reminderOverrides = new EventReminder[] {
                new EventReminder().setMethod("email").setMinutes(24 * 60),
                new EventReminder().setMethod("popup").setMinutes(10),
              };
              Event.Reminders reminders = new Event.Reminders()
                .setUseDefault(false)
                .setOverrides(Arrays.asList(reminderOverrides));
              event.setReminders(reminders);

              // "primary" is the Calendar API alias for the signed-in user's main calendar.
              String calendarId = "primary";
              try {
                event = mService.events().insert(calendarId, event).execute();
              } catch (IOException e) {
                  e.printStackTrace();
                mLastError = e;
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
                // success flag set below has no effect after a failure.
                cancel(true);
              }
            Log.e(TAG,""+event.getHtmlLink());
            success= true;
            }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Without success nothing happens here; with it the user sees a toast and is sent
            // home.
            if(success){
                ToastMessages.printToastMessages(NewMeetingActivity.this,getString(R.string.google_calendar_success));
                goToHomePage();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mLastError != null) {
                // Recoverable errors restart the flow through a Play Services dialog or a consent
                // screen, whose result re-enters getResultsFromApi via onActivityResult; other
                // errors only toast and keep the user here.
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            NewMeetingActivity.REQUEST_AUTHORIZATION);
                } else {
                    Log.e(TAG,""+mLastError.getMessage());
                    ToastMessages.printToastMessages(NewMeetingActivity.this,"The following error occurred while adding to calendar:\n"
                             + mLastError.getMessage());
                }
            } else {
                // Reached only when the task is cancelled without any error having been recorded.
                ToastMessages.printToastMessages(NewMeetingActivity.this,"Request cancelled.");
            }
        }
    }

    //---------------------------Date Format According to GMT Time-----------------------------------//
    public String getGMTTime(String date_time) {
        // Parsing uses the default time zone, so the text is read as local wall-clock time;
        // switching format1 to GMT and formatting again shifts it. At UTC+05:30, 10:00:00 becomes
        // 04:30:00 on the same day and 03:00:00 becomes 21:30:00 on the day before.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        Date curDate = null;
        try {
            curDate = format1.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("HH:mm:ss dd-MMM-yyyy", Locale.getDefault());
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Reusing format1 keeps the output layout identical to the input, literal Z included, so
        // only the zone changes.
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateTime = format1.format(curDate);
        if (Constants.debugStatus)
            Log.e(TAG, "time " + dateTime);
        return dateTime;

    }
    //---------------------------Date Format According to LOCAL Time-----------------------------------//
    public String getlocalTime(String date_time) {
        // onCreate cuts the result at fixed positions, so it must begin with yyyy-MM-dd, one
        // separator character, then HH:mm:ss.
        String dateTime = TimeConversion.getlocalTime(date_time);
        if (Constants.debugStatus)
            Log.e(TAG, "local time " + dateTime);
        return dateTime;
    }


}
