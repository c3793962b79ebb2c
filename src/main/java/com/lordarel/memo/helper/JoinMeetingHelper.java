/*
 * Asks the server to add the user to a meeting and reports the outcome twice: as a toast for the
 * user and through MeetingJoinedCallback for the caller. The request carries the meeting id in its
 * JSON body and the stored cookie as its only header. An ok status shows the joined toast and
 * calls onSuccess(true). A non-ok status shows the server's errormessage, and a network error
 * shows the generic server-error string; both then call onFailure.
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

public class JoinMeetingHelper {

    private String TAG = JoinMeetingHelper.class.getName();

    public void joinMeeting(final Context mContext, String meetingId, final MeetingJoinedCallback joinedCallback){

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("meeting_id",meetingId);

        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // This constructor takes no method argument, so Volley picks POST because the body is
        // non-null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.MEETING_JOIN_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus)
                    Log.e(TAG,"respons"+response);

                // Stays null when status is missing, which the check below treats as failure.
                String result = null;
                try {
                    result = response.getString("status");
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

                if(result!=null && result.equalsIgnoreCase("ok")){

                    ToastMessages.printToastMessages(mContext,mContext.getString(R.string.meeting_joined));

                    joinedCallback.onSuccess(true);
                }
                else {

                    // Kept as two spaces when errormessage is absent, so the toast then shows
                    // blank text.
                    String errorMessage = "  ";
                    try{
                        errorMessage = response.getString("errormessage");
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                    ToastMessages.printToastMessages(mContext,errorMessage);

                    joinedCallback.onFailure();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Logs through VolleyLog rather than under the class TAG.
                VolleyLog.e("Error: ", error.getMessage());

                ToastMessages.printToastMessages(mContext,mContext.getString(R.string.server_error));

                joinedCallback.onFailure();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {

                // Only the cookie is sent as a header.
                Map headers = new HashMap();

                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * onSuccess is only ever called with true here; onFailure carries no reason because the toast
     * has already shown one.
     */
    public interface MeetingJoinedCallback {
        void onSuccess(boolean status);

        void onFailure();
    }
}
