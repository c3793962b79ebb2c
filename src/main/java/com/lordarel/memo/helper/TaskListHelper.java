/*
 * Downloads the task list, caches it in two local forms and reports the parsed tasks to the
 * caller. getTaskList queues a GET request that carries the session cookie and returns
 * immediately. On an ok status the listener turns each element of the tasks array into a
 * TaskItems, writes the batch to TasksDb and hands the same items to
 * TaskFetchedCallback.onSuccess. After that it stores the whole raw response text through
 * saveTasksOffline. A JSON parse failure or a Volley error ends in onError.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.TasksDb;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.sharedpreferences.MeetingListPrefereces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListHelper {

    private TasksDb tasksDb;

    private String TAG = TaskListHelper.class.getName();

    /**
     * onSuccess fires once for an ok response. onError fires on a JSON parse failure or a Volley
     * error, and a non-ok status fires neither.
     */
    public interface TaskFetchedCallback {
        void onSuccess(ArrayList<TaskItems> taskItems);

        void onError();
    }


    int count = 0;
    int maxTries = 3;


    /**
     * Returns once the request is queued. The TasksDb helper is created first because the response
     * listener writes through it.
     */
    public void getTaskList(final Context mContext, final TaskFetchedCallback taskFetchedCallback) {
        tasksDb = new TasksDb(mContext);

        // Both lists are new on every call, so a later call never picks up items from an earlier
        // response, and both receive the same TaskItems objects.
        final ArrayList<TaskItems> arrayTaskItems = new ArrayList<>();
        final ArrayList<TaskItems> dbTaskList = new ArrayList<>();
        //tasks list request
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, Constants.MEETING_TASK_LIST_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (Constants.debugStatus) {
                            Log.e(TAG, "" + response.toString());
                        }

                        try {

                            String authentication = response.getString("status");
                            // Compared ignoring case; any other status skips the database write,
                            // the callback and the offline save alike.
                            if (authentication.equalsIgnoreCase("ok")) {
                                JSONArray jsonArrayTask = response.getJSONArray("tasks");
                                for (int i = 0; i < jsonArrayTask.length(); i++) {
                                    JSONObject jsonObjecttask = jsonArrayTask.getJSONObject(i);

                                    String task_title = jsonObjecttask.getString("task_title");
                                    String task_taskid = jsonObjecttask.getString("id");
                                    String task_Description = jsonObjecttask.getString("task_description");
                                    String task_comments = jsonObjecttask.getString("task_last_comment");
                                    String task_meetingid = jsonObjecttask.getString("task_meeting_id");
                                    String task_statusN = jsonObjecttask.getString("task_status");
                                    String task_level = jsonObjecttask.getString("task_level");
                                    String task_time = jsonObjecttask.getString("task_date");

                                    // task_assigned_to and task_assigned_by are nested objects.
                                    // getJSONObject throws if either one is missing or not an
                                    // object, and that aborts the whole batch.
                                    String task_assigned_to_ = jsonObjecttask.getJSONObject("task_assigned_to").getString("id");

                                    JSONObject task_assigned_by_obj = jsonObjecttask.getJSONObject("task_assigned_by");
                                    String task_assigned_by_id = task_assigned_by_obj.getString("id");
                                    String task_assigned_by_name = task_assigned_by_obj.getString("name");
                                    String task_assigned_by_email = task_assigned_by_obj.getString("email");


                                    // Argument order: id, title, description, date, assignee id,
                                    // assigner id, meeting id, last comment, status, level.
                                    TaskItems taskItemsDb = new TaskItems(task_taskid, task_title, task_Description, task_time, task_assigned_to_, task_assigned_by_id, task_meetingid, task_comments, task_statusN, task_level);

                                    arrayTaskItems.add(taskItemsDb);
                                    if (task_comments.isEmpty()) {

                                    }

                                    dbTaskList.add(taskItemsDb);

                                }
                                // The batch is written only after every element has parsed, so one
                                // bad element leaves the database untouched for this response.
                                tasksDb.addAllTask(dbTaskList);

                                taskFetchedCallback.onSuccess(arrayTaskItems);


                                // Runs after onSuccess returns and stores the full response,
                                // status field included, rather than the parsed items.
                                saveTasksOffline(mContext, response);

                            }

                        } catch (JSONException e) {
                            // Any missing key in any element ends up here, before anything is
                            // stored or reported as a success.
                            e.printStackTrace();
                            taskFetchedCallback.onError();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e(TAG, "ERRORRESPONSE");
                // Volley reports timeouts, connection failures and error HTTP statuses here, and
                // each of them reaches the caller as onError.
                taskFetchedCallback.onError();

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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Serializes offlineJson with toString and hands it to MeetingListPrefereces.saveTaskList. It
     * is public and can also be called with any JSON object.
     */
    public void saveTasksOffline(Context mcontext, JSONObject offlineJson) {

        MeetingListPrefereces meetingListPrefereces = new MeetingListPrefereces(mcontext);
        meetingListPrefereces.saveTaskList(offlineJson.toString());


    }


}
