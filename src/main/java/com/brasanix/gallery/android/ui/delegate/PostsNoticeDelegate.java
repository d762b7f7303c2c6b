package com.brasanix.gallery.android.ui.delegate;

public interface PostsNoticeDelegate {
    
    /**
     * Reply tap callback carrying the board id, the topic id and the id of the reply answered.
     */
    public void replyOnClick(long boardId, long topicId, long toReplyId);

}
