/*
 * Shows the stored release notes and offers to open the app's store listing or to put off the
 * update. The boolean "update" extra marks the update as compulsory. When it is set, the postpone
 * button is disabled so it cannot close this screen.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.utility.SharedPreferenceUtility;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    TextView mTextView;
    private Button mButton;
    private Button mButtonPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        getSupportActionBar().hide();
        mTextView = (TextView)findViewById(R.id.textView12);
        mButton= (Button)findViewById(R.id.button8);
        mButtonPending = (Button)findViewById(R.id.button7);

        //getting cumpulsary status
        boolean  cumulsoryStatus = getIntent().getBooleanExtra("update",false);
        if(!cumulsoryStatus){
            mButtonPending.setOnClickListener(this);
        }else{
            mButtonPending.setEnabled(false);
        }
        mButton.setOnClickListener(this);

        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(this);
        String release = sharedPreferenceUtility.getReleaseNote();
        Spanned result;
        // The Html.fromHtml overload that takes flags exists from API 24 onward. Older devices use
        // the single-argument form, and both parse the same string from preferences.
        if (Build.VERSION.SDK_INT >= 24) {
            // for 24 api and more
            result=Html.fromHtml(release, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // or for older api
            result=Html.fromHtml(release);
        }
        mTextView.setText(result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button7:
                finish();
                break;
            case R.id.button8:
                // The store page opens in whatever app handles the view intent. This screen stays
                // open, so returning brings the user back here.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordarel.memo"));
                startActivity(browserIntent);
                break;
                default:
                    break;
        }
    }
}
