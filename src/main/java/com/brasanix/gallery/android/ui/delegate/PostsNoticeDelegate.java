package com.brasanix.gallery.android.ui.delegate;

public interface PostsNoticeDelegate {
    
    /**
     * Reply tap callback carrying the gallery id, reply id and replyUserId.
     */
    public void replyOnClick(long galleryId, long galleryReplyId, long replyUserId);

}
