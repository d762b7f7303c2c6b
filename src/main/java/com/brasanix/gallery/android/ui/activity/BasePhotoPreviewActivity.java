/*
 * Adds a preview-and-upload step to BasePhotoActivity. When a picked photo resolves,
 * doSomethingAfterSelectedPhoto decodes it into bitmap and shows the preview box. The rotate
 * buttons replace bitmap, close hides the box and deletes the temp files, and confirm starts
 * UploadAsyncTask. That task compresses bitmap into compressPath off the main thread and uploads
 * it as an icon or a gallery image according to uploadType. Back on the main thread it stores the
 * outcome in iconPath, imageUploadInfoModel and uploadSucc, then calls updateUIAfterUpload. The
 * back key closes an open preview first; otherwise it asks through exitAlertDialog when
 * exitCheckChanged is true, or calls exitNoSaveEvent.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.service.GalleryAllService;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;

public abstract class BasePhotoPreviewActivity extends BasePhotoActivity {

	/**
	 * Plain int tags compared against uploadType; icon upload is the default.
	 */
	private int ICON_UPLOAD = 1;

	private int IMG_UPLOAD = 2;

	private int uploadType = ICON_UPLOAD;

	protected ImageUploadInfoModel imageUploadInfoModel;

	protected String iconPath;

	/**
	 * Starts true and is only ever set to false in this class, so one failed upload keeps it false
	 * from then on.
	 */
	protected boolean uploadSucc = true;

	protected AlertDialog.Builder exitAlertDialog;

	private static final int leftDegrees = -90;

	private static final int rightDegrees = 90;

	/**
	 * Shared by the preview, both rotate buttons, the background upload and the post-upload
	 * compression, which replaces it.
	 */
	protected Bitmap bitmap;

	private RelativeLayout previewBox;

	private ImageView previewImg;

	private ImageButton leftRotateBtn;

	private ImageButton rightRotateBtn;

	protected ImageButton closeBtn;

	private ImageButton sureBtn;

	public int getUploadType() {
		return uploadType;
	}

	public void setIconType() {
		uploadType = ICON_UPLOAD;
	}

	public void setImgType() {
		uploadType = IMG_UPLOAD;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Views are looked up by name through galleryResource. The layout holding these ids must
		// already be set, and initWidgetActions needs these fields found first.
		previewBox = (RelativeLayout) findViewById(galleryResource
				.getViewId("mc_gallery_user_preview_box"));
		previewImg = (ImageView) findViewById(galleryResource
				.getViewId("mc_gallery_user_preview_img"));
		leftRotateBtn = (ImageButton) findViewById(galleryResource
				.getViewId("mc_gallery_rotate_left_btn"));
		rightRotateBtn = (ImageButton) findViewById(galleryResource
				.getViewId("mc_gallery_rotate_right_btn"));
		closeBtn = (ImageButton) findViewById(galleryResource
				.getViewId("mc_gallery_close_btn"));
		sureBtn = (ImageButton) findViewById(galleryResource
				.getViewId("mc_gallery_sure_btn"));
		initExitAlertDialog();
	}

	protected void initExitAlertDialog() {
		// Only built here; onKeyDown shows it on back when exitCheckChanged reports changes.
		exitAlertDialog = new AlertDialog.Builder(this)
				.setTitle(
						galleryResource.getStringId("mc_gallery_dialog_tip"))
				.setMessage(
						galleryResource
								.getStringId("mc_gallery_warn_photo_title"));
		exitAlertDialog
				.setNegativeButton(
						galleryResource
								.getStringId("mc_gallery_warn_photo_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								exitNoSaveEvent();
							}
						});
		exitAlertDialog.setPositiveButton(galleryResource
				.getStringId("mc_gallery_warn_photo_ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitSaveEvent();
					}
				});
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// An empty listener still makes the box clickable, so taps on the preview are consumed
		// instead of reaching the views beneath it.
		previewBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		leftRotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field and the view are replaced with the rotated result only when it is usable,
				// since it may be null or recycled; then the shown bitmap stays the one kept.
				Bitmap rotated = ImageUtil.rotateBitmap(bitmap, leftDegrees);
				if (rotated != null && !rotated.isRecycled()) {
					bitmap = rotated;
					previewImg.setImageBitmap(bitmap);
				}
			}
		});
		rightRotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works the same way as the left button, but turns the image by +90 degrees.
				Bitmap rotated = ImageUtil.rotateBitmap(bitmap, rightDegrees);
				if (rotated != null && !rotated.isRecycled()) {
					bitmap = rotated;
					previewImg.setImageBitmap(bitmap);
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back key, closing keeps bitmap and does not call clearMemory.
				previewBox.setVisibility(View.GONE);
				clearTempFile();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh task is made on each click, since an AsyncTask instance can run only
				// once.
				new UploadAsyncTask().execute();

			}
		});
	}

	@Override
	protected void doSomethingAfterSelectedPhoto() {
		// path was set by onActivityResult just before this call. A recycled bitmap leaves the
		// preview hidden and shows no toast.
		bitmap = getPreviewBitmap(path);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				previewBox.setVisibility(View.VISIBLE);
				previewImg.setImageBitmap(bitmap);
			}
		} else {
			warnMessageById("mc_gallery_user_photo_select_error");
		}
	}

	/**
	 * Returns false when it used the back press to close the preview, and true when the caller
	 * should go on to the exit handling.
	 */
	protected boolean backEventClickListener() {
		if (previewBox.getVisibility() == View.VISIBLE) {
			previewBox.setVisibility(View.GONE);
			clearTempFile();
			clearMemory();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back is always reported as handled, so the base activity never finishes on it directly.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!backEventClickListener()) {
				handled = true;
			} else {
				if (exitCheckChanged()) {

					exitAlertDialog.show();
					handled = true;
				} else {
					exitNoSaveEvent();
					handled = true;
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	protected abstract boolean exitCheckChanged();

	protected abstract void exitNoSaveEvent();

	protected abstract void exitSaveEvent();

	protected abstract void updateUIAfterUpload();

	class UploadAsyncTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			// The task is passed along so that dismissing the progress dialog can cancel it.
			showProgressDialog("mc_gallery_warn_upload_img", this);
		}

		@Override
		protected Object doInBackground(String... params) {
			
			// Writes the file that both upload calls below read from compressPath.
			getUploadingBitmap(bitmap);

			UserService userService = new UserServiceImpl(BasePhotoPreviewActivity.this);
			GalleryAllService galleryAllService = new GalleryAllServiceImpl(
					BasePhotoPreviewActivity.this);

			// If uploadType matches neither tag, the result stays null, which onPostExecute treats
			// as a failure.
			Object uploadResult = null;
			if (getUploadType() == IMG_UPLOAD) {
				uploadResult = galleryAllService.uploadImg(compressPath);

			} else if (getUploadType() == ICON_UPLOAD) {
				uploadResult = userService.uploadIcon(compressPath);
			}

			return uploadResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			hideProgressDialog();
			if (result != null) {
				
				if (result instanceof String) {
					String path = (String) result;
					// A String starting with "#" carries an error code: "#E1" gives "E1", marks
					// failure, shows the converted message and finishes the activity. A lone "#"
					// gives an empty code and skips this branch.
					if (path.startsWith("#")) {

						// indexOf returns 0 here, so this is the same as substring(1).
						String errorCode = path.substring(
								path.indexOf("#") + 1, path.length());
						if (errorCode != null && !errorCode.equals("")) {
							uploadSucc = false;
							warnMessageByStr(MCForumErrorUtil.convertErrorCode(
									BasePhotoPreviewActivity.this, errorCode));
							finish();
						}
					}

					// Runs for every String result, including one that carried an error code.
					iconPath = path;
				} else if (result instanceof ImageUploadInfoModel) {
					imageUploadInfoModel = (ImageUploadInfoModel) result;
					// A non-null code marks failure, and an empty code fails with no message. A
					// null code counts as success.
					if (imageUploadInfoModel.getErrorCode() != null) {
						uploadSucc = false;
						if (!imageUploadInfoModel.getErrorCode().equals("")) {
							warnMessageByStr(MCForumErrorUtil
									.convertErrorCode(
											BasePhotoPreviewActivity.this,
											imageUploadInfoModel.getErrorCode()));
						}

					} else {
						warnMessageById("mc_gallery_user_photo_upload_image_succ");
					}
				}
			} else {
				// A null result covers both a service returning nothing and an unknown uploadType.
				uploadSucc = false;
				warnMessageById("mc_gallery_user_photo_select_error");
			}

			// Runs for every outcome, including after finish() was called above.
			previewBox.setVisibility(View.GONE);
			// The preview bitmap is swapped for a compressed copy before the subclass updates its
			// UI.
			bitmap = getUploadedBitmap(bitmap);

			updateUIAfterUpload();
		}
	}

}
