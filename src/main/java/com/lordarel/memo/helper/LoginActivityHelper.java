/*
 * Logs a user in with email, password and a push token, then records the session. Volley hands the
 * raw reply to parseNetworkResponse first, which saves the set-cookie header through
 * AppController. Only then does it deliver the parsed JSON to the listener, which stores the user
 * and organisation ids and the session flag before calling VolleyCallback. Other helpers read a
 * cookie back through AppController.getCookie for their own requests.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityHelper {

    private String TAG = LoginActivityHelper.class.getName();

    public void loginVolley(final Context mContext, String loginUserName, String loginPassword, String gcmToken, final VolleyCallback volleyCallback){

        JSONObject jsonObject = new JSONObject();

        try {

            // app_type is always GCM_ANDROID, whatever token is passed.
            jsonObject.put("email", loginUserName);
            jsonObject.put("password", loginPassword);
            jsonObject.put("app_token", gcmToken);
            jsonObject.put("app_type", "GCM_ANDROID");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The body is non-null, so Volley sends POST. There is no getHeaders override: this
        // request sends no cookie, it only receives one.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.LOGIN_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus)
                    Log.e(TAG,"respons"+response);

            String result = null;
            try {
                result = response.getString("status");
            }
            catch (JSONException e){
                e.printStackTrace();
            }

            // A missing status leaves result null, which is treated like a non-ok reply.
            if(result!=null && result.equalsIgnoreCase("ok")){

                SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);

                // If result, userId, organisation or id is missing, neither id is saved, but the
                // session is still marked active and onSuccess still runs.
                try {
                    JSONObject jsonObjectUserId = response.getJSONObject("result");
                    String userId = jsonObjectUserId.getString("userId");
                    JSONObject jsonObjectOrg = jsonObjectUserId.getJSONObject("organisation");
                    String orgId = jsonObjectOrg.getString("id");

                    sharedPreferenceUtility.saveUserId(userId);
                    sharedPreferenceUtility.setOrgId(orgId);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

                // Set after the id saves, so when parsing succeeded a reader of the session flag
                // finds the ids already stored.
                sharedPreferenceUtility.saveSession(true);

                volleyCallback.onSuccess(true);
            }
            else {

                // Kept as two spaces when errormessage is missing, which gives an empty-looking
                // toast.
                String errorMessage = "  ";
                try {
                    errorMessage = response.getString("errormessage");
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

                ToastMessages.printToastMessages(mContext,errorMessage);

                volleyCallback.onFailure();
            }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors never reach parseNetworkResponse, so no cookie is saved
                // on this path.
                VolleyLog.e("Error: ", error.getMessage());

                ToastMessages.printToastMessages(mContext,mContext.getString(R.string.server_error));

                volleyCallback.onFailure();
                }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before onResponse, for every reply that
                // succeeded at the HTTP level, whatever its status field says.
                Map<String, String> headers = response.headers;

                // Only header names are logged; the session cookie stays out of the log.
                if (Constants.debugStatus)
                    Log.e(TAG,""+headers.keySet());
                // Map.get returns null when the header is absent, and that null is passed on to
                // saveCookie.
                String cookie = headers.get("set-cookie");

                // Saved before super parses the body, so the cookie is stored even if the body is
                // not valid JSON.
                AppController.saveCookie(mContext, cookie);

                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * onSuccess always receives true; failures are shown to the user as a toast before onFailure
     * is called.
     */
    public interface VolleyCallback{
        void onSuccess(boolean result);

        void onFailure();
    }
}
