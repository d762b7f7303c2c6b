package com.brasanix.gallery.android.ui.delegate;

public interface ReplyCommentDelegate {
    
    /**
     * Reply tap callback carrying toReplyId, the id of the comment the reply answers.
     */
    public void replyOnClick(long toReplyId);

}
