/*
 * Fetches one task and its follow-up comments from the server, stores the follow-ups locally and
 * hands the task back through a callback. getTaskDetails builds a JSON body holding the task id,
 * queues a Volley request with the session cookie header and returns at once, so all the work
 * happens later in the response listener. That listener looks up the assigner's and assignee's
 * names in UserDb and turns each follow-up into a TaskCommentitem credited to one of those two
 * names. It writes the batch with TaskCommentDb.addAllTaskComments, then builds a TaskItems and
 * passes it to TaskFetchedCallback.taskDetails. Both database helpers are created on each call,
 * before the request is queued, so the listener can use them.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.TaskCommentDb;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.TaskCommentitem;
import com.lordarel.memo.getters.TaskItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsHelper {

    private String TAG = TaskDetailsHelper.class.getName();

    /**
     * Created afresh on each getTaskDetails call and read by that call's response listener.
     */
    TaskCommentDb taskCommentDb;

    /**
     * This list belongs to the helper. Each successful response empties it and fills it with its
     * own follow-ups, which are passed to addAllTaskComments.
     */
    private ArrayList<TaskCommentitem> mTaskCommentsList = new ArrayList<>();

    private UserDb userDb;

    /**
     * Receives the parsed task only when the status is ok and every required key parsed; a
     * rejected fetch, a malformed response or a network error leaves it uncalled.
     */
    public interface TaskFetchedCallback {
        void taskDetails(TaskItems taskItems);

    }

    /**
     * Returns as soon as the request is queued, and results arrive later on the listener. Because
     * a body is supplied, Volley sends this request as a POST.
     */
    public void getTaskDetails(final Context mContext, String taskid, final TaskFetchedCallback taskFetched) {

        final JSONObject jsonObject = new JSONObject();

        taskCommentDb = new TaskCommentDb(mContext);

        userDb = new UserDb(mContext);

        try {
            jsonObject.put("task_id", taskid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //task details request
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.MEETING_TASK_DETAILS, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (Constants.debugStatus) {
                            Log.e(TAG, "" + response.toString());
                        }


                        try {
                            String authentication = response.getString("status");
                            // Compared ignoring case, so ok and OK both pass; any other status
                            // ends the handler without touching the database or calling the
                            // callback.
                            if (authentication.equalsIgnoreCase("ok")) {
                                JSONObject taskdetailsObject = response.getJSONObject("result");

                                // single tasks data
                                String task_id = taskdetailsObject.getString("id");
                                String task_title = taskdetailsObject.getString("task_title");
                                String task_description = taskdetailsObject.getString("task_description");
                                String task_meeting_id = taskdetailsObject.getString("task_meeting_id");
                                String task_level = taskdetailsObject.getString("task_level");
                                String task_date_created = taskdetailsObject.getString("task_date");

                                String the_task_assigned_by = taskdetailsObject.getString("task_assigned_by");

                                String the_task_assigned_to = taskdetailsObject.getString("task_assigned_to");

                                // Both names come from the local user table, keyed by the ids in
                                // the response, and are resolved once, before any follow-up is
                                // read.
                                String the_task_assigned_by_name = userDb.getUserItems(the_task_assigned_by).getmUserName();
                                String the_task_assigned_to_name = userDb.getUserItems(the_task_assigned_to).getmUserName();


                                // tasks follow up data
                                JSONArray taskFollowUpArray = taskdetailsObject.getJSONArray("Task_follow_ups");
                                mTaskCommentsList.clear();
                                // An empty Task_follow_ups array still reaches addAllTaskComments,
                                // passing an empty list.
                                for (int i = 0; i < taskFollowUpArray.length(); i++) {
                                    JSONObject taskFollowUpObject = taskFollowUpArray.getJSONObject(i);

                                    String follow_id = taskFollowUpObject.getString("id");
                                    String follow_task_id = taskFollowUpObject.getString("task_id");
                                    String follow_task_comment = taskFollowUpObject.getString("comment");
                                    String comment_type = taskFollowUpObject.getString("comment_type");
                                    String follow_up_task_level = taskFollowUpObject.getString("level");

                                    String user_name;

                                    // Exact, case-sensitive match. With assignee A and assigner B,
                                    // a follow-up typed COMMENT is credited to A, while one typed
                                    // comment, or any other value, is credited to B.
                                    if (comment_type.equals("COMMENT")) {
                                        user_name = the_task_assigned_to_name;
                                    } else {
                                        user_name = the_task_assigned_by_name;
                                    }

                                    TaskCommentitem taskCommentitem = new TaskCommentitem(follow_id, follow_task_id, follow_task_comment, user_name, follow_up_task_level);
                                    mTaskCommentsList.add(taskCommentitem);
                                }

                                // Runs before the callback, so the follow-ups are already stored
                                // when the caller receives the task.
                                taskCommentDb.addAllTaskComments(mTaskCommentsList);

                                TaskItems taskItems = new TaskItems(task_id, task_title, task_description, task_description, task_meeting_id, task_level, task_date_created);
                                taskFetched.taskDetails(taskItems);


                            }

                        } catch (JSONException e) {
                            // A missing or wrongly typed key anywhere above lands here. If that
                            // happens before addAllTaskComments, nothing is stored, and in every
                            // case the callback is skipped.
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Transport and HTTP failures are only logged on this path.
                Log.e(TAG, "ERRORRESPONSE");
            }

        }) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Returns Volley's default JSON parse unchanged.
                return super.parseNetworkResponse(response);


            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every request sends the value of AppController.getCookie under a cookie header,
                // and the other two helpers attach it the same way.
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
