/*
 * Keeps the push-messaging token in its own preferences file, apart from the main one, so clearing
 * the main file leaves the token in place.
 */
package com.lordarel.memo.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.memo.constants.Constants;

public class GCMSharedPreferences {
    SharedPreferences sharedPreferencesGcm;
    SharedPreferences.Editor sharedPreferenceEditor;
    private Context mContext;
    private static final String KEY_GCM_TOKEN="token_gcm";

    public GCMSharedPreferences(Context mContext) {
        this.mContext = mContext;
        sharedPreferencesGcm = mContext.getSharedPreferences(Constants.SHAREDPREFERENCE_GCM,Context.MODE_PRIVATE);

    }

    public void saveToken(String gcm_token){
        sharedPreferenceEditor=sharedPreferencesGcm.edit();
        sharedPreferenceEditor.putString(KEY_GCM_TOKEN,gcm_token);
        // commit writes synchronously before returning.
        sharedPreferenceEditor.commit();

    }

    public String getGcmToken(){
        // Returns an empty string until saveToken has been called.
        return sharedPreferencesGcm.getString(KEY_GCM_TOKEN, "");
    }

}
