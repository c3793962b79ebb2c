/*
 * Fetches the files shared in a meeting and stores them in FilesDb. listMeetingFiles posts the
 * meeting id with the session cookie. On an ok reply, every element of the data array becomes a
 * FileListItem marked UPLOADED, the list is saved with addAllFilesToDb, and fileListed(true)
 * follows. A non-ok status or a network error calls fileListed(false), while a JSONException
 * during parsing calls neither.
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
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.getters.FileListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListingHelper {

    /**
     * Receives the outcome; true comes only after the files have been saved.
     */
    public interface FileListingInterface {
        void fileListed(boolean success);
    }

    private String TAG = FileListingHelper.class.getName();


    /**
     * Builds a fresh list per call, so each reply saves only its own files. Returns before the
     * reply arrives.
     */
    public void listMeetingFiles(final Context mContext, final String mMeetingId, final FileListingInterface fileListingInterface) {


        final FilesDb filesDb = new FilesDb(mContext);
        final ArrayList<FileListItem> filesArrayList = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meeting_id", mMeetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.MEETING_FILE_LIST, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (Constants.debugStatus) {
                    Log.e(TAG, "" + response.toString());
                }
                try {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        // Here data is a top-level array, unlike the data object read by
                        // EmployeeListHelper.
                        JSONArray dataArray = response.getJSONArray("data");

                        // An empty array saves an empty list and still reports true.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject fileObject = dataArray.getJSONObject(i);

                            String fileName = fileObject.getString("file_name");
                            String fileType = fileObject.getString("file_type");
                            String fileUrl = fileObject.getString("file_url");
                            // Only the uploader's id is taken from file_shared_by. A missing key
                            // in any entry throws, and nothing is saved.
                            JSONObject uploaderObject = fileObject.getJSONObject("file_shared_by");
                            String uploaderId = uploaderObject.getString("id");
                            String fileTime = fileObject.getString("file_shared_time");

                            // The values local and UPLOADED are the same for every listed file;
                            // the meeting id comes from the request.
                            FileListItem fileListItem = new FileListItem(fileName, uploaderId, fileType, fileUrl, "local", mMeetingId, fileTime, "UPLOADED");
                            filesArrayList.add(fileListItem);
                        }
                        filesDb.addAllFilesToDb(filesArrayList);
                        fileListingInterface.fileListed(true);
                    } else {
                        fileListingInterface.fileListed(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "ERRORRESPONSE");
                // Network and HTTP failures report false without a message.
                fileListingInterface.fileListed(false);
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
                // Uses the same stored cookie as the other request helpers.
                headers.put("cookie", AppController.getCookie(mContext));
                return headers;
            }


        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

}
