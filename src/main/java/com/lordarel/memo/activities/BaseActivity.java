/*
 * Base activity that picks a light or dark theme from a stored preference for every screen
 * extending it.
 */
package com.lordarel.memo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordarel.memo.R;
import com.lordarel.memo.utility.SharedPreferenceUtility;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied here so it is in place before subclasses call setContentView after
        // super.onCreate.
        this.setAppTheme();
    }

    public void setAppTheme() {
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(this);
        // A stored value of 0 selects the light theme; any other value selects dark.
        if (sharedPreferenceUtility.getTheme() == 0)
            setTheme(R.style.LightAppTheme);
        else
            setTheme(R.style.DarkAppTheme);
    }
}
