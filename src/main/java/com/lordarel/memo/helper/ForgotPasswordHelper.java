/*
 * Posts an email address to the forgot-password endpoint and reports the result through
 * ForgotPasswordCallback and a toast. Unlike the other request helpers here, it sends no cookie
 * header. Instead, parseNetworkResponse stores any set-cookie header the reply carries through
 * AppController.saveCookie. An ok status calls onSuccess(true), and any other outcome calls
 * onFailure.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordHelper {
    private String TAG = ForgotPasswordHelper.class.getName();

    /**
     * The only onSuccess call in this class passes true.
     */
    public interface ForgotPasswordCallback {
        void onSuccess(boolean isFinished);

        void onFailure();
    }

    /**
     * Returns once the request is queued; results come later through callback.
     */
    public void forgotpassword(final Context mContext, String mEmailAddress, final ForgotPasswordCallback callback) {

        JSONObject forgotpasswordJson = new JSONObject();

        try {
            forgotpasswordJson.put("user_email", mEmailAddress);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.FORGOT_PASSWORD_URL, forgotpasswordJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Shown as it is when the reply lacks errormessage.
                String errorMessage = "  ";
                if (Constants.debugStatus) {
                    Log.e(TAG, "respons" + response);
                }
                // Null when status is absent, which is handled as a failure.
                String status = null;
                try {
                    status = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status != null && status.equalsIgnoreCase("ok")) {
                    ToastMessages.printToastMessages(mContext, mContext.getString(R.string.forgot_password_success));
                    callback.onSuccess(true);
                } else {
                    try {
                        errorMessage = response.getString("errormessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastMessages.printToastMessages(mContext, errorMessage);
                    callback.onFailure();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // Transport and HTTP errors show server_error and call onFailure.
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                callback.onFailure();
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this on a worker thread for each reply it treats as successful,
                // before the response listener runs, so the cookie is saved before onResponse.
                Map headers = response.headers;
                if (Constants.debugStatus) {
                    // only header names, so the session cookie stays out of the log
                    Log.e(TAG, "" + headers.keySet());
                }
                // Without a set-cookie header, the lookup yields null, and null is passed to
                // saveCookie.
                String cookie = (String) headers.get("set-cookie");
                AppController.saveCookie(mContext, cookie);
                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
