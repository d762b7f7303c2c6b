/*
 * Describes one reply notice: board, topic, reply post and remind ids, read and reply flags, the
 * replier's nickname, quoted content, reply time, topic subject, and the reply's content pieces as
 * a list. It has plain accessors only.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

import java.util.List;

public class PostsNoticeModel extends BaseModel{

 
    
    private static final long serialVersionUID = 6472536821625859659L;
    
    private long boardId;
    private long topicId;
    private long replyPostId;
    private long replyRemindId;
    
    /**
     * These flags are ints rather than booleans; their values are not set by this class.
     */
    private int isRead;
    private int isReply;
    
    private String replyNickName;
    
    
    private String quoteContent;
    
    /**
     * Stored as a long, with no unit conversion here.
     */
    private long repliedDate;
    
    private String topicSubject;
    
    /**
     * Null until set. The setter stores the given list itself and the getter returns it, so
     * changes to that list show up in this model.
     */
    private List<TopicContentModel> replyContentList;
    
    /**
     * There are int overloads for setBoardId, setTopicId, setReplyPostId and setReplyRemindId.
     * Each widens its argument into the long field, the same as the long version.
     */
    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

   

   

    public long getBoardId() {
        return boardId;
    }


    /**
     * The long overload; Java picks it for long arguments and the int one for int arguments, and
     * both store into the same field.
     */
    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }


    public long getTopicId() {
        return topicId;
    }


    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }


    public long getReplyPostId() {
        return replyPostId;
    }


    public void setReplyPostId(long replyPostId) {
        this.replyPostId = replyPostId;
    }


    public long getReplyRemindId() {
        return replyRemindId;
    }


    public void setReplyRemindId(long replyRemindId) {
        this.replyRemindId = replyRemindId;
    }


    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    
    public int getIsRead() {
        return isRead;
    }


    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    public int getIsReply() {
        return isReply;
    }


    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }


    public String getQuoteContent() {
        return quoteContent;
    }


    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }


    public long getRepliedDate() {
        return repliedDate;
    }


    public void setRepliedDate(long repliedDate) {
        this.repliedDate = repliedDate;
    }


    public String getReplyNickName() {
        return replyNickName;
    }


    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }


    public void setReplyPostId(int replyPostId) {
        this.replyPostId = replyPostId;
    }


    public void setReplyRemindId(int replyRemindId) {
        this.replyRemindId = replyRemindId;
    }


    public String getTopicSubject() {
        return topicSubject;
    }


    public void setTopicSubject(String topicSubject) {
        this.topicSubject = topicSubject;
    }


    public List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }


    public void setReplyContentList(List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }
    
}
