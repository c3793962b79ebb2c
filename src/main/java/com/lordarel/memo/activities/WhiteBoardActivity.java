/*
 * Runs a shared whiteboard screen where the local user draws with a pen or eraser and adds sticky
 * notes, while a socket.io connection exchanges the same actions with other users of the board
 * named in the intent. Outgoing strokes leave through sendWhiteboardPoints, and outgoing note
 * changes leave through createStickyNote. Incoming messages pass from onMessage to
 * whiteboardSyncData, which hands strokes to WhiteBoardInterfaces.wbReceiveInterface and replays
 * note changes on the UI thread. Tool state lives in the OperationUtils and OperationUtilsOthers
 * singletons, and ToolsOperation updates both together. Strokes are stored through StoreUtil under
 * the board id, and notes are stored in StickyNoteDb.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.databases.StickyNoteDb;
import com.lordarel.memo.dialogs.ToastMessages;
import com.lordarel.memo.interfaces.WhiteBoardInterfaces;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.whiteboard.base.WbBaseActivity;
import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.received.OperationUtilsOthers;
import com.lordarel.memo.whiteboard.utils.OperationUtils;
import com.lordarel.memo.whiteboard.utils.StickyNoteData;
import com.lordarel.memo.whiteboard.utils.StoreUtil;
import com.lordarel.memo.whiteboard.utils.WhiteBoardVariable;
import com.lordarel.memo.whiteboard.views.BroadCastListener;
import com.lordarel.memo.whiteboard.views.DrawPenView;
import com.lordarel.memo.whiteboard.views.StickyNotes;
import com.lordarel.memo.whiteboard.widget.DrawTextLayout;
import com.prineto.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardActivity extends WbBaseActivity implements View.OnClickListener,
    WhiteBoardInterfaces.WbSendInterface, BroadCastListener.StickyNoteInterface {

  /**
   * Taken from AppController in initView. Because the field is static, every instance of this
   * activity shares whichever socket was assigned last.
   */
  public static Socket mSocket;
  @InjectView(R.id.whiteboardLayout) RelativeLayout mFrameLayoutView;
  @InjectView(R.id.dt_view) DrawTextLayout mDtView;
  @InjectView(R.id.pen_button) ImageButton mPenButton;
  @InjectView(R.id.eraser_button) ImageButton mEraserButton;
  @InjectView(R.id.undo_button) ImageButton mUndoButton;
  @InjectView(R.id.redo_button) ImageButton mRedoButton;
  @InjectView(R.id.share_button) ImageButton mShareButton;
  @InjectView(R.id.save_button) ImageButton mSaveButton;
  @InjectView(R.id.sticky_button) ImageButton mStickyNoteButton;
  /**
   * Built in afterCreate and added to mFrameLayoutView. Its mScale converts between on-screen
   * sticky-note positions and the board coordinates that are sent over the socket.
   */
  DrawPenView mDbView;
  String toolType;
  String userId;
  private String TAG = WhiteBoardActivity.class.getName();
  /**
   * Modes and event types shared with StickyNotes. DIRECT_CREATION rebuilds a stored note and
   * STICKY_CREATION makes a new one. STICKY_CREATION and CLOSE_STICK are also the event types that
   * stickyNoteReceived acts on.
   */
  private final int DIRECT_CREATION = 0, COLLABARATION_STICK = 1, STICKY_CREATION = 5, CLOSE_STICK =6;

  private StickyNoteDb stickyNoteDb;
  /**
   * Filled from the database in initView and appended to in addStickyNote.
   */
  private ArrayList<StickyNoteData> stickyNoteDatas;
  /**
   * Board id read from the intent. It keys the saved points, the received points (stored with the
   * suffix rxvd), the sticky-note rows and every outgoing message.
   */
  private String WHITEBOARD_ID;
  private String fileName = "FileName";
  /**
   * Set by showPoints once the stored points have been loaded; onSaveInstanceState writes nothing
   * until then.
   */
  boolean dataLoaded = false;
  private SharedPreferenceUtility mSharedPreferenceUtility;

  private GoogleApiClient client;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_white_board;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    Intent intent = getIntent();
    fileName = intent.getStringExtra("fileName");
    // The extra must be present, because trim is called on it directly; a missing wbiteboardName
    // ends creation with a NullPointerException.
    WHITEBOARD_ID = intent.getStringExtra("wbiteboardName").trim();
    // The drawing view has to exist and be attached before initView runs, because initView sets
    // its color and size and posts the point load to it.
    mDbView = new DrawPenView(this);
    mFrameLayoutView.addView(mDbView);
    // The database and the list must exist before initView, which reloads stored notes into them.
    stickyNoteDb = new StickyNoteDb(this);
    stickyNoteDatas = new ArrayList<StickyNoteData>();
    initView();
    initEvent();
  }


  private void initView() {
    // Applies the default black MINI pen. Operation 1 matches no case in any of the tool switches,
    // so the ToolsOperation(1) call leaves all tool state unchanged.
    changePenBack();
    setColor(WhiteBoardVariable.Color.BLACK);
    setPenSize(WhiteBoardVariable.PenSize.MINI);
    ToolsOperation(1);

    // Posted so the read runs on a later turn of the main loop, once mDbView is attached. It loads
    // the local points, then the received points from the rxvd file, and then draws both.
    mDbView.post(new Runnable() {

      @Override
      public void run() {
        StoreUtil.readWhiteBoardPoints(StoreUtil.getWbSavePath(WHITEBOARD_ID));
        StoreUtil.readReceivedWhiteBoardPoints(StoreUtil.getWbSavePath(WHITEBOARD_ID + "rxvd"));
        showPoints();
      }
    });

    // A null result means the board has no stored notes. Otherwise each stored note is rebuilt at
    // its saved position with its saved text.
    if (stickyNoteDb.getAllStickyNotes(WHITEBOARD_ID) != null) {
      stickyNoteDatas = stickyNoteDb.getAllStickyNotes(WHITEBOARD_ID);
      for (int stickyNoteDataCount = 0; stickyNoteDataCount < stickyNoteDatas.size(); stickyNoteDataCount++) {
        StickyNoteData stickyNote = stickyNoteDatas.get(stickyNoteDataCount);
        reloadStickyNote(stickyNote);
      }
    }

    AppController appController = (AppController) getApplication();
    mSocket = appController.getSocket();
    // Connected before the three listeners are registered and before the join is emitted.
    // onDestroy removes these listeners again.
    mSocket.connect();

    mSocket.on(Constants.CHANNEL_WELCOME, welcomeMessage);
    mSocket.on(Constants.CHANNEL_MESSAGE, onMessage);
    mSocket.on(Constants.CHANNEL_SUCCESS, successMessage);

    WhiteBoardInterfaces whiteBoardInterfaces = new WhiteBoardInterfaces();
    // Hands this activity to WhiteBoardInterfaces as the WbSendInterface, whose
    // sendWhiteboardPoints emits this user's strokes.
    whiteBoardInterfaces.sendWhiteboardPoints(this);
    mSharedPreferenceUtility = new SharedPreferenceUtility(this);
    userId = mSharedPreferenceUtility.getUserId();

    // The join comes last because it needs userId and mSharedPreferenceUtility, and both are set
    // just above.
    setOrJoinWhiteBoard(WHITEBOARD_ID, userId);
  }

  private void initEvent() {
    /*
     * Define onClick event
     */
    mPenButton.setOnClickListener(this);
    mEraserButton.setOnClickListener(this);
    // The pen button starts selected, matching the pen defaults applied in initView.
    mPenButton.setSelected(true);
    mUndoButton.setOnClickListener(this);
    mRedoButton.setOnClickListener(this);
    mShareButton.setOnClickListener(this);
    mSaveButton.setOnClickListener(this);
    mStickyNoteButton.setOnClickListener(this);
    // Sticky-note events from BroadCastListener come back into stickyNoteReceived.
    BroadCastListener broadCastListener = new BroadCastListener(this);
    broadCastListener.setOnStickyNoteReceived(this);
    // Sets the undo and redo buttons from the current saved and deleted lists.
    showUndoRedo();
    new Handler();
  }

  /*
   * This method is use to check button's event
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pen_button:
        // The size is set before ToolsOperation(2), so changePenBack, which runs when the pen
        // state is 2, applies MINI.
        setPenSize(WhiteBoardVariable.PenSize.MINI);
        ToolsOperation(2);
        break;
      case R.id.eraser_button:
        ToolsOperation(11);
        setEraserSize(WhiteBoardVariable.EraserSize.LARRGE);
        break;
      case R.id.undo_button:
        undo();
        break;
      case R.id.redo_button:
        redo();
        break;

      case R.id.share_button:
        // Operation 13 moves pen state 3 to 2, color 6 to 4, text 9 to 8 and eraser 12 to 11, in
        // both state sets, before the image is exported.
        ToolsOperation(13);
        saveImage();
        break;
      case R.id.save_button:
        ToolsOperation(13);
        // Only the local points are saved here. The received points are saved on back press and in
        // onSaveInstanceState.
        StoreUtil.saveWhiteBoardPoints(WHITEBOARD_ID);
        ToastMessages.printToastMessages(WhiteBoardActivity.this, getString(R.string.whiteboard_saved));
        break;
      case R.id.sticky_button:
        // The id is the user id followed by three or four random digits; e.g. userId 42 and 517
        // give 42517. The result must parse as an int, so userId has to be numeric. The note is
        // made locally, and then an ADD_STICKY with point (0, 20) is emitted.
        String stickyNoteId = userId + generateWbId();
        int sticyNoteIdInteger = Integer.parseInt(stickyNoteId);
        createStickyNote("ADD_STICKY", sticyNoteIdInteger, "", userId, new PointF(0, 20));
        break;
      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /*
   * Joins the whiteboard on the server
   */
  public void setOrJoinWhiteBoard(String whiteBoardId, String userId) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", "WHITEBOARD_ACTION");
      jsonObject.put("whiteboard_id", whiteBoardId);
      jsonObject.put("user_id", userId);
      jsonObject.put("action", "JOIN");

      // The literal noupdate means no time has been stored yet. Otherwise the time of the last
      // action seen by whiteboardSyncData is sent with the join.
      String WB_LASTUPDATE = mSharedPreferenceUtility.getWbLastUpdate();
      if (!WB_LASTUPDATE.equals("noupdate")) {
        jsonObject.put(PUTEXTRACONSTANTS.WB_LAST_UPDATE, WB_LASTUPDATE);
      }
    } catch (JSONException e) {
      e.printStackTrace();

    }
    mSocket.emit(Constants.CHANNEL_JOIN_WHITEBOARD, jsonObject);
  }

  /*
   * Sends a drawing action of this user to the server
   */
  @Override
  public void sendWhiteboardPoints(String type, PointF pointF, String penType) {
    // pointF is dereferenced for every type, so callers must pass a non-null point even for
    // TOOL_STOP, whose message leaves the point out.
    JSONObject jsonObject = new JSONObject();
    JSONObject points = new JSONObject();

    try {
      points.put("x", pointF.x);
      points.put("y", pointF.y);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    switch (type) {
      // TOOL_START carries the tool name plus a fixed opacity of 1, thickness of 5 and rgb of
      // 100/200/200. These values are constants and are not read from OperationUtils.
      case "TOOL_START":

        try {
          jsonObject.put("type", "WHITEBOARD_ACTION");
          jsonObject.put("whiteboard_id", WHITEBOARD_ID);
          jsonObject.put("user_id", userId);
          jsonObject.put("action", type);
          jsonObject.put("point", points);
          jsonObject.put("tool", penType);
          jsonObject.put("opacity", "1");
          jsonObject.put("thickness", "5");
          JSONObject rgbObject = new JSONObject();
          rgbObject.put("r", 100);
          rgbObject.put("g", 200);
          rgbObject.put("b", 200);
          jsonObject.put("rgb", rgbObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        break;

      // TOOL_POINT sends only the point. The tool comes from the earlier TOOL_START, and
      // whiteboardSyncData on the receiving side labels these points PEN.
      case "TOOL_POINT":

        try {
          jsonObject.put("type", "WHITEBOARD_ACTION");
          jsonObject.put("whiteboard_id", WHITEBOARD_ID);
          jsonObject.put("user_id", userId);
          jsonObject.put("action", type);
          jsonObject.put("point", points);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      // TOOL_STOP names only the action, which closes the stroke.
      case "TOOL_STOP":

        try {
          jsonObject.put("type", "WHITEBOARD_ACTION");
          jsonObject.put("whiteboard_id", WHITEBOARD_ID);
          jsonObject.put("user_id", userId);
          jsonObject.put("action", type);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        break;

    }
    mSocket.emit(Constants.CHANNEL_WHITEBOARD_ACTION, jsonObject);

  }

  /*
   * Checks whether the JSON carries an action
   */
  private boolean verifyJson(String inputJson) {
    // Returns true only when the text parses and has a non-null action key. Stroke and note
    // messages have one, while the reply that carries message and data does not, and that is how
    // onMessage tells the two apart.
    boolean jsonTypeMessage = true;
    try {
      JSONObject json = new JSONObject(inputJson);
      String type = json.getString("action");
    } catch (JSONException e) {
      jsonTypeMessage = false;
    }
    return jsonTypeMessage;
  }

  /*
   * Replays all the actions received from the server on joining, like a buffer for the pending messages
   */
  public void queuePoints(org.json.JSONArray jsonArrayActions) {
    // Each array element holds an actions list, replayed in order through whiteboardSyncData. A
    // JSONException ends only the current element's list, and the loop moves on to the next
    // element.
    for (int actionSize = 0; actionSize < jsonArrayActions.length(); actionSize++) {
      try {
        JSONArray jsonArrayPoints = jsonArrayActions.getJSONObject(actionSize).getJSONArray("actions");
        for (int pointsSize = 0; pointsSize < jsonArrayPoints.length(); pointsSize++) {
          JSONObject jsonObjectPoint = jsonArrayPoints.getJSONObject(pointsSize);
          String action = jsonObjectPoint.getString("action");
          String userIdRxvd = jsonObjectPoint.getString("user_id");
          whiteboardSyncData(jsonObjectPoint, action, userIdRxvd);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }

  /*
   * Function to display the points and sticky notes of other users
   */
  public void whiteboardSyncData(JSONObject jsonObject, final String action, final String userIdRxvd) {
    // The last-update time is stored for every received action, including this user's own.
    // setOrJoinWhiteBoard sends this time on the next join.
    String currentTime = TimeConversion.getCurrentGMTTime();
    mSharedPreferenceUtility.setWbLastUpdate(currentTime);
    // Actions sent by this user are not redrawn
    if (!userIdRxvd.equalsIgnoreCase(userId)) {
      // matches requires the whole string to equal one of the alternatives, so e.g. TOOL_STOP does
      // not match here.
      if (action.matches("TOOL_START|TOOL_POINT")) {
        try {
          // points received
          JSONObject jsonObjectPoints = jsonObject.getJSONObject("point");
          // getInt drops the fractional part, so a sent x of 12.7 is drawn at 12.
          int x = jsonObjectPoints.getInt("x");
          int y = jsonObjectPoints.getInt("y");
          PointF pointF = new PointF(x, y);

          // Only TOOL_START carries a tool; every later point of the stroke is passed on as PEN.
          toolType = "PEN";
          if (action.matches("TOOL_START")) {
            toolType = jsonObject.getString("tool");
          }

          WhiteBoardInterfaces.wbReceiveInterface.receivedWhiteBoardPoints(action, pointF, userIdRxvd, toolType);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (action.equalsIgnoreCase("TOOL_STOP")) { // tool stop
        // TOOL_STOP has no point, so null is passed.
        WhiteBoardInterfaces.wbReceiveInterface.receivedWhiteBoardPoints(action, null, userIdRxvd, "PEN");
      } else if (action.matches("ADD_STICKY|UPDATE_STICKY|REMOVE_STICKY")) {
        try {
          // Note messages need note, sticky_id and point. A message whose sticky_id is not an int
          // is skipped.
          final String note = jsonObject.getString("note");
          final String stickyId = jsonObject.getString("sticky_id");
          final int stickyIdValue = Integer.parseInt(stickyId);
          // points received
          JSONObject jsonObjectPoints = jsonObject.getJSONObject("point");
          final int x = jsonObjectPoints.getInt("x");
          final int y = jsonObjectPoints.getInt("y");
          // Note views are created, moved or removed on the UI thread, because socket.io listeners
          // run on the socket's own event thread.
          runOnUiThread(new Runnable() {
            public void run() {
              createStickyNote(action, stickyIdValue, note, userIdRxvd, new PointF(x, y));
            }
          });
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Emits one note action carrying the id as a string, the text and the point; pointF must be
   * non-null. In this class, only createStickyNote calls it, for this user's own changes.
   */
  public void sendStickyNotes(String stickyId, String note, PointF pointF, String stickyAction) {

    JSONObject jsonObjectSticky = new JSONObject();
    JSONObject points = new JSONObject();

    try {
      points.put("x", pointF.x);
      points.put("y", pointF.y);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      jsonObjectSticky.put("type", "WHITEBOARD_ACTION");
      jsonObjectSticky.put("whiteboard_id", WHITEBOARD_ID);
      jsonObjectSticky.put("user_id", userId);
      jsonObjectSticky.put("action", stickyAction);
      jsonObjectSticky.put("note", note);
      jsonObjectSticky.put("point", points);
      jsonObjectSticky.put("sticky_id", stickyId);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    mSocket.emit(Constants.CHANNEL_WHITEBOARD_ACTION, jsonObjectSticky);

  }

  /**
   * Branches on the author. For this user, an ADD_STICKY first makes the local view, and then any
   * type is emitted. For other users, ADD_STICKY, UPDATE_STICKY and REMOVE_STICKY are applied to
   * the local views and database without emitting anything. Types are compared ignoring case.
   */
  public void createStickyNote(String type, int stickyId, String note, String mUserId, PointF pointF) {
    if (mUserId.equalsIgnoreCase(userId)) {
      if (type.equalsIgnoreCase("ADD_STICKY")) {
        addStickyNote(stickyId);
      }
      sendStickyNotes(String.valueOf(stickyId), note, pointF, type);
    } else {
      if (type.equalsIgnoreCase("ADD_STICKY")) {
        addStickyNote(stickyId);
      } else if (type.equalsIgnoreCase("UPDATE_STICKY")) {
        StickyNotes existingStickyNote = (StickyNotes) findViewById(stickyId);

        // An update for a note that is not shown here is ignored.
        if (existingStickyNote != null) {
          existingStickyNote.setCOLLABARATION_Text(note);
          // Incoming points are board coordinates of the note's center. They are multiplied by
          // mScale and shifted by half the note's size to get its top-left. E.g. point (100, 50),
          // mScale 2 and a 200x100 note give a top-left of (100, 50).
          float centerX = Math.round(pointF.x * mDbView.mScale) - existingStickyNote.getWidth() / 2;
          float centerY = Math.round(pointF.y * mDbView.mScale) - existingStickyNote.getHeight() / 2;
          existingStickyNote.setX(centerX);
          existingStickyNote.setY(centerY);
          PointF scaledPointF = new PointF(centerX, centerY);

          // The database keeps the on-screen top-left, not the board coordinates.
          StickyNoteData stickyNoteData = new StickyNoteData(WHITEBOARD_ID, stickyId, note, scaledPointF);
          stickyNoteDb.updateStickyNote(stickyNoteData);
        }
      } else if (type.equalsIgnoreCase("REMOVE_STICKY")) {
        // The row is removed before the view, because removeStickyDb finds the note through its
        // view id.
        removeStickyDb(stickyId, note);
        mFrameLayoutView.removeView(findViewById(stickyId));
      }
    }
  }

  /**
   * Creates a new note view whose view id is the sticky id, so findViewById(stickyId) can locate
   * it later. The note is recorded in the list and the database at (0, 0) with empty text.
   */
  public void addStickyNote(final int stickyId) {
    final StickyNotes stickyNote = new StickyNotes(this, STICKY_CREATION, stickyId);
    stickyNote.setId(stickyId);
    stickyNote.setTag("");
    mFrameLayoutView.addView(stickyNote);
    StickyNoteData stickyNoteData = new StickyNoteData(WHITEBOARD_ID, stickyId, "", new PointF(0, 0));
    stickyNoteDatas.add(stickyNoteData);
    stickyNoteDb.addStickyNote(stickyNoteData);
    // When a drag ends, the new top-left is stored, and the center divided by mScale is emitted as
    // UPDATE_STICKY through createStickyNote.
    stickyNote.setOnTouchListener(new MultiTouchListener(this, new MultiTouchListener.StickyNoteMovedInterface() {

      @Override
      public void actionUp(PointF pointF) {
        PointF currentPointF = new PointF(stickyNote.getX(), stickyNote.getY());
        StickyNoteData stickyNoteData =
            new StickyNoteData(WHITEBOARD_ID, stickyId, stickyNote.getStickyMessage(), currentPointF);
        stickyNoteDb.updateStickyNote(stickyNoteData);
        // E.g. a 200x100 note at (400, 100) has its center at (500, 150); with mScale 2, that is
        // sent as (250, 75).
        float centerX = stickyNote.getX() + stickyNote.getWidth() / 2;
        float centerY = stickyNote.getY() + stickyNote.getHeight() / 2;
        WhiteBoardActivity.this.createStickyNote("UPDATE_STICKY", stickyId,
            stickyNote.getStickyMessage(), userId, getScaledPoints(centerX, centerY));
      }
    }));
  }

  @Override
  public void stickyNoteReceived(int stickyId, String message, int type) {
    switch (type) {
      case CLOSE_STICK:
        // Deletes the row first, because that step needs the view, then drops the view and emits
        // REMOVE_STICKY.
        removeStickyDb(stickyId, message);
        mFrameLayoutView.removeView(findViewById(stickyId));
        createStickyNote("REMOVE_STICKY", stickyId, "", userId, new PointF(0, 0));
        break;
      case STICKY_CREATION:
        // The note must still be on screen, because its view is read without a null check. The new
        // text is saved at the current top-left, and UPDATE_STICKY is emitted with the scaled
        // center.
        final StickyNotes stickyNoteView = (StickyNotes) findViewById(stickyId);
        PointF currentPointF = new PointF(stickyNoteView.getX(), stickyNoteView.getY());
        float centerX = stickyNoteView.getX() + stickyNoteView.getWidth() / 2;
        float centerY = stickyNoteView.getY() + stickyNoteView.getHeight() / 2;
        PointF scaledpointF = getScaledPoints(centerX, centerY);
        StickyNoteData stickyNoteData = new StickyNoteData(WHITEBOARD_ID, stickyId, message, currentPointF);
        stickyNoteDb.updateStickyNote(stickyNoteData);
        createStickyNote("UPDATE_STICKY", stickyId, message, userId, scaledpointF);
        break;
    }
  }

  /**
   * Rebuilds a stored note in DIRECT_CREATION mode at its saved top-left with its saved text.
   * Unlike addStickyNote, it adds no database row, because the row came from getAllStickyNotes.
   */
  public void reloadStickyNote(StickyNoteData stickyNoteData) {
    final int stickyNoteId = stickyNoteData.getStickyNoteId();
    final StickyNotes stickyNote = new StickyNotes(this, DIRECT_CREATION, stickyNoteId);
    stickyNote.setId(stickyNoteId);
    stickyNote.setTag("");
    stickyNote.setX(stickyNoteData.getPositionPoints().x);
    stickyNote.setY(stickyNoteData.getPositionPoints().y);
    stickyNote.setCOLLABARATION_Text(stickyNoteData.getStickyNoteText());
    stickyNote.setOnTouchListener(new MultiTouchListener(this, new MultiTouchListener.StickyNoteMovedInterface() {

      @Override
      public void actionUp(PointF pointF) {
        float centerX = stickyNote.getX() + stickyNote.getWidth() / 2;
        float centerY = stickyNote.getY() + stickyNote.getHeight() / 2;
        // Same drag handling as in addStickyNote, except the update is emitted before the row is
        // stored.
        WhiteBoardActivity.this.createStickyNote("UPDATE_STICKY", stickyNoteId,
            stickyNote.getStickyMessage(), userId, getScaledPoints(centerX, centerY));
        PointF currentPointF = new PointF(stickyNote.getX(), stickyNote.getY());
        StickyNoteData stickyNoteData =
            new StickyNoteData(WHITEBOARD_ID, stickyNoteId, stickyNote.getStickyMessage(), currentPointF);
        stickyNoteDb.updateStickyNote(stickyNoteData);

      }
    }));

    // Added only after its position, text and touch listener are set.
    mFrameLayoutView.addView(stickyNote);

  }

  public void removeStickyDb(int stickyId, String message) {
    // Looks up the note view to read its position for the StickyNoteData passed to
    // removeStickyNote. If no view is found, nothing is removed.
    final StickyNotes stickyNotesClose = (StickyNotes) findViewById(stickyId);
    if (stickyNotesClose != null) {
      PointF currentPointFClose = new PointF(stickyNotesClose.getX(), stickyNotesClose.getY());
      StickyNoteData stickyNoteDataClose =
          new StickyNoteData(WHITEBOARD_ID, stickyId, message, currentPointFClose);
      stickyNoteDb.removeStickyNote(stickyNoteDataClose);
    }
  }

  /**
   * Converts a screen position to board coordinates by dividing by mScale and rounding, the
   * inverse of the scaling in createStickyNote. E.g. (301, 150) with mScale 2 gives (151, 75).
   */
  public PointF getScaledPoints(float posX, float posY) {
    float roundedX = Math.round(posX / mDbView.mScale);
    float roundedY = Math.round(posY / mDbView.mScale);
    return new PointF(roundedX, roundedY);
  }

  public int generateRandomId() {
    // A non-negative random value of 9 bits, from 0 to 511.
    BigInteger randomId = new BigInteger(9, new Random());
    return randomId.intValue();
  }

  private Emitter.Listener successMessage = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
    }
  };

  private Emitter.Listener onMessage = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      // Messages that have an action go to whiteboardSyncData. Messages without one, whose message
      // is ADDED, carry a data array of earlier actions that queuePoints replays. Any other
      // message is dropped.
      String json = args[0].toString();
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (verifyJson(json)) {

          String action = jsonObject.getString("action");
          String userIdRxvd = jsonObject.getString("user_id");
          whiteboardSyncData(jsonObject, action, userIdRxvd);
        } else {
          String message = jsonObject.getString("message");
          if (message.equals("ADDED")) {
            org.json.JSONArray queuePoints = jsonObject.getJSONArray("data");
            queuePoints(queuePoints);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  };

  private Emitter.Listener welcomeMessage = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
    }
  };

  // This method is use to handle button event ,it will call one of method for DrawPenViewView
  // (2: pen button, 11: eraser button, 13: share/save and leaving the board)
  private void ToolsOperation(int currentOperation) {
    // The same steps run the local state machines in OperationUtils and those in
    // OperationUtilsOthers, so both sets move together on every tool operation.
    setPenOperation(currentOperation);
    setColorOperation(currentOperation);
    setTextOperation(currentOperation);
    setEraserOperation(currentOperation);
    setPenOperationOthers(currentOperation);
    setColorOperationOthers(currentOperation);
    setTextOperationOthers(currentOperation);
    setEraserOperationOthers(currentOperation);
    showOutSideView();
  }

  // This method is use to set Color for DrawView and DrawTextView
  private void setColor(int color) {
    // Color, pen size and eraser size are held in the shared OperationUtils instance. The view
    // setters take no argument, so the views pick up the values from there.
    OperationUtils.getInstance().mCurrentColor = color;
    mDbView.setPenColor();
    mDtView.setTextColor();
  }

  // This method is use to set Pen Size for DrawView
  private void setPenSize(int size) {
    OperationUtils.getInstance().mCurrentPenSize = size;
    mDbView.setPenSize();
  }

  // This method is use to set Eraser Size for DrawView
  private void setEraserSize(int size) {
    OperationUtils.getInstance().mCurrentEraserSize = size;
    mDbView.setEraserSize();
  }

  // This method is use to handle event if user want to undo
  private void undo() {
    // Moves the newest saved entry onto the delete list, then tells the view matching its type to
    // undo. An empty saved list does nothing.
    int size = OperationUtils.getInstance().getSavePoints().size();

    if (size == 0)
      return;

    OperationUtils.getInstance().getDeletePoints().add(OperationUtils.getInstance().getSavePoints().get(size - 1));
    OperationUtils.getInstance().getSavePoints().remove(size - 1);
    // size is recomputed so that the index below refers to the entry just moved.
    size = OperationUtils.getInstance().getDeletePoints().size();

    if (OperationUtils.getInstance().getDeletePoints().get(size - 1).getType() == DrawPoint.TYPE_PEN) {
      mDbView.undo();
    } else if (OperationUtils.getInstance().getDeletePoints().get(size - 1).getType() == DrawPoint.TYPE_TEXT) {
      mDtView.undo();
    }

    showUndoRedo();

  }

  // This method is use to handle event if user want to redo
  private void redo() {
    // Mirror of undo: moves the newest deleted entry back to the saved list and asks the matching
    // view to redo it.
    int size = OperationUtils.getInstance().getDeletePoints().size();

    if (size == 0)
      return;

    OperationUtils.getInstance().getSavePoints().add(OperationUtils.getInstance().getDeletePoints().get(size - 1));
    OperationUtils.getInstance().getDeletePoints().remove(size - 1);
    size = OperationUtils.getInstance().getSavePoints().size();

    if (OperationUtils.getInstance().getSavePoints().get(size - 1).getType() == DrawPoint.TYPE_PEN) {
      mDbView.redo();
    } else if (OperationUtils.getInstance().getSavePoints().get(size - 1).getType() == DrawPoint.TYPE_TEXT) {
      mDtView.redo();
    }

    showUndoRedo();

  }

  // This method is use to handle event if user want to share
  public void saveImage() {
    String fileName = StoreUtil.getPhotoSavePath();
    File file = new File(fileName);
    try {
      File directory = file.getParentFile();
      // Missing parent directories are created; if that fails, the export stops with a message.
      if (!directory.exists() && !directory.mkdirs()) {
        showMessage(getString(R.string.white_board_export_fail));
        return;
      }
      file.createNewFile();

      FileOutputStream out = new FileOutputStream(file);
      // The PNG is rendered from mFrameLayoutView's drawing cache, so it includes the pen layer
      // and every sticky note inside the layout. The cache is destroyed after writing.
      mFrameLayoutView.setDrawingCacheEnabled(true);
      mFrameLayoutView.buildDrawingCache();
      Bitmap bitmap = mFrameLayoutView.getDrawingCache();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
      mFrameLayoutView.destroyDrawingCache();
      // The media scanner broadcast makes the new file visible to gallery apps.
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri uri = Uri.fromFile(file);
      intent.setData(uri);
      sendBroadcast(intent);

    } catch (Exception e) {
      showMessage(getString(R.string.white_board_export_fail));
      e.printStackTrace();
      return;
    }

    // Reached only after a successful write; offers the file to other apps through a chooser.
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/jpg");

    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    startActivity(Intent.createChooser(share, "Share Image"));

  }

  // This method checks the outside view state of the tools shortly after a tool change
  private void showOutSideView() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (OperationUtils.getInstance().mCurrentOPerationPen != 3
            && OperationUtils.getInstance().mCurrentOPerationColor != 6
            && OperationUtils.getInstance().mCurrentOPerationText != 9
            && OperationUtils.getInstance().mCurrentOPerationEraser == 12) {
        }
      }
    }, 100);

  }

  /**
   * Draws the loaded points on both views and updates undo and redo before marking the data as
   * loaded.
   */
  private void showPoints() {
    mDbView.showPoints();
    mDtView.showPoints();
    showUndoRedo();
    dataLoaded = true;
  }

  // This method is use to apply the current pen size and color to the drawing view
  private void changePenBack() {
    mDbView.setPenSize();
    mDbView.setPenColor();
    if (OperationUtils.getInstance().mCurrentPenSize == WhiteBoardVariable.PenSize.LARRGE) {
    } else if (OperationUtils.getInstance().mCurrentPenSize == WhiteBoardVariable.PenSize.MIDDLE) {
    } else if (OperationUtils.getInstance().mCurrentPenSize == WhiteBoardVariable.PenSize.MINI) {
    }

  }

  // This method checks the current eraser size
  private void changeEraserBack() {
    if (OperationUtils.getInstance().mCurrentEraserSize == WhiteBoardVariable.EraserSize.LARRGE) {
    } else if (OperationUtils.getInstance().mCurrentEraserSize == WhiteBoardVariable.EraserSize.MIDDLE) {
    } else if (OperationUtils.getInstance().mCurrentEraserSize == WhiteBoardVariable.EraserSize.MINI) {
    }
  }

  // This method marks the undo/redo buttons active only when there is something to undo/redo
  private void showUndoRedo() {
    if (OperationUtils.getInstance().getSavePoints().isEmpty()) {
      mUndoButton.setSelected(false);
    } else {
      mUndoButton.setSelected(true);
    }

    if (OperationUtils.getInstance().getDeletePoints().isEmpty()) {
      mRedoButton.setSelected(false);
    } else {
      mRedoButton.setSelected(true);
    }
  }
  @Override
  protected void onStop() {
    super.onStop();
    // Ends the index action started in onStart before disconnecting the client it uses.
    AppIndex.AppIndexApi.end(client, getIndexApiAction());
    client.disconnect();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the three listeners registered in initView. The same listener objects are passed so
    // that off matches them.
    mSocket.off(Constants.CHANNEL_WELCOME, welcomeMessage);
    mSocket.off(Constants.CHANNEL_MESSAGE, onMessage);
    mSocket.off(Constants.CHANNEL_SUCCESS, successMessage);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves only after the posted load has run, so the stores are not written before they have
    // been read back. Operation 13 first settles the tool states, as the save button does.
    if (dataLoaded) {
      ToolsOperation(13);
      StoreUtil.saveWhiteBoardPoints(WHITEBOARD_ID);
      StoreUtil.saveReceivedPoints(WHITEBOARD_ID + "rxvd");
    }
  }

  @Override
  public void onBackPressed() {
    // Saves the local and received points synchronously, then posts clearImage so the view is
    // cleared on a later turn of the main loop, after the saves are done.
    ToolsOperation(13);
    StoreUtil.saveWhiteBoardPoints(WHITEBOARD_ID);
    StoreUtil.saveReceivedPoints(WHITEBOARD_ID + "rxvd");
    mDbView.post(new Runnable() {

      @Override
      public void run() {
        mDbView.clearImage();
      }
    });
    super.onBackPressed();
  }

  public void savereceivedPoints() {
    mDbView.saveReceivedPoints(WHITEBOARD_ID);
  }

  public String generateWbId() {
    Random rand = new Random();
    // nextInt(999) gives 0 to 998, so n is 100 to 1098, which is three or four digits.
    int n = rand.nextInt(999) + 100;
    Log.e(TAG, "" + n);
    return String.valueOf(n);
  }

  // Index Api
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built here because onStart, which follows onCreate, connects it.
    client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
  }

  /**
   * Describes this page as a completed view action; onStart and onStop pass it to start and end.
   */
  public Action getIndexApiAction() {
    Thing object =
        new Thing.Builder().setName("WhiteBoard Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
    return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
  }

  @Override
  public void onStart() {
    super.onStart();
    client.connect();
    AppIndex.AppIndexApi.start(client, getIndexApiAction());
  }

  // This method checks the style of the last text
  private void changeTextBack() {
    int size = OperationUtils.getInstance().getSavePoints().size();
    if (size < 1) {

    } else {
      DrawPoint dp = OperationUtils.getInstance().getSavePoints().get(size - 1);
      if (dp.getType() == DrawPoint.TYPE_TEXT) {

        if (dp.getDrawText().getIsUnderline()) {
        }

        if (dp.getDrawText().getIsItalics()) {
        }

        if (dp.getDrawText().getIsBold()) {
        }

      } else {
      }
    }

  }

  // This method is use to handle UI for Pen button
  private void setPenOperation(int currentOperation) {
    // Pen state machine. Operation 2 moves state 1 to 2 (draw type 1, paint reset), 2 to 3 (pen
    // size and color reapplied), and 3 back to 2. Operations 5 and 13 move 3 to 2. Operations 8
    // and 11 move 2 or 3 to 1. E.g. after the eraser, state 1 becomes 2 on the next pen press.
    switch (currentOperation) {
      case 2:
        switch (OperationUtils.getInstance().mCurrentOPerationPen) {
          case 1:
            OperationUtils.getInstance().mCurrentDrawType = 1;
            mDbView.setPaint(null);
            OperationUtils.getInstance().mCurrentOPerationPen = 2;
            break;

          case 2:
            changePenBack();
            OperationUtils.getInstance().mCurrentOPerationPen = 3;
            break;

          case 3:
            OperationUtils.getInstance().mCurrentOPerationPen = 2;
            break;
        }
        break;

      case 5:
      case 13:
        switch (OperationUtils.getInstance().mCurrentOPerationPen) {
          case 3:
            OperationUtils.getInstance().mCurrentOPerationPen = 2;
            break;
        }
        break;

      case 8:
      case 11:
        switch (OperationUtils.getInstance().mCurrentOPerationPen) {
          case 2:
            OperationUtils.getInstance().mCurrentOPerationPen = 1;
            break;

          case 3:
            OperationUtils.getInstance().mCurrentOPerationPen = 1;
            break;
        }
        break;
    }
  }

  // This method is use to handle UI for Color button
  private void setColorOperation(int currentOperation) {
    // Operation 5 toggles the color state between 4 and 6. Operations 2, 8, 11 and 13 move 6 back
    // to 4. Other values stay as they are.
    switch (currentOperation) {
      case 2:
      case 8:
      case 11:
      case 13:
        switch (OperationUtils.getInstance().mCurrentOPerationColor) {
          case 6:
            OperationUtils.getInstance().mCurrentOPerationColor = 4;
            break;
        }
        break;
      case 5:
        switch (OperationUtils.getInstance().mCurrentOPerationColor) {
          case 4:
            OperationUtils.getInstance().mCurrentOPerationColor = 6;
            break;

          case 6:
            OperationUtils.getInstance().mCurrentOPerationColor = 4;
            break;
        }
        break;
    }
  }

  // This method is use to handle UI for Text button
  private void setTextOperation(int currentOperation) {
    // Operation 2 selects the pen button and 11 deselects it. Text state: operation 8 moves 7 to 8
    // with draw type 2, moves 8 to 9 only when the newest saved entry is text with status 3, and
    // moves 9 to 8. Operation 11 moves 8 or 9 to 7, and 5 and 13 move 9 to 8.
    switch (currentOperation) {
      case 2:
        mPenButton.setSelected(true);
        break;

      case 5:
      case 13:
        switch (OperationUtils.getInstance().mCurrentOPerationText) {
          case 9:
            OperationUtils.getInstance().mCurrentOPerationText = 8;
            break;
        }
        break;
      case 8:
        switch (OperationUtils.getInstance().mCurrentOPerationText) {
          case 7:
            OperationUtils.getInstance().mCurrentDrawType = 2;
            OperationUtils.getInstance().mCurrentOPerationText = 8;
            break;

          case 8:
            // The size is checked before the newest entry is read, so an empty list leaves the
            // state at 8.
            int size = OperationUtils.getInstance().getSavePoints().size();
            if (size > 0) {
              DrawPoint dp = OperationUtils.getInstance().getSavePoints().get(size - 1);
              if (dp.getType() == DrawPoint.TYPE_TEXT) {
                if (dp.getDrawText().getStatus() == 3) {

                  changeTextBack();

                  OperationUtils.getInstance().mCurrentOPerationText = 9;
                }
              }
            }
            break;

          case 9:
            OperationUtils.getInstance().mCurrentOPerationText = 8;
            break;
        }
        break;
      case 11:
        mPenButton.setSelected(false);
        switch (OperationUtils.getInstance().mCurrentOPerationText) {
          case 8:
            OperationUtils.getInstance().mCurrentOPerationText = 7;
            break;

          case 9:
            OperationUtils.getInstance().mCurrentOPerationText = 7;
            break;
        }
        break;
    }
  }

  // This method is use to handle UI for Eraser button
  private void setEraserOperation(int currentOperation) {
    // Operations 2 and 8 deselect the eraser button and reset state 11 or 12 to 10. Operations 5
    // and 13 move 12 to 11. Operation 11 selects the button and moves 10 to 11 (draw type 3 and
    // eraser paint), 11 to 12, and 12 back to 11. E.g. from the pen, one eraser press gives 11 and
    // a second gives 12.
    switch (currentOperation) {
      case 2:
      case 8:
        mEraserButton.setSelected(false);
        switch (OperationUtils.getInstance().mCurrentOPerationEraser) {
          case 11:
            OperationUtils.getInstance().mCurrentOPerationEraser = 10;
            break;

          case 12:
            OperationUtils.getInstance().mCurrentOPerationEraser = 10;
            break;
        }
        break;
      case 5:
      case 13:
        switch (OperationUtils.getInstance().mCurrentOPerationEraser) {
          case 12:
            OperationUtils.getInstance().mCurrentOPerationEraser = 11;
            break;

        }
        break;
      case 11:
        mEraserButton.setSelected(true);
        switch (OperationUtils.getInstance().mCurrentOPerationEraser) {
          case 10:
            OperationUtils.getInstance().mCurrentDrawType = 3;
            mDbView.changeEraser();
            OperationUtils.getInstance().mCurrentOPerationEraser = 11;
            break;

          case 11:
            changeEraserBack();
            OperationUtils.getInstance().mCurrentOPerationEraser = 12;
            break;

          case 12:
            OperationUtils.getInstance().mCurrentOPerationEraser = 11;
            break;
        }
        break;
    }
  }

  // This method checks the style of the last received text
  private void changeTextBackOthers() {
    int size = OperationUtilsOthers.getInstance().getSavePoints().size();
    if (size < 1) {

    } else {
      DrawPoint dp = OperationUtilsOthers.getInstance().getSavePoints().get(size - 1);
      if (dp.getType() == DrawPoint.TYPE_TEXT) {

        if (dp.getDrawText().getIsUnderline()) {
        }

        if (dp.getDrawText().getIsItalics()) {
        }

        if (dp.getDrawText().getIsBold()) {
        }

      } else {
      }
    }

  }

  // This method is use to handle the Pen state for received points
  private void setPenOperationOthers(int currentOperation) {
    // Same pen transitions as setPenOperation, applied to OperationUtilsOthers. It still resets
    // the local pen view's paint and reapplies the local pen size and color.
    switch (currentOperation) {
      case 2:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationPen) {
          case 1:
            OperationUtilsOthers.getInstance().mCurrentDrawType = 1;
            mDbView.setPaint(null);
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 2;
            break;

          case 2:
            changePenBack();
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 3;
            break;

          case 3:
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 2;
            break;
        }
        break;

      case 5:
      case 13:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationPen) {
          case 3:
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 2;
            break;
        }
        break;

      case 8:
      case 11:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationPen) {
          case 2:
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 1;
            break;

          case 3:
            OperationUtilsOthers.getInstance().mCurrentOPerationPen = 1;
            break;
        }
        break;
    }
  }

  // This method is use to handle the Color state for received points
  private void setColorOperationOthers(int currentOperation) {
    // Same color transitions as setColorOperation, applied to OperationUtilsOthers.
    switch (currentOperation) {
      case 2:
      case 8:
      case 11:
      case 13:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationColor) {
          case 6:
            OperationUtilsOthers.getInstance().mCurrentOPerationColor = 4;
            break;
        }
        break;
      case 5:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationColor) {
          case 4:
            OperationUtilsOthers.getInstance().mCurrentOPerationColor = 6;
            break;

          case 6:
            OperationUtilsOthers.getInstance().mCurrentOPerationColor = 4;
            break;
        }
        break;
    }
  }

  // This method is use to handle the Text state for received points
  private void setTextOperationOthers(int currentOperation) {
    // For operations 2, 5, 11 and 13, repeats setTextOperation's pen-button changes and text-state
    // moves on OperationUtilsOthers.
    switch (currentOperation) {
      case 2:
        mPenButton.setSelected(true);
        break;

      case 5:
      case 13:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationText) {
          case 9:
            OperationUtilsOthers.getInstance().mCurrentOPerationText = 8;
            break;
        }
        break;
      case 8:
        switch (OperationUtils.getInstance().mCurrentOPerationText) {
          case 7:
            OperationUtilsOthers.getInstance().mCurrentDrawType = 2;
            OperationUtilsOthers.getInstance().mCurrentOPerationText = 8;
            break;

          case 8:
            int size = OperationUtilsOthers.getInstance().getSavePoints().size();
            if (size > 0) {
              DrawPoint dp = OperationUtilsOthers.getInstance().getSavePoints().get(size - 1);
              if (dp.getType() == DrawPoint.TYPE_TEXT) {
                if (dp.getDrawText().getStatus() == 3) {

                  changeTextBackOthers();

                  OperationUtilsOthers.getInstance().mCurrentOPerationText = 9;
                }
              }
            }
            break;

          case 9:
            OperationUtilsOthers.getInstance().mCurrentOPerationText = 8;
            break;
        }
        break;
      case 11:
        mPenButton.setSelected(false);
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationText) {
          case 8:
            OperationUtilsOthers.getInstance().mCurrentOPerationText = 7;
            break;

          case 9:
            OperationUtilsOthers.getInstance().mCurrentOPerationText = 7;
            break;
        }
        break;
    }
  }

  // This method is use to handle the Eraser state for received points
  private void setEraserOperationOthers(int currentOperation) {
    // Same eraser transitions and button selection as setEraserOperation, applied to
    // OperationUtilsOthers. Moving from 10 to 11 also switches the local pen view to the eraser.
    switch (currentOperation) {
      case 2:
      case 8:
        mEraserButton.setSelected(false);
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationEraser) {
          case 11:
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 10;
            break;

          case 12:
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 10;
            break;
        }
        break;
      case 5:
      case 13:
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationEraser) {
          case 12:
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 11;
            break;

        }
        break;
      case 11:
        mEraserButton.setSelected(true);
        switch (OperationUtilsOthers.getInstance().mCurrentOPerationEraser) {
          case 10:
            OperationUtilsOthers.getInstance().mCurrentDrawType = 3;
            mDbView.changeEraser();
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 11;
            break;

          case 11:
            changeEraserBack();
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 12;
            break;

          case 12:
            OperationUtilsOthers.getInstance().mCurrentOPerationEraser = 11;
            break;
        }
        break;
    }
  }
}
