/*
 * Holds one trigger listener passed at construction. OnTriggerEventListener is an empty
 * implementation that callers can subclass to override onTriggerStart.
 */
package com.prineto.android.collageviews;

public class TriggerEventDetector {
	private OnTriggerListener mListener;

	public TriggerEventDetector (OnTriggerListener listener) {
		mListener = listener;
		
	}
	
	
	public static class OnTriggerEventListener implements OnTriggerListener {
        @Override
        public void onTriggerStart() {}

    }
	 public interface OnTriggerListener {
	        public void onTriggerStart();
	    }
}
