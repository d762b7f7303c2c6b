/*
 * Carries one message between two users: the ids, nicknames and icons of sender and receiver, its
 * text, creation time and send status. It also holds several counters: hbTime, message total,
 * dbSaveNum, and reply and relational notice counts. Every member is a plain accessor with no
 * checks; numbers start at 0 and strings at null until set.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

public class HeartMsgModel extends BaseModel{


    /**
     * If this class is serialized through its base type, changing this value makes earlier
     * serialized forms incompatible.
     */
    private static final long serialVersionUID = -6525988241097258223L;
    
    private long msgId;
    private String content;
    private long createDate;

    /**
     * Sender fields; the receiver block below mirrors them.
     */
    private long fromUserId;
    private String fromUserNickname;
    private String fromUserIcon;
    
    private long toUserId;
    /**
     * Spelled NickName with a capital N, unlike fromUserNickname, and the accessors follow each
     * spelling.
     */
    private String toUserNickName;
    private String toUserIcon;
    
    /**
     * An int code; the values it takes are not defined in this class.
     */
    private int sendStatus;
    
    private int hbTime;

    /**
     * Counters kept as plain ints; nothing here keeps them consistent with each other.
     */
    private int msgTotalNum;
    
    private int dbSaveNum;
    
    private int replyNoticeNum;
    
    private int relationalNoticeNum;
    
    public int getReplyNoticeNum() {
        return replyNoticeNum;
    }

    public void setReplyNoticeNum(int replyNoticeNum) {
        this.replyNoticeNum = replyNoticeNum;
    }

    public int getMsgTotalNum() {
        return msgTotalNum;
    }

    public void setMsgTotalNum(int msgTotalNum) {
        this.msgTotalNum = msgTotalNum;
    }

    public int getHbTime() {
        return hbTime;
    }

    public void setHbTime(int hbTime) {
        this.hbTime = hbTime;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public String getFromUserIcon() {
        return fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * The accessor names use DBSaveNum while the field is dbSaveNum, so callers must use
     * getDBSaveNum and setDBSaveNum.
     */
    public int getDBSaveNum() {
        return dbSaveNum;
    }

    public void setDBSaveNum(int dbSaveNum) {
        this.dbSaveNum = dbSaveNum;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getRelationalNoticeNum() {
        return relationalNoticeNum;
    }

    public void setRelationalNoticeNum(int relationalNoticeNum) {
        this.relationalNoticeNum = relationalNoticeNum;
    }

}
