package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.service.GalleryAllService;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.util.MCResource;

/**
 * Base of the app's fragments, the fragment form of BaseFragmentActivity. Its fields are set in
 * onAttach, so a subclass can use them from its own onCreate on.
 */
public class BaseFragment extends Fragment {

	protected MCResource galleryResource;
	protected GalleryAllService galleryAllService;
	protected int screenWidth;
	protected int screenHeight;
	protected float density;
	protected Handler mHandler;
	protected ProgressDialog myDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		galleryResource = MCResource.getInstance(activity);
		// Built on the activity, because saving to the system gallery casts its context to one.
		galleryAllService = new GalleryAllServiceImpl(activity);
		screenWidth = PhoneUtil.getDisplayWidth(activity);
		screenHeight = PhoneUtil.getDisplayHeight(activity);
		density = PhoneUtil.getDisplayDensity(activity);
		mHandler = new Handler();
	}

	protected void warnMessageById(String warnMessId) {
		Toast.makeText(getActivity(), galleryResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String warnMess) {
		Toast.makeText(getActivity(), warnMess, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a spinner dialog; Back hides it and cancels the task if it has not finished.
	 */
	protected void showProgressDialog(String messageName, final AsyncTask task) {
		myDialog = new ProgressDialog(getActivity());
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(getResources().getString(galleryResource.getStringId("mc_gallery_dialog_tip")));
		myDialog.setMessage(getResources().getString(galleryResource.getStringId(messageName)));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
				}
				return true;
			}
		});
		myDialog.show();
	}

	protected void hideProgressDialog() {
		if (myDialog != null) {
			myDialog.cancel();
		}
	}

	protected void hideSoftKeyboard() {
		Activity activity = getActivity();
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Loads url through the loader of tag into imageView, spinning progressBar meanwhile and
	 * showing errorImg when it fails. The views change on handler's thread, and not at all once
	 * this fragment's view is gone.
	 */
	protected void loadImage(String tag, String url, final ImageView imageView, final MCProgressBar progressBar,
			final ImageView errorImg, final Handler handler) {
		progressBar.show();
		AsyncTaskLoaderImage.getInstance(getActivity(), tag).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {

					@Override
					public void onImageLoaded(final Bitmap image, String imageUrl) {
						handler.post(new Runnable() {
							public void run() {
								if (getView() == null) {
									return;
								}
								progressBar.hide();
								if (image != null && !image.isRecycled()) {
									errorImg.setVisibility(View.GONE);
									imageView.setImageBitmap(image);
								} else {
									errorImg.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				});
	}
}
