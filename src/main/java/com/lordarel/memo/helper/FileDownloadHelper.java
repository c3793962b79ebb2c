/*
 * Downloads one file from a URL into a memo folder on external storage and tracks its state in
 * FilesDb. Progress goes to the listener held in
 * DocumentPresentationInterface.mFileDownloadInterface. The row moves from DOWNLOADING either to
 * DOWNLOADED with the stored path or to DOWNLOAD_FAILED on any exception, and position tells the
 * listener which item each call concerns.
 */
package com.lordarel.memo.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.interfaces.DocumentPresentationInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadHelper {

    private String TAG = FileDownloadHelper.class.getName();

    /**
     * Blocks on network and disk I/O, so it must run off Android's main thread, which refuses
     * network access.
     */
    public void downloadFileFromServer(Context mContext, String f_url, String fileName, int position) {

        FilesDb filesDb = new FilesDb(mContext);
        int count;
        // Each run of whitespace becomes one %20; for example, "a  b.pdf" turns into "a%20b.pdf".
        // Other characters are left as they are.
        String f_url_with_underscores = f_url.replaceAll("\\s+", "%20");
        Log.e(TAG, "" + f_url_with_underscores);
        try {
            URL url = new URL(f_url_with_underscores);
            URLConnection conection = url.openConnection();
            conection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            String path = Environment.getExternalStorageDirectory().toString() + "/memo/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(path, fileName);
            // A fileName that resolves outside the memo folder, such as "../x.pdf", is refused, as
            // is an empty one that resolves to the folder itself. The IOException is caught below
            // and marks the file as failed.
            if (!outputFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                input.close();
                throw new IOException("Invalid file name: " + fileName);
            }
            OutputStream output = new FileOutputStream(outputFile);

            byte data[] = new byte[1024];

            long total = 0;
            filesDb.updateItem(fileName, "", "DOWNLOADING");
            DocumentPresentationInterface.mFileDownloadInterface.downloadStarted(position);
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress
                // Without a content length the progress stays at 0.
                int progress = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                // With 2048 bytes expected and 512 read, total*100/length gives 25. total is a
                // long, so the product stays exact for large files.
                DocumentPresentationInterface.mFileDownloadInterface.downloading(progress, position);

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            filesDb.updateDownloadItem(fileName, path + fileName, "DOWNLOADED");
            Log.e(TAG, "" + path + fileName);

            // finish is passed true on both paths; the outcome can be told apart only by the
            // status stored in FilesDb.
            DocumentPresentationInterface.mFileDownloadInterface.finish(true, position);

        } catch (Exception e) {
            Log.e("Error: ", "" + e);
            filesDb.updateItem(fileName, "", "DOWNLOAD_FAILED");
            DocumentPresentationInterface.mFileDownloadInterface.finish(true, position);
        }
    }
}
