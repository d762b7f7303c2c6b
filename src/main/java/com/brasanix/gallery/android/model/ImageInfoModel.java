/*
 * Carries one picture topic as plain fields filled through setters. Only some fields also have
 * getters: the description, url, board, replies, counters, creation time, favourite flag, topic,
 * user and nickname. The rest, including every exif field, can be set but not read back through
 * this class.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * Detail of one picture topic: description, url, counters, author and the camera's exif values.
 * The avatar url (iconUrl) is BaseModel's.
 */
public class ImageInfoModel extends BaseModel {

    /**
     * Fixed so serialized copies stay compatible as fields change.
     */
    private static final long serialVersionUID = 8146230697315072458L;
    private String description;
    private String url;
    /**
     * Has a setter but no getter in this class.
     */
    private float ratio;
    private long boardId;
    /**
     * essence through poll, like hot and lastReplyDate, can only be set here; no getter reads
     * them.
     */
    private int essence;
    private int forumId;
    private int hits;
    private int hot;
    private long lastReplyDate;
    /**
     * The picture path, kept apart from url and set only.
     */
    private String picPath;
    private int poll;
    private int replies;
    /**
     * The favourite, download and share counts are stored as given. Nothing here adjusts them when
     * the matching update request is sent.
     */
    private int favorNum;
    private int downloadNum;
    private int shareNum;
    /**
     * A long time value. Its unit is whatever the parser puts in.
     */
    private long createTime;
    /**
     * Whether the current user has this topic as a favourite, as distinct from favorNum, which
     * counts all users.
     */
    private boolean favors;
    /**
     * status, title, top and type can be set but have no getter here.
     */
    private int status;
    private String title;
    private int top;
    private long topicId;
    private int type;
    private long userId;
    private String userNickName;
    /**
     * From here to the end the fields hold the camera's exif data as the server gives it.
     * Aperture, metering mode and size are text; exposure time, focal length and sensitivity are
     * ints.
     */
    private String sourceName;
    private String aperture;
    private String companyName;
    private int exposureTime;
    private int focalLength;
    private int imageExifId;
    private boolean flash;
    private String meteringMode;
    private int sensitivity;
    /**
     * A long time value like createTime, set only.
     */
    private long shootingDate;
    private String size;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setLastReplyDate(long lastReplyDate) {
        this.lastReplyDate = lastReplyDate;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isFavors() {
        return favors;
    }

    public void setFavors(boolean favors) {
        this.favors = favors;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExposureTime(int exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setFocalLength(int focalLength) {
        this.focalLength = focalLength;
    }

    public void setImageExifId(int imageExifId) {
        this.imageExifId = imageExifId;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void setMeteringMode(String meteringMode) {
        this.meteringMode = meteringMode;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setShootingDate(long shootingDate) {
        this.shootingDate = shootingDate;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
