/*
 * Creates or edits a meeting by posting its title, place, time, agenda, duration and invitees with
 * the session cookie, then passes the server's meeting object to a callback. meetingType 0 uses
 * the create URL, and 1 uses the edit URL and adds meetingId to the body. The same type is echoed
 * to onSuccess so the caller can tell the two cases apart. A status of "ok" or "multistatus"
 * counts as success.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.DbkeyConstants;
import com.lordarel.memo.dialogs.ToastMessages;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMeetingActivityHelper implements DbkeyConstants {

    private String TAG = NewMeetingActivityHelper.class.getName();

    public void createMeeting(final Context mContext, String m_title, String m_place, String m_date,
                              String m_agenda, String mDuration, JSONArray jsonArrayInvitees,
                              final int meetingType, String meetingId, final MeetingCreationCallback meetingCreationCallback) {

        JSONObject jsonObjectreq = new JSONObject();
        try {
            jsonObjectreq.put("meetingTitle", m_title);
            jsonObjectreq.put("meetingPlace", m_place);
            jsonObjectreq.put("meetingTime", m_date);
            jsonObjectreq.put("meetingAgenda", m_agenda);
            jsonObjectreq.put("invitees", jsonArrayInvitees);
            jsonObjectreq.put("meetingDuration", mDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The create URL is the default, so any meetingType other than 1 creates a meeting, and
        // meetingId is sent only for type 1.
        String url = Constants.MEETING_CREATE_URL;

        switch (meetingType) {
            case 0:
                url = Constants.MEETING_CREATE_URL;

                break;

            case 1:

                url = Constants.MEETING_EDIT_URL;
                try {
                    jsonObjectreq.put("meetingId", meetingId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectreq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus){
                    Log.e(TAG, "" + response);
                }

                String result = null;
                try {
                    result = response.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "multistatus" is treated exactly like "ok"; any other status, or none, is a
                // failure.
                if ((result != null && result.equalsIgnoreCase("ok")) ||
                        (result != null && result.equalsIgnoreCase("multistatus"))) {

                    // If the reply lacks a meeting object, the exception is caught and neither
                    // onSuccess nor onFailure is called.
                    JSONObject meeting = null;
                    try {
                        meeting = response.getJSONObject("meeting");
                        meetingCreationCallback.onSuccess(meetingType,meeting);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    // A blank default is shown when the server sends no errormessage.
                    String errorMessage = "  ";
                    try {
                        errorMessage = response.getString("errormessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Here onFailure runs before the toast is shown.
                    meetingCreationCallback.onFailure();
                    ToastMessages.printToastMessages(mContext,errorMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                meetingCreationCallback.onFailure();


            }
        }) {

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


        // A single attempt with a 250-second timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, 0, 1f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }


    public interface MeetingCreationCallback {

        public void onSuccess(int meetingType,JSONObject meeting);

        public void onFailure();

    }
}
