/*
 * Sends a password-reset request for the typed email address and goes back to the splash screen
 * when the request succeeds. The request is made only after a connection check and
 * AppValidation.isEmailValid. The button stays disabled while the request runs.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.helper.ForgotPasswordHelper;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.validation.AppValidation;

/**
 * Forget Password Activity
 */

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText editTextEmail;
    Button mButton;

    private String TAG = ForgotPasswordActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        editTextEmail = (EditText) findViewById(R.id.textinputemail);
        mButton = (Button) findViewById(R.id.button4);
        mButton.setOnClickListener(this);
        //Google Analytics
        if(!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.google_analytics_forgot_password));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Forget Password
            case R.id.button4 :
                // Trimmed so spaces around the typed address are not sent or checked.
                String emailId = editTextEmail.getText().toString().trim();
                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                // Without a connection nothing is sent; the settings alert is shown instead.
                if (connectionDetector.isConnectingToInternet()) {
                    if (!AppValidation.isEmailValid(emailId)) {
                        // Disabled so a second tap cannot send another request while one is
                        // running. Only onFailure turns it back on; on success the activity
                        // finishes.
                        mButton.setEnabled(false);
                        ForgotPasswordHelper forgotPasswordHelper = new ForgotPasswordHelper();
                        forgotPasswordHelper.forgotpassword(getApplicationContext(),emailId, new ForgotPasswordHelper.ForgotPasswordCallback() {
                            @Override
                            public void onSuccess(boolean success) {
                                gotoHomePage();
                            }
                            @Override
                            public void onFailure() {
                                mButton.setEnabled(true);
                            }
                        });
                    } else {
                        // In the else branch no request is made and the button stays enabled.
                        ToastMessages.printToastMessages(getApplicationContext(), getString(R.string.error_invalid_email));
                    }
                } else {
                    connectionDetector.showSettingsAlert();
                }
                break;
            default:
                break;
        }
    }

    //Splash screen
    public void gotoHomePage() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TOP removes activities above an existing splash screen in the task, and finish
        // removes this one, so Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
