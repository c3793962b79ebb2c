/*
 * Decides whether a meeting given as a date-time string can be joined now. It compares the
 * string's date part and time part with TimeUtility's current date and time, and shows a toast
 * with the matching error when it cannot.
 */
package com.lordarel.memo.validation;

import android.content.Context;
import android.util.Log;

import com.lordarel.memo.R;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.utility.TimeUtility;

/*
* JoinMeetingValidation is used for joining the meeting validation
* */
public class JoinMeetingValidation {

    private static String TAG = JoinMeetingValidation.class.getName();

    public static boolean validateJoinMeeting(Context mContext, String mTimeDate) {
        boolean isJoinValid = true;

        // finding the meeting date and current date string to check
        String mDate = TimeUtility.getDateFromTimeDate(mTimeDate);
        int mTime = Integer.parseInt(TimeUtility.getTimeFromTimeDate(mTimeDate));
        String mCurrentDate = TimeUtility.getCurrentDate();
        int mCurrentTime = Integer.parseInt(TimeUtility.getCurrentTime());

        Log.e(TAG,mTime+" "+mCurrentTime);
        StringBuilder errorMessage = new StringBuilder();
        // The date is checked first and the time only when the dates match, so at most one error
        // string is appended.
        if (!mDate.equalsIgnoreCase(mCurrentDate)) {
            isJoinValid = false;
            errorMessage.append(mContext.getString(R.string.join_date_error));
        } else if (mTime <= mCurrentTime) {
            isJoinValid = false;
            errorMessage.append(mContext.getString(R.string.joint_time_error));
        }

        // The toast appears only on failure, but the caller receives the result either way.
        if (!isJoinValid) {
            ToastMessages.printToastMessages(mContext, errorMessage.toString());
        }

        return isJoinValid;
    }
}
