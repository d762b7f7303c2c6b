/*
 * Shows one gallery picture as the header of a paged comment list. The header holds the picture, a
 * description, an optional author line, an ad slot and a box for posting a comment. onCreateView
 * builds the list, header and picture box. onActivityCreated then starts the thumbnail load, the
 * first comment refresh, the click handlers and the ad request, in that order. The refresh,
 * load-more and post tasks share the page counter and the replyModels list that the adapter draws
 * from. The host activity must implement ImageDetailFragment3Listener, and the picture click also
 * casts it to ImageDetailActivity3.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.ImageZoomActivity34;
import com.brasanix.gallery.android.ui.activity.ReplyCommentActivity;
import com.brasanix.gallery.android.ui.activity.adapter.CommentAdapter;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.activity.helper.MCUserClickHelper;
import com.brasanix.gallery.android.ui.delegate.ReplyCommentDelegate;
import com.brasanix.gallery.android.ui.widget.MCImgBox;
import com.brasanix.gallery.android.ui.widget.MCListView;
import com.brasanix.gallery.android.util.MCFrameLayoutView;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailFragment3 extends BaseFragment implements MCConstant,
		GalleryTypeConstant, GalleryConstant, ReplyCommentDelegate,
		MCListView.OnMCListViewListener,MCAdInitDataDelegate{

	private String TAG = "ImageDetailFragment3";
	
	private List<AdModel> adList;

	private String appKey;

	private RelativeLayout rootView;

	private MCListView commentList;

	private CommentAdapter adapter;
	
	private MCAdHelper mcAdHelper;

	private List<ReplyModel> replyModels = new ArrayList<ReplyModel>();

	/**
	 * When true, the picture box wraps its content instead of being sized from the ratio, a tap on
	 * it does nothing, and the full picture is loaded once the activity exists.
	 */
	public boolean isPostsNoticeActivity = false;

	/**
	 * One-based page of comments last asked for; load-more raises it and refresh sets it back to
	 * 1.
	 */
	private int page = 1;

	/**
	 * Upper bound, in characters, on a comment's untrimmed text before it is sent.
	 */
	protected final int contentMaxLen = 7000;
	/**
	 * Passed as a one-character string to createPublishTopicJson together with tagImg when a
	 * comment is built.
	 */
	protected final char splitChar = (char)223;
	protected final char tagImg = (char)225;

	private LinearLayout headerBox;

	private LinearLayout contentBox;

	private Button sendCommentBtn;
	
	private TextView describeText;
	
	private EditText commentContentEdit;

	private String contentStr;
	
	private RelativeLayout mcAdViewBox;
	
	private MCImgBox imgBox;
	
	private String imgLoadUrl;
	
	private LayoutInflater inflater;
	
	private ImageView landlordHeadImg;
	
	private TextView userNameText;
	
	private TextView postDateText;
	
	private LinearLayout authorInfoBox;
	
	private ImageInfoModel imageInfoModel;
	
	/**
	 * Comes from the creator and is shared with the adapter and picture box; avatar bitmaps are
	 * posted through it before they reach the view.
	 */
	private Handler handler;
	
	private GalleryModel galleryModel;
	
	public ImageInfoModel getImageInfoModel() {
		return imageInfoModel;
	}

	public void setImageInfoModel(ImageInfoModel imageInfoModel) {
		this.imageInfoModel = imageInfoModel;
	}

	public ImageDetailFragment3(Handler handler,GalleryModel galleryModel, boolean isPostsNoticeActivity) {
		this.handler = handler;
		this.galleryModel = galleryModel;
		this.isPostsNoticeActivity = isPostsNoticeActivity;
	}
	
	private ImageDetailFragment3Listener fragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails at once if the host activity does not implement
		// ImageDetailFragment3Listener, which the post task needs later.
		fragmentListener = (ImageDetailFragment3Listener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The forum key is read once here and reused for every ad request and ad placement.
		appKey = new GalleryAdServiceImpl(getActivity()).getForumKey();
		mcAdHelper = new MCAdHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater
				.inflate(galleryResource.getLayoutId("mc_gallery_image_detail_fragment3"), null);
		commentList = (MCListView) rootView
				.findViewById(galleryResource.getViewId("mc_gallery_comments_list"));
		headerBox = (LinearLayout) inflater.inflate(
				galleryResource.getLayoutId("mc_gallery_image_detail_fragment3_header"), null);
		// The adapter is given replyModels itself, so later add and clear calls on that list show
		// up after notifyDataSetChanged.
		adapter = new CommentAdapter(getActivity(), replyModels,
				galleryResource, handler, this,mcAdHelper,DEFAULT_DETAIL_COMMENT_SIZE, inflater);
		commentList.setOnMCListViewListener(this);
		// The header must be added before setAdapter so it appears above the comments.
		commentList.addHeaderView(headerBox);
		commentList.setAdapter(adapter);
		contentBox = (LinearLayout) headerBox
				.findViewById(galleryResource.getViewId("mc_gallery_content_layout"));
		sendCommentBtn = (Button) headerBox
				.findViewById(galleryResource.getViewId("mc_gallery_send_comments_btn"));
		describeText = (TextView) headerBox
				.findViewById(galleryResource.getViewId("mc_gallery_describe_text"));
		commentContentEdit = (EditText) headerBox
				.findViewById(galleryResource.getViewId("mc_gallery_comments_content_edit"));
		mcAdViewBox = (RelativeLayout) headerBox.findViewById(galleryResource.getViewId("mc_ad_box"));
		landlordHeadImg = (ImageView) headerBox.findViewById(galleryResource.getViewId("landlord_head_img"));
		userNameText = (TextView) headerBox.findViewById(galleryResource.getViewId("username_text"));
		postDateText = (TextView) headerBox.findViewById(galleryResource.getViewId("post_date_text"));
		authorInfoBox = (LinearLayout) headerBox.findViewById(galleryResource.getViewId("auther_info_box"));
		// The author line stays at its layout visibility unless the gallery type is GALLERY_3.
		if(GalleryApplication.GALLERY_TYPE == GALLERY_3){
			authorInfoBox.setVisibility(View.VISIBLE);
		}
		imgBox = new MCImgBox(getActivity(), handler,true,TAG);
		// The box is sized from the ratio, where height equals width times ratio. With a screen
		// width of 720, ratio 0.75 gives 720x540, ratio 1.5 gives 480x720, and ratio 2.5 hits the
		// cap at 360x720.
		LinearLayout.LayoutParams imgBoxLps;
		if(!isPostsNoticeActivity){
			if(galleryModel.getRatio() > 1){
				if (galleryModel.getRatio() >= 2) {
					imgBoxLps = new LinearLayout.LayoutParams(
							screenWidth / 2,
							screenWidth);
				}else{
					imgBoxLps = new LinearLayout.LayoutParams(
							(int) (screenWidth / galleryModel.getRatio()),
							screenWidth);
				}
			}else{
				imgBoxLps = new LinearLayout.LayoutParams(
						screenWidth,
						(int) (screenWidth * galleryModel.getRatio()));
			}
		}else{
			imgBoxLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// GIF addresses switch the box into GIF mode before it is attached.
		if(ImageZoomFragment34.isGifUrl(galleryModel.getUrl())){
			imgBox.showGifImg();
		}

		contentBox.addView(imgBox, imgBoxLps);
		
		// Kept for updateDataOnPostExecute, which inflates the ad view later.
		this.inflater = inflater;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		commentList.getFooterBox().setProDrawableByName("loading1");
		// The list shows loading until the first refresh task reports back.
		commentList.setStatus(MCFrameLayoutView.STATUS_LOADING);
		// A small version of the picture is shown first; loadImgByUrl may replace it with a larger
		// one.
		imgBox.loadImageByUrl200_200(galleryModel.getUrl());
		onRefresh();

		initWidgetActions();
		// Starts the ad request right away; the ad lands asynchronously in mcAdViewBox.
		getDataDoInBackground(null, 0);
		// The picture's info may have come before this view was made: it shows now.
		if (imageInfoModel != null) {
			setDescription(imageInfoModel.getDescription());
			if (GalleryApplication.GALLERY_TYPE == GALLERY_3) {
				updateAuthorInfo(imageInfoModel);
			}
			if (isPostsNoticeActivity) {
				loadImgByUrl(imageInfoModel.getUrl());
			}
		}
	}

	/** 注册控件事件 */
	private void initWidgetActions() {
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless the login check passes.
				if(LoginInterceptor.doInterceptor(getActivity(), null)){
					String content = commentContentEdit.getText().toString();
					// Empty text and text over contentMaxLen only show a warning; the length test
					// uses the untrimmed text.
					if (StringUtil.isEmpty(content)) {
						warnMessageById("mc_gallery_publish_min_length_error");
						return;
					} else if (content.length() > contentMaxLen) {
						warnMessageById("mc_gallery_publish_max_length_error");
						return;
					}
					// The JSON is stored in a field because AddCommentAsyncTask reads it in the
					// background, not through its parameters.
					contentStr = galleryAllService.createPublishTopicJson(
							content.trim(), splitChar + "",
							tagImg + "");
					new AddCommentAsyncTask().execute();
				}
			}
		});
		imgBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isPostsNoticeActivity){
					Intent intent = new Intent();
					intent.setClass(getActivity(), ImageZoomActivity34.class);
					// Finds this picture's index among the activity's models by topic id. If no id
					// matches, the zoom screen opens at index 0.
					ArrayList<GalleryModel> galleryModels = ((ImageDetailActivity3) getActivity()).getGalleryModels();
					int position = 0;
					for (int i = 0; i < galleryModels.size(); i++) {
						if(galleryModels.get(i).getTopicId() == galleryModel.getTopicId()){
							position = i;
							break;
						}
					}
					intent.putExtra("current_img_position", position);
					intent.putExtra("galleryModels",galleryModels);
					startActivity(intent);
					getActivity().overridePendingTransition(galleryResource.getAnimId("fade_in"), 0);
				}
			}
		});
		
		landlordHeadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id of 0 counts as no user, so the tap is ignored.
				if(imageInfoModel != null && imageInfoModel.getUserId() != 0){
					MCUserClickHelper.onUserClick(getActivity(), imageInfoModel.getUserId());
				}
			}
		});

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bitmap is hidden and then recycled so the box stops drawing it before it is
		// released.
		imgBox.setCurrentImgVisible(false);
		imgBox.recycleImgBitmap();
	}
	
	@Override
	public void replyOnClick(long toReplyId) {
		if(LoginInterceptor.doInterceptor(getActivity(), null)){
			Intent intent = new Intent(getActivity(), ReplyCommentActivity.class);
			intent.putExtra("boardId", galleryModel.getBoardId());
			intent.putExtra("topicId", galleryModel.getTopicId());
			intent.putExtra("toReplyId", toReplyId);
			// Opens the reply screen for the given comment with request code 1, behind the same
			// login check as the post button.
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void loadMoreClick() {
		new GetMoreCommentAsyncTask().execute();
	}

	@Override
	public void onRefresh() {
		new RefreshCommentAsyncTask().execute();
	}

	/**
	 * 加载更多
	 */
	private class GetMoreCommentAsyncTask extends
			AsyncTask<Integer, Void, List<ReplyModel>> {

		@Override
		protected void onPreExecute() {
			commentList.setStatus(MCFrameLayoutView.STATUS_LOADING);
			// The page is raised before doInBackground reads it, so the request asks for the next
			// page.
			page++;
		}

		@Override
		protected List<ReplyModel> doInBackground(Integer... params) {
			return galleryAllService
					.getPostsByDesc(galleryModel.getBoardId(),
							galleryModel.getTopicId(), page, DEFAULT_DETAIL_COMMENT_SIZE);
		}

		@Override
		protected void onPostExecute(List<ReplyModel> result) {
			if (result != null) {
				// An empty page means there are no more comments, so loading is marked done.
				if (result.isEmpty()) {
					commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
				} else {
					if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
						// A server error rolls the page back so the next load-more asks for the
						// same page again.
						page--;
						commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_MORE);
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								getActivity(), result.get(0).getErrorCode()));
					} else {
						replyModels.addAll(result);
						// The total from the newest batch is copied onto the first item of the
						// whole list, so index 0 always carries the latest total.
						replyModels.get(0).setTotalNum(
								result.get(0).getTotalNum());
						adapter.notifyDataSetChanged();
						// The load-more status is set while the server total is larger than the
						// number of loaded comments, otherwise load done.
						if (result.get(0).getTotalNum() > replyModels.size()) {
							commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_MORE);
						} else {
							commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
						}
					}
				}
			} else {
				// A null result also rolls the page back but ends loading rather than offering
				// load-more.
				page--;
				commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
			}
		}
	}

	/**
	 * 刷新评论
	 */
	private class RefreshCommentAsyncTask extends
			AsyncTask<Integer, Void, List<ReplyModel>> {

		@Override
		protected void onPreExecute() {
			// Set before the request so doInBackground always fetches page 1.
			page = 1;
			commentList.setStatus(MCFrameLayoutView.STATUS_LOADING);
		}

		@Override
		protected List<ReplyModel> doInBackground(Integer... params) {
			return galleryAllService
					.getPostsByDesc(galleryModel.getBoardId(),
							galleryModel.getTopicId(), page, DEFAULT_DETAIL_COMMENT_SIZE);
		}

		@Override
		protected void onPostExecute(List<ReplyModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isEmpty()) {
					commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
				} else {
					if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
						// On an error code the old comments stay in the list; only the status
						// turns to error.
						commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_ERROR);
					} else {
						// The list is cleared only on success, so a failed refresh never empties
						// what is shown.
						replyModels.clear();
						replyModels.addAll(result);
						replyModels.get(0).setTotalNum(
								result.get(0).getTotalNum());
						adapter.notifyDataSetChanged();
						// With a total of 25, one page of 20 loaded leaves load-more on; once 25
						// or more are loaded it is done.
						if (result.get(0).getTotalNum() > replyModels.size()) {
							commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_MORE);
						} else {
							commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
						}
					}
				}
			} else {
				commentList.setStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
			}
		}
	}

	/**
	 * Posts the comment in contentStr to the current topic. The post button is disabled and a
	 * progress dialog is shown while the request runs.
	 */
	private class AddCommentAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			hideSoftKeyboard();
			showProgressDialog("mc_gallery_warn_reply", this);
			sendCommentBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// The empty string and -1L are passed for the remaining reply fields; the result
			// string is read as an error code.
			return galleryAllService.replyTopic(
					galleryModel.getBoardId(), galleryModel.getTopicId(),
					contentStr, "", -1L, false);
		}

		@Override
		protected void onPostExecute(String result) {
			sendCommentBtn.setEnabled(true);
			try {
				// Exceptions while closing the dialog are swallowed so the result is still
				// handled.
				hideProgressDialog();
			} catch (Exception e) {
			}
			// A null result means success. A non-empty string is an error code turned into a
			// message, and an empty string shows nothing.
			if (result != null) {
				if (!result.equals("")) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result));
				}
			} else {
				warnMessageById("mc_gallery_reply_succ");
				commentContentEdit.setText("");
				// The reply count is raised by one locally and pushed to the activity without
				// asking the server again.
				if(imageInfoModel != null){
					imageInfoModel.setReplies(imageInfoModel.getReplies() + 1);
					fragmentListener.setCommentNumText(imageInfoModel.getReplies() + "");
				}
				// Reloads page 1 so the new comment appears.
				onRefresh();
			}
			sendCommentBtn.setEnabled(true);
		}
	}
	
	/**
	 * 设置详情信息
	 * 
	 * @param describe
	 */
	public void setDescription(String describe) {
		// A null description, or one that comes before the view, leaves the text as it is.
		if(describe != null && describeText != null){
			describeText.setText(describe);
			describeText.setGravity(Gravity.LEFT);
		}
	}
	
	/**
	 * 设置详情内容无数据的描述
	 */
	public void setDescriptionTextCenter(){
		// Skipped when the fragment is detached, because the string lookup needs the activity.
		if(getActivity() != null){
			describeText.setText(getActivity().getString(galleryResource.getStringId("mc_gallery_image_detail_loading")));
			describeText.setGravity(Gravity.CENTER);
		}
	}

	public void loadImgByUrl(String url) {
		// Picks the size string that ImageCache.formatUrl adds to the address: "640x480" for
		// GALLERY_3, RESOLUTION_400x600 otherwise.
		if(GalleryApplication.GALLERY_TYPE == GALLERY_3){
			imgLoadUrl = ImageCache.formatUrl(url, "640x480");
		}else{
			imgLoadUrl = ImageCache.formatUrl(url, RESOLUTION_400x600);
		}
		// The address is stored even when the box is not built yet; only the load itself is
		// skipped.
		if (imgBox != null) {
			imgBox.loadImageByUrl(imgLoadUrl);
		}
	}
	
	public List<AdModel> getAdList() {
		return adList;
	}

	public void setAdList(List<AdModel> adList) {
		this.adList = adList;
	}

	@Override
	public void initDataOnPreExecute() {
	}

	@Override
	public void getDataDoInBackground(List<?> currentPageContentList, int page) {
		// Asks for exactly one ad position, the detail position, keyed by this fragment's
		// toString.
		List<Integer> positions = new ArrayList<Integer>();
		positions.add(MCAdPositionHelper.getDetailAdPosition());
		MCAdExhibitionHelper.getAdData(getActivity(), this.toString(), true, positions, mcAdHelper, null, new MCAdGetViewDelegate() {
			@Override
			public void updateMCAdView(List<AdModel> result) {
				// The first ad is logged; the list is then stored, and the ad is placed right away
				// on the callback.
				MCLogUtil.e(TAG, result.get(0).toString());
				setAdList(result);
				updateDataOnPostExecute(null);
			}
		}, appKey);
	}

	@Override
	public void updateDataOnPostExecute(List<?> currentPageContentList) {
		// The argument is ignored; the stored adList is placed into mcAdViewBox at the same detail
		// position that was requested.
		MCAdExhibitionHelper.setAdViewBox(this.toString(), mcAdViewBox, MCAdPositionHelper.getDetailAdPosition(), inflater, getAdList(), "list", mcAdHelper, appKey);
	}
	
	/**
	 * Lets the fragment push the new reply count to its host after a successful post.
	 */
	public interface ImageDetailFragment3Listener {
		
		void setCommentNumText(String num);
	}
	
	public void updateAuthorInfo(ImageInfoModel imageInfoModel){
		// Returns quietly for a null model or before the views exist; onActivityCreated calls it
		// again for GALLERY_3.
		if(imageInfoModel != null && userNameText != null){
			final String userName = imageInfoModel.getUserNickName();
			long createDate = imageInfoModel.getCreateTime();
			userNameText.setText(userName);
			postDateText.setText(DateUtil.getFormatTime(createDate));
			// The avatar address is reformatted to RESOLUTION_100X100 before an async load.
			String url = AsyncTaskLoaderImage.formatUrl(imageInfoModel.getIconUrl(), RESOLUTION_100X100);
			AsyncTaskLoaderImage.getInstance(getActivity()).loadAsync(url,
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						@Override
						public void onImageLoaded(final Bitmap bitmap,
								String url) {
							// The bitmap is posted through the handler before it is set; a null
							// bitmap leaves the current image in place.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (bitmap != null) {
										landlordHeadImg.setImageBitmap(bitmap);
									}
								}
							});
						}
					});
		}
	}
}
