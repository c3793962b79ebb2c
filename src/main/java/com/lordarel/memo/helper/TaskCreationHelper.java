/*
 * Creates a task in a meeting. It posts meeting id, assignee, title, description and date, plus a
 * post_meeting marker when requested, with the stored session cookie. On an "ok" status it toasts,
 * calls onSuccess(true), and then copies the task object the server returns into the local tasks
 * table through addTasksToDb. Any other status toasts the server's errormessage and calls
 * onFailure, and a network error toasts the generic server error and calls onFailure.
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
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.getters.TaskItems;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCreationHelper {


    private String TAG = TaskCreationHelper.class.getName();

    public interface TaskCreatedCallback {
        /**
         * This helper only calls onSuccess with true, so the flag carries no other outcome.
         */
        void onSuccess(boolean joinedResponse);

        void onFailure();

    }

    /**
     * timeStamp is sent as given under task_date, and responseId only decides whether the
     * post_meeting key is added.
     */
    public void createTask(final Context mContext, final String meetingId, final String assignedToId, final String taskTitle, final String taskDesc, final String timeStamp, final int responseId, final TaskCreatedCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", meetingId);
            jsonObject.put("task_assigned_to", assignedToId);
            jsonObject.put("task_title", taskTitle);
            jsonObject.put("task_description", taskDesc);
            jsonObject.put("task_date", timeStamp);
            // 1 marks a task assigned after the meeting
            switch (responseId) {
                // For example, responseId 1 adds post_meeting = 1, while 0 or any other value
                // leaves the key out of the body.
                case 1:
                    jsonObject.put("post_meeting", 1);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.MEETING_TASK_CREATION_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(Constants.debugStatus)
                            Log.e(TAG, "respons" + response);
                        // This stays null if status is missing, which sends the response to the
                        // failure branch.
                        String status = null;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status != null && status.equalsIgnoreCase("ok")) {
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.task_created));
                            // The callback runs before the task is written locally, so code
                            // reacting to it does not yet see the new row in the tasks table.
                            callback.onSuccess(true);
                            try {
                                // If the response has no task object, the exception is printed and
                                // nothing is stored, although success was already reported.
                                JSONObject jsonObjectTask = response.getJSONObject("task");
                                addTasksToDb(mContext, jsonObjectTask);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            String errorMessage = "  ";
                            try {
                                errorMessage = response.getString("errormessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The server's text is toasted as is, or the default when errormessage
                            // is missing.
                            ToastMessages.printToastMessages(mContext, errorMessage);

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


            // Sends the stored session cookie.
            @Override
            public Map getHeaders() throws AuthFailureError {
                // The cookie is the only header sent, and it is read from AppController for each
                // request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Maps one task object from the server onto a local row. It is public, so any caller holding
     * JSON of the same shape can reuse it.
     */
    public void addTasksToDb(Context mContext, JSONObject jsonObjecttask) {
        TasksDb tasksDb = new TasksDb(mContext);
        try {
            // Every key is read with getString, so a single missing key throws and the whole
            // insert is skipped.
            String task_title = jsonObjecttask.getString("task_title");
            String taskId = jsonObjecttask.getString("id");
            String task_Description = jsonObjecttask.getString("task_description");
            String task_time = jsonObjecttask.getString("task_date");
            String taskAssignedToId = jsonObjecttask.getString("task_assigned_to");
            String taskAssignedById = jsonObjecttask.getString("task_assigned_by");
            String taskMeeting = jsonObjecttask.getString("task_meeting_id");
            // These three values are not taken from the server object. Each new local task starts
            // with this fixed comment, status and level.
            String taskComment = "No updates Yet";
            String task_status = "TASK_ADDED";
            String task_level = "0";
            TaskItems taskItemsDb = new TaskItems(taskId, task_title, task_Description, task_time, taskAssignedToId, taskAssignedById, taskMeeting, taskComment, task_status, task_level);
            // Storage is left to TasksDb, and this method only builds the item.
            tasksDb.addTasksToDb(taskItemsDb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
