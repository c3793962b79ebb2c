/*
 * Links a canvas to a meeting on the server and stores the returned canvas address locally.
 * addCanvasToMeeting posts the meeting id and random id as JSON with the session cookie, queued
 * through AppController. On an ok reply the canvas_ip is saved in CanvasDb against the meeting id
 * and a success toast is shown; otherwise the server's message is toasted.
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
import com.lordarel.memo.databases.CanvasDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.CanvasItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CanvasToMeetinghelper {

    private String TAG = CanvasToMeetinghelper.class.getName();

    /**
     * Returns as soon as the request is queued. All results arrive later in the listeners, and
     * nothing is reported back to the caller.
     */
    public void addCanvasToMeeting(final Context mContext, final String meetingId, String randomId) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingId);
            jsonObject.put("canvas_random_id", randomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "" + jsonObject);
        // With no method argument, Volley sends this as POST because a JSON body is given.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.MEETING_ADD_CANVAS, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (Constants.debugStatus) {
                    Log.e(TAG, "" + response);
                }
                String status = null;
                try {
                    status = response.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        // The ip is read from the nested meeting object. A missing key throws
                        // JSONException, so nothing is stored and no toast appears.
                        JSONObject dataObject = response.getJSONObject("meeting");
                        String ip = dataObject.getString("canvas_ip");
                        CanvasDb canvasDb = new CanvasDb(mContext);
                        CanvasItem canvasItem = new CanvasItem(meetingId, ip);
                        canvasDb.addCanvasToMeeting(canvasItem);
                        ToastMessages.printToastMessages(mContext, mContext.getString(R.string.qr_success));
                    } else {
                        // Failure replies are read for a message field; if it is absent, the
                        // exception is only printed.
                        String message = response.getString("message");
                        ToastMessages.printToastMessages(mContext, message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors are only logged here; the user gets no toast.
                VolleyLog.e("Error: ", error.getMessage());

            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Attaches the cookie kept by AppController, the same header that every request
                // helper here except ForgotPasswordHelper sends.
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }


        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
