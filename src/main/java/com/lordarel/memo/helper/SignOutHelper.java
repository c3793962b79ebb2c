/*
 * Sends a logout POST with the session cookie and no body, shows a toast with the outcome, and
 * tells the callback whether to treat the user as signed out. A status of "ok", or a failure whose
 * errormessage is exactly "User Not Autherised", leads to onSuccess(true). Any other server reply,
 * or a network error, leads to onFailure.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.dialogs.ToastMessages;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOutHelper {

    private String TAG = SignOutHelper.class.getName();


    public void signout(final Context mContext, final SignOutCallback callback) {


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.LOGOUT_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus){
                    Log.e(TAG, "respons" + response);
                }

                // A reply without a status key leaves result null and goes to the failure branch.
                String result = null;
                try {
                    result = response.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (result != null && result.equalsIgnoreCase("ok")) {

                    ToastMessages.printToastMessages(mContext,mContext.getString(R.string.signout_success_message));
                    callback.onSuccess(true);


                } else {

                    String errorMessage = "  ";

                    try {
                        errorMessage = response.getString("errormessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ToastMessages.printToastMessages(mContext,errorMessage);

                    // The match is exact and case-sensitive; the server message has already been
                    // shown as a toast, and a rejected session still counts as signed out.
                    if (errorMessage.equals("User Not Autherised")) {
                       callback.onSuccess(true);
                    }

                    else {
                        callback.onFailure();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                callback.onFailure();


            }
        })

        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                String cookie = AppController.getCookie(mContext);
                headers.put("cookie", cookie);
                return headers;
            }

        };


        // No retry policy is set, so Volley's default applies.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);



    }


    /**
     * This helper only ever passes true to onSuccess.
     */
    public interface SignOutCallback{

        public void onSuccess(boolean signedOut);

        public void onFailure();

    }


}
