/*
 * Describes one gallery item: board and topic ids, display and original image URLs, title, author
 * name, ratio, paging flag, type and status codes, ad flag and position, and an optional
 * MultiPicModel. It has only accessors and a descriptive toString, with no validation.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

public class GalleryModel extends BaseModel {

    private static final long serialVersionUID = 5847681966565153715L;
    private long boardId ; 
    private long topicId ;
    private String url;
    private String originalUrl;
    private String title;
    private String userName;
    
    private double ratio;
    
    private boolean isHasNext;
    
    private int type;
    
    private int status;
    
    private boolean isAd;
    
    private int adPosition;
    
    /**
     * Null until setMultiPicModel is called; toString then prints "multiPicModel=null".
     */
    private MultiPicModel multiPicModel = null;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }
    
    /**
     * This boolean accessor pair follows the isAd/setAd bean form over the isAd field.
     */
    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Overrides the base model's paging flag with this class's own field.
     */
    @Override
    public boolean isHasNext() {
        return isHasNext;
    }

    @Override
    public void setHasNext(boolean isHasNext) {
        this.isHasNext = isHasNext;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    /**
     * There are two setTopicId overloads. This long one and the int one both store into the long
     * field, and an int argument picks the int overload.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * Widens the int to long, with the same effect as the long overload for values in int range.
     */
    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MultiPicModel getMultiPicModel() {
        return multiPicModel;
    }

    public void setMultiPicModel(MultiPicModel multiPicModel) {
        this.multiPicModel = multiPicModel;
    }

    /**
     * Prints every field, including the nested model through its own toString.
     */
    @Override
    public String toString() {
        return "GalleryModel [boardId=" + boardId + ", topicId=" + topicId
                + ", title=" + title + ", url=" + url + ", userName=" + userName +", ratio=" + ratio + ", isHasNext=" + isHasNext + ", originalUrl=" + originalUrl
                + ", type=" + type + ", status=" + status  +  ", isAd=" + isAd + ", adPosition=" + adPosition + ", multiPicModel=" + multiPicModel + "]";
    }
    
    
}
