/*
 * Binds a list of PostsNoticeModel reply notices to list rows whose layout, views, strings, colors
 * and dimensions are looked up by name through MCResource. getView inflates or reuses a row and
 * caches its child views in a PostsNoticeHolder. It then fills the row from the model: title,
 * replier, date plus reply kind, read and reply status, a reply body built from text and image
 * views, and any quoted text. Tapping a row opens the image detail screen chosen by
 * GalleryApplication.GALLERY_TYPE for the notice's board and topic. The reply button hands ids to
 * PostsNoticeDelegate, and body images load through ImageCache and are applied through myHandler.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.model.TopicContentModel;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.adapter.holder.PostsNoticeHolder;
import com.brasanix.gallery.android.ui.delegate.PostsNoticeDelegate;
import com.brasanix.gallery.android.ui.widget.MCTextView;
import com.brasanix.gallery.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;

public class PostsNoticeAdapter extends BaseAdapter implements MCConstant,
GalleryTypeConstant {
	/**
	 * Used to inflate body views, read resources and start activities. setCommentContent casts it
	 * to Activity, so it has to be one.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list. The row count and item lookup read it directly, so a list replaced through
	 * setPostsNoticeModels appears only after notifyDataSetChanged.
	 */
	private List<PostsNoticeModel> postsNoticeModels;
	private PostsNoticeDelegate postsNoticeDelegate;

	private int pageSize;
	/**
	 * Image-load callbacks post through this handler, so drawables are set on the handler's
	 * thread.
	 */
	private Handler myHandler;
	private MCResource galleryResource;

	public PostsNoticeAdapter(Context context,
			List<PostsNoticeModel> postsNoticeModels,
			MCResource galleryResource, Handler myHandler,
			PostsNoticeDelegate postsNoticeDelegate, LayoutInflater inflater,
			int pageSize) {
		this.context = context;
		this.inflater = inflater;
		this.postsNoticeModels = postsNoticeModels;
		this.galleryResource = galleryResource;
		this.myHandler = myHandler;
		this.postsNoticeDelegate = postsNoticeDelegate;
		this.pageSize = pageSize;

	}

	@Override
	public int getCount() {
		return postsNoticeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return postsNoticeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PostsNoticeModel postsNoticeModel = this.postsNoticeModels
				.get(position);
		PostsNoticeHolder holder;

		// 取view
		if (convertView == null) {
			convertView = inflater.inflate(
					galleryResource.getLayoutId("mc_gallery_user_posts_notice_item"),
					null);
			holder = new PostsNoticeHolder();
			initCommentsListAdapter(convertView, holder);
			convertView.setTag(holder);
		} else {
			try {
				// A tag that is not a PostsNoticeHolder throws ClassCastException, which the catch
				// below handles by inflating a fresh row.
				holder = (PostsNoticeHolder) convertView.getTag();
				// Views are looked up again even on reuse, so the holder always points into this
				// row.
				initCommentsListAdapter(convertView, holder);
			} catch (ClassCastException e) {
				convertView = inflater.inflate(
						galleryResource.getLayoutId("mc_gallery_user_posts_notice_item"),
						null);
				holder = new PostsNoticeHolder();
				initCommentsListAdapter(convertView, holder);
				convertView.setTag(holder);
			}
		}

		// 初始化数据
		initCommentsSections(holder, postsNoticeModel, position);

		// A new listener is made on each bind and captures this position's model, so a recycled
		// row opens the notice it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The detail screen gets a one-item list holding only the board and topic ids.
				ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
				GalleryModel galleryModel = new GalleryModel();
				galleryModel.setBoardId(postsNoticeModel.getBoardId());
				galleryModel.setTopicId(postsNoticeModel.getTopicId());
				galleryModels.add(galleryModel);

				Intent intent;
				if (GalleryApplication.GALLERY_TYPE == GALLERY_1)
					intent = new Intent(context, ImageDetailActivity1.class);
				else if (GalleryApplication.GALLERY_TYPE == GALLERY_2)
					intent = new Intent(context, ImageDetailActivity2.class);
				else
					intent = new Intent(context, ImageDetailActivity3.class);

				// Extras for the detail screen: the flag, start index 0, and the one-item list,
				// which putExtra stores as a Serializable ArrayList.
				intent.putExtra("isPostsNoticeActivity", true);
				intent.putExtra("current_img_position", 0);
				intent.putExtra("galleryModels", galleryModels);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 初始化CommentsListAdapter 初始化UI
	 * 
	 * @param convertView
	 * @param holder
	 */
	private void initCommentsListAdapter(View convertView,
			PostsNoticeHolder holder) {
		// Resolves each child view ID by name through MCResource and stores the views in the
		// holder for initCommentsSections.
		holder.setTitleText((MCTextView) convertView.findViewById(galleryResource
				.getViewId("mc_gallery_title_text")));
		holder.setReplyStatusText((MCTextView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_reply_status_text")));
		holder.setNickNameText((MCTextView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_nick_name_text")));
		holder.setDateText((MCTextView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_date_text")));
		holder.setCommentContentBox((LinearLayout) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_content_layout")));
		holder.setQuoteContextText((MCTextView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_quote_content_text")));
		holder.setReplyBtn((Button) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_reply_btn")));
		holder.setLookSourceBtn((Button) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_look_source_btn")));
		holder.setNewImg((ImageView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_new_img")));
		holder.setAdViewBox((RelativeLayout) convertView
				.findViewById(galleryResource.getViewId("mc_ad_box")));
		holder.setAdViewHeaderBox((RelativeLayout) convertView
				.findViewById(galleryResource.getViewId("mc_ad_header_box")));
	}

	/**
	 * 初始化CommentsListAdapter 初始化UI界面数据
	 * 
	 * @param holder
	 * @param postsNoticeModel
	 * @param position
	 */
	private void initCommentsSections(PostsNoticeHolder holder,
			final PostsNoticeModel postsNoticeModel, int position) {
		holder.getTitleText().setText(postsNoticeModel.getTopicSubject());
		holder.getNickNameText().setText(postsNoticeModel.getReplyNickName());

		// The date line is the formatted date, a tab, then a label: the comment-to-picture label
		// when the quote is empty, otherwise the reply-to-reply label. The quote must be non-null
		// because equals is called on it.
		String content = DateUtil.getFormatTime(postsNoticeModel
				.getRepliedDate());
		if (postsNoticeModel.getQuoteContent().equals(""))
			content = content
					+ "\t"
					+ getStringByName("mc_gallery_posts_notice_comment_to_pic");
		else
			content = content
					+ "\t"
					+ getStringByName("mc_gallery_posts_notice_reply_to_reply");
		holder.getDateText().setText(content);

		// isRead 0 shows the new marker in place of the reply status. Any other value hides the
		// marker and shows the status.
		if (postsNoticeModel.getIsRead() == 0) {
			holder.getNewImg().setVisibility(View.VISIBLE);
			holder.getReplyStatusText().setVisibility(View.GONE);
		} else {
			holder.getNewImg().setVisibility(View.GONE);
			holder.getReplyStatusText().setVisibility(View.VISIBLE);
		}
		// 是否回帖
		if (postsNoticeModel.getIsReply() == 0) {
			// isReply 0 gives the waiting label and any other value the replied label. The label
			// is set even while hidden, so it is correct once shown.
			holder.getReplyStatusText().setText(
					getStringByName("mc_gallery_posts_notice_wait_reply"));
		} else
			holder.getReplyStatusText().setText(
					getStringByName("mc_gallery_posts_notice_reply_already"));

		// 回帖内容
		if (postsNoticeModel.getReplyContentList() != null)
			setCommentContent(holder, postsNoticeModel.getReplyContentList());
		else
			holder.getCommentContentBox().removeAllViews();
		// 引用内容
		if (!postsNoticeModel.getQuoteContent().equals("")) {
			// Plain text is set first, then MCFaceUtil.setStrToFace runs on the same view with the
			// same string.
			holder.getQuoteContextText().setVisibility(View.VISIBLE);
			String quoteContent = postsNoticeModel.getQuoteContent();
			holder.getQuoteContextText().setText(quoteContent);
			MCFaceUtil.setStrToFace(holder.getQuoteContextText(), quoteContent,
					context);
		} else {
			// The quote view is hidden, not cleared, so text from an earlier bind stays but is not
			// shown.
			holder.getQuoteContextText().setVisibility(View.GONE);
		}

		// 回帖
		holder.getReplyBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids come from the captured model at click time: board, topic and the reply
				// post.
				postsNoticeDelegate.replyOnClick(postsNoticeModel.getBoardId(),
						postsNoticeModel.getTopicId(),
						postsNoticeModel.getReplyPostId());
			}
		});
	}

	/* 初始化帖子内容 */
	private void setCommentContent(PostsNoticeHolder holder,
			List<TopicContentModel> topicContentModels) {
		// Text views fill the row width. Image views keep their own size.
		LinearLayout.LayoutParams lpsTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpsImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Clears views left by an earlier bind of a recycled row before adding this body.
		holder.getCommentContentBox().removeAllViews();

		for (int i = 0; i < topicContentModels.size(); i++) {
			TopicContentModel topicContentModel = topicContentModels.get(i);
			// 0 为文字内容, 其余为图片
			if (topicContentModel.getType() == 0) {
				// Type 0 becomes a text view. Any other type becomes an image view that loads the
				// content as a URL.
				MCTextView mcTextView = new MCTextView(context);
				mcTextView.setText(topicContentModel.getInfor());
				mcTextView.setTextColor(context.getResources().getColor(
						galleryResource.getColorId("mc_forum_text_apparent_color")));
				// setTextSize takes scaled units, so the pixel dimension is divided by display
				// density. For example, 28 px at density 2.0 gives 14.
				mcTextView.setTextSize(context
						.getResources()
						.getDimension(
								galleryResource
										.getDimenId("mc_gallery_comment_content_size"))
						/ PhoneUtil.getDisplayDensity((Activity) context));

				MCFaceUtil.setStrToFace(mcTextView,
						topicContentModel.getInfor(), context);
				holder.getCommentContentBox().addView(mcTextView, lpsTv);
			} else {
				final ImageView img = new ImageView(context);
				// The image view is added before loading, so it holds its place in body order
				// while the image arrives.
				holder.getCommentContentBox().addView(img, lpsImg);
				// The address goes through ImageCache.formatUrl with "original" before loading.
				loadImageByUrl(
						img,
						ImageCache.formatUrl(topicContentModel.getInfor(),
								"original"));
			}
		}
	}

	private void loadImageByUrl(final ImageView img, String url) {
		// loadAsync returns at once and the callback posts to myHandler. Each bind makes new
		// ImageViews, so a late image from an older bind lands on a view already removed from the
		// box.
		ImageCache.getInstance(context).loadAsync(url,
				new ImageCache.ImageCallback() {
					public void onImageLoaded(final Drawable image, String url) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if (img != null)
									img.setImageDrawable(image);
							}
						});
					}
				});
	}

	// ////////////////////////私有方法////////////////////////////

	/**
	 * 获得String类型资源数
	 * 
	 * @param strName
	 * @return
	 */
	private String getStringByName(String strName) {
		// Looks up the string ID by name through MCResource, then reads the text from the context.
		return context.getString(galleryResource.getStringId(strName));
	}

	// ////////////////////////getter/setter方法////////////////////////////

	public List<PostsNoticeModel> getPostsNoticeModels() {
		return postsNoticeModels;
	}

	public void setPostsNoticeModels(
			List<PostsNoticeModel> postsNoticeModels) {
		this.postsNoticeModels = postsNoticeModels;
	}

	/* 返回与给定通知同一页的通知列表 */
	private List<PostsNoticeModel> getPostsNoticeList(PostsNoticeModel postsNoticeModel) {
		// Filters by equal page number. For notices on pages 1, 1 and 2 and a given notice on page
		// 1, the first two come back in list order.
		List<PostsNoticeModel> postsNoticeList = new ArrayList<PostsNoticeModel>();

		int size = getPostsNoticeModels().size();
		for (int i = 0; i < size; i++) {
			if (getPostsNoticeModels().get(i).getPage() == postsNoticeModel
					.getPage()) {
				postsNoticeList.add(getPostsNoticeModels().get(i));
			}
		}
		return postsNoticeList;
	}
}
