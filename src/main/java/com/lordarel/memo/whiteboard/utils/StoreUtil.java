/*
 * Persists board actions as JSON files under the app's files directory and loads them into the
 * shared singletons. Saving takes the lists currently held by OperationUtils or
 * OperationUtilsOthers, serializes each action with DrawPoint.toJson under the keys save and
 * delete, and overwrites the file. Reading parses the file, rebuilds the actions one by one and
 * installs a fresh board object in the singleton, dropping the previous one. Save methods take a
 * board name, while read methods take a full path, which getWbSavePath builds from the same name.
 */
package com.lordarel.memo.whiteboard.utils;

import android.os.Environment;
import android.util.Log;

import com.lordarel.memo.application.AppController;
import com.lordarel.memo.whiteboard.bean.DrawPoint;
import com.lordarel.memo.whiteboard.bean.WhiteBoardPoint;
import com.lordarel.memo.whiteboard.received.OperationUtilsOthers;
import com.lordarel.memo.whiteboard.received.WhiteBoardPointOthers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Saves the board's actions in the app's files (one JSON file per board, own and received apart)
 * and reads them back into OperationUtils and OperationUtilsOthers.
 */
public class StoreUtil {

    private static String TAG = StoreUtil.class.getName();

    public static String getWbSavePath(String name) {
        // mkdirs runs on every lookup; when the folder already exists it does nothing.
        File directory = new File(AppController.getInstance().getFilesDir(), "wb");
        directory.mkdirs();
        // e.g. the name "abc" gives the path wb/abc.wb under the app's files directory.
        return new File(directory, name + ".wb").getPath();
    }

    /**
     * A new file path for a PNG of the board, where other apps can read it.
     */
    public static String getPhotoSavePath() {
        // A random UUID name makes every call return a different file; the folders on the path are
        // not created here.
        return Environment.getExternalStorageDirectory() + "/memo/whiteboard/" + UUID.randomUUID() + ".png";
    }

    /**
     * Reads a saved board into OperationUtils; a board never saved starts empty.
     */
    public static void readWhiteBoardPoints(String path) {
        // Built fresh and installed even when the file is missing or unreadable, so a failed read
        // leaves an empty board rather than the previous one.
        WhiteBoardPoint whiteBoardPoint = new WhiteBoardPoint();
        JSONObject json = read(path);
        if (json != null) {
            // optJSONArray gives null for a missing key, which addAll treats as nothing to add.
            addAll(json.optJSONArray("save"), whiteBoardPoint.getSavePoints());
            addAll(json.optJSONArray("delete"), whiteBoardPoint.getDeletePoints());
        }
        OperationUtils.getInstance().setWhiteBoardPoint(whiteBoardPoint);
    }

    public static void readReceivedWhiteBoardPoints(String path) {
        WhiteBoardPointOthers whiteBoardPoint = new WhiteBoardPointOthers();
        JSONObject json = read(path);
        if (json != null) {
            // Received boards keep no undone list, so only save is read.
            addAll(json.optJSONArray("save"), whiteBoardPoint.getSavePoints());
        }
        OperationUtilsOthers.getInstance().setWhiteBoardPoint(whiteBoardPoint);
    }

    public static void saveWhiteBoardPoints(String name) {
        OperationUtils operationUtils = OperationUtils.getInstance();
        write(name, operationUtils.getSavePoints(), operationUtils.getDeletePoints());
    }

    public static void saveReceivedPoints(String name) {
        // A null delete list makes write leave out the delete key.
        write(name, OperationUtilsOthers.getInstance().getSavePoints(), null);
    }

    private static void write(String name, List<DrawPoint> savePoints, List<DrawPoint> deletePoints) {
        try {
            JSONObject json = new JSONObject().put("save", toJson(savePoints));
            if (deletePoints != null) {
                json.put("delete", toJson(deletePoints));
            }
            // Overwrites any earlier save under the same name; the JSON text is built before the
            // file is opened, so a JSON error leaves the old file as it was.
            FileOutputStream output = new FileOutputStream(getWbSavePath(name));
            output.write(json.toString().getBytes("UTF-8"));
            output.close();
        } catch (IOException | JSONException e) {
            // Failures are only logged; the caller gets no sign that the save did not happen.
            Log.e(TAG, "" + e);
        }
    }

    private static JSONArray toJson(List<DrawPoint> points) throws JSONException {
        JSONArray array = new JSONArray();
        for (DrawPoint point : points) {
            array.put(point.toJson());
        }
        return array;
    }

    private static JSONObject read(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            // Sized to the file, so readFully either fills it exactly or throws EOFException,
            // which is an IOException.
            byte[] data = new byte[(int) file.length()];
            DataInputStream input = new DataInputStream(new FileInputStream(file));
            input.readFully(data);
            input.close();
            // Decoded with UTF-8, the same encoding write uses.
            return new JSONObject(new String(data, "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e);
            // null stands for both a missing file and a corrupt one, so callers cannot tell them
            // apart.
            return null;
        }
    }

    private static void addAll(JSONArray array, List<DrawPoint> points) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each action is parsed on its own, so a bad entry is logged and skipped while the
            // rest still load.
            try {
                points.add(DrawPoint.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(TAG, "" + e);
            }
        }
    }
}
