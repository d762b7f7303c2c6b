/*
 * Pairs a postType code with a TopicModel and a ReplyModel. Both references start null, and
 * nothing here ties which one is set to postType.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

public class PostsModel extends BaseModel {
    
    private static final long serialVersionUID = -5078627872731991977L;
    /**
     * An int code whose values are not defined in this class.
     */
    private int postType;

    private TopicModel topic;
    private ReplyModel reply;
    
    public TopicModel getTopic() {
        return topic;
    }
    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }
    public ReplyModel getReply() {
        return reply;
    }
    public void setReply(ReplyModel reply) {
        this.reply = reply;
    }
    public int getPostType() {
        return postType;
    }
    public void setPostType(int postType) {
        this.postType = postType;
    }
    
}
