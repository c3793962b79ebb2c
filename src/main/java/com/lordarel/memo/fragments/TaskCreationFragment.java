/*
 * Lets the user create a task for a meeting by entering a title and description, picking an
 * assignee from the meeting's attendee emails, and choosing a due date and time through chained
 * picker dialogs. The date and time shown on screen, and the server-format date, live in static
 * fields so that the nested static dialog fragments can update them. onViewCreated reads the
 * meeting from the arguments, and onActivityCreated then loads that meeting's attendees. On
 * submit, the time text is converted and joined with the stored date, checked, and sent through
 * TaskCreationHelper, whose callback either finishes the activity or re-enables the button.
 */
package com.lordarel.memo.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.TaskCreationHelper;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;
import com.lordarel.memo.validation.TaskCreationValidation;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TaskCreationFragment extends Fragment implements View.OnClickListener {

    public static String TAG = TaskCreationFragment.class.getName();
    /**
     * Static so that TestDatePicker and TimePickerFragment can write to them; they always refer to
     * the views of the most recently created instance of this fragment.
     */
    private static TextView mDateText, mTimeText;
    private MeetingItems meetingItems;
    private EditText mEditTextTitle;
    private AutoCompleteTextView autoCompleteTextView;
    private EditText mEditTextDescription;
    private Button mButtonCreate;
    private AttendeesDb attendeesDb;
    private ArrayList<String> meetingAttendiesList;
    private ArrayList<MeetingAttendiesItem> meetingAttendiesItemArrayList;
    /**
     * Date in yyyy-MM-dd form. getCurrentDate sets it to today, and a date picked in
     * TestDatePicker overwrites it; onClick combines it with the chosen time.
     */
    private static String meeting_date;
    /**
     * Rejects free text. Once the input is longer than 3 characters and no suggestion popup is
     * showing, the text is cleared and an error hint is shown. For example, typing "abcd" with no
     * matching attendee clears the field. Setting the text to "" fires this again, but a length of
     * 0 stops any repeat.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 3) {
                if (!autoCompleteTextView.isPopupShowing()) {
                    autoCompleteTextView.setHint(getString(R.string.task_email_error));
                    autoCompleteTextView.setText("");
                }
            }

        }
    };

    public TaskCreationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_task_creation, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Locks this screen to portrait while it is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mEditTextTitle = (EditText)view.findViewById(R.id.editTexttaskTitle);
        mEditTextDescription = (EditText)view.findViewById(R.id.editTextDescription);
        autoCompleteTextView = (AutoCompleteTextView)view.findViewById(R.id.editTexttaskHolder);
        mButtonCreate = (Button)view.findViewById(R.id.buttontask);

        mDateText = (TextView)view.findViewById(R.id.editText3);
        mTimeText = (TextView)view.findViewById(R.id.editText5);

        // getCurrentDate also fills meeting_date as a side effect, so a task submitted without
        // opening the date picker uses today's date.
        mDateText.setText(getCurrentDate());
        mTimeText.setText(TimeUtility.getCurrentTime());

        mButtonCreate.setOnClickListener(this);
        mDateText.setOnClickListener(this);
        mTimeText.setOnClickListener(this);

        Bundle bundle = getArguments();

        if(bundle!=null) {
            // onActivityCreated and onClick both call methods on meetingItems, so this fragment is
            // expected to receive the meeting parcel in its arguments.
            meetingItems = bundle.getParcelable(Constants.PUTEXTRAMEETINGDETAILS_KEY);
            if(Constants.debugStatus) {
            }
        }

        setRetainInstance(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attendeesDb = new AttendeesDb(getActivity());
        // Emails and detail items are loaded by the same meeting id; onClick maps an email to a
        // user id by its index, so both lists must come back in the same order.
        meetingAttendiesList = attendeesDb.getAttendeeEmail(meetingItems.getmMeetingId());
        meetingAttendiesItemArrayList = attendeesDb.getAttendeeDetails(meetingItems.getmMeetingId());
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_dropdown_item_1line, meetingAttendiesList);
        autoCompleteTextView.setAdapter(mArrayAdapter);
        autoCompleteTextView.addTextChangedListener(watcher);
        if(!Constants.debugStatus)
            AppController.getInstance().trackScreenView(getString(R.string.google_analytics_task_creation));
    }

    @Override
    public void onClick(View v) {
             switch (v.getId())
             {
                  case R.id.editText3 :
                      // Picking a date here also opens the time picker right away, through the
                      // callback in TestDatePicker.onDateSet.
                      DialogFragment dateFragment = new TestDatePicker();
                      dateFragment.show(getActivity().getSupportFragmentManager(), "DatePicker");
                      break;
                  case R.id.editText5 :
                      TimePickerFragment timePickerFragment=new TimePickerFragment();
                      timePickerFragment.show(getActivity().getSupportFragmentManager(), "");
                      break;
                  case R.id.buttontask :


                            String email =  autoCompleteTextView.getText().toString();
                            String tittle = mEditTextTitle.getText().toString();
                            String meetingId = meetingItems.getmMeetingId();
                            String taskDescription = mEditTextDescription.getText().toString();
                            // Whatever getTimeInServerFormat returns gets ":00" appended, so it is
                            // expected to be hours and minutes. If it returned "15:30", the string
                            // built next would be meeting_date + "T15:30:00Z" before getGMTTime
                            // converts it.
                            String serverformatTime = TimeConversion.getTimeInServerFormat(mTimeText.getText().toString());
                            serverformatTime += ":00";
                            String gmt_date_time = meeting_date + "T" + serverformatTime + "Z";
                            String m_date_time = TimeUtility.getGMTTime(gmt_date_time);
                        Log.e(TAG,""+m_date_time);
                            String assignedToMailId = autoCompleteTextView.getText().toString();


                                // An exact, case-sensitive match against the attendee emails is
                                // required; any other text only shows the missing-user toast.
                                if(meetingAttendiesList.contains(assignedToMailId)) {

                                    // The position of the email in meetingAttendiesList selects
                                    // the matching detail item, and that item's user id becomes
                                    // the assignee.
                                    String taskAssigneeId = meetingAttendiesItemArrayList.get
                                            (meetingAttendiesList.indexOf(autoCompleteTextView.
                                                    getText().
                                                    toString())
                                            ).getmUserId();

                                if (TaskCreationValidation.validateTaskCreation(getActivity(), tittle, email,
                                        meetingAttendiesList, taskAssigneeId)) {

                                    String meetingStatus = meetingItems.getmMeetingStatus();
                                    // post_meeting is 1 when the meeting status equals
                                    // "MEETING_OVER", ignoring case, and 0 otherwise.
                                    int post_meeting = 0;
                                    if (meetingStatus.equalsIgnoreCase("MEETING_OVER"))
                                        post_meeting = 1;

                                    // The button stays disabled while the request runs, which
                                    // prevents duplicate submissions; only onFailure enables it
                                    // again.
                                    mButtonCreate.setEnabled(false);
                                    mButtonCreate.setText(getString(R.string.button_creating_task));
                                    TaskCreationHelper taskCreationHelper = new TaskCreationHelper();
                                    taskCreationHelper.createTask(getActivity(), meetingId,
                                            taskAssigneeId, tittle, taskDescription, m_date_time,
                                            post_meeting, new TaskCreationHelper.TaskCreatedCallback() {
                                                @Override
                                                public void onSuccess(boolean status) {
                                                    // On success the whole host activity closes, which
                                                    // returns the user to the previous screen.
                                                    getActivity().finish();
                                                    mButtonCreate.setText(getString(R.string.button_create_task));
                                                }

                                                @Override
                                                public void onFailure() {
                                                    mButtonCreate.setEnabled(true);
                                                    mButtonCreate.setText(getString(R.string.button_create_task));
                                                }
                                            });

                                }
                            }else
                                {
                                    ToastMessages.printToastMessages(getActivity(), getString(R.string.task_user_missing));
                                }

                      break;

             }
    }

    /* Sets the server date and returns the current date for display. */
    public String getCurrentDate()
    {
        // Formatting time and date
        Calendar c = Calendar.getInstance();
        getServerDate(c);
        return TimeUtility.getCurrentDate();
    }

    /**
     * Formats only the calendar's date part into meeting_date; it is static so that the date
     * picker dialog can call it.
     */
    public static void getServerDate(Calendar c)
    {
        SimpleDateFormat serverdf = new SimpleDateFormat("yyyy-MM-dd");
        meeting_date = serverdf.format(c.getTime());
    }

    /**
     * Date dialog that starts on today. Choosing a date updates both the displayed date and
     * meeting_date, and then opens the time picker.
     */
    public static class TestDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Using calendar class initialize time

            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);



            // returns DatePicker to main, sets here the callback function
            DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), this, yy, mm, dd);
            // Subtracting one second keeps today selectable while blocking every earlier day.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // Convert number to name of month

            String monthName = getMonth(monthOfYear+1);
            // monthOfYear is 0-based and getMonth expects 1-based input; for example, 0 becomes
            // getMonth(1), which reads getMonths()[0], the first month name in the default locale.
            mDateText.setText(monthName + " " + dayOfMonth + " " + year);
            Calendar calendar = Calendar.getInstance();
            // Only the year, month and day are set; the time fields keep the current time, but
            // getServerDate ignores them.
            calendar.set(year,monthOfYear,dayOfMonth);
            getServerDate(calendar);

                // The callback is created and called at once, so the time dialog follows the date
                // dialog in a single flow.
                TimeListenerCallback listenerCallback = new TimeListenerCallback() {
                    @Override
                    public void ondateselected() {


                        TimePickerFragment timePickerFragment=new TimePickerFragment();
                        timePickerFragment.show(getActivity().getSupportFragmentManager(), "");

                    }
                };
            listenerCallback.ondateselected();

        }
        public String getMonth(int index) {
            return new DateFormatSymbols().getMonths()[index-1];
        }

    }

    /**
     * Time dialog whose starting value is parsed from the displayed time text; the chosen time is
     * written back to that text in am/pm form.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {


        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String Time_to_Date=mTimeText.getText().toString();
            // The parsing assumes the fixed layout "hh:mm xx": characters 0-1 are the hour, 3-4
            // the minutes, and 6-7 a lower-case am/pm suffix. For example, "03:45 pm" gives hour
            // 3, minute 45 and suffix "pm", which becomes 15:45.
            String time_suffix = Time_to_Date.substring(6,8);
            int hour = Integer.parseInt(Time_to_Date.substring(0,2));
            int min = Integer.parseInt(Time_to_Date.substring(3,5));
            // 12 am is hour 0 and 12 pm hour 12.
            hour = hour % 12;
            if(time_suffix.equals("pm"))
            {
                hour = hour + 12;
            }
            // Use the time shown in the time field as the default values for the picker
            return new TimePickerDialog(getActivity(), this, hour, min, false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            int resthour = hourOfDay;
            int restminute = minute;
            // The parts are not zero-padded, so 9:05 produces "9:5:00" before TimeConversion
            // formats it.
            String selectedTime = resthour + ":" + restminute + ":" + "00";
            mTimeText.setText(TimeConversion.getTimeAmPmFromSelectedTime(selectedTime));
        }

    }

    /**
     * Lets onDateSet hand control to the time picker once a date has been chosen.
     */
    public interface TimeListenerCallback
    {
        void ondateselected();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("task_title_orientation",mEditTextTitle.getText().toString());
        outState.putString("task_desc_orientation",mEditTextDescription.getText().toString());
        outState.putString("task_assigned_orientation",autoCompleteTextView.getText().toString());
    }

}
