// Stand-in for Google Analytics' tracker: each hit gets the current screen name and is written
// to the log instead of being sent to Google.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (mScreenName != null) {
            sent.put("screen", mScreenName);
        }
        Log.i("Analytics", mTrackingId + " " + sent);
    }
}
