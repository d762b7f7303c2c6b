/*
 * Shows a paged list of reply notices for the user and marks the loaded ones as read. RefreshTask
 * reloads page 1 and replaces the list, while MoreTask fetches the next page and appends it to
 * postsNoticeModels. After either task finishes, getRemindIds collects the unread ids and
 * UpdateReadByRemindIdsAsyncTask sends them. When that call succeeds, every local model is flagged
 * as read. Tapping reply opens ReplyCommentActivity for a result, and a RESULT_OK return triggers
 * a full refresh.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.ui.activity.adapter.PostsNoticeAdapter;
import com.brasanix.gallery.android.ui.delegate.PostsNoticeDelegate;
import com.brasanix.gallery.android.ui.widget.MCTextView;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostsNoticeActivity extends BasePullDownWithFooterListActivity implements MCConstant, PostsNoticeDelegate{
    
	private final String TAG = "MyPostsNoticeActivity";
	
	private ImageButton backBtn;
	
	private MCTextView titleText;
	
	private PostsNoticeAdapter postsNoticeAdapter;
	private List<PostsNoticeModel> postsNoticeModels;
	private LayoutInflater inflater;
	/**
	 * One-based page number that the tasks read in doInBackground. Each task changes it before the
	 * fetch and MoreTask undoes its change on failure.
	 */
	private int currentPage = 1;
	
	private boolean hasFooter= false;
	
	/**
	 * Request code that ties replyOnClick to onActivityResult.
	 */
	private static final int POSTS_NOTICE_ACTIVITY = 1;
	
	private Handler handler = new Handler();
	
	private int pageSize = PAGE_SIZE_50;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// postsNoticeModels and inflater are only assigned in initData, so the adapter has to be
    	// built after super.onCreate. It starts with the empty list.
    	postsNoticeAdapter = new PostsNoticeAdapter(this, postsNoticeModels, galleryResource, handler, this, inflater, pageSize);
		onRefresh();
	}

	@Override
	protected void initData() {
		postsNoticeModels = new ArrayList<PostsNoticeModel>();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void initViews() {
		setContentView(galleryResource.getLayoutId("mc_gallery_user_posts_notice_activity"));
		titleText = (MCTextView) findViewById(galleryResource.getViewId("mc_gallery_title_text"));
		titleText.setText(getResources().getString(galleryResource.getStringId("mc_gallery_more_info_my_reply_txt")));
		backBtn = (ImageButton) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
		initListView();
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	@Override
	public void onRefresh() {
		new RefreshTask().execute();
	}

	@Override
	public void onLoadMore() {
		new MoreTask().execute();
	}
	
	private void updateRead(String remindIds) {
		new UpdateReadByRemindIdsAsyncTask().execute(remindIds);
	}
	
	
	
	private class RefreshTask extends AsyncTask<Integer, Void, List<PostsNoticeModel>> {

		@Override
		protected void onPreExecute() {
			// Resetting the page here, before doInBackground runs, makes a refresh always fetch
			// the first page, even after several MoreTask loads.
			currentPage = 1;
            onHeadLoading();
            mRefreshListView.setSelection(0);
		}

		@Override
		protected List<PostsNoticeModel> doInBackground(Integer... params) {
			return galleryAllService.getUserPostsNoticeList(currentPage, pageSize);
		}

		@Override
		protected void onPostExecute(List<PostsNoticeModel> result) {
			super.onPostExecute(result);
			// The footer and adapter are attached only once, on the first finished refresh; later
			// refreshes only update the adapter's data.
			if(!hasFooter) {
				hasFooter = true;
				addFooterView();
				mRefreshListView.setAdapter(postsNoticeAdapter);
			}
			setFooterVisible();
			if(result != null) {
				// An empty page clears the adapter and marks the footer as fully loaded.
				if (result.isEmpty()) {
					onFooterLoaded();
					postsNoticeAdapter.setPostsNoticeModels(result);
    				postsNoticeAdapter.notifyDataSetInvalidated();
    				postsNoticeAdapter.notifyDataSetChanged();
            		warnMessageById("mc_gallery_warn_no_such_data");
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                	warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsNoticeActivity.this, result.get(0).getErrorCode()));
                	onFooterMore();
                } else {
                    postsNoticeAdapter.setPostsNoticeModels(result);
                    postsNoticeAdapter.notifyDataSetInvalidated();
                    postsNoticeAdapter.notifyDataSetChanged();
                    // Example: with totalNum 120 and 50 rows returned, more pages remain and the
                    // footer offers "more".
                    if(result.get(0).getTotalNum() > result.size()) {
                        onFooterMore();
                    } else {
                        onFooterLoaded();
                    }
                    postsNoticeModels = result;
                }
			} else  {
				warnMessageById("mc_gallery_warn_no_such_data");
			}
			endUpdate();
			// Runs after every refresh outcome, including errors. An empty id string is still sent
			// when no unread notices are held.
			updateRead(getRemindIds());
		}
	}
	
	private class MoreTask extends AsyncTask<Integer, Void, List<PostsNoticeModel>> {

		@Override
		protected void onPreExecute() {
			onFooterLoading();
			// Incremented before the fetch so doInBackground requests the next page.
			currentPage++;
		}

		@Override
		protected List<PostsNoticeModel> doInBackground(Integer... params) {
			return galleryAllService.getUserPostsNoticeList(currentPage, pageSize);
		}

		@Override
		protected void onPostExecute(List<PostsNoticeModel> result) {
			super.onPostExecute(result);
			if(result != null) {
				if (result.isEmpty()) {
					onFooterLoaded();
				}else if(!StringUtil.isEmpty(result.get(0).getErrorCode())){
					// Rolling the page back on an error or a null result makes the next load-more
					// request the same page again.
					currentPage--;
					Toast.makeText(PostsNoticeActivity.this, MCForumErrorUtil.convertErrorCode(PostsNoticeActivity.this, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
					onFooterMore();
				} else {
					// Copies the old and new rows into a fresh list, which then replaces
					// postsNoticeModels, rather than adding to the shared list in place.
					List<PostsNoticeModel> list = new ArrayList<PostsNoticeModel>();
					list.addAll(postsNoticeModels);
					list.addAll(result);
					postsNoticeAdapter.setPostsNoticeModels(list);
					postsNoticeAdapter.notifyDataSetInvalidated();
					postsNoticeAdapter.notifyDataSetChanged();
					
					// Example: with totalNum 120, the merged size after two pages of 50 is 100, so
					// "more" is shown; after a third page of 20 the size reaches 120 and the
					// footer shows loaded.
					if(result.get(0).getTotalNum() > list.size()) {
						onFooterMore();
					} else {
						onFooterLoaded();
					}
					postsNoticeModels = list;
				}
			}else {
				currentPage--;
			}
			endUpdate();
			updateRead(getRemindIds());
		}
	}
	
	@Override
	public void replyOnClick(long boardId, long topicId, long toReplyId) {
		MCLogUtil.i(TAG, toReplyId+"");
		Intent intent = new Intent(this, ReplyCommentActivity.class);
		intent.putExtra("boardId", boardId);
		intent.putExtra("topicId", topicId);
		intent.putExtra("toReplyId", toReplyId);
		startActivityForResult(intent, POSTS_NOTICE_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply that finished with RESULT_OK reloads the list; a cancelled reply leaves it
		// as it is.
		if (requestCode == POSTS_NOTICE_ACTIVITY && resultCode == RESULT_OK) {
			this.onRefresh();
		}
	}
	
	private class UpdateReadByRemindIdsAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			return galleryAllService.updatePostNoticeRead(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null service result is treated as success and every held model is flagged read, so
			// the next getRemindIds call skips them.
			if(result == null) {
				Iterator<PostsNoticeModel> iterator = postsNoticeModels.iterator();
				while (iterator.hasNext()) {
					PostsNoticeModel postsNoticeModel = iterator.next();
					postsNoticeModel.setIsRead(1);
				}
			}
		}
	}
	
	/**
	 * Joins the remind ids of unread models with commas. Example: unread ids 7 and 9 give "7,9",
	 * and no unread models give an empty string.
	 */
	private String getRemindIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < postsNoticeModels.size(); i++) {
			PostsNoticeModel postsNoticeModel = postsNoticeModels.get(i);
			//0为未读，1为已读
			if(postsNoticeModel.getIsRead() == 0) {
				long remindId = postsNoticeModel.getReplyRemindId();
				if(sb.length() == 0) {
					sb.append(remindId);
				} else {
					sb.append("," + remindId);
				}
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
