/*
 * Asks the server to start one meeting by posting its id as meeting_id, with the session cookie
 * saved at sign-up attached through getHeaders. An "ok" status, in any case, shows the started
 * toast and calls onSuccess(true). Any other status toasts the server's errormessage and calls
 * onFailure. A network error toasts the generic server error before calling onFailure.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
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

public class StartMeetingHelper {
    private String TAG = StartMeetingHelper.class.getName();

    /**
     * This helper only ever calls onSuccess with true, and failures go through onFailure instead.
     */
    public interface MeetingStartedCallback {
        void onSuccess(boolean startedResponse);

        void onFailure();

    }

    public void startMeeting(final Context mContext, final String meetingId, final MeetingStartedCallback startedCallback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The non-null JSON body makes Volley send this as a POST.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.MEETING_START_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(Constants.debugStatus)
                        Log.e(TAG, "respons" + response);
                        // A missing status leaves null here, which the check below treats as
                        // failure.
                        String status = null;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status != null && status.equalsIgnoreCase("ok")) {
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.meeting_started));
                            startedCallback.onSuccess(true);
                        } else {
                            // This value is kept when the response has no errormessage, so a toast
                            // is still shown.
                            String errorMessage = "  ";
                            try {
                                errorMessage = response.getString("errormessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Unlike sign-up, the server text is shown without a localized prefix.
                            ToastMessages.printToastMessages(mContext, errorMessage);

                            startedCallback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                        startedCallback.onFailure();

                    }
                }) {
            // Only delegates to the default parsing, and no headers are read from this response.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }


            // Sends the stored session cookie.
            @Override
            public Map getHeaders() throws AuthFailureError {
                // The returned map replaces Volley's default empty header set, so the cookie is
                // the only header added.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
