/*
 * Hosts the gallery's home screen as a TabHost with five tabs, each hosting an activity intent,
 * plus an upload menu that overlays the bottom bar. The value of GalleryApplication.GALLERY_TYPE
 * is read twice: in initData, to choose which first-page and recommend activities back the tabs,
 * and after onCreate, to hide bottom-bar boxes and place the upload button. initData must run
 * before initViews, because the tab specs are built from the intents it creates. A click on the
 * mine tab is gated by LoginInterceptor; when it is blocked, a flag is kept so onResume can repeat
 * the click once the user is logged in. Whenever the upload menu is open, tab clicks and the back
 * key only close it.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.ui.activity.helper.HomePageHelper;
import com.brasanix.gallery.android.util.MCLogUtil;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.PlazaActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BasePhotoTabActivity implements GalleryTypeConstant{
	private String                  TAG                           = "HomePageActivity";
	
	/**
	 * Buttons are added in tab-index order, so a position passed to setSelectedTab is both the
	 * index into this list and, as a string, the tab tag.
	 */
	private List<Button>            tabs                          = new ArrayList<Button>();
	private TabHost                 tabHost;
	private static final int        TAB_FIRST_PAGE                = 0;
	private static final int        TAB_RECOMMEND_PAGE            = 1;
	private static final int        TAB_CATEGORY                  = 2;
	/**
	 * Index 4 is the plaza tab: plazaBtn selects it, and tag "4" hosts plazaIntent.
	 */
	private static final int        TAB_MINE                      = 3;
	private static final int        TAB_SET                       = 4;
	private RelativeLayout          firstBox, recommendBox, categoryBox, mineBox, setBox;
	
	private Button                  uploadBtn, mineBtn, plazaBtn, firstPageBtn, recommendBtn, categoryBtn;
	private RelativeLayout          uploadRootBox;
	private LinearLayout            uploadMenuBox;
	private Button                  uploadByCameraBtn, uploadByNativeBtn;
	private TextView                midText,rightText;
	/**
	 * Changes only when setSelectedTab really switches tabs, not when that call merely closes the
	 * upload menu.
	 */
	private int                     currentTab                    = TAB_FIRST_PAGE;
	
	private Intent                  firstPageIntent, recommendIntent, categoryIntent, mineIntent, plazaIntent;

	private boolean                 isUserPage;
	private UserServiceImpl         userService;
	/**
	 * Set when a mine click was blocked for login; every click clears it first, so only the most
	 * recent blocked attempt is replayed in onResume.
	 */
	private boolean                 isLoginInterceptor;

	@Override
	protected void initData() {
		super.initData();
		//判断type为多少
		setIntentData();
		
		// Unlike the first-page, recommend and category intents, these two do not depend on the
		// gallery type.
		mineIntent = new Intent(this, UserHomePageActivity.class);
		plazaIntent = new Intent(this, PlazaActivity.class);
		IntentPlazaModel intentPlazaModel = new IntentPlazaModel();
		intentPlazaModel.setSearchTypes(new int[]{2});
		SharedPreferencesDBofGallery shareDB = SharedPreferencesDBofGallery.getInstance(this);
		// The plaza is scoped to the forum id and key stored in the gallery's shared preferences.
		intentPlazaModel.setForumId(shareDB.getForumId());
		intentPlazaModel.setForumKey(shareDB.getForumKey());
		userService = new UserServiceImpl(this);
		// The user id is read once, here, so it reflects the login state when this activity is
		// created.
		intentPlazaModel.setUserId(userService.getLoginUserId());
		
		plazaIntent.putExtra("plazaIntentModel", intentPlazaModel);
	}
	
	@Override
	protected void initViews() {
		setContentView(galleryResource.getLayoutId("mc_gallery_home_page_activity"));
		firstPageBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_first_btn"));
		recommendBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_recommend_btn"));
		categoryBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_category_btn"));
		mineBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_mine_btn"));
		plazaBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_plaza_btn"));

		firstBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_home_btn_layout"));
		recommendBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_recommend_btn_layout"));
		categoryBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_category_btn_layout"));
		mineBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_mine_btn_layout"));
		setBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_mine_set_layout"));

		uploadBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_upload_btn"));
		uploadRootBox = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_upload_menu_root_layout"));
		uploadMenuBox = (LinearLayout) findViewById(galleryResource.getViewId("mc_gallery_upload_menu_layout"));
		uploadByCameraBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_upload_by_camera_btn"));
		uploadByNativeBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_upload_by_native_btn"));
		midText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_mid_text"));
		rightText = (TextView) findViewById(galleryResource.getViewId("mc_gallery_right_text"));

		tabs.add(firstPageBtn);
		tabs.add(recommendBtn);
		tabs.add(categoryBtn);
		tabs.add(mineBtn);
		tabs.add(plazaBtn);

		tabHost = getTabHost();
		// Tags "0" to "4" are the string forms of the tab indices, which lets setSelectedTab
		// switch with position + "".
		tabHost.addTab(buildTabSpec("0", null, galleryResource.getDrawableId("app_icon128"), firstPageIntent));
		tabHost.addTab(buildTabSpec("1", null, galleryResource.getDrawableId("app_icon128"), recommendIntent));
		tabHost.addTab(buildTabSpec("2", null, galleryResource.getDrawableId("app_icon128"), categoryIntent));
		tabHost.addTab(buildTabSpec("3", null, galleryResource.getDrawableId("app_icon128"), mineIntent));
		tabHost.addTab(buildTabSpec("4", null, galleryResource.getDrawableId("app_icon128"), plazaIntent));
	}

	@Override
	protected void initWidgetActions() {
		// Every clickable view shares one listener, which tells them apart by identity.
		firstPageBtn.setOnClickListener(viewClickListener);
		recommendBtn.setOnClickListener(viewClickListener);
		categoryBtn.setOnClickListener(viewClickListener);
		mineBtn.setOnClickListener(viewClickListener);
		plazaBtn.setOnClickListener(viewClickListener);
		uploadBtn.setOnClickListener(viewClickListener);
		uploadRootBox.setOnClickListener(viewClickListener);
		uploadByCameraBtn.setOnClickListener(viewClickListener);
		uploadByNativeBtn.setOnClickListener(viewClickListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides boxes and moves the upload button, so it must run after the views are bound.
		initViewByGalleryType();
		
		// On first creation currentTab is still TAB_FIRST_PAGE.
		this.setSelectedTab(currentTab);
		MCForumHelper.prepareToLaunchForum(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logout while the mine tab was showing sends the user back to the first page.
		if (!userService.isLogin() && currentTab == TAB_MINE) {
			this.setSelectedTab(TAB_FIRST_PAGE);
		} else if (userService.isLogin() && isLoginInterceptor) {
			// performClick goes through viewClickListener, which clears the flag and asks
			// LoginInterceptor again, now with the user logged in.
			mineBtn.performClick();
			MCLogUtil.e(TAG, "userService.isLogin() && isLoginInterceptor");
		}
	}
	
	@Override
	protected void doSomethingAfterSelectedPhoto() {
		Intent intent = new Intent(HomePageActivity.this, UploadPictureActivity.class);
		// path is inherited from the base class and holds the chosen photo's location for the
		// upload screen.
		intent.putExtra("pic_uri", path);
		startActivity(intent);
	}

	@Override
	protected void clearMemory() {
		
	}

	private View.OnClickListener viewClickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			isLoginInterceptor = false;
			if (v == firstPageBtn) {
				// Tapping the first-page button while already on that tab is passed to the
				// listener registered with HomePageHelper, if there is one, instead of reselecting
				// the tab.
				if (HomePageHelper.getInstance().getListener() != null && currentTab == TAB_FIRST_PAGE) {
					HomePageHelper.getInstance().getListener().onHomePageBtnClick();
				} else {
					setSelectedTab(TAB_FIRST_PAGE);
				}
			} else if (v == recommendBtn) {
				setSelectedTab(TAB_RECOMMEND_PAGE);
			} else if (v == categoryBtn) {
				setSelectedTab(TAB_CATEGORY);
			} else if (v == mineBtn) {
				// A false result means the user was sent to log in; the tab stays unchanged until
				// onResume sees the login.
				if (!LoginInterceptor.doInterceptor(HomePageActivity.this, null)) {
					isLoginInterceptor = true;
				} else {
					setSelectedTab(TAB_MINE);
				}
			} else if (v == plazaBtn) {
				setSelectedTab(TAB_SET);
			} else if (v == uploadBtn) {
				// The upload button toggles the menu, and its selected state follows (see
				// showUploadRootBox and hideUploadRootBox).
				if (uploadRootBox.getVisibility() == View.VISIBLE) {
					hideUploadRootBox();
				} else {
					showUploadRootBox();
				}
			} else if (v == uploadRootBox) {
				// A tap on the root box itself dismisses the menu.
				hideUploadRootBox();
			} else if (v == uploadByCameraBtn) {
				// The menu is closed before the camera or local picker from the base class starts.
				hideUploadRootBox();
				cameraPhotoListener();
			} else if (v == uploadByNativeBtn) {
				hideUploadRootBox();
				localPhotoListener();
			}
		}
	};

	private TabHost.TabSpec buildTabSpec(String tag, String label, int resIcon,
			Intent content) {
		// With a null label, the indicator carries only the icon.
		return tabHost.newTabSpec(tag)
				.setIndicator(label, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void setSelectedTab(int position) {
		// While the upload menu is open, a tab click only closes it. For example, with the menu
		// open on tab 0, tapping the recommend button hides the menu, tab 0 stays current, and a
		// second tap is needed to switch.
		if(uploadRootBox.getVisibility() == View.VISIBLE){    //点击Tab前，要把上传按钮及布局隐藏
			hideUploadRootBox();
		}else{
			int selectedColor = getResources().getColor(galleryResource.getColorId("mc_forum_main_bar_selected_color"));
			int normalColor = getResources().getColor(galleryResource.getColorId("mc_forum_main_bar_normal_color"));
			// Example: position 3 marks mineBtn selected in the selected color and the other four
			// unselected in the normal color.
			for (int i = 0; i < tabs.size(); i++) {
				Button btnTemp = tabs.get(i);
				if (i == position) {
					btnTemp.setSelected(true);
					btnTemp.setTextColor(selectedColor);
				} else {
					btnTemp.setSelected(false);
					btnTemp.setTextColor(normalColor);
				}
			}
			tabHost.setCurrentTabByTag(position + "");
			currentTab = position;
		}
	}
	
	/**
	 * A type matching none of the cases leaves every box visible and the upload button as the
	 * layout defines it.
	 */
	private void initViewByGalleryType() {
		int type = GalleryApplication.GALLERY_TYPE;
		//设置类型
		MCLogUtil.e(TAG, "type" + type);
		switch (type) {
			case GALLERY_1:
				initGallery1View();
				break;
			case GALLERY_2:
				initGallery2View();
				break;
			case GALLERY_3:
				initGallery3View();
				break;
			case GALLERY_WEI_BO:
				initGalleryWeiBoView();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Type 1 drops the category box and centres the upload button.
	 */
	private void initGallery1View(){
		categoryBox.setVisibility(View.GONE);
		setUploadBtnToMid();
	}
	
	/**
	 * Type 2 hides the upload button and its menu whatever the value of uploadAble.
	 */
	private void initGallery2View(){
		categoryBox.setVisibility(View.GONE);
		uploadRootBox.setVisibility(View.GONE);
		uploadBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Type 3 keeps the category box but drops the recommend box, with the upload button on the
	 * right.
	 */
	private void initGallery3View(){
		recommendBox.setVisibility(View.GONE);
		setUploadBtnToRight();
	}
	
	/**
	 * The Weibo type is laid out like type 3, except that it drops the category box instead of the
	 * recommend box.
	 */
	private void initGalleryWeiBoView(){
		categoryBox.setVisibility(View.GONE);
		setUploadBtnToRight();
	}
	
	/**
	 * Same switch as initViewByGalleryType. Here GALLERY_WEI_BO maps to initGallery4Intent, whose
	 * activities match type 1.
	 */
	private void setIntentData(){
		int type = GalleryApplication.GALLERY_TYPE;
		switch (type) {
			case GALLERY_1:
				initGallery1Intent();
				break;
			case GALLERY_2:
				initGallery2Intent();
				break;
			case GALLERY_3:
				initGallery3Intent();
				break;
			case GALLERY_WEI_BO:
				initGallery4Intent();
				break;
			default:
				break;
		}
	}
	
	/**
	 * All four gallery types use CategoryActivity for the category tab; they differ only in the
	 * first-page and recommend activities.
	 */
	private void initGallery1Intent(){
		firstPageIntent = new Intent(this, FirstPageActivity1.class);
		recommendIntent = new Intent(this, RecommendActivity1.class);
		categoryIntent = new Intent(this, CategoryActivity.class);
	}
	
	private void initGallery2Intent(){
		firstPageIntent = new Intent(this, FirstPageActivity2.class);
		recommendIntent = new Intent(this, RecommendActivity2.class);
		categoryIntent = new Intent(this, CategoryActivity.class);
	}
	
	private void initGallery3Intent(){
		firstPageIntent = new Intent(this, FirstPageActivity3.class);
		recommendIntent = new Intent(this, RecommendActivity1.class);
		categoryIntent = new Intent(this, CategoryActivity.class);
	}
	
	private void initGallery4Intent(){
		firstPageIntent = new Intent(this, FirstPageActivity1.class);
		recommendIntent = new Intent(this, RecommendActivity1.class);
		categoryIntent = new Intent(this, CategoryActivity.class);
	}
	
	private void setUploadBtnToMid(){
		// When uploads are disabled, the button and mid text keep whatever visibility the layout
		// gives them.
		if(GalleryApplication.uploadAble){
			midText.setVisibility(View.VISIBLE);
			uploadBtn.setVisibility(View.VISIBLE);
			uploadBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_main_bar_middle_big_button1"));
			// The cast requires uploadBtn to sit directly in a RelativeLayout; otherwise it throws
			// ClassCastException.
			RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) uploadBtn.getLayoutParams();
			// The menu gets the same rule so it opens above the button.
			buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) uploadMenuBox.getLayoutParams();
			menuParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
	}
	
	private void setUploadBtnToRight(){
		if(GalleryApplication.uploadAble){
			rightText.setVisibility(View.VISIBLE);
			uploadBtn.setVisibility(View.VISIBLE);
			uploadBtn.setBackgroundResource(galleryResource.getDrawableId("mc_gallery_main_bar_right_big_button1"));
			RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) uploadBtn.getLayoutParams();
			// Right-hand counterpart of setUploadBtnToMid: the button and its menu are both
			// aligned to the parent's right edge.
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) uploadMenuBox.getLayoutParams();
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
	}
	
	/**
	 * The button's selected state mirrors the menu's visibility, so its drawable can show that the
	 * menu is open.
	 */
	private void showUploadRootBox(){
		uploadRootBox.setVisibility(View.VISIBLE);
		uploadBtn.setSelected(true);
	}
	
	private void hideUploadRootBox(){
		uploadRootBox.setVisibility(View.GONE);
		uploadBtn.setSelected(false);
	}
	
	@Override
	public void onBackPressed() {
		MCLogUtil.e(TAG, "onBackPressed");
		// Back first closes an open upload menu; only a second press reaches the default handling.
		if(uploadRootBox.getVisibility() == View.VISIBLE){    //如果上传按钮布局可见，则隐藏
			hideUploadRootBox();
		}else{
			super.onBackPressed();
		}
	}
	
}
