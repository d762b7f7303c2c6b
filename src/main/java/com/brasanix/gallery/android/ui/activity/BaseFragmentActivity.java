/*
 * Base for FragmentActivity screens, adding fragment handling, screen size, a shared temp image
 * path, ad and gallery service objects and an exit prompt to what the plain base offers. onCreate
 * builds these helpers and only then calls initData, initViews and initWidgetActions, so
 * subclasses can use them inside the hooks. Every fragment helper starts a new transaction in
 * fragmentTransaction, applies one change, adds it to the back stack and commits. The forum
 * receiver is registered on resume and unregistered on pause, and a showing progress dialog is
 * closed on destroy. Pressing back opens a confirm dialog that either sends the app home or logs
 * out and ends the process.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.service.GalleryAllService;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.util.MCResource;

/**
 * @description: 基类。所有Fragment继承的父Activity请继继承该类，以及子类
 */

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected MCResource         galleryResource;
    protected Intent             intent;
    private InputMethodManager   imm;
    protected ProgressDialog     myDialog;
    protected Handler            mHandler;
    protected FragmentManager    fragmentManager;
    /**
     * Always the transaction last started by getTransaction; each helper replaces it before use,
     * so it carries nothing from one call to the next.
     */
    protected FragmentTransaction fragmentTransaction = null;
    /**
     * One fixed file in the image cache; BaseImageDetailActivity downloads into it and reads it
     * back.
     */
    protected String            tempImgSavePath;
    /**
     * Display width and height taken once in onCreate from PhoneUtil.
     */
    protected int 				screenWidth;
    protected int 				screenHeight;
    private AlertDialog.Builder  exitDialog;
    protected MCAdHelper         mcAdHelper;
    protected GalleryAllService     galleryAllService;
    private MCForumReceiver      forumReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryResource = MCResource.getInstance(this);
        // Service and ad helper exist before the init hooks, so subclasses may use them in
        // initData.
        galleryAllService = new GalleryAllServiceImpl(this);
        mcAdHelper = new MCAdHelper(this);
        mHandler = new Handler();
        // Must come before content is set, which happens at the earliest in the hooks below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imm = ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE));

        fragmentManager = getSupportFragmentManager();
        screenWidth = PhoneUtil.getDisplayWidth(this);
        screenHeight = PhoneUtil.getDisplayHeight(this);

        // The name is fixed, so every download from this activity uses the same file.
        tempImgSavePath = MCLibIOUtil.getImageCachePath(this) + "tempDwonLoad.jpg";
        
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
    	// Unlike BaseActivity, there is no SplashScreenActivity exception here; every subclass
    	// registers.
    	forumReceiver.regBroadcastReceiver();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	forumReceiver.unregBroadcastReceiver();
    }
    
    @Override
    protected void onDestroy() {
    	// A progress dialog still showing goes with the screen.
    	hideProgressDialog();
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
        // getStringId gives a resource id, so makeText reads the text from resources.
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

        // Back closes the dialog, cancels an unfinished task with interruption and, when the task
        // is a UserMyInfoActivity.LoadAsyncTask, also finishes the activity; every key is reported
        // handled, so the dialog's own back handling never runs.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideProgressDialog();
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                    if(task instanceof UserMyInfoActivity.LoadAsyncTask) {
                        finish();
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
        // Null until the first showProgressDialog, when this does nothing.
        if (myDialog != null) {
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
            // With the dialog up, the first back only closes it; the next one finishes.
            hideProgressDialog();
        } else {
            finish();
        }
    }

    /**
     * 
     * hideSoftKeyboard:(Hides the soft input method.). <br/>
     */
    protected void hideSoftKeyboard() {
        // The window token comes from the focused view; with no focus nothing is hidden.
        if(getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 
     * showSoftKeyboard:(Shows the soft input method.). <br/>
     */
    protected void showSoftKeyboard() {
        if(getCurrentFocus() != null) {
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
        // Focus is requested first because the input method shows for the focused view.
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
        // Removes every notification this app has posted.
        systemManager.cancelAll();
    }

    /**
     * Returns a fresh transaction on each call; a transaction can be committed only once, so each
     * change needs its own.
     */
    protected FragmentTransaction getFragmentTransaction() {
        return fragmentManager.beginTransaction();
    }

    /**
     * 
     * showFragment:(显示。只显示已经添加的fragment). <br/>
     * 
     * @param fragment
     */
    protected void showFragment(Fragment fragment) {
        getTransaction();
        fragmentTransaction.show(fragment);
        commitChange();
    }

    /**
     * 
     * hideFragment:(隐藏。不销毁fragment). <br/>
     * 
     * @param fragment
     */
    protected void hideFragment(Fragment fragment) {
        getTransaction();
        fragmentTransaction.hide(fragment);
        commitChange();
    }

    /**
     * 
     * showFragmentWithAnimation:(带动画显示 Fragment). <br/>
     * 
     * @param fragment
     * @param startAnimName
     * @param endAnimName
     */
    protected void showFragmentWithAnimation(Fragment fragment, String startAnimName,
            String endAnimName) {
        getTransaction();
        // Animations are looked up by name and apply only to operations added after them, so they
        // must be set before show; the first plays on entry, the second on exit.
        fragmentTransaction.setCustomAnimations(galleryResource.getAnimId(startAnimName),
                galleryResource.getAnimId(endAnimName));
        fragmentTransaction.show(fragment);
        commitChange();
    }

    /**
     * 
     * hideFragmentWithAnimation:(带动画隐藏 Fragment). <br/>
     * 
     * @param fragment
     * @param startAnimName
     * @param endAnimName
     */
    protected void hideFragmentWithAnimation(Fragment fragment, String startAnimName,
            String endAnimName) {
        getTransaction();
        fragmentTransaction.setCustomAnimations(galleryResource.getAnimId(startAnimName),
                galleryResource.getAnimId(endAnimName));
        fragmentTransaction.hide(fragment);
        commitChange();
    }

    /**
     * 
     * addFragment:(添加Fragment到View中). <br/>
     * 
     * @param viewId
     * @param fragment
     */
    protected void addFragment(int viewId, Fragment fragment) {
        getTransaction();
        fragmentTransaction.add(viewId, fragment);
        commitChange();
    }

    /**
     * 
     * addFragment:(添加Fragment到View中). <br/>
     * 
     * @param view
     * @param fragment
     */
    protected void addFragment(View view, Fragment fragment) {
        getTransaction();
        // The view needs an id, since the fragment is placed into the container found by that id.
        fragmentTransaction.add(view.getId(), fragment);
        commitChange();
    }

    /**
     * 
     * removeFragment:(remove掉fragment). <br/>
     * 
     * @param fragment
     */
    protected void removeFragment(Fragment fragment) {
        getTransaction();
        fragmentTransaction.remove(fragment);
        commitChange();
    }

    /**
     * 
     * detachFragment:(detachFragment掉fragment). <br/>
     * 
     * @param fragment
     */
    protected void detachFragment(Fragment fragment) {
        getTransaction();
        // Detach destroys the fragment's view but keeps the fragment in the manager, unlike
        // removeFragment.
        fragmentTransaction.detach(fragment);
        commitChange();
    }

    private void getTransaction() {
        fragmentTransaction = getFragmentTransaction();
    }

    /**
     * commit schedules the transaction on the main thread, so the change is not visible the moment
     * this returns; because onBackPressed does not call super, the back key shows the exit prompt
     * instead of popping these entries.
     */
    private void commitChange() {
        // 添加到后台队列
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Nothing goes into outState, so after a recreation the screen is rebuilt only from initData,
     * initViews and initWidgetActions.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    public void onBackPressed() {
        // Each press builds a new prompt; back never finishes the activity directly.
        exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(getStringByName("mc_gallery_dialog_tip"));
        exitDialog.setMessage(getStringByName("mc_gallery_home_page_exit_text"));
        exitDialog.setPositiveButton(getStringByName("mc_gallery_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While MCAdExhibitionHelper reports loading, confirming only sends the
                        // user to the home screen and the process keeps running; otherwise the
                        // forum session is logged out, the activity finishes and System.exit(0)
                        // ends the whole process with every other activity of the app.
                        if (MCAdExhibitionHelper.checkIsLoading(getApplicationContext())) {
                            Intent backkey = new Intent(Intent.ACTION_MAIN);
                            backkey.addCategory(Intent.CATEGORY_HOME);
                            backkey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(backkey);
                        } else {
                            MCForumHelper.LogoutForum(BaseFragmentActivity.this);
                            finish();
                            System.exit(0);
                        }
                    }
                });
        exitDialog.setNegativeButton(getStringByName("mc_gallery_dialog_cancel"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
        exitDialog.create().show();
    }

    /**
     * 
     * getStringByName:(根据名称获取字符串资源). <br/>
     * 
     * @param strName
     * @return
     */
    protected String getStringByName(String strName) {
        // Turns a resource name into its string through the id that MCResource finds.
        return getString(galleryResource.getStringId(strName));
    }

    /**
     * 
     * setContentViewByLayoutName:(根据布局名称设置界面). <br/>
     * 
     * @param layoutName
     */
    protected void setContentViewByLayoutName(String layoutName) {
        setContentView(galleryResource.getLayoutId(layoutName));
    }

    /**
     * findViewById returns null when no view with that id is in the current layout, so this only
     * works after the layout is set.
     */
    protected View getViewByName(String viewName) {
        return findViewById(galleryResource.getViewId(viewName));
    }

}
