/*
 * Sends a task's new level and progress comment to the server and, once the server accepts it,
 * mirrors the change locally. updateTaskProgress builds the JSON body and looks up the display
 * name of the user whose id SharedPreferenceUtility holds. It then queues a single-attempt Volley
 * request that carries the session cookie. On an ok status the listener stores the progress text
 * as a new TaskCommentitem in TaskCommentDb, signals taskupdated and then updates the task row in
 * TasksDb. Otherwise it shows the server's errormessage as a toast and signals onFailure.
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
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.TaskCommentDb;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.TaskCommentitem;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUpdateHelper {

    private UserDb userDb;

    private String TAG = TaskUpdateHelper.class.getName();

    SharedPreferenceUtility sharedPreferenceUtility;

    /**
     * Set on each updateTaskProgress call and read later by that call's response listener to
     * credit the new comment.
     */
    String user_name;

    /**
     * taskupdated runs on an ok status. onFailure runs on any other status, on a parse error or on
     * a Volley error.
     */
    public interface TaskUpdatedCallback {
        void taskupdated();

        void onFailure();
    }

    private TasksDb tasksDb;

    /**
     * taskprogress is sent as task_comment and is also the locally stored text. tasklvel is sent
     * as task_level and is stored as both the comment's level and the task's level.
     */
    public void updateTaskProgress(final Context mContext, final String taskid, final String tasklvel, final String taskprogress, final TaskUpdatedCallback taskUpdated) {

        tasksDb = new TasksDb(mContext);

        final JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("task_id", taskid);
            jsonObject.put("task_level", tasklvel);
            jsonObject.put("task_comment", taskprogress);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        userDb = new UserDb(mContext);

        sharedPreferenceUtility = new SharedPreferenceUtility(mContext);

        String user_id = sharedPreferenceUtility.getUserId();
        // The name lookup runs on the calling thread before the request is queued, so it reflects
        // the local user table at call time.
        user_name = userDb.getUserItems(user_id).getmUserName();


        //task progress update request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.MEETING_TASK_PROGRESS_UPDATE, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (Constants.debugStatus) {
                            Log.e(TAG, "" + response.toString());
                        }

                        try {
                            String authentication = response.getString("status");
                            if (authentication.equalsIgnoreCase("ok")) {

                                // Built from the request arguments, not from the response, so the
                                // stored comment matches what was sent.
                                TaskCommentitem taskCommentitem = new TaskCommentitem("", taskid, taskprogress, user_name, tasklvel);
                                TaskCommentDb taskCommentDb = new TaskCommentDb(mContext);
                                taskCommentDb.insertCommentS(taskCommentitem, 0);

                                // The caller is notified before the task row changes, so reading
                                // TasksDb inside taskupdated still returns the previous status and
                                // level.
                                taskUpdated.taskupdated();
                                tasksDb.updateTaskStatus(taskid, taskprogress, tasklvel);

                            } else {
                                String errormessage = "  ";
                                try {
                                    // If the rejection has no errormessage key, the fallback text
                                    // is kept and is still shown before onFailure.
                                    errormessage = response.getString("errormessage");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ToastMessages.printToastMessages(mContext, errormessage);
                                taskUpdated.onFailure();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            taskUpdated.onFailure();
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e(TAG, "ERRORRESPONSE");
                taskUpdated.onFailure();
            }


        }


        ) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);


            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("cookie", AppController.getCookie(mContext));

                return headers;
            }


        };

        // Adding request to request queue
        //set timeout for only one try
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000,
                0,
                1f));

        // The retry policy set above allows one attempt with a 250000 ms timeout, 0 retries and a
        // backoff multiplier of 1, so this request never sends the same update to the server
        // twice.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
