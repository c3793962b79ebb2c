/*
 * Posts the meeting id and the comment as a JSON body through the shared Volley queue, with the
 * stored session cookie. A reply whose status is "ok" in any letter case calls commentSend, and
 * any other reply toasts its errormessage. A failed request toasts a generic server error, so the
 * listener hears only of success.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.DbkeyConstants;
import com.lordarel.memo.dialogs.ToastMessages;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one comment of a meeting to the server, then notifies the listener.
 */
public class AddCommentHelper {

    private String TAG = AddCommentHelper.class.getName();

    public void addComment(final Context mContext, String meetingId, String comment, final AddCommentInterface addCommentInterface) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(DbkeyConstants.KEY_MEETINGID, meetingId);
            jsonObject.put(DbkeyConstants.KEY_COMMENT_SINGLE, comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.MEETING_COMMENT_SEND, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (Constants.debugStatus)
                            Log.e(TAG, "" + response.toString());

                        // optString gives "" for a missing status, which falls into the error
                        // branch.
                        if (response.optString("status").equalsIgnoreCase("ok")) {
                            addCommentInterface.commentSend();
                        } else {
                            // Without an errormessage, the toast shows two spaces.
                            ToastMessages.printToastMessages(mContext, response.optString("errormessage", "  "));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastMessages.printToastMessages(mContext, mContext.getString(R.string.server_error));
            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };
        // Sends asynchronously; Volley delivers both listeners on the main thread, so the toasts
        // are shown there.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface AddCommentInterface {
        void commentSend();
    }
}
