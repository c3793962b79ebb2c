/*
 * Writes a hand-built multipart body, one meeting_id field and one file part, to an
 * HttpURLConnection, streaming the file in 8 KB chunks and reporting percent progress. It then
 * reads the whole reply as JSON. On success it stores the returned file_url with status UPLOADED
 * in FilesDb, otherwise an empty URL with UPLOAD_FAILED, and it tells the static listener how the
 * upload ended.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.util.Log;

import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.interfaces.DocumentPresentationInterface;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a meeting file as multipart/form-data. Status is tracked in FilesDb and progress reported
 * through the static mFileUploadInterface, when one is registered.
 */
public class FileUploadHelper {

    private String TAG = FileUploadHelper.class.getName();

    /**
     * Blocks on network and file I/O, so it must run off the main thread.
     */
    public void uploadFile(Context mContext, File file, String meetingId, String fileName) {

        FilesDb filesDb = new FilesDb(mContext);
        // The timestamp makes a boundary string that is unlikely to appear inside the file bytes.
        String boundary = "apiclient-" + System.currentTimeMillis();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"meeting_id\"\r\n\r\n" + meetingId + "\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        boolean uploaded = false;
        try {
            byte[] headBytes = head.getBytes("UTF-8");
            byte[] tailBytes = tail.getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.MEETING_DOCUMENT_UPLOAD_URL).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("cookie", AppController.getCookie(mContext));
            // The exact length, head plus file plus tail, is declared up front, so the bytes
            // written must add up to it; a mismatch makes the connection throw, which lands in the
            // failure path.
            connection.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);

            // Reported once the headers are set, but before getOutputStream opens the connection.
            uploadStarted();
            OutputStream output = connection.getOutputStream();
            output.write(headBytes);
            InputStream input = new FileInputStream(file);
            byte[] data = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
                if (DocumentPresentationInterface.mFileUploadInterface != null && file.length() > 0) {
                    // Percent of file bytes sent, e.g. 8192 of 32768 gives 25; an empty file skips
                    // this to avoid dividing by zero.
                    DocumentPresentationInterface.mFileUploadInterface.uploading((int) (total * 100 / file.length()));
                }
            }
            input.close();
            output.write(tailBytes);
            output.close();

            // Reading the reply completes the request; an error status of 400 or above throws here
            // and ends in UPLOAD_FAILED.
            InputStream replyStream = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while ((count = replyStream.read(data)) != -1) {
                reply.write(data, 0, count);
            }
            replyStream.close();
            JSONObject response = new JSONObject(reply.toString("UTF-8"));
            if (Constants.debugStatus)
                Log.e(TAG, "" + response);
            if (response.optString("status").equalsIgnoreCase("ok")) {
                filesDb.updateItem(fileName, response.optString("file_url"), "UPLOADED");
                uploaded = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        // Any exception, or a status other than "ok", leaves uploaded false, so the row is marked
        // failed with an empty URL.
        if (!uploaded) {
            filesDb.updateItem(fileName, "", "UPLOAD_FAILED");
        }
        if (DocumentPresentationInterface.mFileUploadInterface != null) {
            // finish is reported for both outcomes, with true only after the row was updated to
            // UPLOADED.
            DocumentPresentationInterface.mFileUploadInterface.finish(uploaded);
        }
    }

    private void uploadStarted() {
        if (DocumentPresentationInterface.mFileUploadInterface != null) {
            DocumentPresentationInterface.mFileUploadInterface.uploadStarted();
        }
    }
}
