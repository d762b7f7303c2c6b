/*
 * Lists a gallery topic's comments page by page, lets the user post a comment or open
 * ReplyCommentActivity to reply, and mixes ads into the list. A pull-down refresh or a reply
 * result reloads from page 1; scrolling to the footer appends the next page. Both loads share the
 * page field and, from their background thread, call getDataDoInBackground to request ads for the
 * fetched page, which arrive later into the adapter's per-page ad map. Leaving through the back
 * button or the system Back key returns the topic's total reply count to the caller.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.ui.activity.adapter.CommentAdapter;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.delegate.ReplyCommentDelegate;
import com.brasanix.gallery.android.ui.widget.MCEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表
 */
public class CommentsActivity1 extends BasePullDownWithFooterListActivity implements MCConstant, ReplyCommentDelegate, MCAdInitDataDelegate {
    /**
     * Request code used when opening ReplyCommentActivity.
     */
    private final int COMMENT_ACTIVITY = 1;
    private Button backBtn;
    private MCEditText inputCommentText;
    private Button addCommentBtn;
    private CommentAdapter commentAdapter;
    /**
     * Always the list the adapter last showed; loads build a new list and swap it in rather than
     * adding to this one.
     */
    private List<ReplyModel> replyModels;
    private GalleryModel galleryModel;
    private LayoutInflater inflater;
    private long boardId;
    private long topicId;
    private String appKey;
    /**
     * Read from the "showInput" extra; when true the soft keyboard opens shortly after creation.
     */
    private boolean isShowInput;

    /**
     * Upper bound on the untrimmed comment length checked before posting.
     */
    protected final int contentMaxLen = 7000;
    /**
     * Passed as a one-character string to createPublishTopicJson together with tagImg.
     */
    protected final char splitChar = (char) 223;// ß
    protected final char tagImg = (char) 225;// á

    private boolean isQuoteTopic = false;
    private boolean isHasFooter = false;
    /**
     * Last page loaded; set to 1 by a refresh, raised before a load-more and lowered again when
     * that load fails.
     */
    private int page = 1;
    /**
     * Sent as the reply target of every comment posted from the input box; it stays -1 here
     * because replyOnClick's parameter shadows it.
     */
    private long toReplyId = -1;
    private Handler handler = new Handler();
    /**
     * Total reply count from the last successful refresh, returned to the caller when leaving.
     */
    private int repliesNum = 0;

