/*
 * Serializable data holder for a single reply in a topic thread. It extends BaseModel, has no
 * logic of its own, and only stores the values set through its setters. The reply body is kept
 * twice: as plain text and as a list of TopicContentModel parts. Quote details, a status, a short
 * text, an image flag and the paging flag that BaseModel declares are stored next to it. Fields
 * start at Java defaults (0, false, null) until a setter runs.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

import java.util.List;

public class ReplyModel extends BaseModel {
    
    /**
     * Fixed serialization id: Java serialization compares it when reading an instance back, so a
     * stream written with a different value is rejected.
     */
    private static final long serialVersionUID = 6472536821625859659L;
    
    private long replyUserId;
    private long replyPostsId;
    private String replyContent;
    private String userNickName;
    private long postsDate;
    private String icon;
    /**
     * Only a flag: no setter here checks it against quoteContent or quoteUserName, so the three
     * can disagree.
     */
    private boolean isQuote;
    private String quoteContent;
    private String quoteUserName;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show up through
     * the getter.
     */
    private List<TopicContentModel> replyContentList;
    private int status;
    /**
     * Backs the hasNext accessors that override BaseModel, so paging code reading a BaseModel sees
     * this value.
     */
    private boolean isHasNext;
    private String shortContent;
    private boolean hasImg;
    private String title;
    
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public long getReplyUserId() {
        return replyUserId;
    }
    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }
    public long getReplyPostsId() {
        return replyPostsId;
    }
    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }
    /**
     * Overload for int arguments; the value widens to long without loss and goes into the same
     * field as the long setter.
     */
    public void setReplyPostsId(int replyPostsId) {
        this.replyPostsId = replyPostsId;
    }
    public String getReplyContent() {
        return replyContent;
    }
    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
    public String getUserNickName() {
        return userNickName;
    }
    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
    public long getPostsDate() {
        return postsDate;
    }
    public void setPostsDate(long postsDate) {
        this.postsDate = postsDate;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public boolean isQuote() {
        return isQuote;
    }
    public void setQuote(boolean isQuote) {
        this.isQuote = isQuote;
    }
    public String getQuoteContent() {
        return quoteContent;
    }
    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }
    public String getQuoteUserName() {
        return quoteUserName;
    }
    public void setQuoteUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }
    
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }
    public void setReplyContentList(List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }
    public String getShortContent() {
        return shortContent;
    }
    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }
    public boolean isHasImg() {
        return hasImg;
    }
    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }
    /**
     * Returns this instance's own flag, not anything kept in BaseModel.
     */
    @Override
    public boolean isHasNext() {
        return isHasNext;
    }
    @Override
    public void setHasNext(boolean isHasNext) {
        this.isHasNext = isHasNext;
    }
    

}
