/*
 * Downloads the comments of one meeting and stores each one in CommentsDb, then signals
 * CommentListener with no data, so the listener reads the comments from the database itself. The
 * request is a cookie-authenticated POST whose body names the meeting. Only a reply with status ok
 * that parses fully reaches the listener. A non-ok status, a parse error or a network error ends
 * in a log line or stack trace with no callback.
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
import com.lordarel.memo.databases.CommentsDb;
import com.lordarel.memo.getters.CommentItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentHelper {

    private String TAG = ListCommentHelper.class.getName();

    /**
     * Package-visible and replaced on every getCommentList call; the response listener reads this
     * field, so it writes through whichever instance was set last.
     */
    CommentsDb commentsDb;

    public void getCommentList(final Context mContext,String meeting_id, final CommentListener commentListener){

        commentsDb = new CommentsDb(mContext);


        // A put failure only prints the trace; the request still goes out with whatever the body
        // holds.
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("meeting_id",meeting_id);

        }
        catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,Constants.MEETING_COMMENT_LIST,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if(Constants.debugStatus)

                            Log.e(TAG,""+response.toString());

                        try {
                            // Throws when status is absent, which skips to the catch without
                            // notifying the listener.
                            String authentication = response.getString("status");

                            if(authentication.equalsIgnoreCase("ok")){

                                // Comments sit under the results key here, unlike the data key
                                // used in the inbox reply.
                                JSONArray jsonArrayTask = response.getJSONArray("results");

                                for(int i = 0; i<jsonArrayTask.length(); i++){

                                    JSONObject jsonObjectComments = jsonArrayTask.getJSONObject(i);

                                    // Each entry must contain a user object with name and email; a
                                    // missing key throws and stops the loop, and comments already
                                    // stored in the database stay in place.
                                    JSONObject jsonObjectuserDetail = jsonObjectComments.getJSONObject("user");
                                    String userName = jsonObjectuserDetail.getString("name");
                                    String userEmail = jsonObjectuserDetail.getString("email");
                                    String mComment = jsonObjectComments.getString("comment");
                                    String commentUser = jsonObjectComments.getString("user_id");
                                    String mCommentTime = jsonObjectComments.getString("comment_time");
                                    String meetingId = jsonObjectComments.getString("meeting_id");
                                    String userId = jsonObjectComments.getString("user_id");

                                    // Every fetched comment gets the fixed state COMMENT_SEND and
                                    // its meeting id from the reply; the user_id value fills the
                                    // builder's second argument.
                                    CommentItem commentItem = new CommentItem.CommentBuilder(mComment, userId, mCommentTime, "COMMENT_SEND")
                                            .mMeetingId(meetingId)
                                            .build();

                                    // Rows are stored one at a time as they are parsed, so a later
                                    // parse error does not roll back earlier rows.
                                    commentsDb.addCommentsToDb(commentItem);

                                }
                                 // Fires once after the whole array is stored, including when the
                                 // array is empty.
                                 commentListener.oncommentFetched();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only logs; the listener is not notified on this path.
                Log.e(TAG,"ERRORRESPONSE");

            }


        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() throws AuthFailureError {

                // The header map holds just the cookie from AppController.
                Map headers = new HashMap();

                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    public interface CommentListener{

        void oncommentFetched();

    }
}
