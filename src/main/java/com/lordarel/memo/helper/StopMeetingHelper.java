/*
 * Asks the server to end one meeting and hands back the tasks it returns. It posts the meeting id
 * as meeting_id with the stored session cookie. On an "ok" status it toasts that the meeting
 * stopped, reads the tasks array from the response and passes it to onSuccess. Any other status
 * toasts the server's errormessage and calls onFailure, and a network error toasts the generic
 * server error and calls onFailure.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopMeetingHelper {

    private final int TYPE_STOP_MEETING = 0;
    private final int TYPE_EXIT_MEETING = 1;
    private String TAG = StopMeetingHelper.class.getName();

    /**
     * meetingId goes into the body unchanged. The callback must be non-null because the success,
     * failure and error paths all call it.
     */
    public void stopMeeting(final Context mContext, final String meetingId, final MeetingendCallback meetingendCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.MEETING_STOP_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw response is logged only while the debug flag in Constants is on.
                        if(Constants.debugStatus)
                            Log.e(TAG, "respons" + response);
                        String status = null;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The match ignores case, and a missing status counts as failure because
                        // status stays null.
                        if (status != null && status.equalsIgnoreCase("ok")) {
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.meeting_stoped));

                            // This stays null when the response has no tasks array, and onSuccess
                            // then receives that null, so callers must handle it.
                            JSONArray jsonArrayTasks = null;
                            try {
                                jsonArrayTasks = response.getJSONArray("tasks");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            meetingendCallback.onSuccess(true, jsonArrayTasks);
                        } else {
                            String errorMessage = "  ";
                            try {
                                errorMessage = response.getString("errormessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The server text is shown as is, or the default when errormessage is
                            // absent.
                            ToastMessages.printToastMessages(mContext, errorMessage);

                            meetingendCallback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                        meetingendCallback.onFailure();

                    }
                }) {
            // Delegates unchanged; only the request headers are customised.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }


            // Sends the stored session cookie.
            @Override
            public Map getHeaders() throws AuthFailureError {
                // A fresh map for each call holds just the cookie, replacing Volley's default
                // headers.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface MeetingendCallback {
        /**
         * stopMeeting always passes true for stopedResponse, and jsonArrayTasks may be null when
         * the response lacks tasks.
         */
        void onSuccess(boolean stopedResponse, JSONArray jsonArrayTasks);

        void onFailure();

    }

}
