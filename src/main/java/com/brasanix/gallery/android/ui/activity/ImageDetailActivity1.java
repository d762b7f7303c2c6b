/*
 * Shows a swipeable pager of gallery images with a toolbar that can be toggled, holding counts, a
 * description and comment, favourite, download, wallpaper and share actions. initData reads the
 * image list and flags from the launching intent. For ordinary walls it also registers on the
 * source wall, so that loading more images refills the pager's list. initViews then builds the
 * adapter and starts a repeating ad timer, so it relies on initData having run first. Each
 * selected non-ad page clears the counts, cancels the previous info task and starts an
 * ImageInfoAsyncTask, whose result fills the toolbar and is cached on that page's fragment.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;
import com.brasanix.gallery.android.ui.activity.adapter.ImageDetailAdapter1;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment1;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.delegate.LoadMoreDelegateHelper;
import com.brasanix.gallery.android.ui.widget.MCViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the listener for its page fragments, which call imageSingleClick on a tap and
 * getViewPager to reach the pager.
 */
public class ImageDetailActivity1 extends BaseImageDetailActivity implements MCConstant, GalleryTypeConstant, ImageDetailFragment1.ImageDetailFragment1Listener {

    private final String TAG = "ImageDetailActivity1";

    private MCViewPager viewPager;
    /**
     * Images in page order, with ad entries mixed in and marked by isAd. The load-more delegate
     * clears and refills this same list object in place rather than replacing it.
     */
    private ArrayList<GalleryModel> galleryModels;

    private ImageDetailAdapter1 viewPagerAdapter;
    private RelativeLayout mcAdViewBox;
    private TextView describeText;
    // 顶部
    private Button backBtn;
    // 底部
    private Button commentsBtn;
    private Button inputCommentsBtn;
    private Button downloadMenuBtn;

    private RelativeLayout downLoadMenuBox;
    private Button downloadBtn;
    private Button setWallpaperBtn;
    private Button shareBtn;

    private RelativeLayout topBox;
    private LinearLayout bottomBox;

    /**
     * Identify the current image for the info request; both are re-read from galleryModels at
     * currentItem before every request.
     */
    private long boardId;
    private long topicId;

    /**
     * When set, like isPostsNoticeActivity, no source wall is attached, so reaching the last page
     * loads nothing more.
     */
    private boolean isMyPart;

    /**
     * Index of the selected page, used both for galleryModels and for the adapter's fragments, so
     * the two must stay aligned.
     */
    private int currentItem;
    /**
     * The toolbar state the user chose by tapping; it is kept across page changes and reapplied to
     * each non-ad page.
     */
    private boolean isToolsBarShow;

    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The latest info task, kept so it can be cancelled before the next page's request starts.
     */
    private AsyncTask getImgInfoTask;
    private LayoutInflater inflater;
    private boolean isPostsNoticeActivity = false;
    /**
     * Value of the "currentPosition" extra that selects RecommendActivity1's wall instead of an
     * entry of the adapter's fragment map.
     */
    public static final int RECOMMEND_FALLWALLFRAGMENT = -1;
    /**
     * Wall the images came from; asked for more images at the last page. It stays null in my-part
     * and post-notice views.
     */
    private FallWallFragment fallWallFragment;

