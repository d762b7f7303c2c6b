/*
 * Shows one swipeable page per category from the application's category list, plus a drop-down
 * grid menu for jumping between categories. The ViewPager, the title text and the menu highlight
 * are kept in step through currentItem and changeCategorySelected, whether the change comes from a
 * swipe, a menu tap or the home-page button. The category button and the back key both toggle the
 * menu, and hiding it plays a slide-up animation. onCreate uses categoryModels and the views right
 * after super.onCreate, so both must already be set by then.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.adapter.CategoryMenuAdapter;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.activity.helper.HomePageHelper;
import com.brasanix.gallery.android.ui.delegate.CategoryDelegate;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;

public class FirstPageActivity1 extends BaseFirstPageActivity implements
        View.OnClickListener,CategoryDelegate,FallWallFragment.FallWallFragmentListener,HomePageHelper.HomePageBtnListener {

    private String TAG = "FirstPageActivity1";
    private ArrayList<CategoryModel> categoryModels;
    private CategoryMenuAdapter categoryMenuAdapter = null;

    private Button categoryBtn;
    private Button adChannelBtn;

    private RelativeLayout categoryBox;
    private GridView categoryMenuGrid;

    private ViewPager viewPager;
    /**
     * Public and static, so this adapter can be reached without an activity reference; each new
     * onCreate with categories replaces it.
     */
    public static FallWallFragmentAdapter1 viewPagerAdapter;

    private TextView titleText;
    /**
     * Index of the page now shown; it stays 0 until a page is selected.
     */
    private int currentItem;
    private Handler handler = new Handler();

    Animation animationUp;

    @Override
    protected void initData() {
        // May be null or empty, and onCreate checks for both before building adapters.
        categoryModels = GalleryApplication.getCategoryList();
        animationUp = AnimationUtils
                .loadAnimation(this, galleryResource.getAnimId("top_to_up"));
        // Registers this activity with the shared helper so home-page button presses reach
        // onHomePageBtnClick.
        HomePageHelper.getInstance().setListener(FirstPageActivity1.this);
    }

    @Override
    protected void initViews() {
        this.setContentView(galleryResource
                .getLayoutId("mc_gallery_first_page_activity1"));
        categoryBtn = (Button) this.findViewById(galleryResource
                .getViewId("mc_gallery_category_btn"));
        categoryBox = (RelativeLayout) this.findViewById(galleryResource
                .getViewId("mc_gallery_category_menu_layout"));
        viewPager = (ViewPager) this.findViewById(galleryResource
                .getViewId("mc_gallery_fall_wall_viewpager"));
        titleText = (TextView) this.findViewById(galleryResource
                .getViewId("mc_gallery_title_text"));
        adChannelBtn = (Button) this.findViewById(galleryResource
                .getViewId("mc_gallery_ad_channel_btn"));
        categoryMenuGrid = (GridView) this.findViewById(galleryResource
                .getViewId("mc_gallery_category_layout"));
    }

    @Override
    protected void initWidgetActions() {
        categoryBtn.setOnClickListener(this);
        // Keeps currentItem, the title and the menu highlight in step when the user swipes. It
        // relies on page positions matching indexes in categoryModels.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                currentItem = position;
                titleText.setText(categoryModels.get(currentItem)
                        .getBoardName());
                changeCategorySelected(currentItem);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (categoryModels != null && categoryModels.size() == 1) { // 如果后台就一个板块，则隐藏全部图标
            categoryBtn.setVisibility(View.GONE);
        }

        // The adapters and the initial selection are built only when there is at least one
        // category; otherwise categoryMenuAdapter stays null.
        if (categoryModels != null && categoryModels.size() > 0) {
            categoryModels.get(0).setSelected(true);
            categoryMenuAdapter = new CategoryMenuAdapter(this, handler,
                    categoryModels, galleryResource, this);
            categoryMenuGrid.setAdapter(categoryMenuAdapter);
            viewPagerAdapter = new FallWallFragmentAdapter1(
                    getSupportFragmentManager(), categoryModels,handler);
            viewPager.setAdapter(viewPagerAdapter);
            // currentItem is still 0 here on a fresh create, so this shows the first category's
            // title and page.
            titleText.setText(categoryModels.get(currentItem).getBoardName());
            viewPager.setCurrentItem(currentItem);
            // Repeats the selection of item 0 made above, but this call also refreshes the menu
            // grid.
            changeCategorySelected(0);
        }
    }

    public void onClick(View v) {
        MCLogUtil.e(TAG, "onCLick");
        // Only categoryBtn is given this listener, so other views never reach this branch.
        if (v == categoryBtn) {
            if (categoryBox.getVisibility() == View.VISIBLE) {
                hideCategoryBox();
            } else {
                showCategoryBox();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open category menu first, and only leaves the activity when the menu is
        // hidden.
        if (categoryBox.getVisibility() == View.VISIBLE) {
            hideCategoryBox();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void categoryClick(CategoryModel model, int index) {
        // The highlight is updated before the page changes. If index already equals the current
        // page, the ViewPager fires no page-selected callback, so this call is what keeps the menu
        // correct.
        changeCategorySelected(index);
        hideCategoryBox();
        viewPager.setCurrentItem(index);
    }

    @Override
    protected View getChannelView() {
        return adChannelBtn;
    }

    /**
     * Marks the button as selected so its pressed look matches the open menu.
     */
    private void showCategoryBox() {
        categoryBtn.setSelected(true);
        categoryBox.setVisibility(View.VISIBLE);
    }

    private void hideCategoryBox() {
        categoryBtn.setSelected(false);
        // The box is set to GONE right after the slide-up animation starts. The posted runnable
        // clears the animation once its duration has passed, so it does not stay attached to the
        // hidden box.
        categoryBox.startAnimation(animationUp);
        categoryBox.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                categoryBox.clearAnimation();
            }
        }, animationUp.getDuration());
    }

    /**
     * Leaves exactly one model selected. For example, index 2 in a list of 4 sets item 2 to true
     * and items 0, 1 and 3 to false. It needs categoryMenuAdapter to exist, which only happens
     * when the list is non-empty.
     */
    private void changeCategorySelected(int index) {
        for (int i = 0; i < categoryModels.size(); i++) {
            if (i == index) {
                categoryModels.get(i).setSelected(true);
            } else {
                categoryModels.get(i).setSelected(false);
            }
        }
        categoryMenuAdapter.notifyDataSetChanged();
        categoryMenuAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imgBoxClick(ArrayList<GalleryModel> models, int currentIndex) {

        //nothing to do
    }

    @Override
    public void onHomePageBtnClick() {
        // Returns to the first category, and does nothing when that page is already showing.
        if(currentItem != 0){
            viewPager.setCurrentItem(0);
        }
    }

}
