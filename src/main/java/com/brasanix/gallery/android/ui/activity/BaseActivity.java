/*
 * Base for the plain Activity screens. onCreate loads the resource helper, a main-thread Handler,
 * the input method manager and a forum broadcast receiver, then calls the subclass hooks initData,
 * initViews and initWidgetActions in that order. The receiver is registered in onResume and
 * unregistered in onPause for every subclass except SplashScreenActivity. Toasts, soft keyboard
 * control, clearing notifications and a spinner dialog tied to an optional AsyncTask are shared
 * helpers. myDialog is the single dialog that showProgressDialog, hideProgressDialog and back all
 * act on.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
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

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.gallery.android.util.MCResource;

/**
 * @description: 基类，其他activity请继承该activity，用于activity初始化使用
 */

public abstract class BaseActivity extends Activity {

    /**
     * Looks up resource ids by name; every toast, dialog title and message here goes through it.
     */
    protected MCResource         galleryResource;
    protected Intent             intent;
    private InputMethodManager   imm;
    /**
     * Holds the dialog from the latest showProgressDialog call and stays null until the first
     * call, which is why hideProgressDialog and back test it.
     */
    protected ProgressDialog     myDialog;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it from background threads
     * run on the UI thread.
     */
    protected Handler            mHandler;
    private MCForumReceiver      forumReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryResource = MCResource.getInstance(this);
        mHandler = new Handler();
        // A window feature has to be requested before any content is added, which is why this
        // comes ahead of the init hooks below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imm = ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE));
        
        // Built before the hooks run; onResume only registers it and relies on it already
        // existing.
        forumReceiver = new MCForumReceiver(this);
        
        // 初始化界面数据，如非界面控件的初始化
        initData();

        // 初始化界面内容，如界面中的所有控件
        initViews();

        // 初始化所有界面控件事件，如点击事件
        initWidgetActions();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// SplashScreenActivity neither registers here nor unregisters in onPause, so the two calls
    	// stay paired for every instance.
    	if (!(this instanceof SplashScreenActivity)){
            forumReceiver.regBroadcastReceiver();
    	}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	if (!(this instanceof SplashScreenActivity)){
            forumReceiver.unregBroadcastReceiver();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Gif ad views are reset under a key made from this activity's toString().
    	MCAdExhibitionHelper.resetGifView(this, this.toString());
        super.onDestroy();
    }

    /**
     * 
     * warnMessageById:(显示提示信息). <br/>
     * @param warnMessId
     * 
     */
    protected void warnMessageById(String warnMessId) {
        // getStringId returns a resource id, so the int overload of makeText is used and the text
        // is read from resources.
        Toast.makeText(this, galleryResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 
     * warnMessageByStr:(显示提示文字). <br/>
     * @param warnMess
     * 
     */
    protected void warnMessageByStr(String warnMess) {
        Toast.makeText(this, warnMess, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initializes all widget actions.
     */
    protected abstract void initWidgetActions();

    /**
     * Initializes all views.
     */
    protected abstract void initViews();

    /**
     * Initializes all data.
     */
    protected abstract void initData();

    /**
     * 
     * showProgressDialog:(加载进度条，按返回键时取消任务). <br/>
     * @param messageName
     * @param task
     * 
     */
    protected void showProgressDialog(String messageName, final AsyncTask task) {
        
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(getResources().getString(galleryResource.getStringId("mc_gallery_dialog_tip")));

        myDialog.setMessage(getResources().getString(galleryResource.getStringId(messageName)));
        
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);

        // Back closes the dialog and, if a task was given and has not finished, cancels it with
        // interruption; returning true reports every key as handled, so the dialog's own back
        // handling never runs.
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

    /**
     * 
     * hideProgressDialog:(隐藏进度条). <br/>
     * 
     */
    protected void hideProgressDialog() {
        if (myDialog != null) {
            // Before the first showProgressDialog there is no dialog, and the call does nothing.
            myDialog.cancel();
        }
    }

    /**
     * back:(返回事件). <br/>
     * 
     */
    protected void back() {
        // Hide the progress dialog.
        if (myDialog != null && myDialog.isShowing()) {
            // With the dialog up, the first back only closes it; the activity finishes on the next
            // call.
            hideProgressDialog();
        } else {
            finish();
        }
    }

    /**
     * 
     * hideSoftKeyboard:(Hides the soft input method.). <br/>
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view; with nothing focused the call is skipped.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 
     * showSoftKeyboard:(Shows the soft input method.). <br/>
     */
    public void showSoftKeyboard() {
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
    /**
     * show soft keyboard.
     *
     * @pre view != null
     * @param view
     */
    public void showSoftKeyboard(View view) {
        // Focus is requested first because the input method is shown for the view that holds
        // focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 
     * clearNotification:(清除通知). <br/>
     * 
     */
    public void clearNotification() {
        NotificationManager systemManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        systemManager.cancelAll();
    }

}
