/*
 * Image-detail base adding share, save-to-gallery, wallpaper and favorite actions for an
 * ImageInfoModel, each doing nothing when the model is null. Saving and setting the wallpaper call
 * downLoadImg on a plain thread; it writes the image to the inherited tempImgSavePath, and the
 * outcome is posted back through pHandler to the main thread. After a share, a successful save or
 * a wallpaper set, a small AsyncTask reports the count to galleryAllService and, on a null result,
 * raises the model's count and its TextView. Favoriting flips the model's state the same way. The
 * tasks use enjoyBtn and the count TextViews without null checks, so subclasses must set them
 * first.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.FileTransferService;
import com.brasanix.forum.android.service.impl.FileTransferServiceImpl;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.ui.activity.helper.MCGalleryLaunchShareHelper;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * @description: 图片详情基类，提供分享、下载、设置壁纸和收藏功能
 */

public abstract class BaseImageDetailActivity extends BaseFragmentActivity implements GalleryConstant, GalleryTypeConstant{

    private String TAG = "BaseImageDetailActivity";
    
    protected Button enjoyBtn;
    protected TextView enjoyNumberText;
    protected TextView commentsNumberText;
    protected TextView downloadNumberText;
    protected TextView shareNumberText;
    
    /**
     * 给外面提供的的分享方法
     * @param imgInfoModel
     */
    protected void shareBtnDo(ImageInfoModel imgInfoModel) {
        if (imgInfoModel != null) {
            String url = imgInfoModel.getUrl();
            String imageUrl;
            // Weibo-type galleries share the RESOLUTION_400x600 rendition and all others the
            // 640x480 one; the chosen URL decides which cached file is shared.
            if(GalleryApplication.GALLERY_TYPE==GALLERY_WEI_BO) {
                imageUrl=AsyncTaskLoaderImage.formatUrl(url, RESOLUTION_400x600);
            } else {
                imageUrl=AsyncTaskLoaderImage.formatUrl(url, "640x480");
            }
            MCLogUtil.e(TAG, "" + imageUrl);
            // The path is the cache folder joined with the hash of the formatted URL; nothing is
            // downloaded or checked here.
            String imagePath = MCLibIOUtil.getImageCachePath(this)
                    + AsyncTaskLoaderImage.getHash(imageUrl);
            MCLogUtil.e(TAG, "" + imagePath);
            String shareUrl = getResources().getString(galleryResource.getStringId("mc_share_download_url"));
            String content = imgInfoModel.getDescription();
            MCGalleryLaunchShareHelper.shareContentWithBitmapAndUrl(content, imagePath, url, shareUrl, "", this);
            // The share count is reported as soon as the share is launched, whether or not the
            // user finishes sharing.
            new AddShareNumTask().execute(imgInfoModel);
        }
    }
    
    /**
     * 保存图片到系统相册
     * @param imgInfoModel
     */
    protected void downloadBtnDo(final ImageInfoModel imgInfoModel) {
        if (imgInfoModel != null) {
            // downLoadImg does network and file work, so it runs off the main thread. The Toasts
            // and the count task are posted back through pHandler.
            new Thread() {
                @Override
                public void run() {
                    if (downLoadImg(imgInfoModel)) {
                        pHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BaseImageDetailActivity.this,
                                        galleryResource.getStringId("mc_gallery_add_to_sys_gallery_succ"),
                                        Toast.LENGTH_SHORT).show();
                                // AsyncTask.execute has to run on the main thread, which is why
                                // the count task starts inside the posted Runnable and not on the
                                // worker thread.
                                new AddDownloadNumTask().execute(imgInfoModel);
                            }
                        });
                    } else {
                        pHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BaseImageDetailActivity.this,
                                        galleryResource.getStringId("mc_gallery_add_to_sys_gallery_fail"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();
        }
    }
    
