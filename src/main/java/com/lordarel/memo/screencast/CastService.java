/*
 * Runs screen casting as a started service. onStartCommand takes an intent carrying the receiver
 * address, the video settings and the projection grant, and passes it to a background thread
 * running cast. cast opens the socket, builds the encoder and the virtual display, and pumps
 * encoded output to the socket until mStreaming goes false. stopCasting is reached from the stop
 * broadcast, from onDestroy or from a failure in cast; it clears the flag, releases the display,
 * encoder, projection and socket in that order, and records the share as off. Bound clients can
 * register a Messenger through the binder.
 */
package com.lordarel.memo.screencast;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Surface;

import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Captures the screen through the MediaProjection grant, encodes it with MediaCodec and streams
 * the encoded video to the canvas: each encoded buffer goes out as its length (4 bytes, big-endian)
 * and its bytes, on VIDEO_PORT.
 */
public class CastService extends Service {

    private String TAG = CastService.class.getName();

    public static final int VIDEO_PORT = 8897;
    public static final int MSG_REGISTER_CLIENT = 200;
    private static final String ACTION_START_CAST = "com.lordarel.memo.ACTION_START_CAST";
    private static final String ACTION_STOP_CAST = "com.mash.castscreen.ACTION_STOP_CAST";

    /**
     * Reply messengers of bound clients, appended once per MSG_REGISTER_CLIENT message, so a
     * client that registers twice is listed twice.
     */
    private final ArrayList<Messenger> mClients = new ArrayList<>();
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the service, so
     * registrations are handled there; returning false for other codes lets Handler fall back to
     * its own handleMessage.
     */
    private final Messenger mMessenger = new Messenger(new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_REGISTER_CLIENT) {
                mClients.add(msg.replyTo);
                return true;
            }
            return false;
        }
    }));

    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private MediaCodec mEncoder;
    private Socket mSocket;
    /**
     * Volatile because it is cleared by stopCasting on another thread and read on every loop turn
     * by the cast thread; it also keeps a second cast from starting while one runs.
     */
    private volatile boolean mStreaming;

    /**
     * A stop broadcast both tears down the cast and ends the service.
     */
    private BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopCasting();
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance here and unregistered in onDestroy, so the receiver
        // lives exactly as long as the service.
        registerReceiver(mStopReceiver, new IntentFilter(ACTION_STOP_CAST));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Without an intent there are no settings and no projection grant to cast with; while a
        // cast runs, a new start request and its settings are dropped until stopCasting clears the
        // flag.
        if (intent == null || mStreaming) {
            return START_NOT_STICKY;
        }
        // Set on the calling thread before the worker starts, so a second start command arriving
        // right after cannot also pass the check above.
        mStreaming = true;
        // cast blocks on the network connect and then loops until stopped, so it gets its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cast(intent);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void cast(Intent intent) {
        // Missing extras fall back to 1280x720 at 320 dpi and 3072000 bits/s; receiver_ip and
        // video_format have no default.
        String receiverIp = intent.getStringExtra("receiver_ip");
        String format = intent.getStringExtra("video_format");
        int width = intent.getIntExtra("screen_width", 1280);
        int height = intent.getIntExtra("screen_height", 720);
        int dpi = intent.getIntExtra("screen_dpi", 320);
        int bitrate = intent.getIntExtra("video_bitrate", 3072000);
        try {
            // Connecting first means no projection or encoder is set up when the receiver cannot
            // be reached.
            mSocket = new Socket(receiverIp, VIDEO_PORT);
            DataOutputStream output = new DataOutputStream(mSocket.getOutputStream());

            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // The result code and result data of the capture grant are passed through unchanged;
            // result_code falls back to 0 when absent.
            mMediaProjection = projectionManager.getMediaProjection(intent.getIntExtra("result_code", 0),
                    (Intent) intent.getParcelableExtra("result_data"));

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(format, width, height);
            // COLOR_FormatSurface makes the encoder take its frames from the input surface created
            // below instead of from queued byte buffers.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // One key frame per second, i.e. about every 30 frames at the configured frame rate.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mEncoder = MediaCodec.createEncoderByType(format);
            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            Surface surface = mEncoder.createInputSurface();
            mEncoder.start();
            // The virtual display renders the projected screen at width x height straight into the
            // encoder's surface, so raw frames never pass through this code.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("memo-cast", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);

            // Announced only once the encoder and the display are both running.
            sendBroadcast(new Intent(ACTION_START_CAST));

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Reused for every buffer and only ever grown: a first 4000-byte buffer allocates 4000
            // bytes, and a later 900-byte one reuses that array.
            byte[] chunk = new byte[0];
            while (mStreaming) {
                // The timeout is in microseconds, so each turn waits at most 10 ms and the loop
                // notices mStreaming going false within about that time; negative results (no
                // buffer yet, format or buffer changes) are skipped.
                int index = mEncoder.dequeueOutputBuffer(info, 10000);
                if (index >= 0) {
                    ByteBuffer buffer = mEncoder.getOutputBuffer(index);
                    if (chunk.length < info.size) {
                        chunk = new byte[info.size];
                    }
                    // The valid data runs from info.offset for info.size bytes; copying it out
                    // lets the buffer go back to the encoder before the possibly slow socket
                    // write.
                    buffer.position(info.offset);
                    buffer.get(chunk, 0, info.size);
                    mEncoder.releaseOutputBuffer(index, false);
                    // Each buffer goes out as its size in 4 big-endian bytes followed by the
                    // bytes; a zero-size buffer still sends a length of 0 with no payload.
                    output.writeInt(info.size);
                    output.write(chunk, 0, info.size);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A stop from another thread that closes the socket or releases the encoder under the
            // loop can also end up here; the repeated stopCasting then finds every resource null
            // and only clears the flag and the status again.
            Log.e(TAG, "cast failed: " + e);
            stopCasting();
        }
    }

    /**
     * Synchronized so teardown from the stop path and from the cast thread's catch never
     * interleave; each resource is nulled after release, so a repeated call releases nothing
     * twice.
     */
    private synchronized void stopCasting() {
        // Cleared first so the cast loop stops on its next turn.
        mStreaming = false;
        // The display is released before the encoder, so nothing renders into a surface whose
        // codec is gone.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mEncoder != null) {
            try {
                // A codec in a state that rejects stop throws IllegalStateException; it is only
                // logged, so release still runs.
                mEncoder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "" + e);
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "" + e);
            }
            mSocket = null;
        }
        // Written on every call, including calls where nothing was running.
        new SharedPreferenceUtility(this).setScreenShareStatus(false);
    }

    @Override
    public void onDestroy() {
        // Unregistered before teardown, so a stop broadcast from here on no longer reaches this
        // service.
        unregisterReceiver(mStopReceiver);
        stopCasting();
        super.onDestroy();
    }
}
