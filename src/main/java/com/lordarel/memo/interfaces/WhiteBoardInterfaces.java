/*
 * Keeps static listener slots for whiteboard collaboration, closing, sending local points and
 * receiving remote points, each carrying a type string, a PointF and a tool id. Each setter writes
 * a static field through this, so a call on any instance replaces the listener for every reader.
 */
package com.lordarel.memo.interfaces;

import android.graphics.PointF;

public class WhiteBoardInterfaces {

    public static WBCollaborationListener collaborationListener;

    public interface WBCollaborationListener{
        void collaborationStarted(String paths);
        void stickyNoteCollaboration(int id,String note,String action);
    }

    public void startCollaborationListener(WBCollaborationListener collaborationListener1){
        this.collaborationListener = collaborationListener1;
    }

    public static WbClose wbCloseListener;

    public interface WbClose{
        void whiteboardClosed();
    }

    public void closeWhiteBoard(WbClose wbCloseListener1){
        this.wbCloseListener = wbCloseListener1;
    }

    public static WbSendInterface wbSendInterface;

    public interface WbSendInterface{
        void sendWhiteboardPoints(String type,PointF mPointF,String toolId);
    }
    /**
     * Only registers the listener; the actual sending happens when a caller invokes
     * WbSendInterface.sendWhiteboardPoints on the stored field.
     */
    public void sendWhiteboardPoints(WbSendInterface wbSendInterface1){
        this.wbSendInterface = wbSendInterface1;
    }

    public static WbReceiveInterface wbReceiveInterface;

    public interface WbReceiveInterface{
        void receivedWhiteBoardPoints(String type,PointF point,String userId,String toolId);
    }

    /**
     * Only registers the listener; received points reach it through the stored field's
     * receivedWhiteBoardPoints.
     */
    public void receivedWhiteboardPoints(WbReceiveInterface wbReceiveInterface1){
        this.wbReceiveInterface = wbReceiveInterface1;
    }
}
