/*
 * Drives the owner's running-meeting screen against TestBackend and SocketHub: attaching a canvas
 * through the QR screen, sharing the screen with it, and opening the mirrored screen. running()
 * makes a started meeting, signs the owner in, waits for the meeting to reach the local database
 * and opens it. attach() goes through the QR screen and feeds its result back the way a finished
 * activity would. Background work is awaited with waitUntil before CanvasDb, toasts, dialogs or
 * started services are checked.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.widget.Button;

import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.QrScannerActivity;
import com.lordarel.memo.apprtc.CallActivity;
import com.lordarel.memo.databases.CanvasDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.screencast.CastService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import memo.server.SocketHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CanvasTest extends AppTest {

    /**
     * Set by running() and read by the later checks.
     */
    private String meetingId;

    /** The owner's running meeting screen. */
    private CurrentMeetingHomeActivity running() throws Exception {
        TestBackend.User owner = new TestBackend.User("ed");
        TestBackend.User other = new TestBackend.User("fa");
        // The meeting starts now, with the second user invited.
        meetingId = owner.createMeeting("Show", TestBackend.minutesFromNow(0), other);
        owner.call("meeting/start", new JSONObject().put("meeting_id", meetingId));
        final HomeActivity home = (HomeActivity) signIn(owner);
        // openMeeting reads the meeting from MeetingDatabase, so the sync has to finish first.
        TestBackend.waitUntil(() -> new MeetingDatabase(home).getMeetingDetails(meetingId) != null);
        return (CurrentMeetingHomeActivity) openMeeting(home, meetingId, CurrentMeetingHomeActivity.class);
    }

    /** The device's cameras, the host's part, for the QR reader view. */
    private static void cameras() {
        android.content.pm.PackageManager packages = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(packages).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            // Camera ids 0 and 1 get facings 0 and 1, the back and the front constants of the
            // Camera API.
            info.facing = id;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Scans (or types) a code through the QR screen and hands the result back. */
    private void attach(CurrentMeetingHomeActivity running, String code, boolean typed) {
        cameras();
        // The settings menu item opens the QR screen.
        shadowOf(running).clickMenuItem(R.id.action_settings);
        Intent scan = shadowOf(running).getNextStartedActivity();
        QrScannerActivity scanner = launch(QrScannerActivity.class, scan);
        if (typed) {
            type(scanner, R.id.editText6, code);
            scanner.findViewById(R.id.button11).performClick();
        } else {
            // Delivers the code the way a camera read would, with no corner points.
            scanner.onQRCodeRead(code, new PointF[0]);
        }
        // Hands the scanner's result to the meeting screen, as the system does for a result
        // request.
        shadowOf(running).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aCanvasIsAttachedByItsCode() throws Exception {
        final CurrentMeetingHomeActivity running = running();
        cameras();
        shadowOf(running).clickMenuItem(R.id.action_settings);
        QrScannerActivity scanner = launch(QrScannerActivity.class, shadowOf(running).getNextStartedActivity());
        // Submitting the empty field is refused with a toast, and the scanner stays open.
        scanner.findViewById(R.id.button11).performClick();
        assertEquals(scanner.getString(R.string.qr_not_valid), toast());
        assertFalse(scanner.isFinishing());

        attach(running, "no-such-code", true);
        // An unknown code is refused by the server, whose message is shown as a toast.
        TestBackend.waitUntil(() -> "No canvas has this code".equals(toast()));

        attach(running, SocketHub.canvasCode, false);
        TestBackend.waitUntil(() -> new CanvasDb(running).getCanvasIp(meetingId) != null);
        // The canvas IP is the local SocketHub's address.
        assertEquals("127.0.0.1", new CanvasDb(running).getCanvasIp(meetingId));
        assertEquals(running.getString(R.string.qr_success), toast());
    }

    @Test
    public void withoutAConnectionTheAttachOffersToRetry() throws Exception {
        final CurrentMeetingHomeActivity running = running();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) running.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No network during the attach. The network is restored before the neutral button (retry)
        // is pressed, so the retry succeeds.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        attach(running, SocketHub.canvasCode, true);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        answerDialog(DialogInterface.BUTTON_NEUTRAL);
        TestBackend.waitUntil(() -> new CanvasDb(running).getCanvasIp(meetingId) != null);
    }

    @Test
    public void sharingNeedsACanvas() throws Exception {
        CurrentMeetingHomeActivity running = running();
        // Sharing with no attached canvas is refused at once with a toast.
        running.findViewById(R.id.buttonScreenShare).performClick();
        assertEquals(running.getString(R.string.screen_cast_connect_canvas), toast());
    }

    @Test
    public void aBusyCanvasIsReleasedAndTheScreenIsShared() throws Exception {
        final CurrentMeetingHomeActivity running = running();
        attach(running, SocketHub.canvasCode, false);
        TestBackend.waitUntil(() -> new CanvasDb(running).getCanvasIp(meetingId) != null);

        // another sender holds the canvas
        Socket otherSender = new Socket("127.0.0.1", 8896);
        OutputStream hello = otherSender.getOutputStream();
        hello.write(new byte[]{10, 0, 0, 0});
        InputStream answer = otherSender.getInputStream();
        // The read blocks until SocketHub replies, so the canvas is held before share is tapped;
        // the reply must be 1.
        assertEquals(1, answer.read());

        final Button share = running.findViewById(R.id.buttonScreenShare);
        share.performClick();
        // the canvas answers busy: the app asks whether to share anyway
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The positive button means sharing anyway, which releases the canvas.
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // the canvas is released; the app asks for the screen-capture grant, which the host gives
        // (the app asks from its network thread, so wait for that very request)
        final Intent capture = ((android.media.projection.MediaProjectionManager) running
                .getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        // filterEquals matches the exact screen-capture request, not just any activity started for
        // a result.
        TestBackend.waitUntil(() -> shadowOf(running).peekNextStartedActivityForResult() != null
                && capture.filterEquals(shadowOf(running).peekNextStartedActivityForResult().intent));
        org.robolectric.shadows.ShadowActivity.IntentForResult grant = shadowOf(running).getNextStartedActivityForResult();
        // binding reaches the service the host runs
        org.robolectric.android.controller.ServiceController<CastService> service = Robolectric.buildService(CastService.class).create();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(running, CastService.class), service.get().onBind(new Intent()));
        // Grants the capture with RESULT_OK and an empty intent.
        shadowOf(running).receiveResult(grant.intent, Activity.RESULT_OK, new Intent());
        final Intent[] started = new Intent[1];
        // Scans every started service for CastService and keeps the last match.
        TestBackend.waitUntil(() -> {
            for (Intent startedService : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (CastService.class.getName().equals(startedService.getComponent().getClassName())) {
                    started[0] = startedService;
                }
            }
            return started[0] != null;
        });
        Intent cast = started[0];
        assertEquals("127.0.0.1", cast.getStringExtra("receiver_ip"));
        // The cast is started with a screen width of 1280.
        assertEquals(1280, cast.getIntExtra("screen_width", 0));
        // The canvas is held again, now by this app.
        assertTrue(SocketHub.canvas.isHeld());
        otherSender.close();

        // the service connects its video stream to the canvas; the capture itself needs the
        // MediaProjection of the host's grant, which Robolectric does not give, so it stops there
        // (its stop clears the share status, set here to see it happen)
        final com.lordarel.memo.utility.SharedPreferenceUtility status = new com.lordarel.memo.utility.SharedPreferenceUtility(running);
        status.setScreenShareStatus(true);
        // Runs the service's start with the cast intent, with flags 0 and start id 1.
        service.withIntent(cast).startCommand(0, 1);
        // Done once the hub counts one video connection and the service's stop has cleared the
        // share status.
        TestBackend.waitUntil(() -> SocketHub.canvas.videoConnections.get() == 1 && !status.getScreenShareStatus());

        // once casting, as the service announces, the button stops the cast and frees the canvas
        running.sendBroadcast(new Intent("com.lordarel.memo.ACTION_START_CAST"));
        TestBackend.waitUntil(() -> running.getString(R.string.current_screen_share_stop).equals(share.getText().toString()));
        share.performClick();
        // The label switches back right after the click, while the canvas release is awaited
        // separately.
        assertEquals(running.getString(R.string.current_screen_share), share.getText().toString());
        TestBackend.waitUntil(() -> !SocketHub.canvas.isHeld());
    }

    @Test
    public void theMirroredScreenHangsUpWithoutTouchingTheQrBranch() throws Exception {
        CurrentMeetingHomeActivity running = running();
        running.findViewById(R.id.buttonMirroredScreen).performClick();
        Intent call = shadowOf(running).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call is started with a video width of 1280.
        assertEquals(1280, call.getIntExtra("com.lordarel.memo.apprtc.VIDEO_WIDTH", 0));
        CallActivity screen = launch(CallActivity.class, call);
        // The first TextView of the call screen shows "Room " followed by the room id.
        assertTrue(find(screen.getWindow().getDecorView(), android.widget.TextView.class).getText().toString()
                .startsWith("Room " + call.getStringExtra("com.lordarel.memo.apprtc.ROOMID")));
        // The first Button is the hang-up.
        find(screen.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(screen.isFinishing());
        // Hanging up finishes the call screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(running).receiveResult(call, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // No canvas IP is recorded, so the QR branch was not entered.
        assertNull(new CanvasDb(running).getCanvasIp(meetingId));
    }
}
