/*
 * Sends a user's answer to a task invitation. It posts the task id as task_id and the numeric
 * answer as task_response, with the stored session cookie. When the server replies "ok", it picks
 * a toast from the answer code and calls onSuccess(true). Any other status toasts the server's
 * errormessage and calls onFailure, and a network error toasts the generic server error and calls
 * onFailure.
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

public class TaskAcceptRejectHelper {

    private String TAG = TaskAcceptRejectHelper.class.getName();

    /**
     * This helper passes true on every success, so the flag carries no extra information.
     */
    public interface TaskAccept_reject_Callback {
        void onSuccess(boolean joinedResponse);

        void onFailure();

    }

    /**
     * responseId is sent to the server and also chooses the success toast, so one value drives
     * both.
     */
    public void acceptRejectTask(final Context mContext, final String taskId, final int responseId, final TaskAccept_reject_Callback joinedCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_id", taskId);
            jsonObject.put("task_response", responseId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Constants.MEETING_TASK_ACCEPT_REJECT_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(Constants.debugStatus)
                            Log.e(TAG, "respons" + response);
                        // A missing status stays null and falls to the failure branch.
                        String status = null;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status != null && status.equalsIgnoreCase("ok")) {
                            // 1 = accepted, 2 = rejected
                            switch (responseId) {
                                // For example, responseId 2 skips this case and shows the rejected
                                // toast. A value other than 1 or 2 shows no toast but still
                                // reports success.
                                case 1:
                                    ToastMessages.printToastMessages(mContext, mContext.getString(R.string.task_invitation_accepted));
                                    break;
                                case 2:
                                    ToastMessages.printToastMessages(mContext, mContext.getString(R.string.task_invitation_rejected));
                                    break;
                            }
                            // Runs after any toast, whatever the answer code was.
                            joinedCallback.onSuccess(true);
                        } else {
                            String errorMessage = "  ";
                            try {
                                errorMessage = response.getString("errormessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Shows the server's text unchanged, or the default when errormessage
                            // is missing.
                            ToastMessages.printToastMessages(mContext, errorMessage);

                            joinedCallback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged through VolleyLog before the toast and the failure
                        // callback.
                        VolleyLog.e("Error: ", error.getMessage());
                        ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
                        joinedCallback.onFailure();
                    }
                }) {
            // Delegates unchanged to the default JSON parsing.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }


            // Sends the stored session cookie.
            @Override
            public Map getHeaders() throws AuthFailureError {
                // Only the cookie header is sent, replacing Volley's empty default header set.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