    @Override
    protected void initData() {
        isToolsBarShow = true;
        inflater = LayoutInflater.from(this);
        // Defaults to the first image when the extra is absent.
        currentItem = getIntent().getIntExtra("current_img_position", 0);
        int currentFragmentPosition = getIntent().getIntExtra("currentPosition", 0);
        galleryModels = (ArrayList<GalleryModel>) getIntent().getSerializableExtra("galleryModels");
        isMyPart = getIntent().getBooleanExtra("myPart", false);// 是否是我的图片展示
        isPostsNoticeActivity = getIntent().getBooleanExtra("isPostsNoticeActivity", false);// 是否是帖子提醒图片展示
        // A source wall is looked up only when this is neither "my part" nor a post-notice view.
        // Otherwise fallWallFragment stays null, and judgeIsLoadNext checks for that.
        if (!isPostsNoticeActivity && !isMyPart) {
            if (currentFragmentPosition == RECOMMEND_FALLWALLFRAGMENT) {
                fallWallFragment = RecommendActivity1.fallWallFragment;
            } else {
                fallWallFragment = FallWallFragmentAdapter1.fragmentMap.get(currentFragmentPosition);
            }
            fallWallFragment.setLoadMoreDelegate(new LoadMoreDelegateHelper.LoadMoreDelegate() {
                @Override
                public void dataChange(ArrayList<GalleryModel> galleryList) {
                    // The list is changed in place and then handed back to the adapter, so the
                    // activity, the index checks and the pager all see the same data.
                    galleryModels.clear();
                    galleryModels.addAll(galleryList);
                    viewPagerAdapter.setGalleryModels(galleryModels);
                    viewPagerAdapter.notifyDataSetChanged();
                }
            });
        }
        this.getBoardIdAndTopicId();
        timer = new Timer();
        // The task runs on the timer's own thread every period and only loads an ad while the top
        // toolbar is showing.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (topBox != null && topBox.getVisibility() == View.VISIBLE) {
                    loadAd();
                }
            }
        };
    }

    @Override
    protected void initViews() {
        this.setContentView(galleryResource.getLayoutId("mc_gallery_image_detail_activity1"));
        viewPager = (MCViewPager) findViewById(galleryResource.getViewId("mc_gallery_image_preview_viewpager"));
        // Takes galleryModels and fallWallFragment from initData, so initData must have run before
        // this.
        viewPagerAdapter = new ImageDetailAdapter1(getSupportFragmentManager(), galleryModels, handler, mcAdHelper, fallWallFragment);
        viewPager.setAdapter(viewPagerAdapter);
        mcAdViewBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_ad_box"));
        // 顶部
        backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
        commentsNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_comments_number_text"));
        enjoyNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_enjoy_number_text"));
        shareNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_share_number_text"));
        downloadNumberText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_download_number_text"));

        describeText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_descripe_text"));
        // Lets a long description scroll inside its own box.
        describeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 底部
        commentsBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_look_comments_btn"));
        inputCommentsBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_input_comments_btn"));
        downloadMenuBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_download_menu_btn"));
        enjoyBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_enjoy_btn"));

        downLoadMenuBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_download_menu_layout"));
        downloadBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_download_btn"));
        setWallpaperBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_set_wallpaper_btn"));
        shareBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_share_btn"));

        topBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_image_info_top_layout"));
        bottomBox = (LinearLayout) findViewById(galleryResource.getViewId("mc_gallery_image_info_bottom_layout"));

        // First run at once, then every 7000 ms; it is cancelled in onDestroy.
        timer.schedule(timerTask, 0, 7000);
    }

    @Override
    protected void initWidgetActions() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Direction of the last drag, as judged in onPageScrolled; onPageSelected uses it to
            // choose which neighbour page to un-zoom.
            private boolean left = false;
            private boolean right = false;
            // 是否在滚动
            private boolean isScrolling = false;
            // Offset seen at the previous scroll callback; -1 before any scroll has happened.
            private int lastValue = -1;

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // 判断是否是广告
                if (galleryModels.get(currentItem).isAd()) {
                    // Ad pages have no info to show, so the toolbar is hidden whatever the user
                    // chose.
                    hideToolBtns();
                    // The previous page's info task must not land on the ad page.
                    cancelAsyncTask();
                } else {
                    if (isToolsBarShow) {
                        showToolBtns();
                    } else {
                        hideToolBtns();
                    }
                    // Counts are reset first so that the previous image's numbers do not linger
                    // until the new result arrives.
                    clearAllTextToZero();
                    cancelAsyncTask();
                    loadImageInfoData();
                    // 如果图片加载到最后，则需要自动加载下一页
                    judgeIsLoadNext();

                    ImageDetailFragment1 imageViewerFragment = null;
                    // 滑动的是上一页
                    if (left && (position - 1) >= 0) {
                        // Only a neighbour in the tracked direction is restored to its base scale;
                        // with no direction flag set, nothing is zoomed.
                        imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(position - 1);
                    }

                    // 滑动的是下一页
                    else if (right && (position + 1) < viewPagerAdapter.getCount()) {
                        imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(position + 1);
                    }

                    if (imageViewerFragment != null && imageViewerFragment.getPreviewImg() != null) {
                        // 缩放还原图片
                        imageViewerFragment.getPreviewImg().zoomTo(imageViewerFragment.getPreviewImg().getScaleRate(), screenWidth / 2, screenHeight / 2, 200);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isScrolling) {
                    // Compares with the previous offset while dragging. For example, 300 then 250
                    // sets right, 250 then 300 sets left, and equal values clear both.
                    if (lastValue > positionOffsetPixels) {
                        // 表示正在向右滚屏
                        right = true;
                        left = false;
                    } else if (lastValue < positionOffsetPixels) {
                        // 表示正在向左滚屏
                        right = false;
                        left = true;
                    } else if (lastValue == positionOffsetPixels) {
                        left = false;
                        right = false;
                    }
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling and idle both stop direction tracking.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });
        commentsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lookComments(false);
            }
        });
        inputCommentsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lookComments(true);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        enjoyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The favourite action runs only when the interceptor returns true; otherwise
                // nothing happens here.
                if (LoginInterceptor.doInterceptor(ImageDetailActivity1.this, null)) {
                    enjoyBtnDo(getCurrentImageInfoModel());
                }
            }
        });
        downloadMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ad pages cannot be downloaded, so a failure toast is shown instead of opening
                // the menu.
                if (isAd()) {
                    Toast.makeText(getBaseContext(), galleryResource.getStringId("mc_gallery_add_to_sys_gallery_fail"), Toast.LENGTH_SHORT).show();
                } else {
                    if (downLoadMenuBox.getVisibility() == View.VISIBLE) {
                        hideDownloadMenuBox();
                    } else {
                        showDownloadMenuBox();
                    }
                }
            }
        });
        downLoadMenuBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the menu's own box, outside its buttons, closes it.
                hideDownloadMenuBox();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDownloadMenuBox();
                downloadBtnDo(getCurrentImageInfoModel());
            }
        });
        setWallpaperBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDownloadMenuBox();
                setWallPaperBtnDo(getCurrentImageInfoModel());
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike download and wallpaper, sharing leaves the menu as it is.
                shareBtnDo(getCurrentImageInfoModel());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCurrentItem does not fire onPageSelected when the item is already current, as with
        // position 0. So the first page's info and load-more check are started here explicitly,
        // and only then. viewPager must already be assigned when super.onCreate returns.
        viewPager.setCurrentItem(currentItem);
        if (currentItem == 0) {
            this.loadImageInfoData();
            // 如果图片加载到最后，则需要自动加载下一页
            this.judgeIsLoadNext();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open download menu and only leaves the screen on a second press.
        if (downLoadMenuBox.getVisibility() == View.VISIBLE) {
            hideDownloadMenuBox();
        } else {
            cancelAsyncTask();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad timer's thread ends with the screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public MCViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void imageSingleClick() {
        if (isToolsBarShow) {
            hideToolBtns();
            isToolsBarShow = false;
        } else {
            isToolsBarShow = true;
            showToolBtns();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reply count returned by the comments screen, which is started with request code 1. A
            // zero value leaves the shown count unchanged.
            int replies = data.getIntExtra("repliesNum", 0);
            if (replies != 0) {
                commentsNumberText.setText(replies + "");
            }
        }
    }

    // 得到当前图片的boardId和topicId
    private void getBoardIdAndTopicId() {
        // Reads from currentItem, so currentItem must be set before this runs; loadImageInfoData
        // calls it for that reason.
        boardId = galleryModels.get(currentItem).getBoardId();
        topicId = galleryModels.get(currentItem).getTopicId();
    }

    private void lookComments(boolean showInput) {
        Intent intent = new Intent(ImageDetailActivity1.this, CommentsActivity1.class);
        if (showInput) {
            intent.putExtra("showInput", true);
        } else {
            intent.putExtra("showInput", false);
        }
        // The model comes from the current page's fragment rather than from galleryModels.
        intent.putExtra("galleryModel", getCurrentFragmentGalleryModel());
        startActivityForResult(intent, 1);
    }

    // 得到当前ImageViewerFragment中的GalleryModel
    private GalleryModel getCurrentFragmentGalleryModel() {
        // Asks the adapter for the fragment at currentItem and casts it; this assumes the page at
        // that index is an ImageDetailFragment1.
        ImageDetailFragment1 imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(currentItem);
        return imageViewerFragment.getGalleryModel();
    }

    // 得到当前ImageViewerFragment中的ImageInfoModel
    private ImageInfoModel getCurrentImageInfoModel() {
        ImageDetailFragment1 imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(currentItem);
        // Returns null until an info result has been cached on the fragment; the task and
        // showToolBtns both test for that.
        return imageViewerFragment.getImageInfoModel();
    }

    // 设置当前ImageViewerFragment中的ImageInfoModel
    private void setCurrentFragmentImageInfoModel(ImageInfoModel imageInfoModel) {
        ImageDetailFragment1 imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(currentItem);
        imageViewerFragment.setImageInfoModel(imageInfoModel);
    }

    private void showDownloadMenuBox() {
        downLoadMenuBox.setVisibility(View.VISIBLE);
    }

    private void hideDownloadMenuBox() {
        downLoadMenuBox.setVisibility(View.GONE);
    }

    private void clearAllTextToZero() {
        // Puts the favourite button back to the same background that setAllTextData uses for an
        // unfavoured image.
        describeText.setText("");
        commentsNumberText.setText("0");
        shareNumberText.setText("0");
        downloadNumberText.setText("0");
        enjoyNumberText.setText("0");
        enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_picdetal_button6"));
    }

    private void setAllTextData(final ImageInfoModel imageInfoModel) {
        // A null model leaves the toolbar as it is.
        if (imageInfoModel != null) {
            if (imageInfoModel.isFavors()) {
                enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_picdetal_button5"));
            } else {
                enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_picdetal_button6"));
            }
            commentsNumberText.setText(imageInfoModel.getReplies() + "");
            // A null or empty description keeps the blank text set by clearAllTextToZero; the box
            // is made visible only while the toolbar is shown.
            if (imageInfoModel.getDescription() != null && !imageInfoModel.getDescription().equals("")) {
                if (isToolsBarShow) {
                    describeText.setVisibility(View.VISIBLE);
                }
                describeText.setText(imageInfoModel.getDescription());
            }
            shareNumberText.setText(imageInfoModel.getShareNum() + "");
            downloadNumberText.setText(imageInfoModel.getDownloadNum() + "");
            enjoyNumberText.setText(imageInfoModel.getFavorNum() + "");
        }
    }

    private void hideToolBtns() {
        topBox.setVisibility(View.GONE);
        bottomBox.setVisibility(View.GONE);
        commentsNumberText.setVisibility(View.GONE);
        describeText.setVisibility(View.GONE);
    }

    private void showToolBtns() {
        topBox.setVisibility(View.VISIBLE);
        bottomBox.setVisibility(View.VISIBLE);
        commentsNumberText.setVisibility(View.VISIBLE);
        // 判断描述是否是null或者””
        ImageInfoModel imageInfoModel = getCurrentImageInfoModel();
        if (imageInfoModel != null) {
            if (imageInfoModel.getDescription() != null && !imageInfoModel.getDescription().equals("")) {
                describeText.setVisibility(View.VISIBLE);
            } else {
                describeText.setVisibility(View.GONE);
            }
        }
    }

    private void loadImageInfoData() {
        getBoardIdAndTopicId();
        // Storing the handle lets cancelAsyncTask stop this request when the page changes or the
        // screen is left.
        getImgInfoTask = new ImageInfoAsyncTask().execute(boardId, topicId);
    }

    private void cancelAsyncTask() {
        if (getImgInfoTask != null && !getImgInfoTask.isCancelled()) {
            // Cancelling with interruption allowed; once cancelled, an AsyncTask does not call
            // onPostExecute, so a stale result never reaches the toolbar.
            getImgInfoTask.cancel(true);
            getImgInfoTask = null;
        }
    }

    private void judgeIsLoadNext() {
        if (!isMyPart && !isPostsNoticeActivity) {
            // Fires only on the last index. For example, with 20 models it fires at currentItem
            // 19; the wall's delegate then refills galleryModels.
            if (currentItem == galleryModels.size() - 1) {
                if (fallWallFragment != null) {
                    fallWallFragment.loadMore();
                }
            }
        }
    }

    private void loadAd() {
        // A single detail-screen ad position is requested, and the callback fills mcAdViewBox with
        // the result.
        List<Integer> positions = new ArrayList<Integer>();
        positions.add(new Integer(MCAdPositionHelper.getDetailAdPosition()));
        MCAdExhibitionHelper.getAdData(ImageDetailActivity1.this, ImageDetailActivity1.this.toString(), true, positions, mcAdHelper, null, new MCAdGetViewDelegate() {

            @Override
            public void updateMCAdView(List<AdModel> result) {
                MCAdExhibitionHelper.setAdViewBox(ImageDetailActivity1.this, mcAdViewBox, MCAdPositionHelper.getDetailAdPosition(), inflater, result, "detail_tool", mcAdHelper,
                        galleryAllService.getAppKey());
            }
        }, galleryAllService.getAppKey());
    }

    // 判断是否是广告
    private boolean isAd() {
        return galleryModels.get(currentItem).isAd();
    }

    private class ImageInfoAsyncTask extends AsyncTask<Long, Void, ImageInfoModel> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ImageInfoModel doInBackground(Long... params) {
            // A result already cached on the fragment is reused without a network call; otherwise
            // the service fetches it by board and topic id.
            return getCurrentImageInfoModel() != null ? getCurrentImageInfoModel() : galleryAllService.getSingleImageInfo(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ImageInfoModel result) {
            // The result is shown, then cached on the fragment so that later requests and actions
            // for this page reuse it.
            if (result != null) {
                setAllTextData(result);
                setCurrentFragmentImageInfoModel(result);
                if (isPostsNoticeActivity) {
                    // In post-notice mode the page's image is loaded from the URL in the info
                    // result.
                    ImageDetailFragment1 imageViewerFragment = (ImageDetailFragment1) viewPagerAdapter.getItem(currentItem);
                    imageViewerFragment.loadImgByUrl(result.getUrl());
                }
            } else {
                // A null result, whether from a failed fetch or no data, only shows a warning; the
                // toolbar keeps its zeroed counts.
                warnMessageById("mc_gallery_image_info_load_image_info_error");
            }
        }

    }

}
