/*
 * Lets the user write a reply to a topic or to a specific reply, using the board, topic and reply
 * ids passed in the intent. The send button rejects blank text and otherwise starts
 * AddCommentAsyncTask, which shows a progress dialog, builds the content JSON and posts it. A null
 * service result means success: the activity returns RESULT_OK and closes, which tells
 * PostsNoticeActivity to refresh. A non-empty result is an error code that is turned into a
 * message while the screen stays open.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.service.impl.helper.GalleryAllServiceImplHelper;
import com.brasanix.gallery.android.ui.widget.MCEditText;

public class ReplyCommentActivity extends BaseFragmentActivity implements MCConstant {

	private final String TAG = "ReplyCommentActivity";
	
	private LayoutInflater inflater;
	
    private RelativeLayout mcAdViewBox;
    
	private Button backBtn;
	
	private MCEditText replyContentEdit;
	private Button replyBtn;
	
	private long boardId;
	private long topicId;
	private long toReplyId;
	
	/**
	 * Passed as single-character strings to GalleryAllServiceImplHelper.createPublishTopicJson
	 * when the reply content is built.
	 */
	protected final char splitChar = 223;
	protected final char tagImg = 225;
	
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		
		// Each id falls back to 0 when the intent lacks it.
		boardId = intent.getLongExtra("boardId", 0L);
		topicId = intent.getLongExtra("topicId", 0L);
		toReplyId = intent.getLongExtra("toReplyId", 0L);
		
	}

	@Override
	protected void initViews() {
		setContentView(galleryResource.getLayoutId("mc_gallery_reply_comment_activity"));
		backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
		
		replyBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_reply_btn"));
		replyContentEdit = (MCEditText) findViewById(galleryResource.getViewId("mc_gallery_content_edit"));
		
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and
				// shows the minimum length warning.
				content = replyContentEdit.getText().toString().trim();
				if (content.equals("")) {
					warnMessageById("mc_gallery_publish_min_length_error");
            		return;
				} else {
					new AddCommentAsyncTask().execute(content);
				}
			}
		});
		
	}
	
    /**
      * 异步加载，包括显示，隐藏对话框
      * 
      * @param messageId
      * @param task
      */
    @Override
    protected void showProgressDialog(String messageId, final AsyncTask task) {
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(getResources().getString(galleryResource.getStringId("mc_gallery_dialog_tip")));
        myDialog.setMessage(getResources().getString(galleryResource.getStringId(messageId)));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        // Back while the dialog is up hides it and cancels the task if it has not finished.
        // finish() runs only when the task is a UserMyInfoActivity.LoadAsyncTask, so a cancelled
        // AddCommentAsyncTask leaves this screen open.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideProgressDialog();
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                    if (task instanceof UserMyInfoActivity.LoadAsyncTask) {
                        finish();
                    }
                }
                // Returning true for every key means the dialog consumes all key presses while it
                // is showing, not just back.
                return true;
            }
        });

        myDialog.show();

    }

    /**
     * 隐藏载入框
     */
    @Override
    protected void hideProgressDialog() {
        // The dialog exists only after showProgressDialog has run at least once, hence the null
        // check.
        if (myDialog != null) {
            myDialog.cancel();
        }

    }
    
	private class AddCommentAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_gallery_warn_reply", this);
		}
		@Override
		protected String doInBackground(String... params) {
			// The content is trimmed again and wrapped as JSON before replyTopic sends it with the
			// ids read in initData.
			String contentStr = GalleryAllServiceImplHelper.createPublishTopicJson(params[0].trim(), String.valueOf(splitChar), String.valueOf(tagImg));
			return galleryAllService.replyTopic(boardId, topicId, contentStr, null, toReplyId, true);
		}
		@Override
		protected void onPostExecute(String result) {
			// Any exception from closing the dialog is ignored so the result is still handled.
			try{
				hideProgressDialog();
			}catch (Exception e) {}
			// Three outcomes: null is success, a non-empty string is an error code shown as a
			// message, and an empty string shows nothing and keeps the screen open.
			if(result != null) {
				if(!result.equals("")){
    				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReplyCommentActivity.this, result));
    			} 
			} else {
				warnMessageById("mc_gallery_reply_succ");
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_CANCELED, like the back button, so the caller's onActivityResult does not
		// refresh.
		setResult(RESULT_CANCELED);
		finish();
	}
}
