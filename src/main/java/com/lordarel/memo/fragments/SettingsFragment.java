/*
 * Settings screen with three controls: a calendar toggle, a logout card and a theme switch. The
 * calendar toggle and the theme are stored through SharedPreferenceUtility. Logout asks the server
 * first through SignOutHelper; only on success does it clear local state and restart from the
 * splash screen. A theme change also restarts from the splash screen so the app reopens after the
 * stored value changes.
 */
package com.lordarel.memo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.SplashScreenActivity;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.helper.SignOutHelper;
import com.lordarel.memo.sharedpreferences.MeetingListPrefereces;
import com.lordarel.memo.service.SocketService;
import com.lordarel.memo.utility.SharedPreferenceUtility;

public class SettingsFragment extends Fragment implements View.OnClickListener{

    private CardView mCardViewLogout;
    private CardView mCardViewAbout;
    private TextView mUserName;
    private CheckedTextView mCalendarTextView;
    private SharedPreferenceUtility sharedPreferenceUtility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are only looked up here. Their click listeners are attached in onActivityCreated.
        mCardViewLogout=(CardView)view.findViewById(R.id.card_view1);
        mCardViewAbout=(CardView)view.findViewById(R.id.card_view);
        mUserName=(TextView)view.findViewById(R.id.textViewUserName);
        mCalendarTextView=(CheckedTextView)view.findViewById(R.id.textViewCalendar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCardViewLogout.setOnClickListener(this);
        mCardViewAbout.setOnClickListener(this);
        mCalendarTextView.setOnClickListener(this);
        ActionBar actionBar= ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.action_bar_setting);
        sharedPreferenceUtility=new SharedPreferenceUtility(getActivity());
        // The stored user name is shown wrapped in parentheses.
        mUserName.setText("("+sharedPreferenceUtility.getUserName()+")");
        // Makes the check mark match the stored calendar flag each time the activity is created.
        if(sharedPreferenceUtility.getCalendarStatus()){
            mCalendarTextView.setChecked(true);
        }
        else{
            mCalendarTextView.setChecked(false);
        }
        if(!Constants.debugStatus)
            AppController.getInstance().trackScreenView(getString(R.string.action_bar_setting));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.card_view1:
                logoutRequest();
                break;
            case R.id.card_view:
                setTheme();
                break;
            case R.id.textViewCalendar:
                changeCalendarStatus();
                break;
        }

    }
    /**
     * Flips the stored flag and the check mark together, so the two stay in step.
     */
    public void changeCalendarStatus(){
        if(sharedPreferenceUtility.getCalendarStatus()){
            sharedPreferenceUtility.setCalendarStatus(false);
            mCalendarTextView.setChecked(false);
        }
        else{
            sharedPreferenceUtility.setCalendarStatus(true);
            mCalendarTextView.setChecked(true);
        }
    }

    /**
     * The logout card is disabled while the sign-out request is pending, so repeated taps cannot
     * send more requests. It is re-enabled only on failure.
     */
    public void logoutRequest(){
        SignOutHelper signOutHelper=new SignOutHelper();
        mCardViewLogout.setEnabled(false);
        signOutHelper.signout(getActivity(), new SignOutHelper.SignOutCallback() {
            @Override
            public void onSuccess(boolean status) {
                logout();
            }

            @Override
            public void onFailure() {

                mCardViewLogout.setEnabled(true);
            }
        });
    }
    /**
     * Local teardown after the server confirms sign-out. It resets the session and the three
     * offline-request flags, clears offline meeting data and the meeting database, and stops
     * SocketService.
     */
    public void logout(){
        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(getActivity());
        sharedPreferenceUtility.saveSession(false);
        sharedPreferenceUtility.setOfflineRequestStatus(false);
        sharedPreferenceUtility.setOfflineRequestStatusInbox(false);
        sharedPreferenceUtility.setOfflineRequestStatusTask(false);
        MeetingListPrefereces meetingListPrefereces=new MeetingListPrefereces(getActivity());
        meetingListPrefereces.clearOfflineData();
        MeetingDatabase meetingDatabase=new MeetingDatabase(getActivity());
        meetingDatabase.clearDb();
        getActivity().stopService(new Intent(getActivity(), SocketService.class));
        Intent splashIntent=new Intent(getActivity(),SplashScreenActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP is set before the splash screen starts, and the current activity
        // is finished.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(splashIntent);
        getActivity().finish();
    }

    /**
     * Toggles the stored theme between 0 and 1. For example, 0 becomes 1 and logs the light-theme
     * event, while any other value becomes 0 and logs the dark-theme event.
     */
    public void setTheme(){

        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(getActivity());
        if(sharedPreferenceUtility.getTheme()==0){
            sharedPreferenceUtility.setTheme(1);
            if(!Constants.debugStatus)
                AppController.getInstance().trackEvent(getString(R.string.google_theme_light),getString(R.string.google_theme_light));
        }
        else{
            sharedPreferenceUtility.setTheme(0);
            if(!Constants.debugStatus)
                AppController.getInstance().trackEvent(getString(R.string.google_theme_dark),getString(R.string.google_theme_dark));
        }
        // The activity is finished and the splash screen started, so the app comes back up after
        // the theme value changes.
        Intent splashIntent=new Intent(getActivity(),SplashScreenActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().finish();
        startActivity(splashIntent);
    }
}
