/*
 * Stand-in for the WebRTC call screen ("mirrored screen"): a WebRTC engine, a camera and a room
 * server can't be had here, so this screen only reads the call settings it is started with, shows
 * the room and server it would join, and hangs up. It always finishes with RESULT_CANCELED: its
 * request code equals the QR scan's, whose RESULT_OK branch reads "qr_code".
 */
package com.lordarel.memo.apprtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarel.memo.activities.BaseActivity;

/**
 * Builds its whole screen in code from the launch intent's extras and keeps no state beyond
 * onCreate.
 */
public class CallActivity extends BaseActivity {

    /**
     * Prefix of every extra key read below except the quality-slider flag, which uses its own full
     * key.
     */
    private static final String EXTRA = "com.lordarel.memo.apprtc.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Absent extras print their defaults: missing string extras and a missing data URI appear
        // as "null", numbers as 0, and flags as the default given here. For example, an intent
        // with only ROOMID "42" starts "Room 42 on null". A key name here must match the sender's
        // exactly, or the line silently shows the default.
        String settings = "Room " + intent.getStringExtra(EXTRA + "ROOMID") + " on " + intent.getData()
                + "\nvideo " + intent.getBooleanExtra(EXTRA + "VIDEO_CALL", true)
                + " " + intent.getIntExtra(EXTRA + "VIDEO_WIDTH", 0) + "x" + intent.getIntExtra(EXTRA + "VIDEO_HEIGHT", 0)
                + " @" + intent.getIntExtra(EXTRA + "VIDEO_FPS", 0) + " fps, " + intent.getStringExtra(EXTRA + "VIDEOCODEC")
                + " " + intent.getIntExtra(EXTRA + "VIDEO_BITRATE", 0) + " kbps"
                + "\naudio " + intent.getStringExtra(EXTRA + "AUDIOCODEC") + " " + intent.getIntExtra(EXTRA + "AUDIO_BITRATE", 0) + " kbps"
                + "\nloopback " + intent.getBooleanExtra(EXTRA + "LOOPBACK", false)
                + ", camera2 " + intent.getBooleanExtra(EXTRA + "CAMERA2", true)
                + ", quality slider " + intent.getBooleanExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", false)
                + ", hw codec " + intent.getBooleanExtra(EXTRA + "HWCODEC", true)
                + ", capture to texture " + intent.getBooleanExtra(EXTRA + "CAPTURETOTEXTURE", false)
                + ", no audio processing " + intent.getBooleanExtra(EXTRA + "NOAUDIOPROCESSING", false)
                + ", aec dump " + intent.getBooleanExtra(EXTRA + "AECDUMP", false)
                + ", OpenSL ES " + intent.getBooleanExtra(EXTRA + "OPENSLES", false)
                + ", no built-in AEC " + intent.getBooleanExtra(EXTRA + "DISABLE_BUILT_IN_AEC", false)
                + ", no built-in AGC " + intent.getBooleanExtra(EXTRA + "DISABLE_BUILT_IN_AGC", false)
                + ", no built-in NS " + intent.getBooleanExtra(EXTRA + "DISABLE_BUILT_IN_NS", false)
                + ", level control " + intent.getBooleanExtra(EXTRA + "ENABLE_LEVEL_CONTROL", false)
                + ", HUD " + intent.getBooleanExtra(EXTRA + "DISPLAY_HUD", false)
                + ", tracing " + intent.getBooleanExtra(EXTRA + "TRACING", false)
                + ", command line " + intent.getBooleanExtra(EXTRA + "CMDLINE", false)
                + " for " + intent.getIntExtra(EXTRA + "RUNTIME", 0) + " ms";

        // No layout resource is used: a vertical LinearLayout holds the settings text above the
        // button.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setText(settings);
        Button hangUp = new Button(this);
        hangUp.setText("Hang up");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only closes the screen, because the result was already set in
                // onCreate.
                finish();
            }
        });
        layout.addView(textView);
        layout.addView(hangUp);
        setContentView(layout);
        // Set before any finish, so both the button and Back hand the same result to the caller.
        setResult(Activity.RESULT_CANCELED);
    }
}
