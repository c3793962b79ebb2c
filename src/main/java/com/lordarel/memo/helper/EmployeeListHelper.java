/*
 * Downloads the employee list of an organisation and caches it in UserDb. getEmployeeList posts
 * the organisation id with the session cookie. On an ok reply, each entry's user object becomes a
 * UserItems tagged with that organisation id, the whole list is saved with addAllUser, and only
 * then does the caller's success callback run. Non-ok replies, parse errors and network errors
 * call nothing, so a caller waiting on success gets no signal in those cases.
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
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.UserItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeListHelper {
    private String TAG = EmployeeListHelper.class.getName();

    /**
     * Recreated at the start of each getEmployeeList call and filled by that call's response
     * handler.
     */
    private ArrayList<UserItems> employeesList;

    /**
     * Returns right after queueing the request. UserDb is created here so the response handler can
     * save into it later.
     */
    public void getEmployeeList(final Context mContext, final String organisationId, final EmployeeListFetched employeeListFetched) {
        employeesList = new ArrayList<>();

        final UserDb userDb = new UserDb(mContext);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("organisation_id", organisationId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.ORGANISATION_URL, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus) {
                    Log.e(TAG, "" + response.toString());
                }

                try {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject dataObject = response.getJSONObject("data");
                        JSONArray employeesArray = dataObject.getJSONArray("employees");

                        // An empty employees array still saves the empty list and calls success.
                        for (int i = 0; i < employeesArray.length(); i++) {

                            JSONObject employeeObject = employeesArray.getJSONObject(i);
                            // Each entry must hold a user object with id, name and email. One
                            // missing key throws, ending the loop before anything is saved or
                            // success is called.
                            JSONObject userObject = employeeObject.getJSONObject("user");
                            String userId = userObject.getString("id");
                            String userName = userObject.getString("name");
                            String userEmail = userObject.getString("email");
                            UserItems userItems = new UserItems(userId, organisationId, userName, userEmail);
                            employeesList.add(userItems);
                        }
                        userDb.addAllUser(employeesList);
                        // Called once the employees are saved, so the caller reads them back.
                        employeeListFetched.success();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs; the callback is not told about the failure.
                Log.e(TAG, "ERRORRESPONSE");
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Same stored cookie header as the other request helpers.
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }


        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Has only a success method, so callers receive no call on failure.
     */
    public interface EmployeeListFetched {
        void success();
    }
}
