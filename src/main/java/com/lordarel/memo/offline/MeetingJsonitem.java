/*
 * Reshapes a task JSON object from a notification into the layout used for the cached task list,
 * copying seven task fields and three fields of the assigner. The result is always a new object;
 * the input is only read.
 */
package com.lordarel.memo.offline;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingJsonitem {


    //convert notification format to server format
    public static JSONObject convertnotificationTask(JSONObject jsonObjecttask) {

        //change data to this format
        JSONObject jsonObject = new JSONObject();
        // Every read happens before the first put, so if any of the required keys is missing the
        // method returns an empty object rather than a partial one.
        try {
            String task_title = jsonObjecttask.getString("task_title");
            String taskId = jsonObjecttask.getString("id");
            String task_Description = jsonObjecttask.getString("task_description");
            String taskComment = jsonObjecttask.getString("task_last_comment");
            String taskMeeting = jsonObjecttask.getString("task_meeting_id");
            String task_level = jsonObjecttask.getString("task_level");
            String task_time = jsonObjecttask.getString("task_date");

            //assigner info
            JSONObject taskAssignedByJson = jsonObjecttask.getJSONObject("task_assigned_by");
            String taskAssignedById = taskAssignedByJson.getString("user_id");
            String taskAssignedByName = taskAssignedByJson.getString("name");
            String taskAssignedByEmail = taskAssignedByJson.getString("email");



            jsonObject.put("task_title", task_title);
            jsonObject.put("id", taskId);
            jsonObject.put("task_description", task_Description);
            jsonObject.put("task_last_comment", taskComment);
            jsonObject.put("task_meeting_id", taskMeeting);
            jsonObject.put("task_level", task_level);
            jsonObject.put("task_date", task_time);



            //assigner info
            JSONObject assignedByJson = new JSONObject();
            // The assigner's "user_id" from the input is written under "id" here; name and email
            // keep their keys.
            assignedByJson.put("id",taskAssignedById);
            assignedByJson.put("name",taskAssignedByName);
            assignedByJson.put("email",taskAssignedByEmail);
            // Only the listed fields are carried over, so keys such as "task_status" or
            // "task_assigned_to" in the input do not appear in the result.
            jsonObject.put("task_assigned_by",assignedByJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
