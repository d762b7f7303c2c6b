/*
 * Shows a three-column waterfall of gallery images, loading pages of GalleryModel data in
 * AsyncTasks and appending each image to the currently shortest column. RefreshAsyncTask runs when
 * the activity is created and on each pull-down refresh; it resets the page, the boardId entry of
 * MCGalleryCache and the columns. MoreTask appends the next page, whose number is derived from how
 * many items are already shown. Each placed image's bottom edge, view and URL go into imgBoxList,
 * so changeImgVisible can load images near the scroll window and recycle the rest. A
 * MonitorScrollViewState thread, restarted when a touch is released, runs that check once
 * scrolling settles. In GALLERY_1 mode, detail ads are merged with the items into galleryAllList,
 * which detail screens and the load-more delegate receive.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.delegate.LoadMoreDelegateHelper;
import com.brasanix.gallery.android.ui.widget.MCFallWallImg;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCPullDownScrollView;
import com.brasanix.gallery.android.ui.widget.MCPullDownView;
import com.brasanix.gallery.android.ui.widget.MCScrollView;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the pull-down header's update handle (onRefresh), the scroll view's listener
 * (onScrollChanged) and the list-ad data delegate, so those widgets and helpers call back into
 * this fragment directly.
 */
public class FallWallFragment extends BaseFragment implements MCConstant, GalleryTypeConstant, 
		MCPullDownView.UpdateHandle, MCScrollView.ScrollViewListener, MCAdInitDataDelegate{
	
	/**
	 * Besides logging, TAG is part of the key handed to every MCFallWallImg, together with
	 * fallWallType and boardId.
	 */
	private String TAG = "FallWallFragment";
	
	private MCPullDownScrollView pullDownScrollView;
	private MCScrollView scrollView;
	private RelativeLayout loadMore, rootView, mcAdViewBox;
	private TextView loadText;
	private MCProgressBar progressBar;
	private Handler handler;
	private FallWallFragmentListener fallWallFragmentListener;
	
	/**
	 * Gap in pixels (5 dp) above each image. It is used as the layout margin and is also added to
	 * the column height, so the stored heights match the laid-out bottoms.
	 */
	private int top;
	private int currentFragmentPosition;
	
	private LoadMoreDelegateHelper.LoadMoreDelegate loadMoreDelegate;
	
	/**
	 * Items shown by this fragment, in page order. currentImageSize counts how many of them
	 * already have views.
	 */
	private ArrayList<GalleryModel> galleryModels;
	/**
	 * In GALLERY_1 mode, the shown items with ad placeholders inserted. getDetailAdData rebuilds
	 * it from page 1 on every refresh.
	 */
	private ArrayList<GalleryModel> galleryAllList;
	
	/**
	 * Last sampled scroll offset. The monitor thread writes it, and isImgVisible reads it on the
	 * UI thread as the top of the visible window. Refresh and view destruction reset it to 0.
	 */
	private int preYForScrollViewStateCompare;
	
	private boolean isRefreshing = false;
	/**
	 * Every task started here is kept so that stopAllTask can cancel them all when the view is
	 * destroyed. Entries are not removed when a task finishes.
	 */
	private List<AsyncTask> asyncTaskList;
	private int picRealWidth;
	protected Long mLastUpdateDate;
	/**
	 * One-based page number shared by both tasks. It is set in onPreExecute on the UI thread and
	 * read in doInBackground on the worker thread.
	 */
	private int page = 1;
	private int boardId = -1;
	
	/**
	 * Running height of each column in pixels, top margins included. Placement picks the smallest,
	 * and the value after adding an image becomes that image's visibility test point.
	 */
	private int columnFirstHeight;
	private int columnTwoHeight;
	private int columnThreeHeight;
	
	private LinearLayout firstBox;
	private LinearLayout secondBox;
	private LinearLayout thirdBox;
	private int currentImageSize;
	
	private int lastY = 0;
	
	private int pullDownY = 0;
	
	private MonitorScrollViewState monitorScrollViewStateThread;
	
	/**
	 * Pixels above and below the screen within which images are still loaded, so a short scroll
	 * does not reveal empty boxes.
	 */
	private int expandHeight = 500;
	
	/**
	 * One map per placed image, with the keys margin_top, image_box and url. Entries live until a
	 * refresh or view destruction clears the list.
	 */
	private List<HashMap<String, Object> > imgBoxList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Values for fallWallType. Negative values select a global or user list; 0 selects the board
	 * given by boardId. MY_FAVORS, MY_COMMENTS and MY_UPLOADS are the values at or below -3, which
	 * RefreshAsyncTask tests to bypass the cache.
	 */
	public static final int NEW_FALL_WALL = -1;
	public static final int HOT_FALL_WALL = -2;
	public static final int MY_FAVORS = -3;
	public static final int MY_COMMENTS = -4;
	public static final int MY_UPLOADS = -5;
	public static final int NORMAL_FALL_WALL = 0;
	
	private int fallWallType = 0;
	
	private long userId;
	
	private boolean isImageFallWallActivity = false;
	
	/**
	 * The handler goes to each image view. boardId keys the shared gallery cache for every wall
	 * type, not only board walls.
	 */
	public FallWallFragment(Handler handler,int fallWallType, int boardId){
		this.fallWallType = fallWallType;
		this.handler = handler;
		this.boardId = boardId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public int getCurrentFragmentPosition() {
		return currentFragmentPosition;
	}

	public void setCurrentFragmentPosition(int currentPosition) {
		this.currentFragmentPosition = currentPosition;
	}
	
	public boolean isImageFallWallActivity() {
		return isImageFallWallActivity;
	}

	public void setImageFallWallActivity(boolean isImageFallWallActivity) {
		this.isImageFallWallActivity = isImageFallWallActivity;
	}

	/**
	 * Used only when isImageFallWallActivity is set: the host then receives the shown list and the
	 * tapped index instead of this fragment opening a detail screen.
	 */
	public interface FallWallFragmentListener{
		public void imgBoxClick(ArrayList<GalleryModel> galleryModels, int position);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FallWallFragmentListener, otherwise this cast throws
		// ClassCastException during attach.
		fallWallFragmentListener = (FallWallFragmentListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		galleryModels = new ArrayList<GalleryModel>();
		galleryAllList = new ArrayList<GalleryModel>();
		
		// Screen width less 10 dp on each side, split across three columns. For example, 1080 px
		// at density 3 gives (1080 − 60) / 3 = 340 px.
		picRealWidth = (int) ((screenWidth - 10 * density * 2) / 3);
		
		// The timestamp is stored under the class name, so every FallWallFragment instance reads
		// and writes the same value.
		mLastUpdateDate = SharedPreferencesDBofGallery.getInstance(getActivity()).getListLastUpdateDate(getClass() 
                .getName());
		
		top = (int) (5 * density);
		asyncTaskList = new ArrayList<AsyncTask>();
		inflater = LayoutInflater.from(getActivity());
		
		mcAdHelper = new MCAdHelper(getActivity());
		appKey = new GalleryAdServiceImpl(getActivity()).getForumKey();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(galleryResource
				.getLayoutId("mc_gallery_widget_waterfall_image"), null);
		mcAdViewBox = (RelativeLayout) rootView.findViewById(galleryResource
				.getViewId("mc_ad_box"));
		
		firstBox = (LinearLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_waterfall_column_first"));
		secondBox = (LinearLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_waterfall_column_two"));
		thirdBox = (LinearLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_waterfall_column_three"));
		
		loadMore = (RelativeLayout) rootView.findViewById(galleryResource
                .getViewId("mc_gallery_load_more_layout"));
		
		progressBar = (MCProgressBar) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_load_more_pb"));
        loadText = (TextView) rootView.findViewById(galleryResource
                .getViewId("mc_gallery_fall_wall_loadmore_text"));
        
        pullDownScrollView = (MCPullDownScrollView) rootView.findViewById(galleryResource
        		.getViewId("mc_gallery_pulldown_scroll"));
        pullDownScrollView.getmTitle().setTextColor(getResources().getColor(galleryResource
                .getColorId("mc_forum_pull_down_refresh_text_color")));
        pullDownScrollView.setProgressBarBackground("loading_1");
        
        scrollView = (MCScrollView) rootView.findViewById(galleryResource
        		.getViewId("mc_gallery_waterfall_layout"));
        
        // A zero timestamp leaves the header without a date text.
        if(mLastUpdateDate != 0){
			pullDownScrollView.setUpdateDate(timeToString(mLastUpdateDate));
		}
        pullDownScrollView.setUpdateHandle(this);
		
        initActions();
        
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// First load. isRefreshing is false here, so the cached list for boardId may be used
		// instead of the network.
		asyncTaskList.add(new RefreshAsyncTask().execute());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads bitmaps for images inside the window, since onStop recycled every one of them.
		changeImgVisible();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Recycles all placed bitmaps while the fragment is not visible; onResume reloads only
		// those near the window.
		onPauseDo();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels outstanding tasks before imgBoxList is cleared, so a later result does not try
		// to place images into a dropped view.
		stopAllTask();
		onDestroyViewDo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initActions(){
		loadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		
		scrollView.setScrollViewListener(this);
		
		monitorScrollViewStateThread = new MonitorScrollViewState();
		// Returns false in every case so the scroll view still scrolls. ACTION_DOWN stops
		// sampling. ACTION_UP starts a fresh sampler to catch the end of a fling, unless the
		// current one still reports an unfinished fling, in which case that one keeps running.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(!monitorScrollViewStateThread.isFlingFinished()){
						return false;
					}
					
					monitorScrollViewStateThread.interrupt();
					monitorScrollViewStateThread = new MonitorScrollViewState();
					monitorScrollViewStateThread.start(); 
				} else if(event.getAction() == MotionEvent.ACTION_DOWN){
					monitorScrollViewStateThread.interrupt();
				}
				return false;
			}
		});
	}
	
	/**
	 * Fetches one page from galleryAllService using the shared page field. Only the newest,
	 * recommended and board lists pass isRefreshing; the user lists always pass false. An
	 * unmatched type returns null.
	 */
	private List<GalleryModel> getDataByFallWallType(int fallWallType){
		List<GalleryModel> galleryModelsTemp = null;
		switch (fallWallType) {
		case NEW_FALL_WALL:
			galleryModelsTemp = galleryAllService.getNewestGalleryList(page, 
					DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		case HOT_FALL_WALL:
			galleryModelsTemp = galleryAllService.getRecommendGalleryList(page, 
					DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		case MY_FAVORS:
			galleryModelsTemp = galleryAllService.getUserFavorsList(page, DEFAULT_PAGE_SIZE, false);
			break;
		case MY_COMMENTS:
			galleryModelsTemp = galleryAllService.getUserTopicList(page, DEFAULT_PAGE_SIZE, false, userId);
			break;
		case MY_UPLOADS:
			galleryModelsTemp = galleryAllService.getUserImageList(page, DEFAULT_PAGE_SIZE, false, userId);
			break;
		case NORMAL_FALL_WALL:
			galleryModelsTemp = galleryAllService.getGalleryListByBoard(boardId, page, 
					DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		default:
			break;
		}
		return galleryModelsTemp;
	}
	
	/**
	 * Builds one image view, wires its click, sizes it from the model's ratio and appends it to
	 * the shortest column. position is the item's index in galleryModels. Nothing is done once the
	 * fragment is detached from its activity.
	 */
	private void setImageViewByUrl(final int position, final GalleryModel galleryModel) {
		if (getActivity() != null) {
			MCFallWallImg imgBox = new MCFallWallImg(getActivity(), 
					handler, fallWallType + TAG + boardId);
			final String realUrl = ImageCache.formatUrl(galleryModel.getUrl(), "200x200");
			
			imgBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MCLogUtil.e(TAG, "galleryAllList size() -- " + galleryAllList.size());
					
					if (isImageFallWallActivity) {
						fallWallFragmentListener.imgBoxClick(galleryModels, position);
					} else {
						Intent intent = null;
						if (GalleryApplication.GALLERY_TYPE == GALLERY_1) {
							intent = new Intent(getActivity(), ImageDetailActivity1.class);
							// Finds the tapped item's index in galleryAllList, which includes ad
							// placeholders, by matching topicId. When several entries match, the
							// last one wins; when none match, no index extra is set.
							int size = galleryAllList.size();
							for (int i = 0; i < size; i++) {
								if (galleryModels.get(position).getTopicId() == galleryAllList.get(i).getTopicId()) {
									intent.putExtra("current_img_position", i);
								}
							}
							intent.putExtra("galleryModels", galleryAllList);
						} else {
							intent = new Intent(getActivity(), ImageDetailActivity3.class);
							intent.putExtra("current_img_position", position);
							intent.putExtra("galleryModels", galleryModels);
						}
						// The hot wall passes -1 instead of this fragment's pager position.
						if (fallWallType == HOT_FALL_WALL) {
							intent.putExtra("currentPosition", -1);
						} else {
							intent.putExtra("currentPosition", currentFragmentPosition);
						}
						if (fallWallType == MY_FAVORS
								|| fallWallType == MY_COMMENTS
								|| fallWallType == MY_UPLOADS) {
							intent.putExtra("myPart", true);
						}
						startActivity(intent);
					}
				}
			});
			
			// The height follows the ratio, with 0 treated as square and values above 2 capped at
			// 2. With a width of 340, a ratio of 1.5 gives 510 and a ratio of 3 gives 680.
			double ratio = galleryModel.getRatio();
			
			int picRealHeight;
			
			if(ratio == 0){
				picRealHeight = picRealWidth * 1;
			} else if( ratio > 2){
				picRealHeight = picRealWidth * 2;
			} else {
				picRealHeight = (int) (picRealWidth * ratio);
			}
			LinearLayout.LayoutParams lp = 
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picRealHeight);
			lp.topMargin = top;
			
			// add the image to the currently shortest column
			int choose = getMin(columnFirstHeight, columnTwoHeight, columnThreeHeight);
			// On ties the earlier column wins, because choose equals the first matching height.
			// Starting from 0, 0, 0, the first image goes to column one and the second to column
			// two.
			if (choose == columnFirstHeight) {
				// The stored column height includes the top margin. The new bottom edge is
				// what loadVisibleImgBox tests against the scroll window.
				columnFirstHeight += picRealHeight + top;
				loadVisibleImgBox(columnFirstHeight, imgBox, realUrl);
				firstBox.addView(imgBox, lp);
			} else if (choose == columnTwoHeight) {
				columnTwoHeight += picRealHeight + top;
				loadVisibleImgBox(columnTwoHeight, imgBox, realUrl);
				secondBox.addView(imgBox, lp);
			} else{
				columnThreeHeight += picRealHeight + top;
				loadVisibleImgBox(columnThreeHeight, imgBox, realUrl);
				thirdBox.addView(imgBox, lp);
			}
		}
	}
	
	public void setImageView(){
		// Places views only for items added since the last call. currentImageSize equals i on
		// every pass, so it serves as the position. With no new items the loop does nothing.
		for (int i = currentImageSize; i < galleryModels.size(); i++){
			setImageViewByUrl(currentImageSize, galleryModels.get(i));
			currentImageSize ++;
		}
	}
	
	/**
	 * Returns the smallest value. Callers compare it against each height in order, so an equal
	 * value in an earlier column is chosen first.
	 */
	private int getMin(int a, int b, int c){
		return a < b ? (a < c ? a : c) : (b < c ? b : c);
	}
	
	/**
	 * Heights are zeroed along with the views, so the next image placed starts at the top of a
	 * column.
	 */
	private void clearFallWallImage(){
		firstBox.removeAllViews();
		columnFirstHeight = 0;
		secondBox.removeAllViews();
		columnTwoHeight = 0;
		thirdBox.removeAllViews();
		columnThreeHeight = 0;
	}
	
	public void showLoadingProgressBar(){
		progressBar.setVisibility(View.VISIBLE);
		progressBar.show();
	}
	
	public void hideLoadingProgressBar(){
		progressBar.setVisibility(View.GONE);
		progressBar.hide();
	}
	
	public void showLoadMoreBox(){
		loadText.setText(getResources().getString(galleryResource
				.getStringId("mc_gallery_home_page_load_more_text")));
		loadMore.setClickable(true);
	}
	
	public void showLoadDoneBox(){
		loadText.setText(getResources().getString(galleryResource
				.getStringId("mc_gallery_home_page_load_done_text")));
		loadMore.setClickable(false);
	}
	
	public LoadMoreDelegateHelper.LoadMoreDelegate getLoadMoreDelegate() {
		return loadMoreDelegate;
	}

	public void setLoadMoreDelegate(LoadMoreDelegateHelper.LoadMoreDelegate loadMoreDelegate) {
		this.loadMoreDelegate = loadMoreDelegate;
	}

	/**
	 * Stores the completion time for the next header text and re-enables pulling, which
	 * onHeadLoading turned off.
	 */
	protected void endUpdate()
	{
		mLastUpdateDate = System.currentTimeMillis();
		SharedPreferencesDBofGallery.getInstance(getActivity()).updateListLastUpdateDate(getClass().getName(),
				mLastUpdateDate);
		if (pullDownScrollView != null)
		{
			pullDownScrollView.endUpdate(timeToString(mLastUpdateDate));
			pullDownScrollView.setEnable(true);
		}
	}
	
	protected void resetPullDownView(){
		if (pullDownScrollView != null && pullDownScrollView.getState() != 1){
			pullDownScrollView.end();
		}
	}
	
	/**
	 * Puts the header into its updating state and blocks further pulls until endUpdate runs at the
	 * end of the task.
	 */
	public void onHeadLoading() {
		if (pullDownScrollView != null)
		{
			if (pullDownScrollView != null)
			{
				pullDownScrollView.update();
				
				pullDownScrollView.setEnable(false);
			}
		}
	}
	
	/**
	 * Within 60000 ms of now the result is the "just now" string. An older positive time is
	 * formatted by DateUtil. Otherwise the result is an empty string.
	 */
	protected String timeToString(long time)
    {
        String timeString = "";
        Calendar now = Calendar.getInstance();
        long timeLag = now.getTimeInMillis() - time;

        if (timeLag <= (60 * 1000))
        {
            timeString = getResources().getString(galleryResource.getStringId(
                    "mc_gallery_just_now"));
        }

        else if (time > 0)
        {
            timeString = DateUtil.getFormatTime(time);
        }

        return timeString;
    }
	
	/**
	 * Loads page 1 and replaces everything shown. onPreExecute runs on the UI thread, resets page
	 * and removes the list ad views before the fetch starts.
	 */
	private class RefreshAsyncTask extends AsyncTask<Integer, Void, List<GalleryModel>>{

		@Override
		protected void onPreExecute() {
			page = 1;
			mcAdViewBox.removeAllViews();
			onHeadLoading();
		};
		
		@Override
		protected List<GalleryModel> doInBackground(Integer... params) {
			List<GalleryModel> galleryModelsTemp = new ArrayList<GalleryModel>();
			// A pull-down refresh always fetches from the network. The first load reuses the
			// boardId cache entry unless the type is one of the user lists. A miss seeds an empty
			// cache list, because onRefreshDo and MoreTask later read that entry without a null
			// check.
			if (isRefreshing) {
				galleryModelsTemp = getDataByFallWallType(fallWallType);
			} else {
				List<GalleryModel> galleryModelsCache = MCGalleryCache.getInstance()
						.getGalleryModelsMap().get(boardId);
				if (fallWallType <= MY_FAVORS) {
					galleryModelsCache = null;
				}
				if (galleryModelsCache != null) {
					galleryModelsTemp.addAll(galleryModelsCache);
				} else {
					MCGalleryCache.getInstance().getGalleryModelsMap().put(
							boardId, new ArrayList<GalleryModel>());
					galleryModelsTemp = getDataByFallWallType(fallWallType);
				}
			}

			// List ads are requested only for the newest, recommended and board walls.
			if (fallWallType != MY_FAVORS && fallWallType != MY_COMMENTS
					&& fallWallType != MY_UPLOADS) {
				getDataDoInBackground(galleryModelsTemp, page);
			}

			// Passing true clears galleryAllList and the ad map, so the merged list restarts from
			// this page.
			if (GalleryApplication.GALLERY_TYPE == GALLERY_1) {
				getDetailAdData(galleryModelsTemp, page, true);
			}
			
			return galleryModelsTemp;
		}

		@Override
		protected void onPostExecute(List<GalleryModel> result) {
			// An error code on the first item shows a warning and keeps the old images. Header
			// state 1 discards the result. A non-empty result replaces everything, an empty one
			// clears it, and null only re-enables load-more. Every branch ends the header and
			// clears isRefreshing.
			if(result != null){
				if (result.size() > 0) {
					if (result.get(0).getErrorCode() != null
							&& !"".equals(result.get(0).getErrorCode())) {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								getActivity(), result.get(0).getErrorCode()));
						showLoadMoreBox();
					} else if (pullDownScrollView.getState() != 1) {
						onRefreshDo(result);
						galleryModels.clear();
						galleryModels.addAll(result);
						setImageView();
						
						if (result.get(0).isHasNext()) {
							showLoadMoreBox();
						} else {
							showLoadDoneBox();
						}
					}
				} else {
					onRefreshDo(result);
					galleryModels.clear();
					showLoadDoneBox();
				}
			} else {
				showLoadMoreBox();
			}
			endUpdate();
			isRefreshing = false;
		}
	}
	
	/**
	 * Triggered by tapping the load-more box. showLoadDoneBox makes the box unclickable once the
	 * last page has been shown.
	 */
	public void loadMore(){
		asyncTaskList.add(new MoreTask().execute());
	}
	
	private class MoreTask extends AsyncTask<Integer, Void, List<GalleryModel>> {
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressBar();
			// The next page is derived from the number of items shown. For example, with a page
			// size of 20, 40 items give page 3 and 45 items give page 4.
			if (galleryModels.size() % DEFAULT_PAGE_SIZE == 0) {
				page = galleryModels.size() / DEFAULT_PAGE_SIZE + 1;
			} else {
				page = galleryModels.size() / DEFAULT_PAGE_SIZE + 2;
			}
		};

		@Override
		protected List<GalleryModel> doInBackground(Integer... params) {
			// Always fetches from the network, using the page set in onPreExecute.
			List<GalleryModel> galleryModelsTemp = getDataByFallWallType(fallWallType);
			
			/*---------------- ad code ---------------*/
			getDetailAdData(galleryModelsTemp, page, false);
			
			return galleryModelsTemp;
		}

		@Override
		protected void onPostExecute(List<GalleryModel> result) {
			super.onPostExecute(result);

			hideLoadingProgressBar();
			if (result != null) {
				if (result.isEmpty()) {
					showLoadDoneBox();
				} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					// On an error or a null result, page is decremented. The next MoreTask
					// recomputes page in onPreExecute anyway.
					page--;
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
					showLoadMoreBox();
				} else {
					// Appends to the boardId cache entry, which must already exist from a previous
					// RefreshAsyncTask.
					MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId).addAll(result);
					
					galleryModels.addAll(result);
					
					setImageView();
					
					if (result.get(0).isHasNext()) {
						showLoadMoreBox();
					} else {
						showLoadDoneBox();
					}
				}
			} else {
				page--;
			}
			// The delegate is notified even after a failed load. It receives the merged list in
			// GALLERY_1 mode and the shown list otherwise.
			if (loadMoreDelegate != null) {
				if (GalleryApplication.GALLERY_TYPE == GALLERY_1) {
					loadMoreDelegate.dataChange(galleryAllList);
				} else {
					loadMoreDelegate.dataChange(galleryModels);
				}
			}
			endUpdate();
		}
	}
	
	/**
	 * A one-shot sampler. A Thread cannot be started twice, so the touch listener creates a new
	 * instance for each release.
	 */
	public class MonitorScrollViewState extends Thread{
		
		private volatile boolean isFlingFinished = true;
		
		public boolean isFlingFinished() {
			return isFlingFinished;
		}

		@Override
		public void run() {
			isFlingFinished = false;
			try {
				// poll the scroll position until it stops changing
				while(!isFlingFinished){
					// Takes a sample roughly every 100 ms (40 ms plus 60 ms). Two equal samples
					// count as the scroll having stopped, and visibility is then recomputed once, on
					// the UI thread.
					sleep(40);
					// Reads the scroll offset from this background thread and shares it through
					// the outer field, which isImgVisible also reads.
					int nowY = scrollView.getScrollY();
					if(nowY == preYForScrollViewStateCompare){
						isFlingFinished = true;
						preYForScrollViewStateCompare = nowY; 
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								changeImgVisible();
							}
						});
					}
					preYForScrollViewStateCompare = nowY; 
					sleep(60);
				}
				isFlingFinished = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				isFlingFinished = true;
			}
		}
		
	}
	
	/**
	 * cancel(true) may interrupt a running doInBackground. AsyncTask does not call onPostExecute
	 * for a cancelled task, so no views are touched afterwards.
	 */
	private void stopAllTask(){
		for(int i = 0; i < asyncTaskList.size(); i++){
			asyncTaskList.get(i).cancel(true);
		}
	}
	
	@Override
	public void onRefresh() {
		isRefreshing = true;
		asyncTaskList.add(new RefreshAsyncTask().execute());
	}

	@Override
	public void onScrollChanged(MCScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		// Pulling is allowed only while the view is scrolled to the top. 25 ms later, if the view
		// has scrolled further down than this y, the header is ended unless it reports state 1.
		lastY = y;
		pullDownY = y;
		
		if (pullDownY == 0) {
			pullDownScrollView.setCanPullDown(true);
		} else {
			pullDownScrollView.setCanPullDown(false);
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				if (y < lastY && pullDownScrollView.getState() != 1) {
					pullDownScrollView.end();
				} 
				
			}
		}, 25);
	}
	
	/**
	 * marginTop is the image's bottom edge within its column, after this image's height has been
	 * added. The image loads immediately if it is inside the window, and it is recorded either way
	 * so changeImgVisible can revisit it.
	 */
	private void loadVisibleImgBox(int marginTop, MCFallWallImg imgBox, String url){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("margin_top", marginTop);
		map.put("image_box", imgBox);
		map.put("url", url);
		if(isImgVisible(marginTop)){
			imgBox.loadImageByUrl(url);
		}
		imgBoxList.add(map);
	}
	
	/**
	 * Only the bottom edge is tested against the range scrollY − 500 to scrollY + screenHeight +
	 * 500, both bounds exclusive. With scrollY 0 and a 1920 px screen, bottoms below 2420 count as
	 * visible.
	 */
	private boolean isImgVisible(int marginTop){
		if (marginTop > preYForScrollViewStateCompare - expandHeight
				&& marginTop < preYForScrollViewStateCompare + screenHeight + expandHeight) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Walks every recorded image, loading those inside the window and recycling the bitmaps of the
	 * rest by URL.
	 */
	private void changeImgVisible(){
		int len = imgBoxList.size();
		for(int i = 0; i < len; i++){
			HashMap<String, Object> map = imgBoxList.get(i);
			int marginTop = (Integer) map.get("margin_top");
			MCFallWallImg imgBox = (MCFallWallImg) map.get("image_box");
			String url = (String) map.get("url");
			if(isImgVisible(marginTop)){
				imgBox.loadImageByUrl(url);
			} else {
				imgBox.recycleImgBitmap(url);
			}
		}
	}
	
	/**
	 * Drops the records together with the destroyed views and restarts the window at the top.
	 */
	private void onDestroyViewDo(){
		preYForScrollViewStateCompare = 0;
		imgBoxList.clear();
	}
	
	/**
	 * Replaces the boardId cache entry with the new first page, then recycles bitmaps, removes the
	 * views and zeroes the counters. This makes setImageView start again at index 0 and the
	 * visibility window at scroll offset 0.
	 */
	private void onRefreshDo(List<GalleryModel> result){
		MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId).clear();
		MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId).addAll(result);
		onPauseDo();
		clearFallWallImage();
		imgBoxList.clear();
		currentImageSize = 0;
		preYForScrollViewStateCompare = 0;
	}
	
	/**
	 * Recycles bitmaps and drawing caches but keeps the records, so changeImgVisible can reload
	 * them later.
	 */
	private void onPauseDo(){
		int len = imgBoxList.size();
		for(int i = 0; i < len; i++){
			HashMap<String, Object> map = imgBoxList.get(i);
			MCFallWallImg imgBox = (MCFallWallImg) map.get("image_box");
			String url = (String) map.get("url");
			imgBox.recycleImgBitmap(url);
			imgBox.destroyDrawingCache();
		}
	}

	//Ad:
	private HashMap<Integer, List<AdModel>> adHashMap;
	private MCAdHelper mcAdHelper;
	/**
	 * List ads last delivered by the ad callback, rendered into mcAdViewBox by
	 * updateDataOnPostExecute.
	 */
	private List<AdModel> adList;
	private LayoutInflater inflater;
	private String appKey;
	
	public List<AdModel> getAdList() {
		return adList;
	}

	public void setAdList(List<AdModel> adList) {
		this.adList = adList;
	}
	
	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}
	
	/**
	 * List Ad 接口
	 */
	@Override
	public void initDataOnPreExecute() {
	}

	/**
	 * Skipped for a null or empty page. It requests one list ad at MCAdPositionHelper's list
	 * position, and the callback stores the result and renders it.
	 */
	@Override
	public void getDataDoInBackground(List<?> currentPageContentList, int page) {
		if(currentPageContentList != null && currentPageContentList.size() != 0){
			List<Integer> positions= new ArrayList<Integer>();
			positions.add(new Integer(MCAdPositionHelper.getListAdPosition()));
			
			MCAdExhibitionHelper.getAdData(getActivity(), this.toString(), true, positions, mcAdHelper, null, new MCAdGetViewDelegate() {
				@Override
				public void updateMCAdView(List<AdModel> result) {
					setAdList(result);
					updateDataOnPostExecute(null);
				}
			}, appKey);
		}
	}

	/**
	 * Ignores its argument and renders whatever adList currently holds.
	 */
	@Override
	public void updateDataOnPostExecute(List<?> currentPageContentList) {
		MCAdExhibitionHelper.setAdViewBox(getActivity(), mcAdViewBox,
				MCAdPositionHelper.getListAdPosition(), inflater, getAdList(), "list", mcAdHelper, appKey);
	}
	
	/**
	 * Detail Ad 接口
	 */
	public void getDetailAdData(List<GalleryModel> result, int page, boolean isRefresh) {
		// A refresh starts the ad map and the merged list afresh, so stale pages do not carry
		// over.
		if(isRefresh) {
			adHashMap = new HashMap<Integer, List<AdModel>>();
			galleryAllList.clear();
		}
		// Runs only for a non-empty page without an error code. When ads come back, they are
		// stored under the page number and placeholders are inserted into a copy of the page;
		// otherwise the page is appended unchanged.
		if(result != null && !result.isEmpty() && StringUtil.isEmpty(result.get(0).getErrorCode())) {
			List<Integer> positions= MCPositionUtil.createAveragePosition(2021, DEFAULT_PAGE_SIZE, result.size(), 3);
			List<AdModel> adList = MCAdExhibitionHelper.getAdData(getActivity(), this.toString(), page == 1,positions, mcAdHelper, null, appKey);
			
			if(adList != null && adList.size() > 0) {
				adHashMap = getAdHashMap();
				if(adHashMap == null) {
					adHashMap = new HashMap<Integer, List<AdModel>>();
				}
				
				adHashMap.put(new Integer(page), adList);
				result = getCurrPageDetailAdNum(new ArrayList<GalleryModel>(result), adList, positions, page);
			}
			
			galleryAllList.addAll(result);
		}		
	}
	
	/**
	 * Collects the po values of adList into resultPositions, skipping consecutive repeats; for
	 * example, 2021, 2021, 2022 gives [2021, 2022]. adList must be non-empty, which the caller
	 * checks.
	 */
	private List<GalleryModel> getCurrPageDetailAdNum(List<GalleryModel> result,
			List<AdModel> adList, List<Integer> positions, int page) {
		GalleryModel adPlaceholder;
		int begin = adList.get(0).getPo();
		List<Integer> resultPositions = new ArrayList<Integer>();
		resultPositions.add(new Integer(begin));
		for(int i = 0, adSize = adList.size(); i < adSize; i++) {
			
			if(begin != adList.get(i).getPo()) {
				begin = adList.get(i).getPo();
				resultPositions.add(new Integer(begin));
			}
			
		}
		// Between 15 and 29 items get one placeholder at index 15 with position 2021. Fewer than
		// 15 get none. Insertion is done on the passed list itself, which getDetailAdData copies
		// first, so the shown list carries no placeholders.
		if(result.size() >= 15 && result.size() < 30) {
			adPlaceholder = new GalleryModel();
			adPlaceholder.setAd(true);
			adPlaceholder.setPage(page);
			adPlaceholder.setAdPosition(2021);
			result.add(15, adPlaceholder);
		} else if(result.size() == 30) {
			for(int j = 0, size = resultPositions.size(); j < size; j++) {
				if(resultPositions.get(j) == 2021) {
					adPlaceholder = new GalleryModel();
					adPlaceholder.setAd(true);
					adPlaceholder.setPage(page);
					adPlaceholder.setAdPosition(2021);
					result.add(15, adPlaceholder);
				} else if(resultPositions.get(j) == 2022) {
					adPlaceholder = new GalleryModel();
					adPlaceholder.setAd(true);
					adPlaceholder.setPage(page);
					adPlaceholder.setAdPosition(2022);
					result.add(30, adPlaceholder);
				}
				
			}
		}
			
		return result;
	}
}
