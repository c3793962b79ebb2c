/*
 * Each method builds an AlertDialog from the given context, shows it at once and keeps no
 * reference to it, so every call opens a new dialog. The caller learns the outcome only through
 * the interface it passes. The two input dialogs create their EditText in code and read it when
 * the positive button is pressed.
 */
package com.lordarel.memo.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.lordarel.memo.R;
import com.lordarel.memo.validation.AppValidation;

/**
 * The app's confirmation and input dialogs. A callback runs only on the user's confirming choice,
 * except the calendar question, which reports a refusal too.
 */
public class DialogBox {

    /**
     * Implemented by the caller that asked to share anyway; it is invoked on a background thread.
     */
    public interface ForceScreenShareInterface {
        void forceScreenShare();
    }

    /**
     * Receives the trimmed address typed into the guest dialog.
     */
    public interface GuestUserInterface {
        void guestUserAdded(String userMail);
    }

    /**
     * Receives true when the user confirms closing without a memo.
     */
    public interface MeetingStopWithoutMemoInterface {
        void meetingStop(boolean status);
    }

    public interface TaskAskUpdateDialog {
        void onSubmitClick(String message);
    }

    /**
     * Receives true for Yes, and false for No or a cancelled dialog.
     */
    public interface GoogleCalendarInterface {
        void onUserConfirmation(boolean confirmationStatus);
    }

    /**
     * The canvas is busy; sharing anyway releases it over the network, so the callback runs off the
     * main thread.
     */
    public void forceScreenShare(Context mContext, final ForceScreenShareInterface forceScreenShareInterface) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.dialog_force_screen_share)
                .setPositiveButton(R.string.dialog_share_anyway, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new thread is started on every tap, so an implementation that touches
                        // views has to post back to the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                forceScreenShareInterface.forceScreenShare();
                            }
                        }).start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void guestUserDialog(final Context mContext, final GuestUserInterface guestUserInterface) {
        final EditText editText = new EditText(mContext);
        // The email variation only changes the keyboard; the address is checked after submit.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setHint(R.string.dialog_guest_hint);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_guest_title)
                .setView(editText)
                .setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mail = editText.getText().toString().trim();
                        // isEmailValid answers true for an address that is not acceptable
                        if (AppValidation.isEmailValid(mail)) {
                            // The positive button closes the dialog either way, so after this
                            // toast the user has to open the dialog again.
                            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.error_invalid_email));
                        } else {
                            guestUserInterface.guestUserAdded(mail);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void closeMeetingDialogBox(Context mContext, String meetingId, final MeetingStopWithoutMemoInterface meetingStopWithoutMemoInterface) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.dialog_close_without_memo)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes reaches the callback, and always with true; No simply closes
                        // the dialog.
                        meetingStopWithoutMemoInterface.meetingStop(true);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public void taskCommentBox(Context mContext, final TaskAskUpdateDialog taskAskUpdateDialog) {
        final EditText editText = new EditText(mContext);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(3);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.task_ask_update_button_text)
                .setView(editText)
                .setPositiveButton(R.string.dialog_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String message = editText.getText().toString().trim();
                        // An empty or whitespace-only entry is dropped without a message, and the
                        // dialog still closes.
                        if (!message.isEmpty()) {
                            taskAskUpdateDialog.onSubmitClick(message);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void googleCalendarConfirmationDialog(Context mContext, final GoogleCalendarInterface googleCalendarInterface) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.dialog_google_calendar)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        googleCalendarInterface.onUserConfirmation(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        googleCalendarInterface.onUserConfirmation(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        googleCalendarInterface.onUserConfirmation(false);
                    }
                })
                .show();
    }
}
