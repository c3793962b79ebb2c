/*
 * Keeps one shared callback slot for each kind of whiteboard event, such as broadcasts,
 * invitations, received images, undo and redo state, sticky notes and web frames. Each setter on
 * any instance writes a static field, so every instance reads and replaces the same slots.
 */
package com.lordarel.memo.whiteboard.views;

import android.content.Context;
import android.graphics.Bitmap;

public class BroadCastListener {
    /**
     * Each slot starts as null until its setter runs and holds a single listener; a later set
     * replaces the earlier one rather than adding to it.
     */
    public static OnBroadcastListener on_Reach_Listener = null;
    public static OnSessionInvitaion invitationListener = null;
    public static onImageReceivedListener imageReceivedListener = null;
    public static ImageBitmap listener = null;
    public static undoStateChanger undoStateChanger = null;
    public static redoStateChanger redoStateChanger = null;
    public static StickyNoteInterface stickyNoteInterface = null;
    public static WebFrameInterface webFrameInterface = null;
    /**
     * Per instance, unlike the static slots above.
     */
    Context mContext;
    public BroadCastListener(Context context) {
        mContext = context;
    }
    /**
     * Because on_Reach_Listener is static, setting it through one instance changes what every
     * other instance sees.
     */
    public void setOnBroadcastListener(OnBroadcastListener listener) {
        on_Reach_Listener = listener;
    }

    public void setOnReceiveInvitation(OnSessionInvitaion listener) {
        invitationListener = listener;
    }

    public void setOnImageReceived(onImageReceivedListener listener) {
        imageReceivedListener = listener;
    }

    public void setonReceived(ImageBitmap listenr) {
        listener = listenr;
    }

    /**
     * Passing null clears the undo slot back to its starting state.
     */
    public void setOnundoStateChangeListener(undoStateChanger listener) {
        undoStateChanger = listener;
    }

    public void setOnredoStateChangeListener(redoStateChanger listener) {
        redoStateChanger = listener;
    }

    public void setOnStickyNoteReceived(StickyNoteInterface noteInterface) {
        stickyNoteInterface = noteInterface;
    }

    public void setOnWebViewReceived(WebFrameInterface frameInterface) {
        webFrameInterface = frameInterface;
    }

    public static interface ImageBitmap {
        public void read();
    }

    public static interface OnBroadcastListener {
        public void onBroadcastReceived();
    }

    public static interface OnSessionInvitaion {
        public void onSessionInvitationReceived();
    }

    public static interface onImageReceivedListener {
        public void onImageReceived(Bitmap bitmap);
    }

    public static interface undoStateChanger {
        /**
         * The boolean carries the new undo state as a single value.
         */
        public void undostateChanged(boolean state);
    }

    public static interface redoStateChanger {
        public void redostateChanged(boolean state);
    }

    public static interface StickyNoteInterface {
        /**
         * A note's view id, its text and the kind of change.
         */
        public void stickyNoteReceived(int stickyId, String message, int type);

    }
    public static interface WebFrameInterface {
        /**
         * The sender id and frame id travel with the url.
         */
        public void webViewReceived(int senderId, String url, int frameId);

    }

}
