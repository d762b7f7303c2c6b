/*
 * One image within a multi-picture set: its description, download and share counts, image info id,
 * board and topic ids, ratio, URL, user nickname and an ad flag. Plain accessors plus a toString.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

public class MultiPicSingleModel extends BaseModel {
    
    /**
     * If this class is serialized through its base type, changing this value makes earlier
     * serialized forms incompatible.
     */
    private static final long serialVersionUID = -6768237221102408744L;
    private String description;
    private int downloadNum;
    private long imageInfoId;
    private long boardId;
    private long topicId;
    /**
     * A double with no range check; 0 until set.
     */
    private double ratio;
    private int shareNum;
    private String url;
    private String userNickName;
    /**
     * Explicitly false, matching the default, so a new instance is not an ad until setAd(true) is
     * called.
     */
    private boolean isAd = false;
    
    
    public boolean isAd() {
        return isAd;
    }
    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getDownloadNum() {
        return downloadNum;
    }
    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }
    public long getImageInfoId() {
        return imageInfoId;
    }
    public void setImageInfoId(long imageInfoId) {
        this.imageInfoId = imageInfoId;
    }
    public double getRatio() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
    public int getShareNum() {
        return shareNum;
    }
    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUserNickName() {
        return userNickName;
    }
    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
    public long getBoardId() {
        return boardId;
    }
    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }
    public long getTopicId() {
        return topicId;
    }
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
    /**
     * Lists every field except isAd, so an ad item prints the same as an ordinary one with equal
     * values.
     */
    @Override
    public String toString() {
        return "MultiPicSingleModel [description=" + description
                + ", downloadNum=" + downloadNum + ", imageInfoId="
                + imageInfoId + ", boardId=" + boardId + ", topicId="
                + topicId + ", ratio=" + ratio + ", shareNum=" + shareNum
                + ", url=" + url + ", userNickName=" + userNickName
               + "]";
    }
}
