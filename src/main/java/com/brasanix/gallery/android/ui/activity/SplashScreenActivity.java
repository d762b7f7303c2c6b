/*
 * Shows a splash image and prepares the board (category) list before opening HomePageActivity.
 * initData sizes the image and creates the gallery service, initViews lays out the image and
 * bottom bar from those sizes, and onCreate sets the global gallery type and the forum and plaza
 * config delegates. If a locally stored board list exists, it is published to GalleryApplication
 * at once, the home page opens after DELAY and a background task calls getBoardList again.
 * Otherwise GetBoardListAsyncTask fetches the list and opens the home page when it ends, whether
 * or not the fetch worked.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.service.ForumConfigImpl;
import com.brasanix.gallery.android.service.GalleryAllService;
import com.brasanix.gallery.android.service.PlazaConfigImpl;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCTextView;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity implements GalleryTypeConstant {

    private String TAG = "SplashScreenActivity";
    private ImageView splashImg;
    private RelativeLayout bottomBox;
    private MCProgressBar progressBar;
    private MCTextView contactText;
    private int screenHeight;
    private int screenWidth;
    private int imgHeight;
    private int bottomBoxHeight;
    private GalleryAllService mcGalleryAllService;
    private GalleryApplication mcGalleryApplication;
    private CategoryModel categoryModel;
    /**
     * Wait before leaving the splash when a local board list exists: 1500 + 300 = 1800 ms.
     */
    private long DELAY = 1500l + 300;

    @Override
    protected void initData() {
        mcGalleryAllService = new GalleryAllServiceImpl(this);
        mcGalleryApplication = (GalleryApplication) getApplication();
        MCAdExhibitionHelper.haveAd(this, SharedPreferencesDBofGallery.getInstance(this).getForumKey(), null,
                new UserServiceImpl(this).getLoginUserId());
        screenWidth = PhoneUtil.getDisplayWidth(this);
        screenHeight = PhoneUtil.getDisplayHeight(this);
        // The splash image keeps a 2:3 width-to-height ratio at full screen width, e.g. 720 px
        // wide gives 1080 px tall.
        imgHeight = (int) (screenWidth * 1.5);
        // Whatever height is left goes to the bottom bar, e.g. 1280 - 1080 = 200 px; on short
        // screens it can be zero or negative.
        bottomBoxHeight = screenHeight - imgHeight;
    }

    @Override
    protected void initViews() {
        setContentView(galleryResource.getLayoutId("mc_gallery_splash_activity"));
        splashImg = (ImageView) findViewById(galleryResource.getViewId("mc_gallery_splash_img"));
        bottomBox = (RelativeLayout) findViewById(galleryResource
                .getViewId("mc_gallery_bottom_layout"));
        progressBar = (MCProgressBar) findViewById(galleryResource
                .getViewId("mc_gallery_progress_bar"));
        contactText = (MCTextView) findViewById(galleryResource
                .getViewId("mc_gallery_contact_text"));

        // The image view is sized in code from the values set in initData, so initData must run
        // before this; the cast needs the image's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams imgLps = (LinearLayout.LayoutParams) splashImg.getLayoutParams();
        imgLps.width = screenWidth;
        imgLps.height = imgHeight;

        // On a 720x1000 screen, imgHeight 1080 leaves no room, so the bottom bar holding the
        // progress bar and contact text is hidden; otherwise the progress bar is shown there.
        if (screenHeight <= imgHeight) {
            bottomBox.setVisibility(View.GONE);
        } else {
            progressBar.show();
        }
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mcGalleryAllService is assigned only in initData, so it must already be set when
        // super.onCreate returns; the type stored here is read by both board-list branches below.
        GalleryApplication.GALLERY_TYPE = mcGalleryAllService.getGalleryType();
        MCForumHelper.setForumConfig(new ForumConfigImpl());
        PlazaConfig.getInstance().setPlazaDelegate(new PlazaConfigImpl());
        // Extra "all images" entry with board id -1 and permission 0; UploadPictureActivity keeps
        // only boards with permission 1, so this entry is dropped there.
        categoryModel = new CategoryModel();
        categoryModel.setBoardName(getResources().getString(
                galleryResource.getStringId("mc_gallery_splash_screen_all_image_category")));
        categoryModel.setBoardId(-1);
        categoryModel.setBoardPermission(0);
        // A null local list sends control to the GetBoardListAsyncTask branch; a non-null list,
        // even an empty one, is used as it is.
        ArrayList<CategoryModel> categoryModels = mcGalleryAllService.getLocalBoardList();
        if (categoryModels != null) {
            // The extra entry is put first only when there are at least two boards, so a single
            // board is never paired with it.
            if (categoryModels.size() > 1
                    && GalleryApplication.GALLERY_TYPE != GALLERY_2
                    && GalleryApplication.GALLERY_TYPE != GALLERY_3) {// 类型2和3不显示全部图片一栏
                categoryModels.add(0, categoryModel);
            }
            mcGalleryApplication.setCategoryList(categoryModels);

            // The home page opens first and the refresh starts after it, so the user does not wait
            // for the refresh; its result is discarded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHomePageActivity();
                    new UpdateDbBoardListAsyncTask().execute();
                }
            }, DELAY); // 延时跳转主页面
        } else {
            new GetBoardListAsyncTask().execute();
        }
    }

    private void startHomePageActivity() { // 跳转主页面
        Intent homeIntent = new Intent(this, HomePageActivity.class);
        startActivity(homeIntent);
        // finish takes the splash off the back stack, so pressing back on the home page does not
        // return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed without calling super, so the default back handling in
        // Activity.onKeyDown is skipped while the splash is waiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class GetBoardListAsyncTask extends
            AsyncTask<Void, Void, ArrayList<CategoryModel>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<CategoryModel> doInBackground(Void... params) {
            return (ArrayList<CategoryModel>) mcGalleryAllService.getBoardList();
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryModel> result) {
            if (result != null) {
                if (result.size() > 0) {
                    // The service reports failure through the first element's error code; null or
                    // empty means the list holds real boards.
                    if (result.get(0).getErrorCode() == null
                            || "".equals(result.get(0).getErrorCode())) {// 正确，没有错误码
                        if (result.size() > 1
                                && GalleryApplication.GALLERY_TYPE != GALLERY_2
                                && GalleryApplication.GALLERY_TYPE != GALLERY_3) {// 类型2和3不显示全部图片一栏
                            result.add(0, categoryModel);
                        }
                        mcGalleryApplication.setCategoryList(result);
                    } else {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(SplashScreenActivity.this,
                                result.get(0).getErrorCode()));
                    }
                } else {
                    // An empty list is also an error; a null result shows no message at all.
                    warnMessageById("mc_gallery_splash_screen_init_data_error");
                }
            }
            // Reached on every outcome, so the app never stays on the splash; on failure this task
            // leaves the category list in GalleryApplication unchanged.
            startHomePageActivity(); // 如果失败，也跳转
        }

    }

    private class UpdateDbBoardListAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() { // 线程执行前
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The return value is ignored; only the side effects of getBoardList matter, and
            // GalleryApplication's list is not updated here.
            mcGalleryAllService.getBoardList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initViews shows progressBar only when the bottom bar is visible, but it is hidden here
        // in every case.
        progressBar.hide();
        finish();
    }
}
