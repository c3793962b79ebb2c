package com.lordarel.memo.whiteboard.base;

import android.os.Bundle;
import android.widget.Toast;

import com.lordarel.memo.activities.BaseActivity;

import butterknife.ButterKnife;

/**
 * Base of the whiteboard screen: sets the layout, injects its views, then hands on to afterCreate.
 */
public abstract class WbBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        afterCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
