/*
 * Collects an email, a name and a password and registers a new account. A tap on register trims
 * the fields, checks for a network connection and validates the values. If all pass, it hands them
 * to SignUpActivityHelper's signUpVolley with a callback. On success the login screen opens and
 * this one closes; on failure the button is only re-enabled.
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
import com.lordarel.memo.helper.SignUpActivityHelper;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.validation.AppValidation;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditTextMail;
    private EditText mEditTextName;
    private EditText mEditTextPass;
    private Button mButtonReg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mEditTextMail=(EditText)findViewById(R.id.email);
        mEditTextName=(EditText)findViewById(R.id.name);
        mEditTextPass=(EditText)findViewById(R.id.password);
        mButtonReg=(Button)findViewById(R.id.register);
        mButtonReg.setOnClickListener(this);

        if(!Constants.debugStatus){
            AppController.getInstance().trackScreenView(getString(R.string.google_signup));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.register:
                String email=mEditTextMail.getText().toString().trim();
                String name=mEditTextName.getText().toString().trim();
                String pass=mEditTextPass.getText().toString().trim();
                // Connectivity is checked before validation, so with no connection the settings
                // alert appears and no validation toast is shown.
                ConnectionDetector connectionDetector=new ConnectionDetector(this);
                if(connectionDetector.isConnectingToInternet()){
                    if(validate(email,name,pass)){
                        // The button is disabled for the length of the request so a second tap
                        // cannot send a duplicate registration. onFailure is the only place that
                        // turns it back on.
                        mButtonReg.setEnabled(false);
                        SignUpActivityHelper signUpHelper = new SignUpActivityHelper();
                        signUpHelper.signUpVolley(SignUpActivity.this, email, name, pass, new SignUpActivityHelper.SignUpCallback() {
                            @Override
                            public void onSuccess() {
                            goToHomePage();
                            }

                            @Override
                            public void onFailure() {
                                mButtonReg.setEnabled(true);
                            }
                        });
                    }
                }
                else{
                    connectionDetector.showSettingsAlert();
                }

                break;
                default:
                    break;
        }

    }

    /**
     * Gathers every failing field's message into one toast instead of stopping at the first, and
     * returns false if any check failed.
     */
    public boolean validate(String mail,String name,String pass){
        // Messages are appended with no separator, in the order email, name, password. A form that
        // fails both the name and password checks therefore produces one toast with those two
        // strings joined end to end.
        StringBuilder builder= new StringBuilder();
        boolean status=true;
        if(AppValidation.isEmailValid(mail)){
            builder.append(getString(R.string.enter_sign_up_email_error));
            status=false;
        }
        if(!AppValidation.isNameValid(name)){
            builder.append(getString(R.string.enter_sign_up_name_error));
            status=false;
        }
        if(AppValidation.isPasswordValid(pass)){
            builder.append(getString(R.string.enter_sign_up_password_error));
            status=false;
        }
        if(!status){
            ToastMessages.printToastMessages(SignUpActivity.this,builder.toString());
        }
        return status;
    }

    public void goToHomePage() {
        Intent intent=new Intent(SignUpActivity.this,LoginActivity.class);
        // If a LoginActivity is already in the task, CLEAR_TOP removes the activities above it
        // rather than stacking a new copy on top. finish() then drops this form, so pressing back
        // does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
