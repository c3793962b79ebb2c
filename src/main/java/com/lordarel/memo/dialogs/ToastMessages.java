/*
 * Shows a message as a long-duration Android toast for any caller holding a Context.
 */
package com.lordarel.memo.dialogs;

import android.content.Context;
import android.widget.Toast;

public class ToastMessages {

    public static void printToastMessages (Context mContext, String message){

        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

    }
}
