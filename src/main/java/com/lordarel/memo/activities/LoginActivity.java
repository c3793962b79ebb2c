/*
 * Shows the sign-in form and sends valid credentials, with the stored push token, to the server
 * through LoginActivityHelper. A successful login saves the user name and replaces this screen
 * with HomeActivity, while the sign-up and forgot-password links open their screens on top of it.
 * Screen views go to analytics only when debug mode is off.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.helper.LoginActivityHelper;
import com.lordarel.memo.sharedpreferences.GCMSharedPreferences;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.validation.AppValidation;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText txtUsername, txtPassword;

    Button loginButton, mButtonLinkedinLogin;

    private TextView mTextViewSignup, mAppName, mTextViewForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        // Importing all assets like buttons, text fields
        loginButton = (Button) findViewById(R.id.login);
        mButtonLinkedinLogin = (Button) findViewById(R.id.button5);
        txtUsername = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);

        mTextViewSignup = (TextView) findViewById(R.id.signup);
        mAppName = (TextView) findViewById(R.id.login_page_app_name);

        // The font is loaded from the app's assets folder; Typeface.createFromAsset throws if the
        // file is not found there.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Orbitron-Regular.ttf");
        mAppName.setTypeface(tf);

        mTextViewForgotPassword = (TextView) findViewById(R.id.textViewForgotPassword);

        loginButton.setOnClickListener(this);
        mButtonLinkedinLogin.setOnClickListener(this);
        mTextViewSignup.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);

        if (!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.google_login_activity));
        }
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from home does not return
     * here.
     */
    public void goToHomePage() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // When offline, tapping login shows the settings alert instead of attempting
                // login.
                ConnectionDetector connectionDetector = new ConnectionDetector(LoginActivity.this);
                if (connectionDetector.isConnectingToInternet()) {

                    final String userName, passWord;
                    // The user name is trimmed but the password is sent exactly as typed.
                    userName = txtUsername.getText().toString().trim();
                    passWord = txtPassword.getText().toString();

                    if (validate(userName, passWord)) {

                        // clear database
                        MeetingDatabase meetingDatabase = new MeetingDatabase(LoginActivity.this);
                        // The local meeting database is cleared before each attempt, so stored
                        // data is gone even if this login then fails.
                        meetingDatabase.clearDb();
                        // Disabled during the request to block repeat submissions; only onFailure
                        // enables it again, because success leaves the screen.
                        loginButton.setEnabled(false);
                        GCMSharedPreferences sharedPreferenceUtility = new GCMSharedPreferences(LoginActivity.this);
                        // The push token saved in GCMSharedPreferences is sent along with the
                        // credentials.
                        String gcmtoken = sharedPreferenceUtility.getGcmToken();

                        LoginActivityHelper loginHelper = new LoginActivityHelper();
                        loginHelper.loginVolley(this, userName, passWord, gcmtoken, new LoginActivityHelper.VolleyCallback() {
                            @Override
                            public void onSuccess(boolean result) {
                                SharedPreferenceUtility preferenceUtility = new SharedPreferenceUtility(LoginActivity.this);
                                preferenceUtility.setUserName(userName);
                                goToHomePage();
                            }

                            @Override
                            public void onFailure() {
                                loginButton.setEnabled(true);
                            }
                        });

                    }
                } else {
                    connectionDetector.showSettingsAlert();
                }

                break;
            case R.id.textViewForgotPassword:
                Intent intent1 = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.signup:
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                break;
        }

    }


    /**
     * Collects every error message before showing a single toast, so both errors appear together;
     * a message is added when AppValidation.isEmailValid or isPasswordValid returns true for the
     * input.
     */
    public boolean validate(String email, String password) {
        StringBuilder errorMessage = new StringBuilder();
        boolean status = true;


        if (AppValidation.isEmailValid(email)) {
            errorMessage.append(getString(R.string.enter_login_email_error));
            status = false;
        }

        if (AppValidation.isPasswordValid(password)) {
            errorMessage.append(getString(R.string.enter_login_password_error));
            status = false;
        }

        if (!status) {
            ToastMessages.printToastMessages(LoginActivity.this, errorMessage.toString());
        }

        return status;
    }

}
