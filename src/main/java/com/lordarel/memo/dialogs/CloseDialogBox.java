/*
 * Shows a yes/no alert and runs the caller's stopMeeting only on Yes; No, or dismissing the alert,
 * closes it with no callback.
 */
package com.lordarel.memo.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lordarel.memo.R;

/**
 * Asks before the user stops or leaves the running meeting.
 */
public class CloseDialogBox {

    public interface StopMeetingInterface {
        void stopMeeting();
    }

    /**
     * Each call builds and shows a new alert, and the interface runs on the main thread, where
     * dialog clicks are delivered.
     */
    public void stopMeetingDialog(Context mContext, final StopMeetingInterface stopMeetingInterface) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.dialog_close_meeting)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopMeetingInterface.stopMeeting();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
