/*
 * Posts a comment asking for an update on a task, sending task_id and task_comment with the stored
 * session cookie. Before the request, it looks up the current user's name in the local user table,
 * using the user id saved in shared preferences. When the server replies "ok", the same comment is
 * saved to the local comment table under that name and a success toast is shown. Another status
 * toasts the server's errormessage, and a network error is only logged.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.TaskCommentDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.TaskCommentitem;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAskUpdateHelper {


    private String TAG = TaskAskUpdateHelper.class.getName();
    /**
     * This field is overwritten on each call. The listener reads the value current when the
     * response arrives, not the one from when the request was made.
     */
    String userName;
    SharedPreferenceUtility sharedPreferenceUtility;


    private UserDb userDb;

    public interface TaskUpdatedCallback {
        void taskupdated();

        void onFailure();

    }


    /**
     * Returns as soon as the request is queued. Results show only as toasts and as the local
     * comment row.
     */
    public void askTaskUpdate(final Context mContext, final String taskId, final String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_id", taskId);
            jsonObject.put("task_comment", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        userDb = new UserDb(mContext);
        sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        // Resolved now, before the request, from the local user row that matches the saved user
        // id.
        userName = userDb.getUserItems(sharedPreferenceUtility.getUserId()).getmUserName();


        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.MEETING_TASK_ASK_UPDATE_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(Constants.debugStatus)
                            Log.e(TAG, "" + response.toString());
                        // One try covers the whole listener. A missing status jumps straight to
                        // the catch, so neither toast is shown.
                        try {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("ok")) {
                                // The local row repeats the text that was sent, with the current
                                // user as author, and two of its fields are left empty.
                                TaskCommentitem taskCommentitem = new TaskCommentitem("", taskId, message, userName, "");
                                TaskCommentDb taskCommentDb = new TaskCommentDb(mContext);
                                taskCommentDb.insertCommentS(taskCommentitem, 0);

                                // The toast comes after the insert, so it appears once the comment
                                // is stored locally.
                                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.task_ask_update_success));
                            } else {
                                String errorMessage = "  ";
                                try {
                                    errorMessage = response.getString("errormessage");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ToastMessages.printToastMessages(mContext, errorMessage);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs a fixed tag line, and the user sees no toast for a network
                        // error.
                        Log.e(TAG, "ERRORRESPONSE");

                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }


            // Sends the stored session cookie.
            @Override
            public Map getHeaders() throws AuthFailureError {
                // Just the cookie header is sent with each attempt.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }

        };
        // Long timeout, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                250000,
                0,
                1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
