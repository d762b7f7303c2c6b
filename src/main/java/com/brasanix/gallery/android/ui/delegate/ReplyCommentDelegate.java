package com.brasanix.gallery.android.ui.delegate;

public interface ReplyCommentDelegate {
    
    /**
     * Reply tap callback carrying toUserId, the user the reply is addressed to.
     */
    public void replyOnClick(long toUserId);

}
