/*
 * Fills each comment row from a ReplyModel and shows ads below chosen rows. Rows are reused
 * through a PostsNoticeHolder kept in the view's tag. Each bind resets every part of the row, so a
 * recycled view shows nothing of its last comment. Reply content is rebuilt as text views and
 * images, and images load asynchronously and are set through the handler. Taps on the reply button
 * go to the delegate, and the ad map, set separately, picks which ads a row shows.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.model.TopicContentModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.adapter.holder.PostsNoticeHolder;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.delegate.ReplyCommentDelegate;
import com.brasanix.gallery.android.ui.widget.MCTextView;
import com.brasanix.gallery.android.util.MCResource;

import java.util.HashMap;
import java.util.List;

/**
 * Comment rows of an image: the commenter, the time, the quoted comment, the content and a reply
 * button. The ads of a page, kept by page number, show under the last row of that page.
 */
public class CommentAdapter extends BaseAdapter implements MCAdHelperConstant {

	private Context context;
	private List<ReplyModel> replyModels;
	private MCResource galleryResource;
	/**
	 * Used to move image results onto the thread that owns the views.
	 */
	private Handler handler;
	private ReplyCommentDelegate replyCommentDelegate;
	private MCAdHelper mcAdHelper;
	/**
	 * Must be positive once ads are set, because the ad rule takes the row position modulo this
	 * value.
	 */
	private int pageSize;
	private LayoutInflater inflater;
	private String appKey;
	/**
	 * May stay null: the inline comment list never sets it.
	 */
	private HashMap<Integer, List<AdModel>> adHashMap;

	public CommentAdapter(Context context, List<ReplyModel> replyModels, MCResource galleryResource,
			Handler handler, ReplyCommentDelegate replyCommentDelegate, MCAdHelper mcAdHelper, int pageSize,
			LayoutInflater inflater) {
		this.context = context;
		this.replyModels = replyModels;
		this.galleryResource = galleryResource;
		this.handler = handler;
		this.replyCommentDelegate = replyCommentDelegate;
		this.mcAdHelper = mcAdHelper;
		this.pageSize = pageSize;
		this.inflater = inflater;
		// Read once here, so a key that changes later is not seen by this adapter.
		this.appKey = new GalleryAdServiceImpl(context).getForumKey();
	}

	@Override
	public int getCount() {
		return replyModels.size();
	}

	@Override
	public Object getItem(int position) {
		return replyModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReplyModel replyModel = replyModels.get(position);
		PostsNoticeHolder holder;
		// A recycled view is reused only if its tag is this holder type. Any other view is
		// replaced by a fresh inflation.
		if (convertView == null || !(convertView.getTag() instanceof PostsNoticeHolder)) {
			// Inflated without a parent, so the list assigns the layout parameters.
			convertView = inflater.inflate(galleryResource.getLayoutId("mc_gallery_comment_item"), null);
			holder = new PostsNoticeHolder();
			holder.setNickNameText((MCTextView) convertView.findViewById(galleryResource.getViewId("mc_gallery_nick_name_text")));
			holder.setDateText((MCTextView) convertView.findViewById(galleryResource.getViewId("mc_gallery_date_text")));
			holder.setCommentContentBox((LinearLayout) convertView.findViewById(galleryResource.getViewId("mc_gallery_content_layout")));
			holder.setQuoteContextText((MCTextView) convertView.findViewById(galleryResource.getViewId("mc_gallery_quote_content_text")));
			holder.setReplyBtn((Button) convertView.findViewById(galleryResource.getViewId("mc_gallery_reply_btn")));
			holder.setAdViewBox((RelativeLayout) convertView.findViewById(galleryResource.getViewId("mc_ad_box")));
			convertView.setTag(holder);
		} else {
			holder = (PostsNoticeHolder) convertView.getTag();
		}

		holder.getNickNameText().setText(replyModel.getUserNickName());
		holder.getDateText().setText(DateUtil.getFormatTime(replyModel.getPostsDate()));
		// The quote line is set visible or gone on every bind; otherwise a recycled row could keep
		// a stale quote.
		if (replyModel.isQuote()) {
			holder.getQuoteContextText().setVisibility(View.VISIBLE);
			MCFaceUtil.setStrToFace(holder.getQuoteContextText(),
					replyModel.getQuoteUserName() + ": " + replyModel.getQuoteContent(), context);
		} else {
			holder.getQuoteContextText().setVisibility(View.GONE);
		}
		// The content box is emptied and rebuilt on each bind.
		setCommentContent(holder.getCommentContentBox(), replyModel.getReplyContentList());
		// A new listener replaces the old one on each bind. It captures the row's current model,
		// so a recycled button replies to the comment it now shows.
		holder.getReplyBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply answers this comment, so its post id is handed on.
				replyCommentDelegate.replyOnClick(replyModel.getReplyPostsId());
			}
		});

		// Ads are looked up by the reply's own page number, so they follow the data rather than
		// the row.
		List<AdModel> adList = adHashMap == null ? null : adHashMap.get(replyModel.getPage());
		// With a pageSize of 10, rows 9, 19, 29 and so on can show ads. A 25-row list has no row
		// 29, so the ads of its third page do not appear. The modulo runs only when adList is not
		// null, so a zero pageSize matters only once ads exist.
		if (adList != null && position % pageSize == pageSize - 1) {
			holder.getAdViewBox().setVisibility(View.VISIBLE);
			MCAdExhibitionHelper.setAdViewBox(context, holder.getAdViewBox(), MCAdPositionHelper.getCommentListAdPosition(),
					inflater, adList, EXHIBITION_COMMENT_LIST, mcAdHelper, appKey);
		} else {
			// The ad box is hidden again on rows without ads, so a recycled row does not keep ads
			// from elsewhere.
			holder.getAdViewBox().setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Text segments become text views and picture segments images, in order.
	 */
	private void setCommentContent(LinearLayout contentBox, List<TopicContentModel> topicContentModels) {
		// Clearing first matters for recycled rows. An image that finishes after the row is
		// rebound lands on a view already removed from the box.
		contentBox.removeAllViews();
		// A null list leaves the box empty.
		if (topicContentModels == null) {
			return;
		}
		for (TopicContentModel topicContentModel : topicContentModels) {
			// Type 0 becomes a full-width text view with faces rendered. Every other type is
			// loaded as an image from the "original" form of its url.
			if (topicContentModel.getType() == 0) {
				MCTextView mcTextView = new MCTextView(context);
				MCFaceUtil.setStrToFace(mcTextView, topicContentModel.getInfor(), context);
				contentBox.addView(mcTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				final ImageView img = new ImageView(context);
				contentBox.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageCache.getInstance(context).loadAsync(ImageCache.formatUrl(topicContentModel.getInfor(), "original"),
						new ImageCache.ImageCallback() {
							public void onImageLoaded(final Drawable image, String url) {
								// The cache callback may run off the UI thread, so the drawable is
								// set through the handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										img.setImageDrawable(image);
									}
								});
							}
						});
			}
		}
	}

	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged.
	 */
	public void setList(List<ReplyModel> replyModels) {
		// The adapter keeps the list it is given, not a copy, so later changes to it show after
		// the next notify.
		this.replyModels = replyModels;
	}
}
