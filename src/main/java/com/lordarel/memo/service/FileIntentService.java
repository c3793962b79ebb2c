/*
 * Uploads one file per start request: on the worker thread that IntentService provides, it reads
 * the file path, file name and meeting id from the intent and passes them to FileUploadHelper,
 * with this service as the context. Requests queue and run one after another.
 */
package com.lordarel.memo.service;

import android.app.IntentService;
import android.content.Intent;

import com.lordarel.memo.helper.FileUploadHelper;

import java.io.File;

public class FileIntentService extends IntentService {
    public static final String ACTION_FOO = "com.lordarel.memo.service.action.FOO";
    public static final String ACTION_BAZ = "com.lordarel.memo.service.action.BAZ";

    public static final String EXTRA_PARAM1 = "com.lordarel.memo.service.extra.PARAM1";
    public static final String EXTRA_PARAM2 = "com.lordarel.memo.service.extra.PARAM2";

    /**
     * The name given to the superclass labels the worker thread.
     */
    public FileIntentService() {
        super("FileIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String path = intent.getStringExtra("file_path");
            String fileName = intent.getStringExtra("file_name");
            String meetingId = intent.getStringExtra("file_meeting_id");
            File file = new File(path);

            FileUploadHelper fileUpload = new FileUploadHelper();
            fileUpload.uploadFile(this, file, meetingId, fileName);

        }
    }
}
