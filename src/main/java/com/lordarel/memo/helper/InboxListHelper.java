/*
 * Fetches the inbox from the server with a cookie-authenticated POST and turns each entry into an
 * InboxItems. The result is cached twice: as rows through InboxDb, and as the raw response JSON in
 * MeetingListPrefereces. Entries whose title is APP_UPDATE also store release notes and a minimum
 * app version in shared preferences. getInboxList returns at once, and results reach the caller
 * only later through InboxFetchedCallback, from Volley's response or error listener.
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
import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.databases.InboxDb;
import com.lordarel.memo.getters.InboxItems;
import com.lordarel.memo.sharedpreferences.MeetingListPrefereces;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxListHelper implements DbTables {

    private String TAG = InboxListHelper.class.getName();
    /**
     * Reassigned on every getInboxList call, and the response listener reads this field, so a
     * reply writes through whichever instance was set last.
     */
    private InboxDb inboxDb;

    public void getInboxList(final Context mContext, final InboxFetchedCallback inboxFetchedCallback){

        inboxDb = new InboxDb(mContext);

        // Holds the parsed items of one request; it is filled inside the listener and handed to
        // both the database and the callback.
        final ArrayList<InboxItems> arrayInboxItems = new ArrayList<InboxItems>();

        // A null body with an explicit POST method sends a POST with no JSON body; Volley queues
        // it and calls exactly one of the two listeners later.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.MEETING_INBOX_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus)
                    Log.e(TAG,""+response.toString());

                try {
                    // A missing status key throws JSONException, which lands in the catch below
                    // and reports failure; the comparison ignores case, so both OK and ok pass.
                    String authentication = response.getString("status");

                    if (authentication.equalsIgnoreCase("ok")){

                        JSONArray jsonArrayTask = response.getJSONArray("data");

                        for (int i = 0; i < jsonArrayTask.length(); i++) {

                            JSONObject jsonObjectInbox = jsonArrayTask.getJSONObject(i);

                            String inboxId = jsonObjectInbox.getString("inbox_id");
                            // Keys map to InboxItems by position: body feeds the second argument
                            // and title the third, and title is also the value tested for
                            // APP_UPDATE below.
                            String inbox_meeting_id = jsonObjectInbox.getString("body");
                            String inbox_type = jsonObjectInbox.getString("title");
                            String inbox_text = jsonObjectInbox.getString("message");
                            String inbox_time = jsonObjectInbox.getString("time_send");
                            String inbox_status = jsonObjectInbox.getString("read_status");

                            InboxItems inboxItems = new InboxItems(inboxId, inbox_meeting_id, inbox_type, inbox_text, inbox_time, inbox_status);
                            arrayInboxItems.add(inboxItems);

                            // Exact, case-sensitive match. The content value holds JSON encoded as
                            // a string, so it is parsed a second time; each APP_UPDATE entry
                            // overwrites the saved notes and version, so the last one in the array
                            // wins.
                            if (inbox_type.equals("APP_UPDATE")){

                                SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);

                                String stringContent = jsonObjectInbox.getString("content");
                                JSONObject jsonObjectContent = new JSONObject(stringContent);
                                String releaseNote = jsonObjectContent.getString("release_notes");
                                String compulsoryVersion = jsonObjectContent.getString("min_code");

                                sharedPreferenceUtility.saveReleaseNotes(releaseNote);
                                sharedPreferenceUtility.setCompulsoryAppVersion(compulsoryVersion);

                            }

                        }

                        // Reached only after every entry has parsed; one malformed entry throws
                        // out of the loop, so nothing is written to InboxDb or to the offline
                        // copy, although preferences already saved for earlier APP_UPDATE entries
                        // stay.
                        inboxDb.addAllInbox(arrayInboxItems);

                        // Stores the whole response, status field included, not just the data
                        // array.
                        saveOfflineInbox(mContext,response);


                        // Called after both caches are written, so the callback can read them back
                        // already updated.
                        inboxFetchedCallback.onSuccess(arrayInboxItems);
                    }
                    else {

                        inboxFetchedCallback.onFailure();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    inboxFetchedCallback.onFailure();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG,"ERRORRESPONSE");

                inboxFetchedCallback.onFailure();

            }
        }) {
            // Delegates unchanged and adds no parsing of its own.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {

                // Replaces Volley's default headers with a map holding only the cookie read from
                // AppController for this context.
                Map headers = new HashMap();

                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Serializes the given JSON and hands the string to MeetingListPrefereces.saveInboxList; it is
     * public, so other code can cache a response the same way.
     */
    public void saveOfflineInbox(Context mContext, JSONObject inboxJson){

        MeetingListPrefereces meetingListPrefereces = new MeetingListPrefereces(mContext);
        meetingListPrefereces.saveInboxList(inboxJson.toString());
    }

    /**
     * onSuccess receives the same list that was written to InboxDb; onFailure carries no reason
     * and covers a non-ok status, a parse error and a network error alike.
     */
    public interface InboxFetchedCallback{

        void onSuccess(ArrayList<InboxItems> arrayListItems);

        void onFailure();
    }
}