    @Override
    protected void initData() {
        replyModels = new ArrayList<ReplyModel>();
        appKey = galleryAllService.getAppKey();
        isShowInput = getIntent().getBooleanExtra("showInput", false);
        // The "galleryModel" extra is required; its board and topic ids address every request this
        // screen makes.
        galleryModel = (GalleryModel) getIntent().getSerializableExtra("galleryModel");
        boardId = galleryModel.getBoardId();
        topicId = galleryModel.getTopicId();
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initViews() {
        setContentView(galleryResource.getLayoutId("mc_gallery_image_detail_comments1"));
        initListView();
        mPullDownView.setProgressBarBackground("loading1");
        // The page size matches the one passed to getPostsByDesc and to the ad position
        // calculation.
        commentAdapter = new CommentAdapter(this, replyModels, galleryResource, handler, this, mcAdHelper, DEFAULT_COMMENT_SIZE, inflater);
        mRefreshListView.setAdapter(commentAdapter);
        addCommentBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_send_comments_btn"));
        inputCommentText = (MCEditText) findViewById(galleryResource.getViewId("mc_gallery_comments_content_edit"));
        backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_comments_back_btn"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                Intent intent = new Intent();
                // Both the back button and the system Back key finish through here, so the caller
                // always gets RESULT_OK with the latest count.
                intent.putExtra("repliesNum", repliesNum);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(galleryResource.getAnimId("top_to_down"), galleryResource.getAnimId("bottom_to_down"));
            }
        });
        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Posting runs only when the login interceptor lets the call through.
                if (LoginInterceptor.doInterceptor(CommentsActivity1.this, null)) {
                    String content = inputCommentText.getText().toString();
                    if (StringUtil.isEmpty(content)) {
                        warnMessageById("mc_gallery_publish_min_length_error");
                    } else if (content.length() > contentMaxLen) {
                        warnMessageById("mc_gallery_publish_max_length_error");
                    } else {
                        // The content is trimmed before it is encoded, so leading or trailing
                        // spaces count toward the length limit but are not sent.
                        String contentStr = galleryAllService.createPublishTopicJson(content.trim(), "" + splitChar, ""+tagImg);

                        // All arguments go through AsyncTask as strings and are parsed back in
                        // doInBackground: boardId 12 becomes "12" and then 12 again, toReplyId -1
                        // becomes "-1", and false becomes "false".
                        new AddCommentAsyncTask().execute("" + boardId, "" + topicId, contentStr, "", "" + toReplyId, Boolean.toString(isQuoteTopic));
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(galleryResource.getAnimId("bottom_to_up"), galleryResource.getAnimId("top_to_up"));
        if (isShowInput) {
            // The keyboard is opened after a 300 ms delay instead of at once during onCreate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard();
                }
            }, 300);
        }
        // The first page is loaded as soon as the activity is created.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        new RefreshCommentAsyncTask().execute();
    }

    @Override
    public void onLoadMore() {
        new GetMoreCommentAsyncTask().execute();
    }

    @Override
    public void replyOnClick(long toReplyId) {
        if (LoginInterceptor.doInterceptor(this, null, null)) {
            Intent intent = new Intent(this, ReplyCommentActivity.class);
            intent.putExtra("boardId", boardId);
            intent.putExtra("topicId", topicId);
            intent.putExtra("toReplyId", toReplyId);
            startActivityForResult(intent, COMMENT_ACTIVITY);
        }
    }

    @Override
    public void onBackPressed() {
        backBtn.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply posted in ReplyCommentActivity reloads the list from page 1.
        if (resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void initDataOnPreExecute() {
        // Starts an empty per-page ad map, dropping ads loaded for earlier pages.
        commentAdapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
    }

    @Override
    public void getDataDoInBackground(List<?> currentPageContentList, int page) {
        List<ReplyModel> replyModelsTemp = (List<ReplyModel>) currentPageContentList;
        // Ads are requested only for a non-empty page without an error code.
        if (replyModelsTemp != null && !replyModelsTemp.isEmpty() && StringUtil.isEmpty(replyModelsTemp.get(0).getErrorCode())) {
            List<Integer> positions = null;
            // Page 1 uses refresh positions and later pages use "more" positions, both from the
            // same page size and ad count.
            if (page == 1) {
                positions = MCPositionUtil.createRefreshPosition(MCAdPositionHelper.getCommentListAdPosition(), DEFAULT_COMMENT_SIZE, replyModelsTemp.size(), MCAdHelperConstant.AD_NUM);
            } else {
                positions = MCPositionUtil.createMorePosition(MCAdPositionHelper.getCommentListAdPosition(), DEFAULT_COMMENT_SIZE, replyModelsTemp.size(), MCAdHelperConstant.AD_NUM);
            }
            MCAdExhibitionHelper.getAdData(this, this.toString(), (page == 1), positions, mcAdHelper, null, new MCAdGetViewDelegate() {
                @Override
                public void updateMCAdView(List<AdModel> result) {
                    HashMap<Integer, List<AdModel>> adHashMap = commentAdapter.getAdHashMap();
                    if (adHashMap == null) {
                        adHashMap = new HashMap<Integer, List<AdModel>>();

                    }
                    // The callback stores ads under the page number captured when they were
                    // requested, so a late reply for page 2 still lands under key 2.
                    adHashMap.put(new Integer(page), result);
                    commentAdapter.setAdHashMap(adHashMap);
                    commentAdapter.notifyDataSetInvalidated();
                    commentAdapter.notifyDataSetChanged();
                }
            }, appKey);
        }
    }

    @Override
    public void updateDataOnPostExecute(List<?> currentPageContentList) {
        List<ReplyModel> topicList = (List<ReplyModel>) currentPageContentList;
        int size = topicList.size();
        for (int i = 0; i < size; i++) {
            ReplyModel topicModel = topicList.get(i);
            // The page has already been set for the fetch that produced this list, so a load-more
            // that raised page to 3 stamps its replies with 3.
            topicModel.setPage(this.page);
        }
    }

    private class GetMoreCommentAsyncTask extends AsyncTask<Integer, Void, List<ReplyModel>> {
        @Override
        protected void onPreExecute() {
            onFooterLoading();
            // The page is raised before the fetch so doInBackground requests the next page.
            page++;
        }

        @Override
        protected List<ReplyModel> doInBackground(Integer... params) {
            List<ReplyModel> replyList = galleryAllService.getPostsByDesc(boardId, topicId, page, DEFAULT_COMMENT_SIZE);
            getDataDoInBackground(replyList, page);
            return replyList;
        }

        @Override
        protected void onPostExecute(List<ReplyModel> result) {
            if (result != null) {
                // An empty page marks the footer as finished and leaves page raised.
                if (result.isEmpty()) {
                    onFooterLoaded();
                    warnMessageById("mc_gallery_warn_no_such_data");
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    // On an error code the page is lowered again, so the next load-more retries
                    // the same page.
                    page--;
                    onFooterMore();
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(CommentsActivity1.this, result.get(0).getErrorCode()));
                } else {
                    updateDataOnPostExecute(result);
                    List<ReplyModel> tempList = new ArrayList<ReplyModel>();
                    // Builds a new combined list: 20 shown plus 10 fetched gives 30 rows for the
                    // adapter.
                    tempList.addAll(replyModels);
                    tempList.addAll(result);
                    commentAdapter.setList(tempList);
                    commentAdapter.notifyDataSetInvalidated();
                    commentAdapter.notifyDataSetChanged();
                    // The footer keeps offering more while the server total exceeds the rows
                    // shown; with a total of 30 and 30 rows it is marked finished.
                    if (result.get(0).getTotalNum() > tempList.size()) {
                        onFooterMore();
                    } else {
                        onFooterLoaded();
                    }
                    replyModels = tempList;
                }
            } else {
                // A null result is treated as a failed fetch: the page is lowered and the footer
                // stays retryable.
                page--;
                onFooterMore();
                warnMessageById("mc_gallery_warn_no_such_data");
            }
            endUpdate();
        }
    }

    private class RefreshCommentAsyncTask extends AsyncTask<Integer, Void, List<ReplyModel>> {
        @Override
        protected void onPreExecute() {
            page = 1;
            onHeadLoading();
        }

        @Override
        protected List<ReplyModel> doInBackground(Integer... params) {
            List<ReplyModel> replyList = galleryAllService.getPostsByDesc(boardId, topicId, page, DEFAULT_COMMENT_SIZE);
            getDataDoInBackground(replyList, page);
            return replyList;
        }

        @Override
        protected void onPostExecute(List<ReplyModel> result) {
            super.onPostExecute(result);
            // The footer is added only on the first completed refresh, after which the adapter is
            // set on the list again.
            if (!isHasFooter) {
                isHasFooter = true;
                addFooterView();
                mRefreshListView.setAdapter(commentAdapter);
            }
            setFooterVisible();
            if (result != null) {
                if (result.isEmpty()) {
                    onFooterLoaded();
                    warnMessageById("mc_gallery_warn_no_such_data");
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(CommentsActivity1.this, result.get(0).getErrorCode()));
                    onFooterMore();
                } else {
                    // Only a successful refresh updates the count returned to the caller;
                    // load-more leaves it unchanged.
                    repliesNum = result.get(0).getTotalNum();
                    updateDataOnPostExecute(result);
                    // A refresh replaces the whole list with page 1 instead of merging with what
                    // was shown.
                    commentAdapter.setList(result);
                    commentAdapter.notifyDataSetInvalidated();
                    commentAdapter.notifyDataSetChanged();
                    if (result.get(0).getTotalNum() > result.size()) {
                        onFooterMore();
                    } else {
                        onFooterLoaded();
                    }
                    replyModels = result;
                }
            } else {
                warnMessageById("mc_gallery_warn_no_such_data");
            }
            endUpdate();
        }
    }

    private class AddCommentAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            hideSoftKeyboard();
            showProgressDialog("mc_gallery_warn_reply", this);
            // The send button stays disabled until onPostExecute, so a second tap cannot post the
            // same comment again while one is in flight.
            addCommentBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {

            long boardId = Long.parseLong(params[0]);
            long topicId = Long.parseLong(params[1]);
            String rContent = params[2];
            String rTitle = params[3];
            long toReplyId = Long.parseLong(params[4]);
            boolean isQuote = new Boolean(params[5]);
            return galleryAllService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId, isQuote);
        }

        @Override
        protected void onPostExecute(String result) {
            addCommentBtn.setEnabled(true);
            try {
                // Any exception from hiding the dialog is swallowed so the result is still
                // handled.
                hideProgressDialog();
            } catch (Exception ex) {
            }
            // a null result means the reply was accepted
            if (result != null) {
                // An empty string shows no message at all; any other string is treated as an error
                // code.
                if (!result.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(CommentsActivity1.this, result));
                }
            } else {
                warnMessageById("mc_gallery_reply_succ");
                // The input is cleared only after a successful post, and the list reloads from
                // page 1 to show the new comment.
                inputCommentText.setText("");
                onRefresh();
            }
        }
    }
}
