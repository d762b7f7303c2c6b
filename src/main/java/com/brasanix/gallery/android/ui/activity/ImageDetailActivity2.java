/*
 * Shows every image of one gallery topic in a swipeable pager with a thumbnail strip kept in step,
 * plus counters and toolbar actions for the image on screen. The topic comes either from a
 * serialized intent extra or from the shared MCGalleryCache, and GetMultiPicAsyncTask fills its
 * image list in the background, fetching it from the service only when the cached topic has none.
 * One list, multiPicSingleModels, backs both adapters and is refilled in place; an ad request made
 * during that load appends a placeholder item to it. Page changes from the pager, the strip (via a
 * polling thread after touch-up) and the zoom screen all go through
 * setCurrentItemBothViewPagerAndGallery, which updates currentItem and the counter texts.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.MultiPicModel;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.adapter.GalleryAdapter;
import com.brasanix.gallery.android.ui.activity.adapter.ImageDetailAdapter2;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment2;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.activity.helper.MCGalleryLaunchShareHelper;
import com.brasanix.gallery.android.ui.widget.MCGallery;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片详情
 * 
 */
public class ImageDetailActivity2 extends BaseImageDetailActivity implements MCConstant, GalleryConstant,
        ImageDetailFragment2.ImageDetailPreviewFragmentListener, MCGalleryCache.ImageZoomPageChangeListener,
        MCAdInitDataDelegate {

  /**
   * Tag passed to every MCLogUtil call in this activity.
   */
  private String TAG = "ImageDetailActivity2";

  /**
   * Request code for the comments screen; onActivityResult reacts to any RESULT_OK, whatever the
   * request code.
   */
  private final int IMAGE_DETAIL_ACTIVITY = 1;
  /**
   * Topic whose images are shown; favourite and comment actions use its board and topic ids, and
   * its MultiPicModel is filled by GetMultiPicAsyncTask.
   */
  private GalleryModel galleryModel;
  private boolean isPostNotice;
  private GalleryModel galleryModelPostNotice;
  /**
   * Index of the shown page. It starts as the topic's position in the cached list, but after the
   * image list loads it is reset to 0 and then indexes multiPicSingleModels.
   */
  private int currentItem;
  /**
   * Single list instance handed to both adapters; it starts empty, is cleared and refilled after
   * loading, and gets ad placeholders appended at the end, so every button first checks that it is
   * not empty.
   */
  private List<MultiPicSingleModel> multiPicSingleModels;
  /**
   * Created with the activity on the main thread, so runnables posted from the monitor and
   * download threads touch views on that thread.
   */
  private Handler handler = new Handler();
  private ViewPager viewPager;
  private MCGallery gallery;
  private GalleryAdapter galleryAdapter;
  private ImageDetailAdapter2 viewPagerAdapter;
  private Button backBtn;
  private Button downloadBtn;
  private Button enjoyBtn;
  private Button shareBtn;
  private Button lookCommentBtn;
  private TextView downloadNumText;
  private TextView enjoyNumText;
  private TextView shareNumText;
  private TextView commentNumText;
  private LinearLayout contentBox;
  private TextView titleText;
  private TextView describeText;
  private TextView pageText;
  /**
   * Starts false; the content box click flips it together with the description's visibility.
   */
  private boolean isDescriptionVisible;
  /**
   * Key into MCGalleryCache's galleryModelsMap, read only when the activity is not opened from a
   * post notice.
   */
  private int cacheKey;
  /**
   * Static, so ad results are shared by every instance of this activity; entries are keyed by the
   * page value given to getDataDoInBackground, which here is the topic id.
   */
  public static HashMap<Integer, List<AdModel>> adMap;
  private MCProgressBar progressBar;
  private RelativeLayout loadingBox;

  /**
   * Latest strip selection sampled by MonitorScrollViewState.
   */
  private int nowSelectedItem;
  /**
   * Selection from the previous sample; two equal samples in a row mean the strip has stopped
   * moving.
   */
  private int previousSelectedItem;
  private MonitorScrollViewState monitorScrollViewStateThread;

  /**
   * Kept so onDestroy can cancel a load still running; execute is called without any
   * SuccessListener argument.
   */
  private AsyncTask<SuccessListener, Void, MultiPicModel> getImgInfoTask; // 获取图片信息进程
  private MCAdHelper mcAdHelper;
  private String appKey;

  public HashMap<Integer, List<AdModel>> getMap() {
    return adMap;
  }

  public void setMap(HashMap<Integer, List<AdModel>> map) {
    ImageDetailActivity2.adMap = map;
  }

  /**
   * Reads the start position, source flag and cache key from the intent, then picks the topic. For
   * example, current_img_position 3 with no post-notice flag selects the fourth GalleryModel of
   * the cached list stored under cacheKey.
   */
  @Override
  protected void initData() {
    mcAdHelper = new MCAdHelper(this);
    appKey = new GalleryAdServiceImpl(this).getForumKey();
    currentItem = getIntent().getIntExtra("current_img_position", 0);
    isPostNotice = getIntent().getBooleanExtra("isPostsNoticeActivity", false);
    cacheKey = getIntent().getIntExtra("cacheKey", 0);
    if (isPostNotice) {
      ArrayList<GalleryModel> galleryModels = (ArrayList<GalleryModel>) getIntent()
          .getSerializableExtra("galleryModels");
      // Only the first model of the serialized list is shown.
      galleryModel = galleryModels.get(0);
    } else {
      galleryModel = MCGalleryCache.getInstance().getGalleryModelsMap().get(cacheKey)
          .get(currentItem);
    }
    // Left empty until GetMultiPicAsyncTask delivers the images.
    multiPicSingleModels = new ArrayList<MultiPicSingleModel>();
  }

  @Override
  protected void initViews() {
    // Layout, view, string and animation ids are looked up by name through galleryResource rather
    // than generated R constants.
    setContentView(galleryResource.getLayoutId("mc_gallery_image_detail_activity2"));
    gallery = (MCGallery) findViewById(galleryResource.getViewId("mc_gallery_gallery"));

    // Both adapters get the same list and handler, so a change to multiPicSingleModels reaches
    // both once notifyDataSetChanged runs.
    galleryAdapter = new GalleryAdapter(this, multiPicSingleModels, handler);
    gallery.setAdapter(galleryAdapter);

    viewPager = (ViewPager) findViewById(galleryResource.getViewId("mc_gallery_view_pager"));
    viewPagerAdapter = new ImageDetailAdapter2(getSupportFragmentManager(), handler, multiPicSingleModels);
    viewPager.setAdapter(viewPagerAdapter);
    viewPager.setPageMargin(PhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_PX, VIEWPAGER_SPACING_PIXEL));

    backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
    downloadBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_download_btn"));
    enjoyBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_enjoy_btn"));
    shareBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_share_btn"));
    lookCommentBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_comment_btn"));

    downloadNumText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_download_number_text"));
    enjoyNumText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_enjoy_number_text"));
    shareNumText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_share_number_text"));
    commentNumText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_comments_number_text"));

    contentBox = (LinearLayout) findViewById(galleryResource.getViewId("mc_gallery_content_layout"));
    titleText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_title_text"));
    describeText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_describe_text"));
    // Lets a long description scroll inside its own TextView; changeContentBox scrolls it back to
    // the top for each new image.
    describeText.setMovementMethod(ScrollingMovementMethod.getInstance());
    pageText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_page_text"));

    loadingBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_loading_layout"));
    progressBar = (MCProgressBar) findViewById(galleryResource.getViewId("mc_gallery_progress_bar"));
  }

  @Override
  protected void initWidgetActions() {
    // The first monitor is created but not started; its flag starts true, so the first touch-up
    // replaces it with a running one.
    monitorScrollViewStateThread = new MonitorScrollViewState();
    gallery.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // A new monitor starts only when the previous one has settled; a fresh Thread object is
          // needed because a Thread can be started only once.
          if (monitorScrollViewStateThread.isFlingFinished()) {

            monitorScrollViewStateThread.interrupt();
            monitorScrollViewStateThread = new MonitorScrollViewState();
            monitorScrollViewStateThread.start();
          }

        }
        // Returning false leaves the touch to the gallery itself, so scrolling and flinging still
        // work.
        return false;
      }
    });

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      // Keeps the strip, page label and counters in step with a swipe in the pager.
      @Override
      public void onPageSelected(int position) {
        setCurrentItemBothViewPagerAndGallery(position);
      }
    });

    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Toggles the topic's favourite state: if it is already a favourite the task removes it,
    // otherwise it adds it. Nothing happens unless LoginInterceptor.doInterceptor returns true and
    // the topic data has loaded.
    enjoyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!multiPicSingleModels.isEmpty() && !isAd()) {
          if (LoginInterceptor.doInterceptor(ImageDetailActivity2.this, null)
              && galleryModel.getMultiPicModel() != null) {
            if (galleryModel.getMultiPicModel().isFavourites()) {
              new EnjoyAsyncTask().execute(false);
            } else {
              new EnjoyAsyncTask().execute(true);
            }
          }
        }
      }
    });

    // Opens the comment list for the whole topic; the reply count it returns is applied in
    // onActivityResult.
    lookCommentBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!multiPicSingleModels.isEmpty() && !isAd()) {
          Intent intent = new Intent(getApplicationContext(), CommentsActivity1.class);
          intent.putExtra("galleryModel", galleryModel);
          startActivityForResult(intent, IMAGE_DETAIL_ACTIVITY);
        }
      }
    });

    downloadBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!multiPicSingleModels.isEmpty() && !isAd()) {
          downloadBtnChildDo();
        }
      }
    });

    shareBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!multiPicSingleModels.isEmpty() && !isAd()) {
          shareBtnClickDo();
        }
      }
    });

    // Tapping the title area shows or hides the description text.
    contentBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isDescriptionVisible) {
          describeText.setVisibility(View.GONE);
          isDescriptionVisible = false;
        } else {
          describeText.setVisibility(View.VISIBLE);
          isDescriptionVisible = true;
        }
      }
    });
  }

  /**
   * Registering as the zoom listener lets ImageZoomActivity2 move this pager when its page
   * changes; the image load starts right after setup.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MCGalleryCache.getInstance().setImageZoomListener(this);
    getImageInfoTask();
  }

  /**
   * Frees the strip's bitmaps and cancels, with interruption, a load that is still running.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    galleryAdapter.recycleAllBitmap();
    if (getImgInfoTask != null && !getImgInfoTask.isCancelled()) {
      getImgInfoTask.cancel(true);
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * Opens the zoom screen on the same list (ad placeholders included) at the current index, with a
   * fade transition.
   */
  @Override
  public void previewImgClick() {
    MCLogUtil.e(TAG, "currentPosition" + currentItem);
    Intent intent = new Intent(this, ImageZoomActivity2.class);
    intent.putExtra("galleryModels", (ArrayList<MultiPicSingleModel>) multiPicSingleModels);
    intent.putExtra("current_img_position", currentItem);
    startActivity(intent);
    overridePendingTransition(galleryResource.getAnimId("fade_in"), galleryResource.getAnimId("fade_out"));
  }

  /**
   * Called after a reload: jumps back to the first image, refreshes both adapters and attaches a
   * one-second fade-in animation to the pager.
   */
  private void changeGalleryAdapter() {
    currentItem = 0;

    notifyDataSetChanged();
    setCurrentItemBothViewPagerAndGallery(currentItem);

    Animation animation = AnimationUtils.loadAnimation(this, galleryResource.getAnimId("fade_in"));
    animation.setDuration(1000);
    viewPager.setAnimation(animation);
  }

  /**
   * Hands the list to both adapters before notifying them, so each holds the current instance.
   */
  private void notifyDataSetChanged() {
    galleryAdapter.setMultiPicSingleModels(multiPicSingleModels);
    viewPagerAdapter.setMultiPicSingleModels(multiPicSingleModels);
    galleryAdapter.notifyDataSetChanged();
    viewPagerAdapter.notifyDataSetChanged();
  }

  private void showLoadingBox() {
    loadingBox.setVisibility(View.VISIBLE);
    progressBar.show();
  }

  private void hideLoadingBox() {
    loadingBox.setVisibility(View.GONE);
    progressBar.hide();
  }

  /**
   * Posted to the handler so the monitor thread can call it too; currentItem is set before the
   * texts are rebuilt because setAllTextViewText reads currentItem, not its argument.
   */
  private void setCurrentItemBothViewPagerAndGallery(final int position) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        currentItem = position;
        viewPager.setCurrentItem(position);
        gallery.setSelection(position);
        setAllTextViewText(position);
      }
    });
  }

  /**
   * Fills the counters from two levels: download and share counts come from the current image,
   * favours and replies from the topic. For example, currentItem 2 in a list of 5 gives the page
   * text "3/5".
   */
  private void setAllTextViewText(int position) {
    MultiPicModel multiPicModel = galleryModel.getMultiPicModel();
    if (galleryModel == null) {
      downloadNumText.setText("0");
      enjoyNumText.setText("0");
      shareNumText.setText("0");
      commentNumText.setText("0");
      changeEnjoyBtnByFavor(false);
    } else if (multiPicSingleModels.size() > 0 && multiPicModel != null) {
      downloadNumText.setText("" + getMultiPicSingleModel().getDownloadNum());
      enjoyNumText.setText("" + multiPicModel.getFavorsNum());
      shareNumText.setText("" + getMultiPicSingleModel().getShareNum());
      commentNumText.setText("" + multiPicModel.getReplies());
      pageText.setText((currentItem + 1) + "/" + multiPicSingleModels.size());
      if (multiPicModel.isFavourites()) {
        changeEnjoyBtnByFavor(true);
      } else {
        changeEnjoyBtnByFavor(false);
      }

      // 描述信息
      if (multiPicModel.getTitle() != null && !multiPicModel.getTitle().equals("")) {
        changeContentBox(multiPicModel, getMultiPicSingleModel());
      }
    }
  }

  /**
   * The two background drawables mark the favourite and non-favourite states.
   */
  private void changeEnjoyBtnByFavor(boolean isFavor) {
    if (isFavor) {
      enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button11"));
    } else {
      enjoyBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_tools_bar_button12"));
    }
  }

  /**
   * Shows the topic title and the current image's description, or a named fallback string when the
   * description is null or empty.
   */
  private void changeContentBox(MultiPicModel multiPicModel, MultiPicSingleModel multiPicSingleModel) {
    contentBox.setVisibility(View.VISIBLE);

    titleText.setText(multiPicModel.getTitle());
    if (multiPicSingleModel.getDescription() != null && !multiPicSingleModel.getDescription().equals("")) {
      describeText.setText(multiPicSingleModel.getDescription());
    } else {
      describeText.setText(getStringByName("mc_gallery_image_info_no_describe_text"));
    }
    describeText.scrollTo(0, 0);
  }

  /**
   * The local list is the topic's own image list and is checked only to be non-empty; the image
   * shared is still the current item of the field list.
   */
  private void shareBtnClickDo() {
    List<MultiPicSingleModel> multiPicSingleModels = galleryModel.getMultiPicModel().getMultiPicSingleModels();
    if (multiPicSingleModels != null && multiPicSingleModels.size() > 0) {
      String url = getMultiPicSingleModel().getUrl();
      // The path is the image cache directory plus the hash of the 640x480 URL, the same
      // derivation the download button uses, so the shared bitmap is the cached copy.
      String imageUrl = AsyncTaskLoaderImage.formatUrl(url, "640x480");
      String imagePath = MCLibIOUtil.getImageCachePath(this) + AsyncTaskLoaderImage.getHash(imageUrl);
      String shareDownloadUrl = getResources().getString(galleryResource.getStringId("mc_share_download_url"));
      String description = getMultiPicSingleModel().getDescription();
      MCGalleryLaunchShareHelper.shareContentWithBitmapAndUrl(description, imagePath, url, shareDownloadUrl, "", this);
      // The share counter is updated on the server as soon as the share helper is called.
      new UpdateShareNumTask().execute();
    }
  }

  /**
   * On RESULT_OK, restarts the image load and copies the repliesNum extra (0 if absent) into the
   * topic, so the comment count shows the comment screen's value.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (resultCode == RESULT_OK) {
      getImageInfoTask();
      int replies = intent.getIntExtra("repliesNum", 0);
      galleryModel.getMultiPicModel().setReplies(replies);
      setAllTextViewText(currentItem);
    }
  }

  private void getImageInfoTask() {
    getImgInfoTask = new GetMultiPicAsyncTask().execute();
  }

  /**
   * Copying into the system gallery runs on a plain background thread; the outcome is posted back
   * to the main thread for the toast.
   */
  private void downloadBtnChildDo() {
    new Thread() {
      public void run() {
        String imageUrl = AsyncTaskLoaderImage.formatUrl(getMultiPicSingleModel().getUrl(), "640x480");
        final String fileName = ImageLoaderUtil.getPathName(getMultiPicSingleModel().getUrl());
        final String imagePath = MCLibIOUtil.getImageCachePath(ImageDetailActivity2.this)
            + AsyncTaskLoaderImage.getHash(imageUrl);
        // Copies the cached 640x480 file, named after the original URL's path name, and reports
        // success as a boolean.
        final boolean isSaveSucc = MCLibIOUtil.addToSysGallery(ImageDetailActivity2.this, imagePath, fileName);
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (isSaveSucc) {
              Toast.makeText(getApplicationContext(),
                  galleryResource.getStringId("mc_gallery_add_to_sys_gallery_succ"), Toast.LENGTH_SHORT).show();
              // The server download count is updated only after a successful local save.
              new UpdateDownloadNumTask().execute();
            } else {
              Toast.makeText(getApplicationContext(),
                  galleryResource.getStringId("mc_gallery_add_to_sys_gallery_fail"), Toast.LENGTH_SHORT).show();
            }
          }
        });

      };
    }.start();
  }

  /**
   * Runs the add or remove favourite call for the whole topic. A null result means success, an
   * empty string is a failure shown to no one, and any other string is an error code turned into a
   * message.
   */
  class EnjoyAsyncTask extends AsyncTask<Boolean, Void, String> {

    private boolean enjoyTopic = false;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The button is disabled while a request is in flight so repeated taps cannot send
      // overlapping requests; it is re-enabled on every outcome.
      enjoyBtn.setClickable(false);
    }

    @Override
    protected String doInBackground(Boolean... params) {
      enjoyTopic = params[0];
      return enjoyTopic ? galleryAllService.addFavoriteTopic(galleryModel.getBoardId(),
          galleryModel.getTopicId()) : galleryAllService.delFavoriteTopic(galleryModel.getBoardId(),
          galleryModel.getTopicId());
    }

    @Override
    protected void onPostExecute(String result) {
      if (result != null) {
        if (!result.equals("")) {
          warnMessageByStr(MCForumErrorUtil.convertErrorCode(ImageDetailActivity2.this, result));
        }

      } else {
        if (enjoyTopic) {
          warnMessageById("mc_gallery_image_info_enjoy_success");
        } else {
          warnMessageById("mc_gallery_image_info_cancel_enjoy_success");
        }
        // The local state follows the server without a reload: adding turns 10 favours into 11,
        // removing turns 11 back into 10.
        if (enjoyTopic) {
          galleryModel.getMultiPicModel().setFavourites(true);
          galleryModel.getMultiPicModel().setFavorsNum(galleryModel.getMultiPicModel().getFavorsNum() + 1);
        } else {
          galleryModel.getMultiPicModel().setFavourites(false);
          galleryModel.getMultiPicModel().setFavorsNum(galleryModel.getMultiPicModel().getFavorsNum() - 1);
        }
        setAllTextViewText(currentItem);
      }
      enjoyBtn.setClickable(true);
    }
  }

  /**
   * Reports one download of the current image; currentItem is read again in onPostExecute, so the
   * increment goes to whatever image is shown then.
   */
  private class UpdateDownloadNumTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    };

    @Override
    protected String doInBackground(Void... params) {
      return galleryAllService.updateMultiImageDownloadNum(getMultiPicSingleModel().getTopicId(),
          getMultiPicSingleModel().getImageInfoId());
    }

    @Override
    protected void onPostExecute(String result) {
      // Null from the service means success, and only then is the local count raised by one.
      if (result == null && getMultiPicSingleModel() != null) {
        getMultiPicSingleModel().setDownloadNum(getMultiPicSingleModel().getDownloadNum() + 1);
        setAllTextViewText(currentItem);
      }
    }
  }

  /**
   * True when the current entry is the placeholder added for an ad; the toolbar actions ignore
   * such entries.
   */
  private boolean isAd() {
    return multiPicSingleModels.get(currentItem).isAd();
  }

  /**
   * Reports one share of the current image and, on a null result, raises its local share count by
   * one.
   */
  private class UpdateShareNumTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
      return galleryAllService.updateMultiImageShareNum(multiPicSingleModels.get(currentItem).getTopicId(),
          multiPicSingleModels.get(currentItem).getImageInfoId());
    }

    @Override
    protected void onPostExecute(String result) {
      if (result == null && getMultiPicSingleModel() != null) {
        getMultiPicSingleModel().setShareNum(getMultiPicSingleModel().getShareNum() + 1);
        setAllTextViewText(currentItem);
      }
    }
  }

  /**
   * Loads the topic's images, requests ad data for it, then swaps the list on the main thread.
   */
  class GetMultiPicAsyncTask extends AsyncTask<SuccessListener, Void, MultiPicModel> {

    @Override
    protected void onPreExecute() {
      showLoadingBox();
    }

    @Override
    protected MultiPicModel doInBackground(SuccessListener... params) {
      MultiPicModel multiPicModelTemp = galleryModel.getMultiPicModel();
      // The service is called only when the topic has no model or no images; otherwise the cached
      // model is reused, so a reload after commenting does not refetch.
      if (multiPicModelTemp == null || multiPicModelTemp.getMultiPicSingleModels() == null
          || multiPicModelTemp.getMultiPicSingleModels().size() <= 0) {
        MultiPicModel multiPicModel = galleryAllService.getMultiImageInfo(galleryModel.getBoardId(),
            galleryModel.getTopicId());
        galleryModel.setMultiPicModel(multiPicModel);
        multiPicModelTemp = galleryModel.getMultiPicModel();
      }
      // Wraps the model in a one-element list because the ad delegate takes a list; the ad request
      // is skipped when there is no model.
      List<MultiPicModel> list = new ArrayList<MultiPicModel>();
      list.add(multiPicModelTemp);
      // The ad request is issued from the background thread with the resolved model's topic id as
      // its page key; with no model there is none.
      if (multiPicModelTemp != null) {
        getDataDoInBackground(list, (int) multiPicModelTemp.getTopicId());
      }
      return multiPicModelTemp;
    }

    @Override
    protected void onPostExecute(MultiPicModel result) {
      hideLoadingBox();

      if (result != null) {
        // A non-empty error code shows a message and keeps the current list.
        if (!StringUtil.isEmpty(result.getErrorCode())) {
          warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.getErrorCode()));

        } else {
          // Old bitmaps are recycled before the list is cleared and refilled in place, which keeps
          // both adapters pointing at the same instance.
          galleryAdapter.recycleAllBitmap();
          multiPicSingleModels.clear();
          multiPicSingleModels.addAll(result.getMultiPicSingleModels());
          changeGalleryAdapter();
        }
      } else {
        // A null model means neither the cache nor the service had data for this topic.
        warnMessageById("mc_gallery_warn_no_such_data");
      }
    }

  }

  /**
   * Type parameter of getImgInfoTask; nothing here implements it.
   */
  private interface SuccessListener {
    void isSuccess(boolean isSuccess);
  }

  /**
   * 通用监控线程，检测gallery滑动状态是否结束。
   */
  public class MonitorScrollViewState extends Thread {

    /**
     * Starts true so that an unstarted monitor counts as settled; the loop sets it to false while
     * it runs.
     */
    private boolean isFlingFinished = true;

    public boolean isFlingFinished() {
      return isFlingFinished;
    }

    @Override
    public void run() {
      isFlingFinished = false;
      try {
        while (!isFlingFinished) {
          Thread.sleep(300);
          nowSelectedItem = gallery.getSelectedItemPosition();
          // previousSelectedItem is an activity field, so the first sample of a new monitor is
          // compared with the last position the previous monitor recorded.
          if (nowSelectedItem == previousSelectedItem) {
            isFlingFinished = true;
            // Goes through setCurrentItemBothViewPagerAndGallery, which posts to the handler, so
            // the pager and texts are updated on the main thread.
            setCurrentItemBothViewPagerAndGallery(gallery.getSelectedItemPosition());
          }
          previousSelectedItem = nowSelectedItem;
          Thread.sleep(200);
        }
        isFlingFinished = true;
      } catch (InterruptedException e) {
        e.printStackTrace();
        isFlingFinished = true;
      }
    }
  }

  /**
   * Precondition: currentItem must be a valid index into multiPicSingleModels.
   */
  private MultiPicSingleModel getMultiPicSingleModel() {
    return multiPicSingleModels.get(currentItem);
  }

  /**
   * Called from the zoom screen; a changed pager page fires onPageSelected, which in turn syncs
   * the strip and counters.
   */
  @Override
  public void imageZoomPageChange(final int currentPosition) {
    viewPager.setCurrentItem(currentPosition);
  }

  /**
   * Nothing needs doing before the ad request.
   */
  @Override
  public void initDataOnPreExecute() {
  }

  @Override
  public void getDataDoInBackground(List<?> currentPageContentList, final int page) {
    MCLogUtil.e(TAG, "getDataDoInBackground");
    if (currentPageContentList != null) {
      List<Integer> positions = new ArrayList<Integer>();
      positions.add(new Integer(MCAdPositionHelper.getDetailGoToAdPosition()));
      MCAdExhibitionHelper.getAdData(this, toString(), true, positions, mcAdHelper, null, new MCAdGetViewDelegate() {
        @Override
        public void updateMCAdView(List<AdModel> result) {
          MCLogUtil.e(TAG, "updateMCAdView-->" + result);
          // 获取到广告数据
          if (result != null) {
            if (adMap == null) {
              adMap = new HashMap<Integer, List<AdModel>>();
            }
            getMap().put(page, result);
            updateDataOnPostExecute(result);
          }
        }
      }, appKey);
    }

  }

  @Override
  public void updateDataOnPostExecute(List<?> currentPageContentList) {
    // Each call appends one ad placeholder carrying the topic id, whatever list it is given, and
    // refreshes both adapters.
    MultiPicSingleModel multiPicSingleModel = new MultiPicSingleModel();
    multiPicSingleModel.setAd(true);
    multiPicSingleModel.setTopicId(galleryModel.getTopicId());
    multiPicSingleModels.add(multiPicSingleModel);
    notifyDataSetChanged();
  }

}
