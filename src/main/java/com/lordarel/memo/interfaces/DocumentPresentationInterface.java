/*
 * Holds callback slots for document presentation: one for closing a presentation and one each for
 * file upload and file download progress. Each slot is a static field filled by an instance
 * setter, so whichever setter call ran last decides the listener that every reader of the field
 * sees.
 */
package com.lordarel.memo.interfaces;

/*
    Description : Listens from the document interface
 */
public class DocumentPresentationInterface {

    /*
    Description : pass down interface on what user has presented
     */
    public interface DocumentBroadcast {
        void sendDocuments();
    }

    /**
     * Static, so one listener is shared across all instances; calling the setter on any instance
     * replaces it for everyone.
     */
    public static PresentationClose mpPresentationClose;

    public void setMpPresentationClose(PresentationClose mpPresentationClose) {
        DocumentPresentationInterface.mpPresentationClose = mpPresentationClose;
    }

    public interface PresentationClose {
        void closePresentation(boolean finished);
    }

    public static FileUploadInterface mFileUploadInterface;
    public static FileDownloadInterface mFileDownloadInterface;

    public void setFileUpload(FileUploadInterface fileUploadInterface) {
        mFileUploadInterface = fileUploadInterface;
    }

    public void setFileDownload(FileDownloadInterface fileDownloadInterface) {
        mFileDownloadInterface = fileDownloadInterface;
    }

    public interface FileUploadInterface {
        void finish(boolean done);
        void uploading(int percentage);
        void uploadStarted();
    }

    public interface FileDownloadInterface {
        void finish(boolean done, int sentFrom);
        void downloading(int mbRun, int totalMb);
        void downloadStarted(int from);
    }

}
