/*
 * Base for tab activities. onCreate prepares the resource lookup, a Handler on the creating thread
 * and the input method manager, then calls initData, initViews and initWidgetActions in that
 * order, so subclasses can use those fields in all three. It adds toasts by resource key or
 * literal text, a spinner progress dialog tied to an AsyncTask, and back handling that closes that
 * dialog before finishing. It also has soft keyboard helpers and a way to clear the app's
 * notifications. myDialog is shared by showProgressDialog, hideProgressDialog and back.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.gallery.android.util.MCResource;

public abstract class BaseTabActivity extends TabActivity {

	protected ProgressDialog myDialog;

	protected Intent intent;

	protected Handler mHandler;

	protected MCResource galleryResource;

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		galleryResource = MCResource.getInstance(this);
		mHandler = new Handler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		initViews();
		initWidgetActions();
	}

	protected abstract void initData();

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	protected void warnMessageById(String warnMessId) {
		Toast.makeText(this, galleryResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	protected void showProgressDialog(String messageKey, final AsyncTask asyncTask) {
		// Each call builds a new dialog and replaces myDialog, so hideProgressDialog reaches only
		// the latest one.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(getResources().getString(
				galleryResource.getStringId("mc_gallery_dialog_tip")));
		myDialog.setMessage(getResources().getString(
				galleryResource.getStringId(messageKey)));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog and, if the task has not finished, cancels it with
				// interruption allowed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
					{
						asyncTask.cancel(true);
					}

				}
				// Returning true consumes every key, so among keys only the back branch above
				// closes the dialog.
				return true;
			}

		});
		myDialog.show();
	}

	protected void hideProgressDialog() {
		if (myDialog != null)
			myDialog.cancel();
	}

	protected void back() {
		// Back closes a showing dialog first, and the activity finishes only when none is showing.
		if (myDialog != null && myDialog.isShowing()) {
			hideProgressDialog();
		} else {
			finish();
		}
	}

	public void hideSoftKeyboard() {
		// A view must have focus here.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftKeyboard() {
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	public void showSoftKeyboard(View view) {
		// Focus is requested first so the keyboard attaches to this view rather than to whatever
		// held focus before.
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void clearNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, not only ones from this screen.
		nm.cancelAll();
	}

}
