/*
 * Holds process-wide networking and analytics objects, each created lazily on first use, plus
 * static helpers that keep the session cookie in shared preferences. Other code reaches the queue
 * through getInstance(), which is set only once the application's onCreate has run.
 */
package com.lordarel.memo.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordarel.memo.constants.Constants;

import java.net.URISyntaxException;

/**
 * The application: one Volley queue, the session cookie, one socket and the analytics tracker.
 */
public class AppController extends Application {

    private static final String KEY_COOKIE = "session_cookie";

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private Socket mSocket;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context, so the queue never holds an activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Keeps the name=value part of a set-cookie header; a null header keeps the stored cookie.
     */
    public static void saveCookie(Context context, String setCookie) {
        if (setCookie == null) {
            return;
        }
        // Only the text before the first semicolon is kept; for example "sid=abc; Path=/;
        // HttpOnly" becomes "sid=abc", which is what request headers send back.
        String cookie = setCookie.split(";")[0].trim();
        context.getSharedPreferences(Constants.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_COOKIE, cookie).apply();
    }

    public static String getCookie(Context context) {
        // Returns an empty string until a cookie has been saved.
        return context.getSharedPreferences(Constants.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_COOKIE, "");
    }

    public synchronized Socket getSocket() {
        // Synchronized so concurrent callers share one socket; it is only built here, and no
        // connect call is made.
        if (mSocket == null) {
            try {
                mSocket = IO.socket(Constants.SOCKET_URL);
            } catch (URISyntaxException e) {
                // A malformed SOCKET_URL surfaces as an unchecked exception on the first call.
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }

    private synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker tracker = getTracker();
        // The screen name stays set on the shared tracker, so later hits, events included, carry
        // it too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
