/*
 * Exercises the meeting whiteboard end to end. The owner signs in and opens the board of a started
 * meeting, while the second user takes part through its own socket.io connection. Messages that
 * connection receives are collected in received and filtered by sender with actionsFrom. Tests
 * drag on the DrawPenView and press toolbar buttons and sticky notes, then check the stroke lists
 * of OperationUtils and OperationUtilsOthers, StickyNoteDb rows, saved files and sent actions.
 * Each opened board is tracked in opened, so reopen and the @After method destroy it before
 * another starts.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.lordarel.memo.activities.CurrentMeetingHomeActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.WhiteBoardActivity;
import com.lordarel.memo.databases.StickyNoteDb;
import com.lordarel.memo.sorter.WhiteboardSorter;
import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.received.OperationUtilsOthers;
import com.lordarel.memo.whiteboard.utils.OperationUtils;
import com.lordarel.memo.whiteboard.utils.StoreUtil;
import com.lordarel.memo.whiteboard.utils.WhiteBoardVariable;
import com.lordarel.memo.whiteboard.views.DrawPenView;
import com.lordarel.memo.whiteboard.views.StickyNotes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WhiteboardTest extends AppTest {

    /**
     * Set by openBoard or by the replay test; board is the meeting id, which also identifies the
     * whiteboard.
     */
    private TestBackend.User owner;
    private TestBackend.User other;
    private String board;
    private Socket otherSocket;
    /**
     * Filled on the socket's event thread and read on the test thread, hence the synchronized
     * list.
     */
    private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Controllers of the boards started by reopen, kept so they can be paused, stopped and
     * destroyed later.
     */
    private final List<ActivityController<WhiteBoardActivity>> opened = new ArrayList<>();

    @After
    public void closeBoardsAndTheOtherSocket() {
        // the app's socket outlives a test; closing the boards takes their listeners off it
        closeBoards();
        if (otherSocket != null) {
            otherSocket.disconnect();
        }
    }

    /** The other user, on the board through a socket of its own. */
    private void otherUserJoins() throws Exception {
        // The other user opens its own connection to the socket URL the app uses and records each
        // message event as JSON.
        otherSocket = IO.socket(System.getProperty("memo.socket_url"));
        otherSocket.on("message", args -> {
            try {
                received.add(new JSONObject(args[0].toString()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        otherSocket.connect();
        // Joining is confirmed by the first message that comes back; it is then discarded so later
        // counts start from zero.
        otherSocket.emit("whiteboard-join", action("JOIN"));
        TestBackend.waitUntil(() -> !received.isEmpty());
        received.clear();
    }

    private JSONObject action(String action) throws Exception {
        // Every message built here carries the other user's id, so actionsFrom(other.id) counts it
        // when the server sends it back.
        return new JSONObject().put("type", "WHITEBOARD_ACTION").put("whiteboard_id", board).put("user_id", other.id).put("action", action);
    }

    private void otherUserDraws(String tool) throws Exception {
        // One stroke is three messages: a start at (10, 10) naming the tool, a point at (60, 40),
        // and a stop. A replayed stroke therefore holds two points.
        otherSocket.emit("whiteboard-action", action("TOOL_START").put("tool", tool).put("point", new JSONObject().put("x", 10).put("y", 10)));
        otherSocket.emit("whiteboard-action", action("TOOL_POINT").put("point", new JSONObject().put("x", 60).put("y", 40)));
        otherSocket.emit("whiteboard-action", action("TOOL_STOP"));
    }

    private List<String> actionsFrom(String userId) throws Exception {
        List<String> actions = new ArrayList<>();
        // Iterating a synchronized list must hold its lock, or a message added meanwhile could
        // break the loop.
        synchronized (received) {
            for (JSONObject message : received) {
                if (userId.equals(message.optString("user_id"))) {
                    // Each action is recorded as its name, plus a colon and the tool when the
                    // message names one, such as TOOL_START:PEN.
                    actions.add(message.getString("action") + (message.has("tool") ? ":" + message.getString("tool") : ""));
                }
            }
        }
        return actions;
    }

    /** The owner in the running meeting, opening its whiteboard. */
    private WhiteBoardActivity openBoard() throws Exception {
        owner = new TestBackend.User("ava");
        other = new TestBackend.User("ben");
        board = owner.createMeeting("Design", TestBackend.minutesFromNow(0), other);
        owner.call("meeting/start", new JSONObject().put("meeting_id", board));
        HomeActivity home = (HomeActivity) signIn(owner);
        // Waits until sign-in has synced the meeting into MeetingDatabase before the meeting is
        // opened.
        TestBackend.waitUntil(() -> new com.lordarel.memo.databases.MeetingDatabase(home).getMeetingDetails(board) != null);
        otherUserJoins();
        return reopen(openMeeting(home, board, CurrentMeetingHomeActivity.class));
    }

    private void closeBoards() {
        for (ActivityController<WhiteBoardActivity> board : opened) {
            board.pause().stop().destroy();
        }
        opened.clear();
    }

    private WhiteBoardActivity reopen(Activity running) {
        // Any earlier board is destroyed first, so only the newly opened one stays alive.
        closeBoards();
        running.findViewById(R.id.buttonWhiteBoard).performClick();
        Intent intent = shadowOf(running).getNextStartedActivity();
        // The meeting id travels in the extra spelled wbiteboardName.
        assertEquals(board, intent.getStringExtra("wbiteboardName"));
        ActivityController<WhiteBoardActivity> controller = Robolectric.buildActivity(WhiteBoardActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(controller.get().getMainLooper()).idle();
        return controller.get();
    }

    private static DrawPenView pen(WhiteBoardActivity whiteboard) {
        return find(whiteboard.findViewById(R.id.whiteboardLayout), DrawPenView.class);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // A drag is a down, a move to the midpoint, a move to the end and an up, 10 ms apart. The
        // pen turns it into one stroke sent as four actions: TOOL_START, two TOOL_POINTs and
        // TOOL_STOP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theBoardReplaysItsHistoryAndDrawsWhatOthersSend() throws Exception {
        owner = new TestBackend.User("cid");
        other = new TestBackend.User("dan");
        board = owner.createMeeting("Plan", TestBackend.minutesFromNow(0), other);
        owner.call("meeting/start", new JSONObject().put("meeting_id", board));
        HomeActivity home = (HomeActivity) signIn(owner);
        TestBackend.waitUntil(() -> new com.lordarel.memo.databases.MeetingDatabase(home).getMeetingDetails(board) != null);
        otherUserJoins();
        otherUserDraws("PEN");
        // The sticky id is the other user's id followed by 321; it becomes the note's view id, so
        // the test parses it as an int to find the note.
        otherSocket.emit("whiteboard-action", action("ADD_STICKY").put("sticky_id", other.id + "321").put("note", "")
                .put("point", new JSONObject().put("x", 0).put("y", 20)));

        WhiteBoardActivity whiteboard = reopen(openMeeting(home, board, CurrentMeetingHomeActivity.class));
        // Both actions were sent before the board opened, so they arrive as history: one stroke of
        // two points and one note.
        TestBackend.waitUntil(() -> OperationUtilsOthers.getInstance().getSavePoints().size() == 1);
        TestBackend.waitUntil(() -> whiteboard.findViewById(Integer.parseInt(other.id + "321")) instanceof StickyNotes);
        DrawPoint replayed = OperationUtilsOthers.getInstance().getSavePoints().get(0);
        assertEquals(2, replayed.getPoints().size());

        // live: an eraser stroke of the other user, and an action of the owner's own that comes back
        otherUserDraws("ERASER");
        // These carry the owner's id, as if the owner's own stroke came back from the server.
        // After the wait and a further 300 ms the others' list still has two strokes, so such
        // echoes are not drawn again.
        otherSocket.emit("whiteboard-action", new JSONObject().put("type", "WHITEBOARD_ACTION").put("whiteboard_id", board)
                .put("user_id", owner.id).put("action", "TOOL_START").put("tool", "PEN").put("point", new JSONObject().put("x", 1).put("y", 1)));
        otherSocket.emit("whiteboard-action", new JSONObject().put("type", "WHITEBOARD_ACTION").put("whiteboard_id", board)
                .put("user_id", owner.id).put("action", "TOOL_STOP"));
        TestBackend.waitUntil(() -> OperationUtilsOthers.getInstance().getSavePoints().size() == 2);
        Thread.sleep(300);
        shadowOf(whiteboard.getMainLooper()).idle();
        assertEquals(2, OperationUtilsOthers.getInstance().getSavePoints().size());
        assertTrue(OperationUtilsOthers.getInstance().getSavePoints().get(1).isEraser());
    }

    @Test
    public void penAndEraserStrokesAreKeptSentAndUndone() throws Exception {
        WhiteBoardActivity whiteboard = openBoard();
        DrawPenView pen = pen(whiteboard);
        drag(pen, 100, 100, 300, 200);
        // The first stroke uses the default pen, black at MINI size.
        assertEquals(1, OperationUtils.getInstance().getSavePoints().size());
        DrawPoint stroke = OperationUtils.getInstance().getSavePoints().get(0);
        assertEquals(WhiteBoardVariable.Color.BLACK, stroke.getColor());
        assertEquals(WhiteBoardVariable.PenSize.MINI, stroke.getSize());
        TestBackend.waitUntil(() -> actionsFrom(owner.id).size() == 4);
        assertEquals(Arrays.asList("TOOL_START:PEN", "TOOL_POINT", "TOOL_POINT", "TOOL_STOP"), actionsFrom(owner.id));

        received.clear();
        // After the eraser button, the same drag makes an eraser stroke of size LARRGE, sent as
        // TOOL_START:ERASER.
        whiteboard.findViewById(R.id.eraser_button).performClick();
        drag(pen, 100, 100, 300, 200);
        DrawPoint eraser = OperationUtils.getInstance().getSavePoints().get(1);
        assertTrue(eraser.isEraser());
        assertEquals(WhiteBoardVariable.EraserSize.LARRGE, eraser.getSize());
        TestBackend.waitUntil(() -> actionsFrom(owner.id).size() == 4);
        assertEquals("TOOL_START:ERASER", actionsFrom(owner.id).get(0));

        // Undo moves the last stroke, the eraser, to the delete list and selects the redo button.
        // Redo puts it back at index 1 and deselects redo.
        whiteboard.findViewById(R.id.undo_button).performClick();
        assertEquals(1, OperationUtils.getInstance().getSavePoints().size());
        assertEquals(eraser, OperationUtils.getInstance().getDeletePoints().get(0));
        assertTrue(whiteboard.findViewById(R.id.redo_button).isSelected());
        whiteboard.findViewById(R.id.redo_button).performClick();
        assertEquals(eraser, OperationUtils.getInstance().getSavePoints().get(1));
        assertFalse(whiteboard.findViewById(R.id.redo_button).isSelected());
    }

    @Test
    public void aSavedBoardIsReadBackAndAShareWritesAPicture() throws Exception {
        WhiteBoardActivity whiteboard = openBoard();
        drag(pen(whiteboard), 50, 50, 150, 150);
        // Saving writes the board to the path StoreUtil gives for this meeting and shows a toast.
        whiteboard.findViewById(R.id.save_button).performClick();
        assertEquals(whiteboard.getString(R.string.whiteboard_saved), toast());
        assertTrue(new File(StoreUtil.getWbSavePath(board)).exists());

        // Sharing starts a chooser wrapping an intent whose stream is a non-empty PNG file.
        whiteboard.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(whiteboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        File picture = new File(stream.getPath());
        assertTrue(picture.getName().endsWith(".png"));
        assertTrue(picture.length() > 0);

        // leaving clears the board on screen; opening it again reads the saved one back
        whiteboard.onBackPressed();
        shadowOf(whiteboard.getMainLooper()).idle();
        assertEquals(0, OperationUtils.getInstance().getSavePoints().size());
        Activity running = openMeeting(whiteboard, board, CurrentMeetingHomeActivity.class);
        reopen(running);
        assertEquals(1, OperationUtils.getInstance().getSavePoints().size());
    }

    /** A new note from the sticky button, with the given text typed and entered. */
    private static StickyNotes addNote(WhiteBoardActivity whiteboard, String message) {
        // The sticky button adds the new note as the layout's last child, which is where the note
        // is taken from.
        whiteboard.findViewById(R.id.sticky_button).performClick();
        ViewGroup layout = whiteboard.findViewById(R.id.whiteboardLayout);
        StickyNotes note = (StickyNotes) layout.getChildAt(layout.getChildCount() - 1);
        EditText text = note.findViewById(R.id.editText3);
        text.setText(message);
        // Pressing Enter in the text field stores the typed text as the note's message.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(message, note.getStickyMessage());
        return note;
    }

    private static int notesOn(WhiteBoardActivity whiteboard) {
        ViewGroup layout = whiteboard.findViewById(R.id.whiteboardLayout);
        int notes = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            notes += layout.getChildAt(i) instanceof StickyNotes ? 1 : 0;
        }
        return notes;
    }

    @Test
    public void stickyNotesAreAddedTypedMovedAndClosedForBothUsers() throws Exception {
        WhiteBoardActivity whiteboard = openBoard();
        StickyNotes note = addNote(whiteboard, "Buy milk");
        int noteId = note.getId();
        int secondId = addNote(whiteboard, "Call Bob").getId();
        // Each added note is stored in StickyNoteDb under the board id.
        assertEquals(2, new StickyNoteDb(whiteboard).getAllStickyNotes(board).size());
        // A drag of 100 px across and 50 down leaves the note at x 100, within half a pixel.
        drag(note, 10, 10, 110, 60);
        assertEquals(100f, note.getX(), 0.5f);

        // both notes come back with their texts, the moved one where it was left
        whiteboard.onBackPressed();
        whiteboard = reopen(openMeeting(whiteboard, board, CurrentMeetingHomeActivity.class));
        note = whiteboard.findViewById(noteId);
        assertEquals("Buy milk", note.getStickyMessage());
        assertEquals(100f, note.getX(), 0.5f);
        assertEquals("Call Bob", ((StickyNotes) whiteboard.findViewById(secondId)).getStickyMessage());

        note.findViewById(R.id.close).performClick();
        assertNull(whiteboard.findViewById(noteId));
        assertEquals(1, new StickyNoteDb(whiteboard).getAllStickyNotes(board).size());
        // Six owner actions were sent: ADD_STICKY then UPDATE_STICKY for each note, UPDATE_STICKY
        // for the move, and REMOVE_STICKY for the closed note.
        TestBackend.waitUntil(() -> actionsFrom(owner.id).size() == 6);
        assertEquals(Arrays.asList("ADD_STICKY", "UPDATE_STICKY", "ADD_STICKY", "UPDATE_STICKY", "UPDATE_STICKY", "REMOVE_STICKY"),
                actionsFrom(owner.id));

        // a new note's lock keeps what was typed
        whiteboard.findViewById(R.id.sticky_button).performClick();
        ViewGroup layout = whiteboard.findViewById(R.id.whiteboardLayout);
        StickyNotes locked = (StickyNotes) layout.getChildAt(layout.getChildCount() - 1);
        ((EditText) locked.findViewById(R.id.editText3)).setText("Ring Al back");
        // Locking a note that was never entered still shows the text typed so far in textView4.
        locked.findViewById(R.id.button5).performClick();
        assertEquals("Ring Al back", ((TextView) locked.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void aReopenedBoardShowsWhatOthersDidOnce() throws Exception {
        final WhiteBoardActivity whiteboard = openBoard();
        // The view id the other user's note gets on the board.
        final int noteId = Integer.parseInt(other.id + "321");
        otherUserDraws("PEN");
        otherSocket.emit("whiteboard-action", action("ADD_STICKY").put("sticky_id", other.id + "321").put("note", "")
                .put("point", new JSONObject().put("x", 0).put("y", 20)));
        TestBackend.waitUntil(() -> OperationUtilsOthers.getInstance().getSavePoints().size() == 1
                && whiteboard.findViewById(noteId) != null);
        whiteboard.onBackPressed();
        // Destroying the board, not only leaving it, means the eraser stroke sent next arrives
        // with no board open.
        closeBoards();

        // drawn while the board is closed
        otherUserDraws("ERASER");
        // Seven messages from the other user: three for the pen stroke, one for the note and three
        // for the eraser. The server has therefore passed on the eraser stroke before the board is
        // reopened.
        TestBackend.waitUntil(() -> actionsFrom(other.id).size() == 7);
        WhiteBoardActivity reopened = reopen(openMeeting(whiteboard, board, CurrentMeetingHomeActivity.class));
        // The reopened board must end with exactly two strokes and one note, checked after a 300
        // ms pause for late messages, so nothing is drawn twice.
        TestBackend.waitUntil(() -> OperationUtilsOthers.getInstance().getSavePoints().size() >= 2);
        Thread.sleep(300);
        shadowOf(reopened.getMainLooper()).idle();
        assertEquals(2, OperationUtilsOthers.getInstance().getSavePoints().size());
        assertTrue(OperationUtilsOthers.getInstance().getSavePoints().get(1).isEraser());
        assertEquals(1, notesOn(reopened));
    }

    @Test
    public void ownAndReceivedActionsAreReplayedInTheOrderTheyWereDrawn() {
        // Strokes built with 1, 2 and 3 as their first argument come back from the sorter in that
        // order, whatever order the list had.
        DrawPoint first = DrawPoint.stroke(1, false, 0, 4);
        DrawPoint second = DrawPoint.stroke(2, true, 0, 48);
        DrawPoint third = DrawPoint.stroke(3, false, 0, 4);
        List<DrawPoint> points = new ArrayList<>(Arrays.asList(third, first, second));
        Collections.sort(points, new WhiteboardSorter());
        assertEquals(Arrays.asList(first, second, third), points);
    }
}
