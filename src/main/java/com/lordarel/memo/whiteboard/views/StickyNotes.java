/*
 * Builds a sticky-note widget sized to a third of the screen height and a sixth of its width. It
 * has an editable field, a read-only text view, lock, annotate and close buttons, and a
 * transparent drawing layer on top. The lock button and the Enter key switch between typing in
 * editText and showing the committed text in textView, and noteStatus tracks which one is shown.
 * While annotationStatus is on, touches on the drawing layer extend one shared Path and copy
 * sampled points into the static broadcastBoard map. Enter and close report to
 * BroadCastListener.stickyNoteInterface with this note's viewId.
 */
package com.lordarel.memo.whiteboard.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.whiteboard.utils.StickyUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StickyNotes extends RelativeLayout {


    private int mActivePointerId;
    private Context mContext;
    /**
     * Type codes passed to the constructor: 5 opens the note ready for typing and 1 only tags the
     * field. The value 5 is also sent as the message type when Enter commits text.
     */
    private final int DIRECT_CREATION = 5;
    private final int COLLABARATION_STICK = 1;
    private static final int MSG_TYPE_STICKY_NOTES = 1;
    RelativeLayout parentlayout ;
    boolean moveStatus = false;
    boolean annotationStatus = false;
    boolean noteStatus = false;
    EditText editText;
    TextView textView ;
    WebView webView;
    View mView;

    private Paint mPaint;
    private float mX, mY;
    int scalefactor ;
    private Button annotate;
    private Button closeButton;
    private int TYPE_STICKY = 0;

    private int stickyviewId;
    Button lockButton;

    /**
     * Static, so one map is shared by every StickyNotes instance. Key 0 holds the point list of
     * the stroke being drawn and is replaced on each new touch-down.
     */
    public static Map<Integer,List<PointF>> broadcastBoard = new HashMap<>();

    /**
     * viewId identifies this note in every callback to stickyNoteInterface.
     */
    public StickyNotes(Context context,int type,int viewId) {
        super(context);
        mContext = context;
        stickyviewId = viewId;
        init(context,type,viewId);

    }

    /**
     * mContext must already be set and must be an Activity, because the display metrics are read
     * through the cast below. Example: on a 1080 by 1920 display the note becomes 180 pixels wide
     * and 640 high.
     */
    public void init(final Context context,int type, final int viewId){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stickynotes, this);

        parentlayout = findViewById(R.id.sticky);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        parentlayout.getLayoutParams().height = height/3;
        parentlayout.getLayoutParams().width = width/6;

        mView = new DrawingView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added last, the drawing layer sits above the inflated children and covers the note
        // except for these margins.
        layoutParams.setMargins(10, 35, 10, 10);
        mView.setLayoutParams(layoutParams);
        parentlayout.addView(mView);
        // initPaint must run before any touch reaches the drawing layer, because onTouchEvent
        // draws with mPaint.
        initPaint();

        editText = findViewById(R.id.editText3);


        // Any type other than these two leaves the field's visibility and focus as the layout
        // defines them. Both known types tag the field with a random id string.
        switch(type){

            case DIRECT_CREATION :

                editText.setTag(""+generateRandomId());
                editText.setVisibility(View.VISIBLE);
                noteStatus = true;
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.
                        INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the lock
                // and Enter handlers do.
                imm.toggleSoftInputFromWindow(parentlayout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
                break;

            case COLLABARATION_STICK:

                editText.setTag(""+generateRandomId());

        }

        textView = findViewById(R.id.textView4);
        closeButton = findViewById(R.id.close);
        lockButton = findViewById(R.id.button5);
        annotate = findViewById(R.id.annotate);



        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // noteStatus true means editing. DIRECT_CREATION starts with the editor shown, so
                // its first press locks the note.
                if(noteStatus){
                    noteStatus= false;
                    // Hides the keyboard and copies the typed text into textView. Unlike the Enter
                    // handler, locking here does not report the text through stickyNoteInterface.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    String inputText_1 = editText.getText().toString();
                    textView.setText(""+inputText_1);
                    editText.setVisibility(GONE);
                    textView.setVisibility(VISIBLE);
                    lockButton.setBackgroundResource(R.drawable.keyboard);
                }else {
                    // Unlocking copies the shown text back into the field, so editing starts from
                    // the last committed text, including text set by setCOLLABARATION_Text.
                    noteStatus = true;
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus(); // whenever sticky note is switch to editable mode
                    lockButton.setBackgroundResource(R.drawable.keyboard_active);
                    editText.setText(textView.getText().toString());
                    textView.setVisibility(GONE);
                    editText.setSelection(editText.getText().length()); // whenever sticky note is switch to editable mode, the cursor should be at the end of edit text


                }

            }
        });

        // Starts hidden, so annotationStatus stays false until this button is shown and pressed.
        annotate.setVisibility(INVISIBLE);

        annotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles whether the drawing layer consumes touches, and the button image shows
                // the current state.
                if(annotationStatus){
                    annotationStatus = false;
                    annotate.setBackgroundResource(R.drawable.tool_pen);

                }else {

                    annotationStatus = true;
                    annotate.setBackgroundResource(R.drawable.tool_pen_active);

                }


            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter commits, and leaves editing as the lock does. Returning
                // false lets the EditText still handle the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        String inputText_1 = editText.getText().toString();
                        textView.setText(""+inputText_1);
                        editText.setVisibility(GONE);
                        textView.setVisibility(VISIBLE);
                        lockButton.setBackgroundResource(R.drawable.keyboard);
                        noteStatus = false;
                        // Reports the committed text with DIRECT_CREATION (5) as the message type,
                        // whichever type the note was created with.
                        BroadCastListener.stickyNoteInterface.stickyNoteReceived(viewId,inputText_1,DIRECT_CREATION);
                    }
                }return false;
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The note does not remove itself; it only reports viewId with the close code and
                // empty text.
                BroadCastListener.stickyNoteInterface.stickyNoteReceived(viewId,"",StickyUtils.MSG_TYPE_CLOSE_STICKY);

            }
        });

    }

    /**
     * Returns the committed text from textView. Text still being typed in editText is not
     * included.
     */
    public String getStickyMessage(){
        return textView.getText().toString();
    }

    /**
     * A 9-bit random BigInteger is uniform over 0 to 511, so the tag is a decimal string in that
     * range.
     */
    public int generateRandomId(){

        BigInteger b = new BigInteger(9, new Random());
        return b.intValue();
    }

    /**
     * Red, 3-pixel strokes with round joins and caps. The same Paint object goes into every
     * PathWithPaint entry, so changing it changes how all of them draw.
     */
    private void initPaint(){
        mPaint = new Paint();

        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3);
    }



    /**
     * Sets only textView and leaves editText untouched. If the note is being edited, locking it
     * copies editText over this text.
     */
    public void setCOLLABARATION_Text(String result){
        Log.e("text not changing ","stwtaet "+result);

        textView.setText(result);

    }


    /**
     * A transparent overlay that draws strokes while annotation is on. It keeps one Path that is
     * never reset, so each new stroke adds to the earlier ones.
     */
    class DrawingView extends View {


        private ArrayList<PathWithPaint> _graphics1;
        private Path path;

        private Canvas mCanvas;
        private Bitmap mBitmap;

        public DrawingView(Context c) {
            super(c);
            _graphics1 = new ArrayList<PathWithPaint>();
            path = new Path();

            // A fixed 820 by 480 off-screen bitmap, independent of the view's real size.
            // onTouchEvent draws the path into it before each update.
            mBitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            setBackgroundColor(Color.TRANSPARENT);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When annotation is off the touch is not consumed, so it goes on to the views below.
            if(annotationStatus){
                PathWithPaint pp = new PathWithPaint();
                // Draws the path as it stood before this event into the off-screen bitmap.
                mCanvas.drawPath( path , mPaint);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        mX = event.getX();
                        mY = event.getY();
                        // moveTo followed by lineTo to the same point starts a new subpath within
                        // the shared path at the touch-down point.
                        path.moveTo(mX,mY);
                        path.lineTo(mX,mY);
                        PointF currentPoint = new PointF();
                        currentPoint.set(mX,mY);
                        List<PointF> currentpointFlist = new ArrayList<>();
                        currentpointFlist.add(currentPoint);
                        // Replaces the previous stroke's list, so key 0 only ever holds the latest
                        // stroke, starting with its touch-down point.
                        broadcastBoard.put(0,currentpointFlist);


                        break;




                    // Each move appends a PathWithPaint wrapping the same Path instance. The list
                    // grows by one per move event, while every entry refers to the full drawing.
                    case MotionEvent.ACTION_MOVE:
                        path.lineTo(event.getX(),event.getY());
                        pp.setPath(path);
                        pp.setmPaint(mPaint);
                        _graphics1.add(pp);

                        // Only the batched historical samples are copied to broadcastBoard; the
                        // event's current coordinates go into the path but not into the list. If
                        // mActivePointerId is not in this event the index is -1 and no points are
                        // recorded.
                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            int historySize = event.getHistorySize();
                            for (int historyIndex = 0; historyIndex < historySize; historyIndex++) {
                                float historicalX = event.getHistoricalX(pointerIndex, historyIndex);
                                float historicalY = event.getHistoricalY(pointerIndex, historyIndex);
                                event.getHistoricalPressure(pointerIndex, historyIndex);
                                event.getHistoricalEventTime(historyIndex);


                                // Relies on a touch-down having created the list at key 0 first.
                                List<PointF> pointFs1 = broadcastBoard.get(0);
                                pointFs1.add(new PointF(historicalX,historicalY));


                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                invalidate();
                return true;
            }else {

                return false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas1) {
            super.onDraw(canvas1);

            // Drawing only the last entry is enough, because every entry holds the same
            // accumulated Path.
            if(_graphics1.size() > 0)
            {
                canvas1.drawPath( _graphics1.get(_graphics1.size()-1).getPath() ,_graphics1.get(_graphics1.size()-1).getmPaint());
            }
        }

        public void broadcastedPath(String navState){

        }

        public void broadCastBoard(){

        }

    }


}
