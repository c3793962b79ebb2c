/*
 * Holds one presentation history entry: an id, a file name, a presentation path and a thumbnail
 * path, read from and written to the presentation history table.
 */
package com.lordarel.memo.databases;

public class PresentationDbItems {
    //private variables
    private int mId;
    private String mfileName;
    private String mPptPath;
    private String mThumbnailPath;
    // Empty constructor

    public PresentationDbItems(){

    }
    /**
     * The two- and three-argument constructors leave the id at 0; note that the three-argument one
     * takes the thumbnail before the presentation path, the reverse of the four-argument one.
     */
    public PresentationDbItems(String fileName, String thumbnail){
        this.mfileName=fileName;
        this.mThumbnailPath=thumbnail;
    }

    // constructor
    public PresentationDbItems(int id, String fileName, String pptPath, String thumbnailPath){
        this.mId=id;
        this.mfileName=fileName;
        this.mPptPath=pptPath;
        this.mThumbnailPath=thumbnailPath;
    }

    public PresentationDbItems(String fileName, String thumbnailPath, String pptPath){
        this.mfileName=fileName;
        this.mThumbnailPath=thumbnailPath;
        this.mPptPath=pptPath;
    }

    public int getmId(){
        return this.mId;
    }

    public void setmId(int id){
        this.mId=id;
    }

    public String getMfileName(){
        return this.mfileName;
    }

    public void setMfileName(String fileName){
        this.mfileName=fileName;
    }
    public String getmPptPath(){
        return this.mPptPath;
    }
    public void setmPptPath(String pptPath){
        this.mPptPath=pptPath;
    }
    public String getmThumbnailPath(){
        return this.mThumbnailPath;
    }
    public void setmThumbnailPath(String thumbnailPath){
        this.mThumbnailPath=thumbnailPath;
    }

}
