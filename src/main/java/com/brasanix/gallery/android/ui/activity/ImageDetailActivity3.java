/*
 * Shows gallery pictures one per page in a ViewPager and keeps a toolbar of share, download,
 * favour and comment counts in step with the page on screen. Intent extras fill galleryModels and
 * the mode flags, and the adapter pages over that same list. Each page selection clears the
 * counts, restarts GetImageInfoAsyncTask and may ask a fall-wall fragment for more pictures. New
 * pictures arrive through the load-more delegate or through the result of ImageFallWallActivity,
 * and both refill the one list in place before notifying the adapter. A zoom screen can turn this
 * pager through the listener registered in MCGalleryCache.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;
import com.brasanix.gallery.android.ui.activity.adapter.ImageDetailAdapter3;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment3;
import com.brasanix.gallery.android.ui.delegate.LoadMoreDelegateHelper;

import java.util.ArrayList;

public class ImageDetailActivity3 extends BaseImageDetailActivity 
                                implements MCConstant, GalleryTypeConstant, ImageDetailFragment3.ImageDetailFragment3Listener, MCGalleryCache.ImageZoomPageChangeListener {
    
    private String TAG = "ImageDetailActivity3";
    
    /**
     * Request code for ImageFallWallActivity; onActivityResult treats a RESULT_OK under any other
     * request code as one more reply to the current picture.
     */
    private static final int IMAGE_FALL_WALL_ACTIVITY = 0x02;
    
    private ViewPager viewPager;
    private ImageDetailAdapter3 viewPagerAdapter;
    private Handler handler = new Handler();
    /**
     * Refilled in place with clear and addAll, so the reference returned by getGalleryModels stays
     * current; the adapter is handed it again after each refill.
     */
    private ArrayList<GalleryModel> galleryModels;
    /**
     * Index of the page on screen; getCurrentFragment, the info task and judgeIsLoadNext all read
     * it, so it must be a valid index into galleryModels.
     */
    private int currentItem;
    
    private boolean isMyPart;
    
    private boolean isPostsNoticeActivity = false;
    
    
    private Button backBtn;
    private Button shareBtn;
    private Button downloadMenuBtn;
    private Button downloadBtn;
    private Button setWallPaperBtn;
    private Button refreshBtn;
    private Button categoryBtn;

    
    
    private RelativeLayout downloadMenuBox;
    private RelativeLayout topBarBox;
    
    
    
    private AsyncTask<Void, Void, ImageInfoModel> getInfoTask;
    
    /**
     * Set by the refresh button so that the next task fetches from the service even when the
     * fragment already holds an info model; onPostExecute sets it back to false.
     */
    private boolean isRefreshBtnClick = false;
    
    private boolean isCategoryActivity;
    /**
     * Source of more pictures; set only when none of the three mode flags is on, and
     * judgeIsLoadNext reaches loadMore only in that same case.
     */
    private FallWallFragment fallWallFragment;
    
    
    @Override
    protected void initData() {
        // initViews builds the adapter from galleryModels and isPostsNoticeActivity, so these
        // extras must be read before it runs.
        currentItem = getIntent().getIntExtra("current_img_position", 0);
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        isMyPart = getIntent().getBooleanExtra("myPart", false);
        isPostsNoticeActivity = getIntent().getBooleanExtra("isPostsNoticeActivity", false);
        galleryModels = (ArrayList<GalleryModel>) getIntent().getSerializableExtra("galleryModels");
        isCategoryActivity = getIntent().getBooleanExtra("isCategoryActivity", false);
        // Only plain browsing borrows a fall-wall fragment; the my-part, posts-notice and category
        // modes page only over the list they were given.
        if(!isCategoryActivity && !isPostsNoticeActivity && !isMyPart){
            // The fragment comes from a static field of another screen or from the adapter's map
            // by position, so that source must hold one here, or setLoadMoreDelegate fails on
            // null.
            if(currentPosition==ImageDetailActivity1.RECOMMEND_FALLWALLFRAGMENT){
                fallWallFragment = RecommendActivity1.fallWallFragment;
            }else if(GalleryApplication.GALLERY_TYPE == GALLERY_3){
                fallWallFragment = FirstPageActivity3.fallWallFragment;

            }else {
                fallWallFragment = FallWallFragmentAdapter1.fragmentMap.get(currentPosition);

            }
            
            fallWallFragment.setLoadMoreDelegate(new LoadMoreDelegateHelper.LoadMoreDelegate() {
                
                @Override
                public void dataChange(ArrayList<GalleryModel> galleryList) {
                    // The full list from the fall wall replaces the pages in place; currentItem is
                    // not changed.
                    galleryModels.clear();
                    galleryModels.addAll(galleryList);
                    viewPagerAdapter.setGalleryModels(galleryModels);
                    viewPagerAdapter.notifyDataSetChanged();
                }
            });
        }
        
        
        // Lets ImageZoomActivity2 turn this pager by calling imageZoomPageChange; the my-part and
        // posts-notice modes do not register.
        if(!isMyPart && !isPostsNoticeActivity){
            MCGalleryCache.getInstance().setImageZoomListener(this);
        }
    }

    
    @Override
    protected void initViews() {
        
        setContentView(galleryResource.getLayoutId("mc_gallery_image_detail_activity3"));
        viewPager = (ViewPager) findViewById(galleryResource.getViewId("mc_gallery_image_detail_view_paper"));
        viewPagerAdapter = new ImageDetailAdapter3(getSupportFragmentManager(), galleryModels, handler, isPostsNoticeActivity);
        viewPager.setAdapter(viewPagerAdapter);
       
        
        downloadMenuBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_download_menu_layout"));
        topBarBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_top_bar_layout"));
        
        // These count fields and enjoyBtn are inherited rather than declared here; setAllTextData
        // and clearAllText write them.
        shareNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_share_number_text"));
        downloadNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_download_number_text"));
        enjoyNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_enjoy_number_text"));
        commentsNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_comments_number_text"));
        
        
        backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
        shareBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_share_btn"));
        
        downloadMenuBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_download_menu_btn"));
        downloadBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_download_btn"));
        setWallPaperBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_set_wallpaper_btn"));
        enjoyBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_enjoy_btn"));
        
        refreshBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_refresh_btn"));
        
        categoryBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_category_btn"));
        
    }

    
    @Override
    protected void initWidgetActions() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // The old counts are cleared and any running info task is cancelled before a new
                // one starts, so a cancelled task for the old page never reaches onPostExecute to
                // fill in the new one.
                currentItem = position;
                clearAllText();
                cancelTask();
                startTask();
                
                // Must follow the update of currentItem, since the last-page check reads it.
                judgeIsLoadNext();
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
               
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the open menu box itself closes it.
        downloadMenuBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                downloadMenuBox.setVisibility(View.GONE);
            }
        });
        downloadMenuBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(downloadMenuBox.getVisibility() == View.GONE){
                    downloadMenuBox.setVisibility(View.VISIBLE);
                }else{
                    downloadMenuBox.setVisibility(View.GONE);
                }
            }
        });
        
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                downloadMenuBox.setVisibility(View.GONE);
                downloadBtnDo(getCurrentImageInfoModel());
            }
        });
        setWallPaperBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                downloadMenuBox.setVisibility(View.GONE);
                setWallPaperBtnDo(getCurrentImageInfoModel());
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                shareBtnDo(getCurrentImageInfoModel());
                
            }
        });
        
        enjoyBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
               // The favour action runs only when doInterceptor returns true.
               if(LoginInterceptor.doInterceptor(ImageDetailActivity3.this, null)){
                   enjoyBtnDo(getCurrentImageInfoModel());
               }
            }
        });
        
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The flag makes the new task fetch fresh info from the service; startTask cancels
                // any running one first.
                isRefreshBtnClick = true;
                startTask();
                getCurrentFragment().onRefresh();
            }
        });
        
        categoryBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // In category mode opens the board's fall wall for a new pick using the board id
                // of the first picture, so galleryModels must not be empty; in other modes the
                // button acts as back.
                if(isCategoryActivity){
                    Intent intent = new Intent(getApplicationContext(), ImageFallWallActivity.class);
                    intent.putExtra("boardId", galleryModels.get(0).getBoardId());
                    startActivityForResult(intent, IMAGE_FALL_WALL_ACTIVITY);
                }else{
                    // performClick goes through backBtn's listener to onBackPressed, so an open
                    // download menu is closed first rather than the screen.
                    backBtn.performClick();
                }
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topBarBox, categoryBtn and viewPager are read here, so super.onCreate must already have
        // set them through initViews.
        if(GalleryApplication.GALLERY_TYPE == GALLERY_3){
            topBarBox.setVisibility(View.VISIBLE);
            categoryBtn.setVisibility(View.VISIBLE);
        }else{
            categoryBtn.setVisibility(View.GONE);
            topBarBox.setVisibility(View.VISIBLE);
            topBarBox.setBackgroundResource(galleryResource.getDrawableId("mc_forum_detail_title_bg"));
            // The bar is 20 dp in pixels, for example 40 px at density 2.0, and the pager gets the
            // same top margin so pages begin below the bar.
            int titleHeight =  (int) (20 * PhoneUtil.getDisplayDensity(this));
            topBarBox.getLayoutParams().height = titleHeight;
            ((RelativeLayout.LayoutParams)viewPager.getLayoutParams()).setMargins(0, titleHeight, 0, (int)getResources().getDimension(galleryResource.getDimenId("mc_gallery_margin_bottom")));
        }
        
        // Moves to the picture chosen in the intent; startTask then loads its info, as the page
        // listener does for later pages.
        viewPager.setCurrentItem(currentItem);
        
        startTask();
    }
    
    
    
    @Override
    public void onBackPressed() {
        // A first back press only closes an open download menu; the next cancels the info task and
        // closes the screen.
        if(downloadMenuBox.getVisibility() == View.VISIBLE){
            downloadMenuBox.setVisibility(View.GONE);
        }else{
            cancelTask();
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // A screen destroyed otherwise than by back, as on a rotation, leaves no info task behind.
        cancelTask();
        super.onDestroy();
    }
    
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_FALL_WALL_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // This local shadows the field; the field itself is updated only through
                // onPageSelected.
                int currentItem = data.getIntExtra("current_img_position", 0);
                ArrayList<GalleryModel> galleryModelsTemp = (ArrayList<GalleryModel>) data
                        .getSerializableExtra("galleryModels");
                galleryModels.clear();
                galleryModels.addAll(galleryModelsTemp);
                viewPagerAdapter.setGalleryModels(galleryModels);
                viewPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentItem);
            }
        } else  {
           // Example: the current model has 4 replies, so it goes to 5, the comment count shows
           // "5" and the fragment refreshes; nothing happens when the page has no info model yet.
           if(resultCode == RESULT_OK){
               ImageInfoModel imageInfoModel = getCurrentImageInfoModel();
               if(imageInfoModel != null){
                   imageInfoModel.setReplies(imageInfoModel.getReplies() + 1);
                   commentsNumberText.setText("" + imageInfoModel.getReplies());
                   getCurrentFragment().onRefresh();
               }
           }
        }
    }
    
    
    /**
     * Only the favoured case changes the enjoy button, because on a page change clearAllText has
     * already set the not-favoured background.
     */
    private void setAllTextData(ImageInfoModel imageInfoModel){
        getCurrentFragment().setDescription(imageInfoModel.getDescription());
        if(imageInfoModel.isFavors()){
            enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button11")); 
        }
        
       shareNumberText.setText(imageInfoModel.getShareNum()+"");
       downloadNumberText.setText(imageInfoModel.getDownloadNum()+"");
       enjoyNumberText.setText(imageInfoModel.getFavorNum()+"");
       commentsNumberText.setText(imageInfoModel.getReplies()+"");
    }
    
    /**
     * Resets the toolbar to zero counts and the not-favoured button while the new page's info
     * loads.
     */
    private void clearAllText(){
        shareNumberText.setText("0");
        downloadNumberText.setText("0");
        enjoyNumberText.setText("0");
        commentsNumberText.setText("0");
        
        getCurrentFragment().setDescriptionTextCenter();
        
        enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button12")); 
    }
    
    /**
     * Null when the current fragment holds no model, which makes the next task fetch from the
     * service.
     */
    private ImageInfoModel getCurrentImageInfoModel(){
        return getCurrentFragment().getImageInfoModel();
    }
    
    private void setCurrentImageInfoModel(ImageInfoModel imageInfoModel){
        getCurrentFragment().setImageInfoModel(imageInfoModel);
    }
    
    /**
     * Looks up the page fragment for currentItem through the adapter; every toolbar and task step
     * acts on this fragment.
     */
    private ImageDetailFragment3 getCurrentFragment(){
        return (ImageDetailFragment3) viewPagerAdapter.getItem(currentItem);
    }
    
    private void startTask(){
        // A task still running is cancelled first, so no handle is lost.
        cancelTask();
        getInfoTask = new GetImageInfoAsyncTask().execute();
    }
    
    /**
     * A held task not already cancelled is cancelled with interruption and its handle released;
     * cancel has no effect on a task that has finished, and a cancelled task skips onPostExecute.
     */
    private void cancelTask() {
        if(getInfoTask != null && !getInfoTask.isCancelled()){
            getInfoTask.cancel(true);
            getInfoTask = null;
        }
    }
    
    
    @Override
    public void setCommentNumText(String num) {
       commentsNumberText.setText(num);
    }
    
    /**
     * With 20 pictures, selecting index 19 calls loadMore, and the longer list comes back through
     * the dataChange delegate set in initData.
     */
    private void judgeIsLoadNext(){
        if(isMyPart || isPostsNoticeActivity){
            return ;
        }
        if(currentItem == galleryModels.size() - 1 && !isCategoryActivity){
            fallWallFragment.loadMore(); 
        }
    }
    
    /**
     * Loads info for the current picture off the main thread, then writes it into the toolbar and
     * the page fragment on the main thread.
     */
    private class GetImageInfoAsyncTask extends AsyncTask<Void, Void, ImageInfoModel>{
        
        private GalleryModel galleryModel;
        
        @Override
        protected void onPreExecute() {
            getCurrentFragment().setDescriptionTextCenter();
            // Taken on the main thread, which refills galleryModels when more pages load.
            galleryModel = galleryModels.get(currentItem);
        }

        @Override
        protected ImageInfoModel doInBackground(Void... arg0) {
            // Reuses the model the fragment already holds unless there is none or refresh was
            // pressed. The picture is the one current when the task was started.
            if(getCurrentImageInfoModel() == null || isRefreshBtnClick){
                return galleryAllService.getSingleImageInfo(galleryModel.getBoardId(), galleryModel.getTopicId());
            }else{
                return getCurrentImageInfoModel();
            }
        }
        
        @Override
        protected void onPostExecute(ImageInfoModel result) {
            if(result != null){
                // An error code becomes readable text in the description and the counts are not
                // filled; this early return also skips resetting isRefreshBtnClick.
                if(!StringUtil.isEmpty(result.getErrorCode())){
                    getCurrentFragment().setDescription(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.getErrorCode()));
                    return;
                }
                // The model is stored in the fragment so that later tasks for this page reuse it
                // unless refresh is pressed.
                setAllTextData(result);
                setCurrentImageInfoModel(result);
                
                // Author info is shown only for the GALLERY_3 layout.
                if(GalleryApplication.GALLERY_TYPE == GALLERY_3){
                    getCurrentFragment().updateAuthorInfo(result);
                }
                
                if(isPostsNoticeActivity){
                    // Posts-notice pages load their picture from the URL in the info.
                    getCurrentFragment().loadImgByUrl(result.getUrl());
                }
                
                
            }else{
                // A null result shows a load-error warning instead.
                warnMessageById("mc_gallery_image_info_load_image_info_error");
            }
            isRefreshBtnClick = false;
        }
    }
    
    /**
     * Returns the same list the screen pages over, not a copy.
     */
    public ArrayList<GalleryModel> getGalleryModels() {
        return galleryModels;
    }

    @Override
    public void imageZoomPageChange(int currentPosition) {
        // Called from ImageZoomActivity2 on each of its page changes, so this pager follows the
        // zoomed picture; a change of position runs this pager's onPageSelected and reloads the
        // info.
        viewPager.setCurrentItem(currentPosition);
        
    } 
    
}
