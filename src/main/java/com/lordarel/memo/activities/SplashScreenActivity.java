/*
 * Sends the app at startup to the update screen, the home screen or the login screen. onCreate
 * applies the saved theme and cancels a pending notification. onResume calls navigate, which first
 * compares the installed version code with a stored compulsory version and then checks a saved
 * login flag. Each branch starts the next activity and finishes this one.
 */
package com.lordarel.memo.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.utility.SharedPreferenceUtility;

public class SplashScreenActivity extends BaseActivity {

    private String TAG=SplashScreenActivity.class.getName();
    private static final String KEY_LOGIN_STATUS="loginstatus";

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a theme set afterwards is not applied to
        // the layout that has already been inflated.
        setThemeApp();
        setContentView(R.layout.activity_splash_screen);
        sharedPreferences=getSharedPreferences(Constants.SHAREDPREFERENCE_NAME,MODE_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2258);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs from onResume rather than onCreate, so it also happens when the activity
        // comes back to the foreground.
        navigate();
    }

    public void setThemeApp(){
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(this);
        int mTheme = sharedPreferenceUtility.getTheme();
        // A stored 0 selects the light theme, and any other value selects the dark one.
        if(mTheme ==0){
            setTheme(R.style.LightAppTheme);
        }else{
            setTheme(R.style.DarkAppTheme);
        }
    }

    public int getAppVersion(){
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // This fallback is returned if the package lookup fails.
        int v = 1;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            v = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    public boolean updateApp(){

        boolean status=false;
        int appV =getAppVersion();

        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(this);
        String cV=sharedPreferenceUtility.getCumpulsoryAppVersion();

        // A stored value that is not a whole number makes parseInt throw NumberFormatException
        // here. For example, an installed code of 5 with a stored "7" gives true and routes to the
        // update screen, while 7 with "7" gives false.
        int cumulsoryVersion=Integer.parseInt(cV);

        if(appV < cumulsoryVersion){
            status=true;
        }else{
            status=false;

        }

        return status;
    }

    public void navigate() {
        boolean loginStatus=sharedPreferences.getBoolean(KEY_LOGIN_STATUS,false);
        if(!updateApp()){
            if (loginStatus) {

                Intent intent = new Intent(this, HomeActivity.class);
                Intent getIntent = getIntent();
                if(getIntent!=null) {
                    Bundle bundle = getIntent.getBundleExtra("notification_bundle");
                    // Passes along any bundle the splash screen was started with, under the same
                    // key. When that extra is absent, null is put.
                    intent.putExtra("notification_bundle", bundle);
                }
                startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            Intent intent = new Intent(this,UpdateActivity.class);
            intent.putExtra("update",true);
            startActivity(intent);
            finish();

        }
    }

}
