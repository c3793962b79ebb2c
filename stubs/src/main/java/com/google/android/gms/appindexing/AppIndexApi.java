// Stand-in for Google app indexing (play-services-appindexing is not served here): the actions a
// client starts and ends are written to the log instead of being sent to Google.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    public void start(GoogleApiClient client, Action action) {
        report(client, "start", action);
    }

    public void end(GoogleApiClient client, Action action) {
        report(client, "end", action);
    }

    private void report(GoogleApiClient client, String what, Action action) {
        Log.i("AppIndex", what + " " + action + (client.isConnected() ? "" : " (client not connected yet)"));
    }
}
