/*
 * Registers an account by posting email, password and name as JSON to the register endpoint on the
 * shared Volley queue that AppController owns. Volley first calls parseNetworkResponse on its
 * worker thread, which passes the set-cookie header to AppController so that the other helpers can
 * send it back through getCookie. The listener then reads status. A status of "ok" stores the
 * returned user id and a logged-in flag in shared preferences before reporting success. Any other
 * status, or a network error, shows a toast and reports failure.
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

public class SignUpActivityHelper {

    private String TAG = SignUpActivityHelper.class.getName();

    /**
     * Results come through this callback, not a return value, because the request finishes after
     * signUpVolley has returned.
     */
    public interface SignUpCallback {
        void onSuccess();
        void onFailure();

    }

    /**
     * Uses the AppController queue. Exactly one of onSuccess or onFailure runs per call.
     */
    public void signUpVolley(final Context mContext, final String email, final String name, final String password, final SignUpCallback callback) {
        // A non-null JSON body makes Volley send the request as a POST with a JSON content type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.REGISTER_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(Constants.debugStatus)
                        Log.e(TAG, "respons" + response);
                        // status stays null when the key is missing, and the null check below then
                        // takes the failure branch.
                        String status = null;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The match ignores case, so "OK" and "ok" both count as success.
                        if (status != null && status.equalsIgnoreCase("ok")) {
                            SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
                            try {
                                // The id sits inside the result object. If either key is absent,
                                // the exception is only printed and the session flag is still
                                // saved below.
                                JSONObject jsonObjectuserId = response.getJSONObject("result");
                                String userId = jsonObjectuserId.getString("userId");
                                sharedPreferenceUtility.saveUserId(userId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Both preferences are written before onSuccess, so the caller can
                            // rely on them at once.
                            sharedPreferenceUtility.saveSession(true);
                            callback.onSuccess();
                        } else {
                            String errorMessage = "  ";
                            try {
                                errorMessage = response.getString("errormessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The server text is appended to the localized prefix, so the toast
                            // shows the prefix followed by the message.
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.register_error) + errorMessage);
                            callback.onFailure();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                        VolleyLog.e("Error: ", error.getMessage());
                        callback.onFailure();
                    }
                }) {
            // Keeps the session cookie for the following requests.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                Log.e("header", "" + responseHeaders.keySet());
                // Only the value under the lower-case set-cookie key is taken. When that header is
                // absent, null is passed on to saveCookie.
                String rawCookies = responseHeaders.get("set-cookie");
                AppController.saveCookie(mContext, rawCookies);
                return super.parseNetworkResponse(response);
            }
        };
        // Queuing returns at once, and the callbacks run later when the response or error arrives.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
