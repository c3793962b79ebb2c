/*
 * Checks whether the device has a connected active network and, when it has not, tells the user.
 * With an activity it shows an alert with Settings and Cancel buttons, plus a Retry button that
 * calls the caller back when a callback is passed; with any other context it shows a toast. Both
 * public alert methods go through showAlert and differ only in that callback.
 */
package com.lordarel.memo.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.lordarel.memo.R;
import com.lordarel.memo.dialogs.ToastMessages;

/*
 * Tells whether the device is online, and offers the network settings when it is not
 * */
public class ConnectionDetector {

    /**
     * Kept for the object's lifetime; an activity here enables the dialog path, while any other
     * context gets the toast.
     */
    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so a missing manager counts as offline, as does having
        // no active network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // isConnected rather than mere presence, so a network that is still connecting counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showSettingsAlert() {
        showAlert(null);
    }

    public void showSettingsAlertandReconnect(ReconnectInterface reconnectInterface) {
        showAlert(reconnectInterface);
    }

    private void showAlert(final ReconnectInterface reconnectInterface) {
        // an alert needs an activity's window; any other context gets a toast
        if (!(mContext instanceof Activity)) {
            ToastMessages.printToastMessages(mContext, mContext.getString(R.string.error_no_internet));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.error_no_internet)
                .setMessage(R.string.settings_alert_message)
                .setPositiveButton(R.string.settings_alert_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the wireless settings screen; nothing here checks the connection
                        // again when the user comes back.
                        mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        // Without a callback the alert offers only Settings and Cancel.
        if (reconnectInterface != null) {
            builder.setNeutralButton(R.string.settings_alert_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The caller decides what a retry does; the detector does not recheck the
                    // network before calling back.
                    reconnectInterface.reconnect();
                }
            });
        }
        builder.show();
    }

    public interface ReconnectInterface {
        void reconnect();
    }
}
