/*
 * Connects gallery screens to the remote gallery API. Each public method sends a request through
 * GalleryAllRestfulApiRequester and parses the JSON reply with GalleryAllServiceImplHelper. A
 * failed parse becomes either an error-code model or an error string taken from
 * BaseJsonHelper.formJsonRS. The board, newest and recommend lists also keep raw JSON pages in a
 * GalleryOpenHelper store, keyed by board id or by a negative list key, and the board list is kept
 * in shared preferences. The gallery type sent with most requests is read from a JSON asset on
 * each call, and favorites, shares, replies and notice state are handed to forum services built
 * per call.
 */
package com.brasanix.gallery.android.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.ShareService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.ShareServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.api.GalleryAllRestfulApiRequester;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.db.GalleryOpenHelper;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.db.constant.SharedPreferencesDBConstant;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.model.MultiPicModel;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.service.GalleryAllService;
import com.brasanix.gallery.android.service.impl.helper.GalleryAllServiceImplHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is gallery all service implements interface
 **/

public class GalleryAllServiceImpl implements GalleryAllService, SharedPreferencesDBConstant,
        GalleryTypeConstant {
    /**
     * Used by every request, by the database helper, by the asset manager and by the forum
     * services; addToSysGallery also casts it to Activity.
     */
    private Context context;
    private String TAG = "GalleryAllServiceImpl";
    /**
     * Gallery preference singleton fetched once in the constructor; it holds the saved board list
     * JSON, the forum key and the channel.
     */
    private SharedPreferencesDBofGallery sharedPreferencesDB;
    /**
     * Cache key for newest-list pages in GalleryOpenHelper, which is the same store whose other
     * keys are board ids.
     */
    private int GALLERY_LIST_NEW = -1;
    /**
     * Cache key for recommend-list pages, kept apart from GALLERY_LIST_NEW so that refreshing one
     * list does not clear the other.
     */
    private int GALLERY_LIST_RECOMMEND = -2;
    
    public GalleryAllServiceImpl(Context context) {

        this.context = context;
        sharedPreferencesDB = SharedPreferencesDBofGallery.getInstance(context);
        
    }

    /**
     * Fetches boards from the server. A null parse result becomes an empty list, with one
     * error-code model added when the reply carries an error code. A non-empty result also saves
     * the raw JSON so getLocalBoardList can rebuild it later. An empty parsed list is returned as
     * is and not saved.
     */
    public List<CategoryModel> getBoardList() {
        String jsonStr = GalleryAllRestfulApiRequester.getBoardList(context, getGalleryType());
    	ArrayList<CategoryModel> categoryModels = GalleryAllServiceImplHelper.parseBoardList(jsonStr);
        if (categoryModels == null) {
            categoryModels = new ArrayList<CategoryModel>();  
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
            	CategoryModel categoryModel = new CategoryModel();
            	categoryModel.setErrorCode(errorCode);
                categoryModels.add(categoryModel);
            }
        } else if (categoryModels.size() > 0) {
            sharedPreferencesDB.setBoardListJsonStr(jsonStr);
        }

        return categoryModels;
    }

    /**
     * Rebuilds the board list from the JSON saved by getBoardList and returns null when the stored
     * value is the empty string, so callers must handle null here, unlike with getBoardList.
     */
    public ArrayList<CategoryModel> getLocalBoardList() {
        String jsonStr = sharedPreferencesDB.getBoardListJsonStr();
        if (!jsonStr.equals("")) {
            return GalleryAllServiceImplHelper.parseBoardList(jsonStr);
        }
        return null;
    }

    /**
     * Returns one page of a board's gallery list. With isRefresh it always asks the server.
     * Without it, the cached page is tried first and the server is asked only when the cached
     * entry is missing or does not parse. dealGalleryModels then adds the error model or sets the
     * hasNext flag.
     */
    public ArrayList<GalleryModel> getGalleryListByBoard(long boardId, int page, int pageSize,
            boolean isRefresh) {
        GalleryOpenHelper sqlHelper = new GalleryOpenHelper(context);
        String jsonStr = "";
        ArrayList<GalleryModel> galleryModelsTemp = null;
        if (isRefresh) {
        	jsonStr = GalleryAllRestfulApiRequester.getGalleryListByBoard(context, boardId, page, pageSize, getGalleryType());
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            if (galleryModelsTemp != null) {
                // delete takes only the key, so every cached page of this board is cleared before
                // this page is stored. An empty but parsable reply is still stored on refresh.
                sqlHelper.delete(boardId);
                sqlHelper.insert(jsonStr, boardId, page);
            }
        } else {
        	jsonStr = sqlHelper.query(boardId, page);
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            // Cache miss: fall back to the server, but store the page only when it holds items, so
            // an empty reply is fetched again next time.
            if (galleryModelsTemp == null) {
            	jsonStr = GalleryAllRestfulApiRequester.getGalleryListByBoard(context, boardId, page, pageSize, getGalleryType());
            	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
                if (galleryModelsTemp != null && galleryModelsTemp.size() > 0) {
                    sqlHelper.insert(jsonStr, boardId, page);
                }
            }  else {
                // For a page taken from the cache, the next cached page decides paging. If page +
                // 1 is not cached, totalNum on the first item is set to 0 so dealGalleryModels
                // cannot turn hasNext on. For example, page 3 with pageSize 20 and no cached page
                // 4 gives 0 > 60, which is false, so hasNext keeps its parsed value.
                String jsonStrNext = sqlHelper.query(boardId, page + 1);
                if (jsonStrNext == null && galleryModelsTemp.size() > 0) {
                    galleryModelsTemp.get(0).setTotalNum(0);
                }
            }
        }
        // The helper is created anew for each call and closed here before the result is built.
        sqlHelper.close();
        return dealGalleryModels(galleryModelsTemp, jsonStr, page,pageSize);
    }
    
    /**
     * Same cache-then-server flow as getGalleryListByBoard, with GALLERY_LIST_NEW as the cache key
     * in place of a board id.
     */
    public ArrayList<GalleryModel> getNewestGalleryList(int page, int pageSize, boolean isRefresh) {
        GalleryOpenHelper sqlHelper = new GalleryOpenHelper(context);
        String jsonStr = "";
        ArrayList<GalleryModel> galleryModelsTemp = null;
        if (isRefresh) {
        	jsonStr = GalleryAllRestfulApiRequester.getNewestGalleryList(context, page, pageSize, getGalleryType());
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            if (galleryModelsTemp != null) {
                sqlHelper.delete(GALLERY_LIST_NEW);
                sqlHelper.insert(jsonStr, GALLERY_LIST_NEW, page);
            }
        } else {
        	jsonStr = sqlHelper.query(GALLERY_LIST_NEW, page);
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            if (galleryModelsTemp == null) {
            	jsonStr = GalleryAllRestfulApiRequester.getNewestGalleryList(context, page, pageSize, getGalleryType());
            	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
                if (galleryModelsTemp != null && galleryModelsTemp.size() > 0) {
                    sqlHelper.insert(jsonStr, GALLERY_LIST_NEW, page);
                }
            }  else {
                String jsonStrNext = sqlHelper.query(GALLERY_LIST_NEW, page + 1);
                if (jsonStrNext == null && galleryModelsTemp.size() > 0) {
                    galleryModelsTemp.get(0).setTotalNum(0);
                }
            }
        }
        sqlHelper.close();
        return dealGalleryModels(galleryModelsTemp, jsonStr, page,pageSize);
    }
    
    /**
     * Same flow again for the recommend list, stored under GALLERY_LIST_RECOMMEND.
     */
    public ArrayList<GalleryModel> getRecommendGalleryList(int page, int pageSize, boolean isRefresh) {
        GalleryOpenHelper sqlHelper = new GalleryOpenHelper(context);
        String jsonStr = "";
        ArrayList<GalleryModel> galleryModelsTemp = null;
        if (isRefresh) {
        	jsonStr = GalleryAllRestfulApiRequester.getRecommendGalleryList(context, page, pageSize, getGalleryType());
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            // On refresh the entries cached under this list's key are cleared and the page
            // rewritten, as for the board and newest lists.
            if (galleryModelsTemp != null) {
                sqlHelper.delete(GALLERY_LIST_RECOMMEND);
                sqlHelper.insert(jsonStr, GALLERY_LIST_RECOMMEND, page);
            }
        } else {
        	jsonStr = sqlHelper.query(GALLERY_LIST_RECOMMEND, page);
        	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
            if (galleryModelsTemp == null) {
            	jsonStr = GalleryAllRestfulApiRequester.getRecommendGalleryList(context, page, pageSize, getGalleryType());
            	galleryModelsTemp = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
                if (galleryModelsTemp != null && galleryModelsTemp.size() > 0) {
                    sqlHelper.insert(jsonStr, GALLERY_LIST_RECOMMEND, page);
                }
            }  else {
                String jsonStrNext = sqlHelper.query(GALLERY_LIST_RECOMMEND, page + 1);
                if (jsonStrNext == null && galleryModelsTemp.size() > 0) {
                	galleryModelsTemp.get(0).setTotalNum(0);
                }
            }
        }
        sqlHelper.close();
        return dealGalleryModels(galleryModelsTemp, jsonStr, page,pageSize);
    }

    /**
     * Always returns a model. On a failed parse an empty ImageInfoModel is returned, carrying an
     * error code only if the reply had one. getGalleryType is called twice here, and each call
     * reads the config asset.
     */
    public ImageInfoModel getSingleImageInfo(long boardId, long topicId) {
        String jsonStr = GalleryAllRestfulApiRequester.getSingleImageInfo(context, boardId, topicId, getGalleryType());
        ImageInfoModel imageInfoModel = GalleryAllServiceImplHelper.parseSingleImageInfo(jsonStr, getGalleryType());
        if (imageInfoModel == null) {
        	imageInfoModel = new ImageInfoModel();   
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
            	imageInfoModel.setErrorCode(errorCode);
            }
        }
        return imageInfoModel;
    }

    /**
     * Unlike getSingleImageInfo, this returns null when parsing fails and the reply has no error
     * code; a model is created only to carry an error code. No gallery type is sent with this
     * request.
     */
    public MultiPicModel getMultiImageInfo(long boardId, long topicId) {
        String jsonStr = GalleryAllRestfulApiRequester.getMultiImageInfo(context, boardId,topicId);
        MultiPicModel multiPicModel = GalleryAllServiceImplHelper.parseMultiImageInfo(jsonStr,topicId);
        if (multiPicModel == null) {   
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
            	multiPicModel = new MultiPicModel();
            	multiPicModel.setErrorCode(errorCode);
            }
        }
        return multiPicModel;
    }
    
    /**
     * Fetched from the server on every call with no caching; dealGalleryModels supplies the error
     * model and the hasNext flag.
     */
    public ArrayList<GalleryModel> getUserFavorsList(int page, int pageSize, boolean getLocal) {
        String jsonStr = GalleryAllRestfulApiRequester.getUserFavorsList(context, page, pageSize, getGalleryType());
        ArrayList<GalleryModel> galleryModels = GalleryAllServiceImplHelper.parseGalleryList(jsonStr); 
        return dealGalleryModels(galleryModels, jsonStr, page, pageSize);
    }
    
    /**
     * Same uncached fetch and post-processing, for the topics of userId.
     */
    public ArrayList<GalleryModel> getUserTopicList(int page, int pageSize, boolean getLocal, long userId) {
        String jsonStr = GalleryAllRestfulApiRequester.getUserTopicList(context, page, pageSize, userId,getGalleryType());
        ArrayList<GalleryModel> galleryModels = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
        return dealGalleryModels(galleryModels, jsonStr, page, pageSize);
    }

    /**
     * Same uncached fetch and post-processing, for the images of userId.
     */
    public ArrayList<GalleryModel> getUserImageList(int page, int pageSize, boolean getLocal, long userId) {
        String jsonStr = GalleryAllRestfulApiRequester.getUserImageList(context, page, pageSize, userId,getGalleryType());
        ArrayList<GalleryModel> galleryModels = GalleryAllServiceImplHelper.parseGalleryList(jsonStr);
        return dealGalleryModels(galleryModels, jsonStr, page, pageSize);
    }

    /**
     * Returns null on success, and also when the call failed but no error code could be read;
     * otherwise it returns the error code string.
     */
    public String addDownloadNum(long boardId, long topicId) {
        String jsonStr = GalleryAllRestfulApiRequester.addDownloadNum(context, boardId, topicId, getGalleryType());
        boolean addDownloadNumSucc = GalleryAllServiceImplHelper.parseSuccessModel(jsonStr);
        String errorCode = null;
        if (!addDownloadNumSucc) {
           errorCode = BaseJsonHelper.formJsonRS(jsonStr);
           if (!StringUtil.isEmpty(errorCode)){
              return errorCode;
           } 
        }
        return null;
    }

    /**
     * Delegates to the forum ShareServiceImpl, built anew for each call.
     */
    public String addShareNum(long boardId, long topicId) {
        ShareService shareService = new ShareServiceImpl(context);
        return shareService.addShareNum(boardId, topicId);
    }

    /**
     * Same null-or-error-code result as addDownloadNum, for the share count of one image in a
     * topic.
     */
    public String updateMultiImageShareNum(long topicId, long imageInfoId) {
        String jsonStr = GalleryAllRestfulApiRequester.updateImageShareNum(context, topicId,
                imageInfoId);
        boolean updateShareNumSucc = GalleryAllServiceImplHelper.parseSuccessModel(jsonStr);
        String errorCode = null;
        if (!updateShareNumSucc) {
           errorCode = BaseJsonHelper.formJsonRS(jsonStr);
           if (!StringUtil.isEmpty(errorCode)){
              return errorCode;
           } 
        }
        return null;
    }
    
    /**
     * Same null-or-error-code result, for the download count of one image.
     */
    public String updateMultiImageDownloadNum(long topicId, long imageInfoId) {
        String jsonStr = GalleryAllRestfulApiRequester.updateImageDownloadNum(context, topicId,imageInfoId);
        boolean updateDownloadNumSucc = GalleryAllServiceImplHelper.parseSuccessModel(jsonStr);
        String errorCode = null;
        if (!updateDownloadNumSucc) {
           errorCode = BaseJsonHelper.formJsonRS(jsonStr);
           if (!StringUtil.isEmpty(errorCode)){
              return errorCode;
           } 
        }
        return null;
    }
    
    /**
     * Never returns null: a failed parse yields an empty list, holding one error-code model when
     * the reply has an error code. No hasNext handling is done here.
     */
    public ArrayList<PostsNoticeModel> getUserPostsNoticeList(int page,int pageSize) {
    	String jsonStr = GalleryAllRestfulApiRequester.getUserPostsNoticeList(context,page,pageSize, getGalleryType());
    	ArrayList<PostsNoticeModel> postsNoticeModels = GalleryAllServiceImplHelper.parseUserPostsNoticeList(jsonStr);
    	if (postsNoticeModels == null) {
        	postsNoticeModels = new ArrayList<PostsNoticeModel>();
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                PostsNoticeModel postsNoticeModel = new PostsNoticeModel();
                postsNoticeModel.setErrorCode(errorCode);
                postsNoticeModels.add(postsNoticeModel);
            }
        } 
        return postsNoticeModels;
    }
    
    /**
     * Failure gives an empty list or a single error-code model, as the gallery lists do. Otherwise
     * hasNext is set on the first reply when the total exceeds the replies covered so far:
     * totalNum 25 with page 2 and pageSize 10 gives 25 > 20, so hasNext is true. Unlike
     * dealGalleryModels, it does not first check an existing hasNext.
     */
    public List<ReplyModel> getPostsByDesc(long boardId, long topicId, int page,int pageSize) {
        String  jsonStr = GalleryAllRestfulApiRequester.getPostsByDesc(context,boardId, topicId, page, pageSize,getGalleryType());
        List<ReplyModel> replyList = GalleryAllServiceImplHelper.parsePostsByDesc(jsonStr);
        if (replyList == null) {
            replyList = new ArrayList<ReplyModel>();   
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
            	ReplyModel replyModel = new ReplyModel();  
            	replyModel.setErrorCode(errorCode);
                replyList.add(replyModel);
            }
        } else if (replyList.size() > 0) {
            int totalNum = replyList.get(0).getTotalNum();
            if (totalNum > pageSize * page) {
            	replyList.get(0).setHasNext(true);
            }
        }
        return replyList;
    }
    
	/**
	 * Marks the given reminders as read for the logged-in user through the forum PostsService. It
	 * returns null on success and an empty string on failure, keeping the null-means-success
	 * result of the other update methods.
	 */
	public String updatePostNoticeRead(String remindIds) {
		UserService userService = new UserServiceImpl(context);
		PostsService postsService = new PostsServiceImpl(context);
		boolean succ = postsService.updateReplyRemindState(userService.getLoginUserId(), remindIds);
		return succ? null : "";
	}
    
    /**
     * Returns the parsed upload info, an error-code model when the reply has an error code, or
     * null when neither applies.
     */
    public ImageUploadInfoModel uploadImg(String uploadFile) {
        String jsonStr = GalleryAllRestfulApiRequester.uploadImg(context, uploadFile, getGalleryType());
        ImageUploadInfoModel imageUploadInfoModel = GalleryAllServiceImplHelper.parseImageUploadInfoModel(jsonStr);
        if (imageUploadInfoModel == null) {
           String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
           if (!StringUtil.isEmpty(errorCode)){
        	   imageUploadInfoModel = new ImageUploadInfoModel();
        	   imageUploadInfoModel.setErrorCode(errorCode);
           }
        }
        return imageUploadInfoModel;
    }

    /**
     * The upload call and the JSON shape depend on the gallery type. GALLERY_WEI_BO sends the
     * ratio and upload path with JSON from createUploadInfoJsonForInfo. Any other type, including
     * -1 when the config cannot be read, sends the title with JSON from
     * createUploadInfoJsonForGallery. The result follows the null-or-error-code rule of
     * addDownloadNum.
     */
    public String uploadImgInfo(long boardId, ImageUploadInfoModel addModel) {
        boolean isUploadSucc;
        String jsonStr = "";

        if(getGalleryType()==GALLERY_WEI_BO){
            String uploadJsonStr = GalleryAllServiceImplHelper.createUploadInfoJsonForInfo(addModel);
            jsonStr = GalleryAllRestfulApiRequester.uploadImgInfoForInfo(context, boardId, addModel.getRatio(), addModel.getUploadPath(), uploadJsonStr);
        }else{
            String uploadJsonStr = GalleryAllServiceImplHelper.createUploadInfoJsonForGallery(addModel);
            jsonStr =  GalleryAllRestfulApiRequester.uploadImgInfoForGallery(context, boardId, addModel.getTitle(), uploadJsonStr);
        }

        isUploadSucc= GalleryAllServiceImplHelper.parseSuccessModel(jsonStr);
        String errorCode = null;
        if (!isUploadSucc) {
            errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)){
               return errorCode;
            } 
        }
        return null;
    }
    
	/**
	 * The forum FavoriteService takes topicId before boardId, so the arguments are passed in the
	 * reverse order of this method's parameters.
	 */
	public String addFavoriteTopic(long boardId, long topicId) {
		FavoriteService favoriteService = new FavoriteServiceImpl(context);
		return favoriteService.addFavoriteTopic(topicId, boardId);
	}

	/**
	 * Same reversed argument order as addFavoriteTopic.
	 */
	public String delFavoriteTopic(long boardId, long topicId) {
		FavoriteService favoriteService = new FavoriteServiceImpl(context);
		return favoriteService.delFavoriteTopic(topicId, boardId);
	}
	
	/**
	 * Delegates to the forum PostsService, passing 0 as its final argument.
	 */
	public String replyTopic(long boardId, long topicId, String rContent, String rTitle, long toReplyId, boolean isQuote) {
		PostsService postsService = new PostsServiceImpl(context);
		return postsService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId, isQuote, 0);
	}
    
    /**
     * context must be an Activity here, or the cast throws ClassCastException.
     */
    public boolean addToSysGallery(String fileAbsolutePath, String fileName) {
        return MCLibIOUtil.addToSysGallery((Activity) context, fileAbsolutePath, fileName);
    }

    /**
     * 获得应用的类型
     */
    public int getGalleryType() {
        // The type is re-read from the asset on every call; no value is kept between calls.
        return getGalleryTypeByFile();
    }

    /**
     * Reads the JSON asset at CONFIG_PATH, a constant from the implemented interfaces, and returns
     * its integer "type" field. A failure to open or read the asset, invalid JSON, or a missing or
     * non-integer field gives -1; the exception is printed, not thrown.
     */
    private int getGalleryTypeByFile(){
        int type = -1;
        String jsonStr = null;

        InputStream is = null;
        AssetManager am = context.getAssets();
        try {
            is = am.open(CONFIG_PATH);
            // The buffer is sized from available(), and the string is rebuilt from the whole
            // buffer after each read that returns data; new String(buffer) uses the platform
            // default charset.
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1){
                jsonStr = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the asset stream is released even when reading throws.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(jsonStr!=null){
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                type = json.optInt("type",-1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    /**
     * Shared post-processing for gallery lists. A null list from a failed parse becomes an empty
     * list, plus one error-code model when formJsonRS finds a code. Otherwise, if the first item
     * does not already have hasNext, hasNext is set when totalNum exceeds the items covered by
     * pages 1 to page. For example, page 2, pageSize 20 and totalNum 45 give 45 > 40, so hasNext
     * is true; totalNum 40 leaves it false.
     */
    private ArrayList<GalleryModel> dealGalleryModels(ArrayList<GalleryModel> galleryModels, String jsonStr, int page,int pageSize) {
        if (galleryModels == null) {
        	galleryModels = new ArrayList<GalleryModel>();   
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
            	GalleryModel galleryModel = new GalleryModel();  
            	galleryModel.setErrorCode(errorCode);
                galleryModels.add(galleryModel);
            }
        } else {
            if (galleryModels.size() > 0 && !galleryModels.get(0).isHasNext()) {
                int totalNum = galleryModels.get(0).getTotalNum();
                if (totalNum > pageSize * page) {
                	galleryModels.get(0).setHasNext(true);
                }
            }
        }
        return galleryModels;
    }
    
    /**
     * The flag is stored per logged-in user id, so each account has its own setting.
     */
    public void setReplyNotificationFlag(boolean isNotifyReply) {
        UserService userService = new UserServiceImpl(context);
        SharedPreferencesDBofGallery.getInstance(context)
                .setReplyNotificationFlag(isNotifyReply, userService.getLoginUserId());
    }
    
    /**
     * Reads the flag saved by setReplyNotificationFlag for the current logged-in user id.
     */
    public boolean getReplyNotificationFlag() {
        UserService userService = new UserServiceImpl(context);
        return SharedPreferencesDBofGallery.getInstance(context)
                .getReplyNotificationFlag(userService.getLoginUserId());
    }
    
    /**
     * Served from the gallery preferences singleton, not from the forum SharedPreferencesDB.
     */
    public String getAppKey() {
        return sharedPreferencesDB.getForumKey();
    }

    public String createPublishTopicJson(String content, String splitChar, String tagImg) {
        // Delegates to the helper to build the JSON; no request is made.
        return GalleryAllServiceImplHelper.createPublishTopicJson(content, splitChar, tagImg);
    }

    /**
     * 获取 手机渠道
     */
    public int getChannel(){
        // Read from the gallery preferences singleton fetched in the constructor.
        return sharedPreferencesDB.getChannel();
    }

}