    /**
     * 图片壁纸
     * @param imgInfoModel
     */
    protected void setWallPaperBtnDo(final ImageInfoModel imgInfoModel) {
        if (imgInfoModel != null) {
            new Thread() {
                public void run() {
                    if (downLoadImg(imgInfoModel)) {
                        pHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads back the file downLoadImg just wrote; try-with-resources
                                // closes the stream on success and failure alike.
                                File file = new File(tempImgSavePath);
                                try (InputStream is = new FileInputStream(file)) {
                                    // Any failure here, a missing file included, goes to the error
                                    // toast and skips the count.
                                    setWallpaper(is);
                                    // Setting a wallpaper is counted as a download.
                                    new AddDownloadNumTask().execute(imgInfoModel);
                                    warnMessageById("mc_gallery_image_info_set_wallpaper_success");
                                } catch (Exception e) {
                                    warnMessageById("mc_gallery_image_info_set_wallpaper_error");
                                }
                            }
                        });
                    } else {
                        pHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                warnMessageById("mc_gallery_image_info_set_wallpaper_error");
                            }
                        });
                    }
                }
            }.start();
        }
    }
    
    /**
     * 收藏或取消收藏
     * @param imgInfoModel
     */
    protected void enjoyBtnDo(ImageInfoModel imgInfoModel) {
        if (imgInfoModel != null) {
            new EnjoyAsyncTask().execute(imgInfoModel);
        }
    }

    /**
     * Field initializers run when the activity object is constructed on the main thread, so
     * Runnables posted here run on the UI thread.
     */
    private Handler pHandler = new Handler();
    
    /**
     * 下载图片
     * 
     * @pre imgInfoModel != null
     * @param imgInfoModel
     * @return
     */
    private boolean downLoadImg(ImageInfoModel imgInfoModel) {
        // Derived from the image URL, this names the gallery entry for both attempts below.
        String fileName = ImageLoaderUtil.getPathName(imgInfoModel.getUrl());
        FileTransferService fts = new FileTransferServiceImpl(this);
        File tempFile = new File(tempImgSavePath);
        // The old file is deleted first so a failed download cannot leave an earlier image to be
        // saved under this name.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        String url = AsyncTaskLoaderImage.formatUrl(imgInfoModel.getUrl(), RESOLUTION_ORIGINAL);
        
        MCLogUtil.e(TAG, "download url --" + url);
        // The download result is not read; success is judged only by addToSysGallery.
        fts.downloadFile(url, tempFile);
        boolean isSaveSucc = MCLibIOUtil.addToSysGallery(this, tempImgSavePath, fileName);
        
        // If the original rendition fails to save, the temp file is cleared and the 640x480 one is
        // tried once; the result of that second save is what is returned.
        if(!isSaveSucc) {
            if(tempFile.exists()) {
                tempFile.delete();
            }
            String url_640 = AsyncTaskLoaderImage.formatUrl(imgInfoModel.getUrl(), "640x480");//原图失败时改用640x480的图片重试
            fts.downloadFile(url_640, tempFile);
            isSaveSucc = MCLibIOUtil.addToSysGallery(this, tempImgSavePath, fileName);
        }
        
        return isSaveSucc;
    }
    
    /**
     * The button is disabled in onPreExecute and enabled again in onPostExecute, so no second
     * request can start while one is running.
     */
    class EnjoyAsyncTask extends AsyncTask<ImageInfoModel, Void, String> {

        private ImageInfoModel imgInfoModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            enjoyBtn.setClickable(false);
        }

        @Override
        protected String doInBackground(ImageInfoModel... params) {
            imgInfoModel = params[0];
            // isFavors chooses the call: a favorited image is removed and any other is added; a
            // null result means success.
            return imgInfoModel.isFavors() ? galleryAllService.delFavoriteTopic(
                    imgInfoModel.getBoardId(), imgInfoModel.getTopicId()) : galleryAllService
                    .addFavoriteTopic(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
        }

        @Override
        protected void onPostExecute(String result) {
        	// A null result is success, an empty string is a failure shown with no message, and
        	// any other string is an error code turned into text.
        	if (result != null){
        		if (!result.equals("")){
            		warnMessageByStr(MCForumErrorUtil.convertErrorCode(BaseImageDetailActivity.this, result));
        		}
        	} else {
                // For example, favorNum 5 and not favored becomes favored with 6, while favored at
                // 6 becomes unfavored with 5; the button image and count text follow.
                if (imgInfoModel.isFavors()) {
                    warnMessageById("mc_gallery_image_info_cancel_enjoy_success");
                    imgInfoModel.setFavors(false);
                    imgInfoModel.setFavorNum(imgInfoModel.getFavorNum()-1);
                    enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button12"));
                } else {
                    warnMessageById("mc_gallery_image_info_enjoy_success");
                    imgInfoModel.setFavors(true);
                    imgInfoModel.setFavorNum(imgInfoModel.getFavorNum()+1);
                    enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button11"));
                }
                enjoyNumberText.setText(imgInfoModel.getFavorNum()+"");
            }
            
            enjoyBtn.setClickable(true);
        }
    }
    
    /**
     * A null result is success, after which the model's download count rises by one and its
     * TextView is updated, so 12 becomes 13; any other result changes nothing.
     */
    private class AddDownloadNumTask extends AsyncTask<ImageInfoModel, Void, String> {

        private ImageInfoModel imgInfoModel;

        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected String doInBackground(ImageInfoModel... params) {
            imgInfoModel = params[0];
            return galleryAllService.addDownloadNum(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
        }

        @Override
        protected void onPostExecute(String result) {
            if(result == null) {
                imgInfoModel.setDownloadNum(imgInfoModel.getDownloadNum()+1);
                downloadNumberText.setText(imgInfoModel.getDownloadNum()+"");
            }
        }
    }
    
    /**
     * Works like AddDownloadNumTask, but for the share count and shareNumberText.
     */
    class AddShareNumTask extends AsyncTask<ImageInfoModel, Void, String> {

        private ImageInfoModel imgInfoModel;

        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected String doInBackground(ImageInfoModel... params) {
            imgInfoModel = params[0];
            return galleryAllService.addShareNum(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
        }

        @Override
        protected void onPostExecute(String result) {
            if(result == null) {
                imgInfoModel.setShareNum(imgInfoModel.getShareNum()+1);
                shareNumberText.setText(imgInfoModel.getShareNum()+"");
            }
        }
    }

}
