/*
 * Keeps static listener slots for annotation touches and for the meeting-started event, each
 * filled through an instance setter.
 */
package com.lordarel.memo.interfaces;

public class InterfaceResponse {

    /**
     * Shared by all instances; the latest setOnAnnotateListener call replaces the previous
     * listener.
     */
    public  static AnnotateResponse annotateResponse;
    public interface AnnotateResponse{
        void onAnnotateDown(float x,float y,int color);
    }

    public static CanvasMeetingStartedResponse canvasMeetingStartedResponse;
    public interface CanvasMeetingStartedResponse{
        void meetingStarted(String meetingId);
    }
    public void setOnAnnotateListener(AnnotateResponse annotateResponse1){
        annotateResponse = annotateResponse1;
    }
    public void setCanvasMeetingStartedResponse(CanvasMeetingStartedResponse meetingStartedResponse){
        canvasMeetingStartedResponse = meetingStartedResponse;
    }
}
