/*
 * Posts a meeting id to the meeting-exit endpoint with the session cookie and turns the reply into
 * a toast plus one callback. An ok status shows the meeting_end string and calls onSuccess(true).
 * Any other status, a missing status, or a network error shows a message and calls onFailure.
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

public class ExitMeetingHelper {
    private String TAG = ExitMeetingHelper.class.getName();
    private final int TYPE_STOP_MEETING = 0;
    private final int TYPE_EXIT_MEETING = 1;

    /**
     * The only onSuccess call in this class passes true.
     */
    public interface MeetingendCallback {
        void onSuccess(boolean isFinished);

        void onFailure();
    }

    /**
     * Returns before the reply arrives; the callback runs later from the Volley listeners.
     */
    public void exitMeeting(final Context mContext, String mMeetingId, final MeetingendCallback meetingendCallback) {
        JSONObject meetingEndJson = new JSONObject();

        try {
            // meeting_id is the only field sent.
            meetingEndJson.put("meeting_id", mMeetingId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.MEETING_EXIT_URL, meetingEndJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Two spaces are shown if the reply has no errormessage field.
                String errorMessage = "  ";
                if (Constants.debugStatus) {
                    Log.e(TAG, "respons" + response);
                }
                // Stays null when status is missing, which sends the reply down the failure
                // branch.
                String status = null;
                try {
                    status = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status != null && status.equalsIgnoreCase("ok")) {
                    ToastMessages.printToastMessages(mContext, mContext.getString(R.string.meeting_end));
                    meetingendCallback.onSuccess(true);
                } else {
                    try {
                        // Failure text is read from errormessage, not from message as in
                        // CanvasToMeetinghelper.
                        errorMessage = response.getString("errormessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastMessages.printToastMessages(mContext, errorMessage);
                    meetingendCallback.onFailure();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // Network and HTTP errors get the generic server_error text.
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                meetingendCallback.onFailure();
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
