/*
 * Posts a minutes request for one meeting. On an "ok" reply it writes the returned memo to the
 * meeting database and stores the returned tasks offline, then calls onSuccess. minutesType picks
 * the endpoint and body: 0 sends the memo and tasks to the generate URL, and 1 sends only the
 * meeting id to the minutes URL. A server failure shows its error message as a toast, a network
 * error shows a generic server-error toast, and both call onFailure.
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
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.offline.OfflineDataAdding;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinuteGeneratorHelper {

    private String TAG = MinuteGeneratorHelper.class.getName();
    /**
     * Reassigned on every call and read later by the response listener.
     */
    MeetingDatabase meetingDatabase;
    public void generateMinutes(final Context mContext, int minutesType, final String meetingId,
                                JSONArray meetingTasks, String meetingMemo, final MinuteGeneratedCallback callback) {

        meetingDatabase = new MeetingDatabase(mContext);
        // Any minutesType other than 0 or 1 leaves url null while the request is still built and
        // queued.
        String url = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingId);

            switch (minutesType) {
                case 0:
                    jsonObject.put("meeting_memo", meetingMemo);
                    jsonObject.put("meeting_tasks", meetingTasks);
                    url = Constants.MEETING_GENERATE_MINUTES_URL;
                    break;

                case 1:
                    url = Constants.MEETING_MINUTES_URL;
                    break;


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus){
                    Log.e(TAG, "respons" + response);

                }
                // A reply without a status key leaves result null, which takes the failure branch.
                String result = null;
                try {
                    result = response.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (result != null && result.equalsIgnoreCase("ok")) {

                    JSONObject meeting = null;
                    // The steps run in order and stop at the first missing key, yet onSuccess
                    // still fires; for example, with a memo but no meeting_tasks, the memo is
                    // updated, no tasks are stored, and success is reported.
                    try {
                        meeting = response.getJSONObject("meeting");
                        String mMemo = meeting.getString("meeting_memo");
                        meetingDatabase.updateMemo(meetingId,mMemo);
                        JSONArray jsonArrayMeetingTasks = meeting.getJSONArray("meeting_tasks");
                        OfflineDataAdding offlineDataAdding = new OfflineDataAdding();
                        offlineDataAdding.addTasksToOffline( mContext,jsonArrayMeetingTasks);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onSuccess(response);


                } else {

                    // If errormessage is missing, this blank default is what the toast shows.
                    String errorMessage = "  ";
                    try {
                        errorMessage = response.getString("errormessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    ToastMessages.printToastMessages(mContext,errorMessage);
                    callback.onFailure();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                callback.onFailure();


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


        // No retry policy is set, so Volley's default policy applies.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }


    public interface MinuteGeneratedCallback {

        public void onSuccess(JSONObject meetingMinuteData);

        public void onFailure();

    }
}
