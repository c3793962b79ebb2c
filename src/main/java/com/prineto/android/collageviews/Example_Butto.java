/*
 * A Button subclass that records the screen size and holds callback listeners in static fields, so
 * all instances and any other class share one copy of each. The constructor refreshes the size
 * fields each time an instance is created. Each setter replaces the single stored listener, so the
 * latest registration from any instance wins. The nested interfaces only declare the callbacks;
 * this class stores the listeners but calls none of them.
 */
package com.prineto.android.collageviews;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class Example_Butto extends Button{
	
	/**
	 * Width and height come from the older Display getters. maxX and maxY hold the display size
	 * from getSize, and offsetY holds the height in pixels from DisplayMetrics.
	 */
	public static float x_width,x_height;
	public static int maxX,maxY;

	public static float offsetY;
	
	/**
	 * Each listener field is null until its matching setter runs.
	 */
	public static OnReachListener on_Reach_Listener = null;
	
	public static OnDestroyListener on_Destroy_Listener = null;
	
	public static OnimageHideListener on_Hide_listener = null;
	public static OnImageReadListener on_Read_listener = null;
	public static OnMenuSelectedListener on_Menu_listener = null;
	public static OnMenuHideListener on_Menu_Hide_listener = null;

	public static OnMenuClickListener on_Menu_Click_listener = null;

	public static OnDeselectListener on_Deselect_listener = null;
	
	/**
	 * Needs a context that provides WINDOW_SERVICE. The stored values describe the default
	 * display, not this button.
	 */
	public Example_Butto(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        x_width = display.getWidth();
        x_height = display.getHeight();
        
        Point mdispSize = new Point();
        display.getSize(mdispSize);
        maxX = mdispSize.x;
        maxY = mdispSize.y;
        
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        offsetY = displayMetrics.heightPixels;
	}
	
	public void setOnReachListener(OnReachListener listener){
		on_Reach_Listener = listener;
	}
	public void setOnVideoDestroyListener(OnDestroyListener listener){
		on_Destroy_Listener = listener;
	}
	
	public void setOnImageHideListener(OnimageHideListener listener){
		on_Hide_listener = listener;
	}
	
	public void setOnImageReadListener(OnImageReadListener listener){
		on_Read_listener = listener;
	}


	public void SetOnMenuSelected(OnMenuSelectedListener listener){
		on_Menu_listener = listener;
	}

	public void SetonMenuHide(OnMenuHideListener listener){
		on_Menu_Hide_listener = listener;
	}
	
	public void SetonMenuClick(OnMenuClickListener listener){
		on_Menu_Click_listener = listener;
	}
	
	public void SetonDeselect(OnDeselectListener listener){
		on_Deselect_listener = listener;
	}

	// define interface
	public interface OnReachListener {
		public abstract void onReachedChecked(boolean isInRange, int index, String url);
	}
	
	
	public interface OnDestroyListener {
		public abstract void onDestroyVideo(View view, int index);
	}
	
	
	

	
	// define interface
	public interface OnimageHideListener {
		public abstract void onImageHide(int index,View view);
	}
	
	// define interface
	public interface OnImageReadListener {
		public abstract void onImageRead(String value);
	}

	public  interface OnMenuSelectedListener
	{
		public abstract void OnMenuAdd(int index,int type);
	}
	
	// define interface
		public interface OnMenuHideListener {
			public abstract void OnMenuHide();
		}

	public interface OnMenuClickListener
	{
		public abstract void onMenuClick(int id);
	}

	public  interface OnDeselectListener
	{
		public abstract void onDeselect(View view);
	}
}
