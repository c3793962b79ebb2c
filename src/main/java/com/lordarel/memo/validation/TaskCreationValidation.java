/*
 * Checks a task's title, assignee email and assignee user id before creation, showing the first
 * failed rule as a toast and returning whether all rules passed.
 */
package com.lordarel.memo.validation;

import android.content.Context;

import com.lordarel.memo.R;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

/*
* TaskCreationValidation class is used for the validation of the task creation
* */
public class TaskCreationValidation {

    public static boolean validateTaskCreation(Context mContext, String title, String email,ArrayList<String> arrayList,String taskUserId) {
        boolean valid = true;
        // The signed-in user's id is read from shared preferences for the self-assignment check
        // below.
        SharedPreferenceUtility sharedPreferenceUtility  = new SharedPreferenceUtility(mContext);
        String userId =  sharedPreferenceUtility.getUserId();
        StringBuilder errorMessage = new StringBuilder();
        // Rules run in the order title, email, user, and else-if means only the first failure is
        // reported.
        if (title.isEmpty()) {
            valid = false;
            errorMessage.append(mContext.getString(R.string.task_title_error));
        } else if(!arrayList.contains(email)){
            valid = false;
            errorMessage.append(mContext.getString(R.string.task_email_error));
        } else if(taskUserId.equalsIgnoreCase(userId)){
            valid = false;
            errorMessage.append(mContext.getString(R.string.task_user_error));
        }
        if (!valid) {
            ToastMessages.printToastMessages(mContext, errorMessage.toString());
        }
        return valid;
    }
}
