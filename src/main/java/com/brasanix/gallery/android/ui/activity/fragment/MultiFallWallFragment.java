/*
 * Shows a two-column wall of picture tiles for one list source, chosen by fallWallType, and pages
 * through it. RefreshAsyncTask loads page one and then rebuilds the columns. It reads the shared
 * MCGalleryCache list for boardId, except when refreshing or showing a user list, where it fetches
 * instead. MoreTask and getMoreMultiPic append the next page through moreTaskDoInBackground and
 * moreTaskOnPostExecute. Each tile's offset is kept in imgBoxList, and changeImgVisible gives
 * bitmaps only to tiles near the last settled scroll position and recycles the rest; a
 * MonitorScrollViewState thread, restarted on touch release, detects when scrolling stops and
 * triggers that pass.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.widget.MCGridViewItem;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCPullDownScrollView;
import com.brasanix.gallery.android.ui.widget.MCPullDownView;
import com.brasanix.gallery.android.ui.widget.MCScrollView;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MultiFallWallFragment extends BaseFragment implements
		MCConstant, MCPullDownView.UpdateHandle, MCScrollView.ScrollViewListener,
		MCGalleryCache.MultiPicFragmentListener, MCAdInitDataDelegate {
	/**
	 * Forum key from the ad service, passed along with each ad request and ad view setup.
	 */
	private String appKey;

	/**
	 * Negative codes pick per-user or site-wide lists, and 0 lists by boardId. With these values,
	 * fallWallType <= MY_FAVORS matches MY_FAVORS, MY_COMMENTS and MY_UPLOADS, which
	 * RefreshAsyncTask never serves from the cache.
	 */
	public static final int NEW_FALL_WALL = -1, HOT_FALL_WALL = -2,
			MY_FAVORS = -3, MY_COMMENTS = -4, MY_UPLOADS = -5,
			NORMAL_FALL_WALL = 0;

	/**
	 * Count of entries in multiGalleryModels that already have a tile; setImageView resumes from
	 * here and onRefreshDo sets it back to 0.
	 */
	private int currentImageSize;

	private MCScrollView scrollView;
	private MCPullDownScrollView pullDownScrollView;
	private LinearLayout firstBox, secondBox;
	private MCProgressBar progressBar;
	private TextView loadText;
	private RelativeLayout loadMore, mcAdViewBox;
	/**
	 * Running heights of the two columns in pixels; each tile adds picRealHeight to its column,
	 * and the new total is stored as that tile's offset for visibility checks.
	 */
	private int columnFirstHeight, columnTwoHeight;
	private LayoutInflater inflater;

	private String TAG = "MultiFallWallFragment";

	/**
	 * Page of the last request; moreTaskDoInBackground increments it before fetching and
	 * moreTaskOnPostExecute decrements it on failure, so a failed page is requested again.
	 */
	private int page = 1;
	/**
	 * Latest scroll Y, read by the delayed check in onScrollChanged to tell whether scrolling went
	 * on downward.
	 */
	private int lastY = 0;
	private int pullDownY = 0;
	/**
	 * Margin in pixels added above and below the window in which tiles still count as visible, so
	 * bitmaps load a little before they scroll in.
	 */
	private int expandHeight = 500;
	private int scHeightWithImage;
	/**
	 * One map per tile with keys margin_top, image_box, url and title, in the order tiles were
	 * added; changeImgVisible and onPauseDo walk it.
	 */
	private List<HashMap<String, Object>> imgBoxList = new ArrayList<HashMap<String, Object>>();
	private MonitorScrollViewState monitorScrollViewStateThread;
	/**
	 * Scroll Y from the monitor thread's last read, used by isImgVisible as the reference
	 * position; written by both the monitor thread and the UI thread.
	 */
	private int preYForScrollViewStateCompare;
	/**
	 * True from onRefresh until RefreshAsyncTask finishes; fetches pass it to the service,
	 * RefreshAsyncTask skips the cache while it is set, and changeImgVisible does nothing
	 * meanwhile.
	 */
	private boolean isRefreshing = false;
	/**
	 * Pictures shown on this wall in display order; tile i is built from entry i.
	 */
	private List<GalleryModel> multiGalleryModels;
	private List<AsyncTask> asyncTaskList;

	private Handler handler;
	private int boardId;
	private int fallWallType = 0;
	protected Long mLastUpdateDate;
	private View rootView;

	private MCAdHelper mcAdHelper;

	/**
	 * handler must be non-null before results arrive, since moreTaskOnPostExecute and the monitor
	 * thread post to it.
	 */
	public MultiFallWallFragment(Handler handler, int fallWallType, int boardId) {
		this.handler = handler;
		this.fallWallType = fallWallType;
		this.boardId = boardId;
	}

	private long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private List<AdModel> adList;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public List<AdModel> getAdList() {
		return adList;
	}

	public void setAdList(List<AdModel> adList) {
		this.adList = adList;
	}

	public int getFallWallType() {
		return fallWallType;
	}

	public void setFallWallType(int fallWallType) {
		this.fallWallType = fallWallType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(getActivity());
		mcAdHelper = new MCAdHelper(getActivity());
		
		appKey = new GalleryAdServiceImpl(getActivity()).getForumKey();
		
		multiGalleryModels = new ArrayList<GalleryModel>();

		// The height of the window used by isImgVisible, besides the expandHeight margin.
		scHeightWithImage = screenHeight;
		// The last update time is stored under the class name, so every instance of this fragment
		// shares one value; 0 means none was recorded, and onCreateView then shows no date.
		mLastUpdateDate = SharedPreferencesDBofGallery.getInstance(
				getActivity()).getListLastUpdateDate(getClass().getName());
		// Tiles are square, 160 density-independent pixels per side; e.g. at density 2.0 each is
		// 320 px, which is also the step added to a column height per tile.
		picRealHeight = (int) (160 * density);

		// Tasks cancelled when the view is destroyed.
		asyncTaskList = new ArrayList<AsyncTask>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				galleryResource.getLayoutId("mc_gallery_widget_waterfall_image2"),
				null);
		firstBox = (LinearLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_waterfall_column_first"));
		secondBox = (LinearLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_waterfall_column_two"));
		loadMore = (RelativeLayout) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_load_more_layout"));
		progressBar = (MCProgressBar) rootView.findViewById(galleryResource
				.getViewId("mc_gallery_load_more_pb"));
		loadText = (TextView) rootView.findViewById(galleryResource.getViewId("mc_gallery_fall_wall_loadmore_text"));
		pullDownScrollView = (MCPullDownScrollView) rootView
				.findViewById(galleryResource.getViewId("mc_gallery_pulldown_scroll"));
		pullDownScrollView.getmTitle().setTextColor(
				getResources().getColor(
						galleryResource.getColorId("mc_forum_pull_down_refresh_text_color")));
		pullDownScrollView.setProgressBarBackground("loading1");
		scrollView = (MCScrollView) rootView.findViewById(galleryResource.getViewId("mc_gallery_waterfall_layout"));
		if (mLastUpdateDate != 0) {
			pullDownScrollView.setUpdateDate(timeToString(mLastUpdateDate));
		}
		pullDownScrollView.setUpdateHandle(this);
		mcAdViewBox = 
			(RelativeLayout) rootView.findViewById(galleryResource.getViewId("mc_ad_box"));
		initActions();
		return rootView;
	}
	
	private void initActions() {
		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		scrollView.setScrollViewListener(this);
		// A new, unstarted monitor reports isFlingFinished as true, so the first touch release can
		// start it.
		monitorScrollViewStateThread = new MonitorScrollViewState();
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A new monitor starts only after the previous one has stopped. A Thread
					// cannot be started twice, so each release that starts monitoring needs a new
					// instance.
					if (monitorScrollViewStateThread.isFlingFinished()) {
						monitorScrollViewStateThread.interrupt();
						monitorScrollViewStateThread = new MonitorScrollViewState();
						monitorScrollViewStateThread.start();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching down stops polling: the interrupt surfaces in the monitor's sleep
					// and marks it finished, so the next release starts a new one.
					monitorScrollViewStateThread.interrupt();
				}
				// Returning false leaves the event to the scroll view's own handling.
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs once the activity exists; the task is kept so onDestroyView can
		// cancel it.
		asyncTaskList.add(new RefreshAsyncTask().execute());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads bitmaps around the current position, undoing the recycling done in onStop.
		changeImgVisible();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Recycles every tile's bitmap while the screen is hidden.
		onPauseDo();
	}

	/**
	 * Loads the next page synchronously and returns whether new pictures
	 * were added.
	 */
	@Override
	public boolean getMoreMultiPic() {

		// Returns true only when pictures were appended. A null or error result moves page back by
		// one in moreTaskOnPostExecute, so the next call asks for the same page again.
		boolean loadedMore = true;
		List<GalleryModel> multiGalleryModels = moreTaskDoInBackground();

		moreTaskOnPostExecute(multiGalleryModels);
		if (multiGalleryModels != null) {
			if (multiGalleryModels.isEmpty()) {
				loadedMore = false;
			} else {
				// An error result is recognised by an error code on the first element of the list.
				if (!StringUtil.isEmpty(multiGalleryModels.get(0)
						.getErrorCode())) {
					loadedMore = false;
				}
			}
		} else {
			loadedMore = false;
		}

		return loadedMore;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroyViewDo();
		stopAllTask();
	}

	@Override
	public void initDataOnPreExecute() {
	}

	@Override
	public void getDataDoInBackground(List<?> currentPageContentList, int page) {
		List<Integer> listAdPositions = new ArrayList<Integer>();
		listAdPositions.add(MCAdPositionHelper.getListAdPosition());
		MCAdExhibitionHelper.getAdData(
				getActivity(), toString(), true, listAdPositions, mcAdHelper, null,
				new MCAdGetViewDelegate() {
					
					@Override
					public void updateMCAdView(List<AdModel> result) {
						setAdList(result);
						updateDataOnPostExecute(null);
					}
				}, appKey);
	}

	@Override
	public void updateDataOnPostExecute(List<?> currentPageContentList) {
		// Draws the ads held in adList into mcAdViewBox at the list position; the argument is not
		// read.
		MCAdExhibitionHelper.setAdViewBox(
				getActivity(), mcAdViewBox, MCAdPositionHelper.getListAdPosition(), 
				inflater, getAdList(), "list", mcAdHelper, appKey);
	}



	/**
	 * For more content, return data.
	 */
	private List<GalleryModel> moreTaskDoInBackground() {
		// Incremented before fetching so the request is for the following page; e.g. after page 1
		// is shown, this asks for page 2.
		page++;
		List<GalleryModel> multiGalleryModels = getDataByFallWallType(fallWallType);
		// Loaded pictures are appended to the shared cache list for boardId. The detail screen reads
		// this same list.
		if (multiGalleryModels != null && !multiGalleryModels.isEmpty()
				&& StringUtil.isEmpty(multiGalleryModels.get(0).getErrorCode())) {
			// Relies on a list for boardId already being in the cache map; RefreshAsyncTask puts
			// one there when it fetches without a cached list.
			MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId)
					.addAll(multiGalleryModels);
		}

		return multiGalleryModels;
	}

	private void moreTaskOnPostExecute(final List<GalleryModel> multiGalleryModels) {
		// Results are applied through handler, so list and view changes run on the handler's
		// thread whichever thread fetched them.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (multiGalleryModels != null) {
					if (multiGalleryModels.isEmpty()) {
						showLoadDoneBox();
					} else {
						if (StringUtil.isEmpty(multiGalleryModels.get(0)
								.getErrorCode())) {
							MultiFallWallFragment.this.multiGalleryModels
									.addAll(multiGalleryModels);
							// The first model's hasNext is read as the paging state of the whole
							// list, so it is copied from the new page onto the first shown model.
							MultiFallWallFragment.this.multiGalleryModels.get(
									0).setHasNext(
									multiGalleryModels.get(0).isHasNext());
							setImageView();
							if (multiGalleryModels.get(0).isHasNext()) {
								showLoadMoreBox();
							} else {
								showLoadDoneBox();
							}
						} else {
							// On an error code, page steps back so the same page is requested next
							// time, and load more stays clickable.
							page--;
							showLoadMoreBox();
						}
					}
				} else {
					page--;
				}
				// Runs on every outcome so the pull-down header is reset and the update time
				// saved.
				endUpdate();
			}
		});
	}
	
	/**
	 * Maps the wall type to a service call for the current page: user lists pass userId, the board
	 * list passes boardId, and an unmatched type returns null, which callers handle like any null
	 * result.
	 */
	private List<GalleryModel> getDataByFallWallType(int fallWallType) {
		List<GalleryModel> galleryModelsTemp = null;
		switch (fallWallType) {
		case MY_UPLOADS:
			galleryModelsTemp = galleryAllService.getUserImageList(page,
					DEFAULT_PAGE_SIZE, isRefreshing, userId);
			break;
		case MY_COMMENTS:
			galleryModelsTemp = galleryAllService.getUserTopicList(page,
					DEFAULT_PAGE_SIZE, isRefreshing, userId);
			break;
		case MY_FAVORS:
			galleryModelsTemp = galleryAllService.getUserFavorsList(page,
					DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		case HOT_FALL_WALL:
			galleryModelsTemp = galleryAllService.getRecommendGalleryList(
					page, DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		case NEW_FALL_WALL:
			galleryModelsTemp = galleryAllService.getNewestGalleryList(page,
					DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		case NORMAL_FALL_WALL:
			galleryModelsTemp = galleryAllService.getGalleryListByBoard(
					boardId, page, DEFAULT_PAGE_SIZE, isRefreshing);
			break;
		}
		return galleryModelsTemp;
	}

	private int picRealHeight;

	/**
	 * position is the tile's index in multiGalleryModels; even indexes go to the left column and
	 * odd ones to the right, e.g. 0 left, 1 right, 2 left. Without an activity nothing is built or
	 * recorded.
	 */
	private void setImageViewByUrl(final int position, GalleryModel multiGalleryModel) {
		if (getActivity() == null) {
			return;
		}
		MCGridViewItem imgBox = new MCGridViewItem(getActivity(), handler, TAG
				+ boardId);
		imgBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ImageDetailActivity2.class);
				intent.putExtra("cacheKey", boardId);
				intent.putExtra("current_img_position", position);
				startActivity(intent);
				// Registers this fragment as the cache's listener, so code holding it can call
				// getMoreMultiPic for more pictures.
				MCGalleryCache.getInstance().setMultiPicFragmentListener(MultiFallWallFragment.this);
			}

		});

		// The model's URL is replaced with the 200x200 form; the cached list holds the same model
		// objects, so it sees that form too.
		String realUrl = ImageCache.formatUrl(multiGalleryModel.getUrl(), "200x200");
		multiGalleryModel.setUrl(realUrl);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picRealHeight, picRealHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		if (position % 2 == 0) {
			columnFirstHeight += (picRealHeight);
			loadVisibleImgBox(columnFirstHeight, imgBox, multiGalleryModel);
			firstBox.addView(imgBox, lp);
		} else {
			columnTwoHeight += (picRealHeight);
			loadVisibleImgBox(columnTwoHeight, imgBox, multiGalleryModel);
			secondBox.addView(imgBox, lp);
		}

	}

	/**
	 * Adds views for the pictures not shown yet.
	 */
	public void setImageView() {
		// currentImageSize equals i on each pass, so tiles are made only for entries added since
		// the last call; e.g. with 20 shown and 40 loaded, entries 20 to 39 get tiles.
		for (int i = currentImageSize; i < multiGalleryModels.size(); i++) {
			setImageViewByUrl(currentImageSize, multiGalleryModels.get(i));

			currentImageSize++;

		}
	}

	/**
	 * Heights return to 0 along with the views, so the next tile's offset starts again from the
	 * top.
	 */
	private void clearFallWallImage() {
		firstBox.removeAllViews();
		columnFirstHeight = 0;
		secondBox.removeAllViews();
		columnTwoHeight = 0;
	}

	/**
	 * Show loading icon.
	 */
	public void showLoadingProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.show();
	}

	/**
	 * Hide loading icon.
	 */
	public void hideLoadingProgressBar() {
		progressBar.setVisibility(View.GONE);
		progressBar.hide();
	}

	public void showLoadMoreBox() {
		loadText.setText(getResources().getString(
				galleryResource.getStringId("mc_gallery_home_page_load_more_text")));
		loadMore.setClickable(true);
	}

	public void showLoadDoneBox() {
		loadText.setText(getResources().getString(
				galleryResource.getStringId("mc_gallery_home_page_load_done_text")));
		loadMore.setClickable(false);
	}

	protected void endUpdate() {
		// Stamps now as the last update under the class name, the key onCreate reads back.
		mLastUpdateDate = System.currentTimeMillis();
		SharedPreferencesDBofGallery.getInstance(getActivity())
				.updateListLastUpdateDate(getClass().getName(),
						mLastUpdateDate);
		if (pullDownScrollView != null) {
			pullDownScrollView.endUpdate(timeToString(mLastUpdateDate));
			pullDownScrollView.setEnable(true);
		}
	}

	/**
	 * Reset pull down view
	 */
	protected void resetPullDownView() {
		if (pullDownScrollView != null
				&& pullDownScrollView.getState() != 1) {
			pullDownScrollView.end();
		}
	}

	public void onHeadLoading() {
		if (null != pullDownScrollView) {
			if (null != pullDownScrollView) {
				// Puts the header into its updating state and disables further pulls until
				// endUpdate enables them again.
				pullDownScrollView.update();
				pullDownScrollView.setEnable(false);
			}
		}
	}

	/**
	 * Returns the just-now text when time is at most one minute ago, including future times;
	 * otherwise a formatted date for positive times and an empty string for 0 or below. E.g. a
	 * time 30 s ago gives just now.
	 */
	protected String timeToString(long time) {

		String timeString = "";

		Calendar cal = Calendar.getInstance();
		long timeLag = cal.getTimeInMillis() - time;

		if (timeLag <= 60 * 1000) {
			timeString = getResources()
					.getString(
							galleryResource.getStringId("mc_gallery_just_now"));
		} else {
			if (time > 0) {
				timeString = DateUtil.getFormatTime(time);
			} else {
				timeString = "";
			}
		}

		return timeString;
	}

	private class RefreshAsyncTask extends
			AsyncTask<Integer, Void, List<GalleryModel>> {

		@Override
		protected void onPreExecute() {
			// Each refresh restarts paging at page 1, so the next load more asks for page 2.
			page = 1;
			onHeadLoading();
		}

		@Override
		protected List<GalleryModel> doInBackground(Integer... param) {
			List<GalleryModel> galleryModelsTemp;

			if (isRefreshing) {
				galleryModelsTemp = getDataByFallWallType(fallWallType);
			} else {
				List<GalleryModel> multiGalleryModelsCache = MCGalleryCache
						.getInstance().getGalleryModelsMap().get(boardId);
				// User lists (favors, comments, uploads) are always fetched rather than read from
				// the cache.
				if (fallWallType <= MY_FAVORS) {
					multiGalleryModelsCache = null;
				}

				if (multiGalleryModelsCache != null) {
					galleryModelsTemp = new ArrayList<GalleryModel>();
					galleryModelsTemp.addAll(multiGalleryModelsCache);
				} else {
					// An empty list is stored under boardId before fetching, so later appends and
					// onRefreshDo find an entry.
					MCGalleryCache
							.getInstance()
							.getGalleryModelsMap()
							.put(boardId, new ArrayList<GalleryModel>());
					galleryModelsTemp = getDataByFallWallType(fallWallType);
				}
			}
			// Ads are requested only for non-user lists, from this background method.
			if (fallWallType!=MY_FAVORS && fallWallType!=MY_COMMENTS && fallWallType!=MY_UPLOADS) {
				getDataDoInBackground(galleryModelsTemp, 0);
			}
			return galleryModelsTemp;
		}

		@Override
		protected void onPostExecute(List<GalleryModel> galleryModels) {
			if (galleryModels != null) {

				if (galleryModels.size() > 0) {
					if (galleryModels.get(0).getErrorCode() != null
							&& !"".equals(galleryModels.get(0).getErrorCode())) {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								MultiFallWallFragment.this.getActivity(),
								galleryModels.get(0).getErrorCode()));
						showLoadMoreBox();
					} else {
						if (pullDownScrollView.getState() != 1) {
							// onRefreshDo stores the new list in the cache, frees and drops the
							// old tiles and resets offsets; then the list is replaced and tiles
							// are rebuilt from index 0.
							onRefreshDo(galleryModels);
							MultiFallWallFragment.this.multiGalleryModels
									.clear();
							MultiFallWallFragment.this.multiGalleryModels
									.addAll(galleryModels);
							setImageView();
							if (galleryModels.get(0).isHasNext()) {
								showLoadMoreBox();
							} else {
								showLoadDoneBox();
							}
						}
					}
				} else {
					// An empty result empties the cache entry, the tiles and the list, and marks
					// the wall as done.
					onRefreshDo(galleryModels);
					clearFallWallImage();
					MultiFallWallFragment.this.multiGalleryModels.clear();
					showLoadDoneBox();
				}
			} else {
				// A null result leaves the current tiles as they are and keeps load more
				// available.
				showLoadMoreBox();
			}
			endUpdate();
			// This is cleared last, so changeImgVisible stays a no-op for the whole refresh.
			isRefreshing = false;
		}
	}

	private class MoreTask extends AsyncTask<Integer, Void, List<GalleryModel>> {

		@Override
		protected void onPreExecute() {

			// The spinner stays visible until onPostExecute hides it, before the results are
			// applied.
			showLoadingProgressBar();
		}

		@Override
		protected List<GalleryModel> doInBackground(Integer... param) {
			return moreTaskDoInBackground();
		}

		@Override
		protected void onPostExecute(List<GalleryModel> multiGalleryModels) {
			super.onPostExecute(multiGalleryModels);
			hideLoadingProgressBar();
			moreTaskOnPostExecute(multiGalleryModels);
		}
	}

	public void loadMore() {
		// Kept in asyncTaskList so onDestroyView can cancel it.
		asyncTaskList.add(new MoreTask().execute());
	}

	@Override
	public void onRefresh() {
		// Set first so the fetch below bypasses the cache and passes the refresh flag to the
		// service.
		isRefreshing = true;
		// Scrolls to the top and resets the reference position to 0, so visibility of the rebuilt
		// tiles is judged from the top.
		scrollView.scrollTo(0, 0);
		preYForScrollViewStateCompare = 0;
		changeImgVisible();
		asyncTaskList.add(new RefreshAsyncTask().execute());
	}

	@Override
	public void onScrollChanged(MCScrollView scrollView, final int x, final int y,
			int oldX, final int oldY) {
		// Both copies hold the latest Y; lastY is what the delayed check below compares against.
		lastY = y;
		pullDownY = y;

		// Pull to refresh is allowed only when the view is exactly at the top.
		if (pullDownY == 0) {
			pullDownScrollView.setCanPullDown(true);
		} else {
			pullDownScrollView.setCanPullDown(false);
		}

		// Close the pull-down header if the view keeps scrolling down
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// y is this event's value and lastY the newest after 25 ms; if lastY grew,
				// scrolling went on downward and the header is ended unless its state is 1.
				if (y < lastY && pullDownScrollView.getState() != 1) {
					pullDownScrollView.end();
				}
			}
		}, 25);
	}

	private void loadVisibleImgBox(int marginTop, MCGridViewItem imgBox,
			GalleryModel multiGalleryModel) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The stored margin_top is the column height after this tile was added; e.g. the third
		// left tile with 320 px tiles stores 960.
		map.put("margin_top", marginTop);
		map.put("image_box", imgBox);
		map.put("url", multiGalleryModel.getUrl());
		map.put("title", multiGalleryModel.getTitle());
		// Tiles inside the band get their bitmap and title now; others get them from
		// changeImgVisible once scrolling settles near them.
		if (isImgVisible(marginTop)) {
			imgBox.loadImgByUrl(multiGalleryModel.getUrl());
			imgBox.setTitleText(multiGalleryModel.getTitle());
		}
		imgBoxList.add(map);
	}

	private boolean isImgVisible(int marginTop) {
		// Visible means strictly between reference Y minus expandHeight and reference Y plus
		// screen height plus expandHeight; e.g. at Y 0 with an 800 px screen, any offset below
		// 1300 counts.
		if (marginTop > preYForScrollViewStateCompare - expandHeight
				&& marginTop < preYForScrollViewStateCompare
						+ scHeightWithImage + expandHeight) {
			return true;
		} else {
			return false;
		}
	}

	private void changeImgVisible() {
		if (isRefreshing) {
			MCLogUtil.e(TAG, "changeImgVisible return");
			return;
		}
		// Tiles in the band reload their bitmap and title and the rest recycle theirs, so only
		// tiles near the viewport hold bitmaps.
		int len = imgBoxList.size();
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = imgBoxList.get(i);
			int marginTop = (Integer) map.get("margin_top");
			MCGridViewItem imgBox = (MCGridViewItem) map.get("image_box");
			if (isImgVisible(marginTop)) {
				String url = (String) map.get("url");
				imgBox.loadImgByUrl(url);
				imgBox.setTitleText((String) map.get("title"));
			} else {
				imgBox.recycleImgBitmap();
			}
		}
	}

	private void onDestroyViewDo() {
		// Clears the tile records and reference position along with the views, so a recreated view
		// starts with an empty wall.
		pullDownScrollView.removeAllViews();
		preYForScrollViewStateCompare = 0;
		imgBoxList.clear();
	}

	private void onRefreshDo(List<GalleryModel> galleryModels) {
		// Replaces the cached list for boardId in place, so anything holding that list sees the
		// new contents; the entry must already exist.
		MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId)
				.clear();
		MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId)
				.addAll(galleryModels);
		// Old tiles free their bitmaps before their views are removed and their records dropped.
		onPauseDo();
		clearFallWallImage();
		currentImageSize = 0;
		preYForScrollViewStateCompare = 0;
		imgBoxList.clear();
	}

	private void onPauseDo() {
		int len = imgBoxList.size();
		for (int i = 0; i < len; i++) {
			MCGridViewItem imgBox = (MCGridViewItem) imgBoxList.get(i).get(
					"image_box");
			imgBox.recycleImgBitmap();
			imgBox.destroyDrawingCache();
		}
	}

	private void stopAllTask() {
		// Cancels every task started here, including finished ones, where cancel has no effect.
		for (int i = 0; i < asyncTaskList.size(); i++) {
			asyncTaskList.get(i).cancel(true);
		}
	}

	/**
	 * This thread polls the scroll position after a touch is released. It treats the fling as
	 * finished when two reads about 100 ms apart match, and then updates on the UI thread which
	 * tiles hold bitmaps.
	 */
	public class MonitorScrollViewState extends Thread {

		/**
		 * Starts true so an unstarted monitor counts as finished; volatile because the UI thread
		 * reads it while this thread writes it.
		 */
		private volatile boolean isFlingFinished = true;

		public boolean isFlingFinished() {
			return isFlingFinished;
		}

		@Override
		public void run() {
			// Set before polling so releases during a fling do not start a second monitor.
			isFlingFinished = false;
			try {
				while (!isFlingFinished) {
					// With the 40 ms sleep below, successive reads of the position are about 100
					// ms apart.
					Thread.sleep(30 * 2);
					int nowY = scrollView.getScrollY();
					// Equal reads mean the view has stopped; the visibility pass is posted to the
					// UI thread because it changes views.
					if (nowY == preYForScrollViewStateCompare) {
						MCLogUtil.e("while", "finish");
						isFlingFinished = true;
						preYForScrollViewStateCompare = nowY;
						handler.post(new Runnable() {
							@Override
							public void run() {
								changeImgVisible();
							}
						});
					}
					// Stores each read so the next loop compares against it and isImgVisible uses
					// it.
					preYForScrollViewStateCompare = nowY;
					Thread.sleep(40);
				}
				isFlingFinished = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt, as from a new touch, ends monitoring and marks it finished so a
				// later release can start a new monitor.
				isFlingFinished = true;
			}
		}
	}

}
