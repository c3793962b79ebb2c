/*
 * Fetches the meeting list from the server with a cookie-authenticated GET. It parses each meeting
 * and its attendees, stores meetings, attendees and new users in local databases, caches the raw
 * response in preferences, and then reports to a callback. getMeetingList resets the instance
 * lists and opens the databases before sending, and the response listener fills those lists. A
 * status other than "ok" leads to authError, while a parse or network failure leads to
 * serverError.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.AttendeesDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.sharedpreferences.MeetingListPrefereces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListFragmentHelper {

    /**
     * Meetings appended through addMeetingToDb and handed to callback.meetingList; meetingListTest
     * holds the same items for the meeting database.
     */
    private ArrayList<MeetingItems> mArrayList;

    private ArrayList<MeetingItems> meetingListTest;
    private ArrayList<MeetingAttendiesItem> attendiesItemArrayList;
    private ArrayList<UserItems> userItemsArrayList;
    private String TAG = MeetingListFragmentHelper.class.getName();
    MeetingDatabase meetingDatabase;
    AttendeesDb attendeesDb;
    UserDb userDb;

    /**
     * The listener reads the list fields only when the response arrives, so a second call on the
     * same instance before the first answers makes both responses fill the newest lists.
     */
    public void getMeetingList(final Context mContext, final MeetingListCallback callback){

        mArrayList = new ArrayList<>();
        meetingListTest = new ArrayList<>();
        attendiesItemArrayList = new ArrayList<>();
        userItemsArrayList = new ArrayList<>();

         meetingDatabase = new MeetingDatabase(mContext);
         attendeesDb = new AttendeesDb(mContext);
         userDb = new UserDb(mContext);

        // A GET with a null body; the list is selected only by the cookie header added in
        // getHeaders.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constants.MEETINGLIST_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Constants.debugStatus){
                    Log.e(TAG,""+response);
                }
                String authentication = null;
                try {
                    authentication = response.getString("status");


                    if (authentication.equalsIgnoreCase("ok")){

                        JSONArray jsonArray = response.getJSONArray("results");
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String title= jsonObject.getString("meeting_title");
                            // The time is kept as the raw server string; MeetingCategorizingHelper
                            // converts it with TimeConversion.getlocalTime when sorting.
                            String time = jsonObject.getString("meeting_time");
                            String mDuration= jsonObject.getString("meeting_duration");
                            String place= jsonObject.getString("meeting_place");
                            String agenda= jsonObject.getString("meeting_agenda");
                            String meetingid= jsonObject.getString("meeting_id");
                            String ownerid= jsonObject.getString("meeting_owner_id");
                             String mMeetingStatus= jsonObject.getString("meeting_status");
                               // If the status key is missing, the catch sets the status to
                               // RSVP_ACCEPTED. A missing role stays the string "null".
                               String attendeestatus="null";
                               String attendeesRole="null";
                            try{
                                 attendeestatus= jsonObject.getString("meeting_attendee_status");
                                 attendeesRole = jsonObject.optString("role", attendeesRole);

                            }catch (Exception e){
                                attendeestatus= "RSVP_ACCEPTED";
                            }




                            // Any missing required key throws JSONException and ends the whole
                            // loop. The database writes below are then skipped and serverError
                            // runs.
                            JSONArray jsonArrayAttendees = jsonObject.getJSONArray("attendees");

                                    // The value is discarded; the call only makes a missing
                                    // comment_count key fail the parse.
                                    jsonObject.getString("comment_count");
                               String memoMeeting= jsonObject.getString("meeting_memo");


                            ArrayList<String> meetingInvites = new ArrayList<>();
                            ArrayList<String> meetingInvitesID = new ArrayList<>();

                            for (int j=0;j<jsonArrayAttendees.length();j++){

                                JSONObject jsonObjectAttendees = jsonArrayAttendees.getJSONObject(j);

                                // The same id is read twice, as the user id and as the invite id.
                                String userId = jsonObjectAttendees.getString("id");
                                // Every attendee is stored as a user with org id "guest".
                                String mOrgId="guest";
                                String name_user= jsonObjectAttendees.getString("name");
                                String emailid= jsonObjectAttendees.getString("email");
                                String invite_ID=  jsonObjectAttendees.getString("id");

                                String mAttendeeStatus = jsonObjectAttendees.getString("status");
                                String mAttendeeRole = jsonObjectAttendees.getString("role");

                                MeetingAttendiesItem meetingAttendiesItem = new MeetingAttendiesItem.MeetingAttendiesBuilder(userId,mAttendeeStatus).mMeetingId(meetingid).mRole(mAttendeeRole).build();
                                UserItems userItems = new UserItems(userId,mOrgId,name_user,emailid);
                                meetingInvites.add(emailid.toString());
                                meetingInvitesID.add(invite_ID);

                                attendiesItemArrayList.add(meetingAttendiesItem);

                                // Only users not yet in userDb are queued, but duplicates within
                                // this response are not checked, so a new user invited to two
                                // meetings is queued twice.
                                if (!userDb.checkDuplicate(userId))
                                userItemsArrayList.add(userItems);

                            }

                            // The meeting-level attendee status and role fill the last two fields,
                            // not the values from the attendee entries.
                            MeetingItems meetingItems = new MeetingItems(meetingid,title,agenda,time,place,ownerid,mMeetingStatus,mDuration,memoMeeting,"tsf","tedt","teafa",attendeestatus,attendeesRole);

                            // Despite its name, this only appends to mArrayList; nothing is
                            // written to a database here.
                            addMeetingToDb(meetingItems);
                            meetingListTest.add(meetingItems);

                        }


                        // The batch writes run only after the whole loop has parsed, in the order
                        // attendees, users, meetings, then the callback, then the preferences
                        // cache.
                        attendeesDb.addAllAttendees(attendiesItemArrayList);

                        userDb.addAllUser(userItemsArrayList);

                        meetingDatabase.addMeetingTest(meetingListTest);
                        callback.meetingList(mArrayList,response);

                        // The whole raw response is saved as a string, not the parsed list.
                        saveMeetingList(response,mContext);



                    }
                    else {
                        // Any status other than "ok" is reported as an auth error.
                        callback.authError();

                    }

                } catch (JSONException e) {
                    // After a partial parse mArrayList may already hold some meetings, but the
                    // callback gets only serverError and no data.
                    e.printStackTrace();
                    callback.serverError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                callback.serverError();

            }
        }){

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                String cookie = AppController.getCookie(mContext);
                headers.put("cookie",cookie);
                return headers;
            }

        };

        // A timeout of 250000 ms with zero retries and backoff 1 gives a single attempt that waits
        // up to 250 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000,0, 1f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    public void saveMeetingList(JSONObject jsonObjectMeetingList, Context mContext){

        MeetingListPrefereces meetingListPrefereces = new MeetingListPrefereces(mContext);
        meetingListPrefereces.saveMeetingList(jsonObjectMeetingList.toString());

    }

    public void addMeetingToDb(MeetingItems meetingItems) {

        mArrayList.add(meetingItems);
    }

    /**
     * Each completed request ends in exactly one of these calls, chosen by the response listener
     * or the error listener.
     */
    public interface  MeetingListCallback{

        public void meetingList(ArrayList<MeetingItems> meetingItemsArrayList,JSONObject jsonObjectMeetingList);
public void serverError();
        public void authError();
    }


}
