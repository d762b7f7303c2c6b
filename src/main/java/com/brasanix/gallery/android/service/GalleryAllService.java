/*
 * Contract for the gallery's data operations. These cover image upload, paged lists of gallery
 * entries, reading and posting replies on a topic, share, download and favourite actions, and a
 * stored reply-notification flag. Paged list methods share the page, pageSize and refresh
 * parameters. Many actions return a String whose content is left to the implementation.
 */
package com.brasanix.gallery.android.service;

import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.model.MultiPicModel;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.model.ReplyModel;

import java.util.ArrayList;
import java.util.List;

public interface GalleryAllService {
    
    public String getAppKey();
            
    /**
     * Takes a local file path and returns the upload result model.
     */
    public ImageUploadInfoModel uploadImg(String galleryPath);
    
    /**
     * The upload info is passed as the ImageUploadInfoModel type that uploadImg returns, tied to
     * the board id.
     */
    public String uploadImgInfo(long boardId, ImageUploadInfoModel imageUploadInfoModel);

    /**
     * Page, pageSize and refresh follow the same pattern as the other list methods; userId selects
     * whose images are listed.
     */
    public ArrayList<GalleryModel> getUserImageList(int page, int pageSize, boolean refresh, long userId);

    public ArrayList<GalleryModel> getUserTopicList(int page, int pageSize, boolean refresh, long userId);
    
    public int getGalleryType();
    
    public MultiPicModel getMultiImageInfo(long boardId, long topicId);
    
    public int getChannel();
    
    /**
     * Read half of a flag pair; setReplyNotificationFlag below writes it.
     */
    public boolean getReplyNotificationFlag();
    
    /**
     * Several post ids travel as one String; this interface fixes no separator or format.
     */
    public String updatePostNoticeRead(String postsIds);
    
    public List<ReplyModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);
    
    public ArrayList<PostsNoticeModel> getUserPostsNoticeList(int page, int pageSize);
    
    /**
     * replyId names the post being answered, and isQuote says whether the reply quotes it.
     */
    public String replyTopic(long boardId, long topicId, String content, String title, long replyId,
            boolean isQuote);
    
    public void setReplyNotificationFlag(boolean flag);
    
    public ImageInfoModel getSingleImageInfo(long boardId, long topicId);
    
    public ArrayList<GalleryModel> getNewestGalleryList(int page, int pageSize, boolean refresh);
    public ArrayList<GalleryModel> getRecommendGalleryList(int page, int pageSize, boolean refresh);
    public ArrayList<GalleryModel> getUserFavorsList(int page, int pageSize, boolean refresh);
    
    public String createPublishTopicJson(String content, String splitChar, String tagImg);
    public boolean addToSysGallery(String galleryPath, String fileName);
    public String addShareNum(long boardId, long topicId);
    public String addDownloadNum(long boardId, long topicId);
    /**
     * Multi-image counters are keyed by topic and image info id, unlike addShareNum and
     * addDownloadNum, which take board and topic.
     */
    public String updateMultiImageShareNum(long topicId, long imageInfoId);
    public String updateMultiImageDownloadNum(long topicId, long imageInfoId);
    public String addFavoriteTopic(long boardId, long topicId);
    public String delFavoriteTopic(long boardId, long topicId);
    public ArrayList<GalleryModel> getGalleryListByBoard(long boardId, int page,
            int pageSize, boolean refresh);
    /**
     * Local board list as an ArrayList, next to getBoardList, which returns a plain List.
     */
    public ArrayList<CategoryModel> getLocalBoardList();
    
    public List<CategoryModel> getBoardList();
    
}
