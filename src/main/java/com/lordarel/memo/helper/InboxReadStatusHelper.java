/*
 * Marks inbox messages as read, first in the local InboxDb and then on the server. Rows are set to
 * MSG_READ_LOCAL before the request goes out. They move to MSG_READ only when the server replies
 * with status ok; any other reply or a network error leaves them at MSG_READ_LOCAL. The method
 * reports nothing back to its caller.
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
import com.lordarel.memo.databases.InboxDb;
import com.lordarel.memo.getters.InboxItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxReadStatusHelper {

    private String TAG = InboxReadStatusHelper.class.getName();

    public void messageRead(final Context mContext, final ArrayList<String> inboxIds){

        // Copies the ids in list order into the notification_id_list array of the request body; an
        // empty list sends an empty array.
        JSONArray jsonArrayInboxIds = new JSONArray();

        for(String eachInboxItem: inboxIds){

            jsonArrayInboxIds.put(eachInboxItem);
        }

        final InboxDb inboxDb = new InboxDb(mContext);

        JSONObject jsonObjectInbox = new JSONObject();
        try {
            jsonObjectInbox.put("notification_id_list",jsonArrayInboxIds);
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // Written before the request, so the read state shows locally even when the server is
        // unreachable; the later callbacks only promote this value or set it again.
        inboxDb.updateInboxReadStatus(inboxIds,"MSG_READ_LOCAL");

        final ArrayList<InboxItems> arrayInboxItems = new ArrayList<InboxItems>();

        // Posts with the session cookie. The listeners capture inboxIds and inboxDb, so the ids
        // updated on reply are whatever the list holds at that time, and the caller should leave
        // it unchanged until then.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.MEETING_INBOX_READ_URL, jsonObjectInbox, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus)
                    Log.e(TAG,""+response.toString());

                String result = null;
                try {
                    result = response.getString("status");
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

                // A missing status key leaves result null and falls into the else branch, the same
                // as any non-ok status.
                if(result!=null && result.equalsIgnoreCase("ok")){

                    inboxDb.updateInboxReadStatus(inboxIds,"MSG_READ");
                }
                else {

                    String errorMessage = null;
                    try{
                        errorMessage = response.getString("errormessage");
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                    // The row state alone records the outcome here: it is set again to
                    // MSG_READ_LOCAL.
                    inboxDb.updateInboxReadStatus(inboxIds,"MSG_READ_LOCAL");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG,"ERRORRESPONSE");

                inboxDb.updateInboxReadStatus(inboxIds,"MSG_READ_LOCAL");

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {

                // Sends only the cookie from AppController as a header.
                Map headers = new HashMap();

                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface Callback {

        void onSuccess();
    }
}
