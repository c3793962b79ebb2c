package com.lordarel.memo.getters;

/**
 * This class handles the file related data
 */
public class FileListItem {

    /**
     * These fields are package-private, so classes in this package can read and change them
     * without the getters.
     */
    String fileName;
    String fileUploaderId;
    String fileType;
    String fileUrl;
    String fileLocalPath;
    String meetingId;
    String fileSharedTime;
    String uploadStatus;

    //Constructor for setting all data
    //@param fileName is the String for file name
    //@param fileUploaderId is the String for uploader id
    //@param fileType is the String for file type
    //@param fileUrl is the String for file url
    //@param fileLocalPath is the String for local path of the file
    //@param meetingId is the String for meeting id
    //@param fileSharedTime is the String for file shared time
    //@param uploadStatus is the String for the status whether the file is uploaded or not
    public FileListItem(String fileName, String fileUploaderId,
                        String fileType, String fileUrl, String fileLocalPath,
                        String meetingId, String fileSharedTime, String uploadStatus) {

        this.fileName = fileName;
        this.fileUploaderId = fileUploaderId;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.fileLocalPath = fileLocalPath;
        this.meetingId = meetingId;
        this.fileSharedTime = fileSharedTime;
        this.uploadStatus = uploadStatus;
    }
    /*
    Getters for the file parameters
    */

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileUploaderId() {
        return fileUploaderId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSharedTime() {
        return fileSharedTime;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    /**
     * This method checks whether the uploadingStatus
     * @return true if the status is "UPLOADING" or "DOWNLOADING",otherwise return false
     */
    public boolean checkUploadStatus() {
        // matches() tests the whole string, so only exactly "UPLOADING" or "DOWNLOADING" counts. A
        // null status throws NullPointerException here and in the two checks below.
        return (getUploadStatus().matches("UPLOADING|DOWNLOADING"));
    }

    /**
     * This method checks whether the downloadStatus
     * @return true if the status equals "DOWNLOADED",otherwise return false
     */
    public boolean checkDownloadStatus() {
        return (getUploadStatus().equals("DOWNLOADED"));
    }
    /**
     * This method checks whether the downloadingStatus
     * @return true if the status equals "DOWNLOADING",otherwise return false
     */
    public boolean isDownloading() {
        return (getUploadStatus().equals("DOWNLOADING"));
    }

    /**
     * Returns true whatever the upload status is.
     */
    public boolean checkOpenable() {
        // All files are openable
        return (true);
    }
}
