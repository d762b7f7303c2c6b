/*
 * Lets the user attach a previously selected photo to a board and upload its text. initData copies
 * GalleryApplication's category list and keeps only boards with permission 1, and initViews lets
 * the superclass process the selected photo before it binds that list to a drop-down. Picking an
 * entry stores its boardId and shows its name in categoryBaseText. The upload button then checks
 * login, checks that the placeholder text was replaced, copies the typed text into
 * imageUploadInfoModel and sends it with UploadImageInfoAsyncTask. onDestroy clears temp files and
 * recycles the bitmap.
 */
package com.brasanix.gallery.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.ui.activity.adapter.CategoryAdapter;

import java.util.ArrayList;

public class UploadPictureActivity extends BasePhotoPreviewActivity implements MCConstant {

    protected final int descMaxLen = 20;
    private ImageView previewImg;
    private RelativeLayout categoryBox;
    private ImageButton chooseCategoryBtn;
    private ImageButton returnBtn;
    private TextView categoryBaseText;
    private ListView categoryList;
    private EditText describeEdit;
    private ImageButton uploadBtn;
    private ArrayList<CategoryModel> categoryModels;
    /**
     * Id of the picked board; it stays 0 until a list entry is clicked, and the upload task sends
     * nothing while it is 0.
     */
    private int boardId;
    /**
     * Path from the intent's "pic_uri" extra, used for the preview bitmap.
     */
    private String previewPath;
    private String title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Bitmap getPreviewBitmap(String path) {
        // Loads from previewPath, not from the path argument, so the preview always shows the
        // picture this activity was started with.
        return ImageUtil.getBitmapFromMedia(this, previewPath);
    }

    @Override
    protected void initData() {
        super.initData();
        setImgType();
        previewPath = getIntent().getStringExtra("pic_uri");
        categoryModels = new ArrayList<CategoryModel>();
        // Copies into a fresh list, so the filtering below does not touch the list held by
        // GalleryApplication.
        categoryModels.addAll(GalleryApplication.getCategoryList());// 获取版面列表
        if (categoryModels == null)// 没有获取到分类
            warnMessageById("mc_gallery_home_page_load_category_error");
        else {
            // Filters into a new list first and then refills categoryModels in place, so the same
            // list object later given to CategoryAdapter holds only permitted boards.
            ArrayList<CategoryModel> categoryModelsTemp = removeCategoryNoPermission(categoryModels);// 去掉没有访问权限的版面
            categoryModels.clear();
            categoryModels.addAll(categoryModelsTemp);
        }
    }

    @Override
    protected void initExitAlertDialog() { // 提示对话框
        // The builder is kept in exitAlertDialog; the return button creates a new dialog from it
        // on every click.
        exitAlertDialog = new AlertDialog.Builder(this).setTitle(
                galleryResource.getStringId("mc_gallery_dialog_tip")).setMessage(
                galleryResource.getStringId("mc_gallery_warn_photo_title"));
        exitAlertDialog.setNegativeButton(
                galleryResource.getStringId("mc_gallery_warn_photo_cancel"),
                new DialogInterface.OnClickListener() {

                    // Cancel only dismisses the dialog; the user stays on this screen.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        exitAlertDialog.setPositiveButton(
                galleryResource.getStringId("mc_gallery_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitNoSaveEvent(); // 没有保存退出，不保存草稿
                    }
                });
    }

    @Override
    protected void initViews() {
        // The layout is set before super.initViews so that views looked up from then on come from
        // this layout.
        setContentView(galleryResource.getLayoutId("mc_gallery_upload_picture_activity"));
        super.initViews();
        doSomethingAfterSelectedPhoto(); //菜单上传，初始化相关变量。
        // finish does not return from this method, so the view lookups below still run on an
        // activity that is closing.
        if (bitmap == null || !uploadSucc) { // 上传的图片不正确，或者还要做原图片处理时
            warnMessageById("mc_gallery_user_photo_select_error");
            finish();
        }
        previewImg = (ImageView) findViewById(galleryResource
                .getViewId("mc_gallery_preview_img"));
        categoryBox = (RelativeLayout) findViewById(galleryResource
                .getViewId("mc_gallery_category_layout"));
        chooseCategoryBtn = (ImageButton) findViewById(galleryResource
                .getViewId("mc_gallery_choose_category_btn"));
        describeEdit = (EditText) findViewById(galleryResource
                .getViewId("mc_gallery_describe_edit"));
        categoryBaseText = (TextView) findViewById(galleryResource
                .getViewId("mc_gallery_category_base_text"));
        returnBtn = (ImageButton) findViewById(galleryResource
                .getViewId("mc_gallery_return_btn"));
        categoryList = (ListView) findViewById(galleryResource
                .getViewId("mc_gallery_category_list"));
        // The adapter shares categoryModels, so a click position maps straight to an entry in that
        // list.
        categoryList.setAdapter(new CategoryAdapter(this, categoryModels, galleryResource));
        uploadBtn = (ImageButton) findViewById(galleryResource
                .getViewId("mc_gallery_upload_btn"));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        chooseCategoryBtn.setOnClickListener(new View.OnClickListener() { // 选择分类
            public void onClick(View v) {
                chooseCategoryListener();
            }
        });

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列出所有的选择分类

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryModel categoryModel = categoryModels.get(position); // 当前选中的
                boardId = categoryModel.getBoardId();
                String boardName = categoryModel.getBoardName();
                // Switching to the normal input text color marks a real choice in place of the
                // placeholder.
                categoryBaseText.setTextColor(getResources()
                        .getColor(
                                galleryResource
                                        .getColorId("mc_forum_input_normal_text_color")));
                // The upload button checks whether this placeholder text has been replaced to
                // decide that a category was chosen.
                categoryBaseText.setText(boardName);
                hideUploadCategoryBox();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() { // 返回
            public void onClick(View v) {
                exitAlertDialog.create().show();
            }
        });

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { // 上传图片

                // Continues only when the login interceptor returns true.
                if (LoginInterceptor.doInterceptor(UploadPictureActivity.this, null)) {
                    title = describeEdit.getText().toString();
                    // No category is chosen while categoryBaseText still shows the placeholder
                    // string resource.
                    if (categoryBaseText.getText().equals(
                            getResources().getString(
                                    galleryResource
                                            .getStringId("mc_gallery_upload_picture_category")))) {// 没有选择分类
                        warnMessageById("mc_gallery_upload_type_select_error");
                    } else {
                        // imageUploadInfoModel comes from the superclass photo handling; without
                        // it there is nothing to upload, so the screen closes.
                        if (imageUploadInfoModel == null) {// 上传失败
                            warnMessageById("mc_gallery_upload_fail");
                            finish();
                            return;
                        }
                        // The same typed text is used for both the title and the description.
                        imageUploadInfoModel.setTitle(title);
                        imageUploadInfoModel.setDescription(title);

                        new UploadImageInfoAsyncTask().execute(imageUploadInfoModel);
                    }
                }
            }
        });

        // categoryBox is the overlay around the list, and a tap on it closes the list.
        categoryBox.setOnClickListener(new View.OnClickListener() {// 点击呼出图片分类框外的其他区域，隐藏图片分类框
            public void onClick(View v) {
                hideUploadCategoryBox();
            }
        });

        categoryBaseText.setOnClickListener(new View.OnClickListener() { // 选择分类
            public void onClick(View v) {
                chooseCategoryListener();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() { // 关闭图片预览

            public void onClick(View v) {
                finish();
            }
        });
    }

    public void chooseCategoryListener() {
        // Highlighted backgrounds are set first; when the box is already open,
        // hideUploadCategoryBox sets them straight back to normal.
        categoryBaseText.setBackgroundDrawable(getResources().getDrawable(
                galleryResource.getDrawableId("mc_forum_input_h")));
        chooseCategoryBtn.setBackgroundDrawable(getResources().getDrawable(
                galleryResource.getDrawableId("mc_forum_input_select_d")));
        if (categoryBox.getVisibility() == View.GONE)
            showUploadCategoryBox(); // 显示图片分类框
        else
            hideUploadCategoryBox();// 隐藏图片分类框
    }

    private void showUploadCategoryBox() {
        categoryBox.setVisibility(View.VISIBLE);
    }

    private void hideUploadCategoryBox() {
        // Restores the normal backgrounds, undoing the highlighted ones set in
        // chooseCategoryListener.
        categoryBaseText.setBackgroundDrawable(getResources().getDrawable(
                galleryResource.getDrawableId("mc_forum_input_n")));
        chooseCategoryBtn.setBackgroundDrawable(getResources().getDrawable(
                galleryResource.getDrawableId("mc_forum_input_select_n")));
        categoryBox.setVisibility(View.GONE);
    }

    private ArrayList<CategoryModel> removeCategoryNoPermission(
            ArrayList<CategoryModel> categoryModels) {
        ArrayList<CategoryModel> categoryModelsTemp = new ArrayList<CategoryModel>();
        int len = categoryModels.size();
        for (int i = 0; i < len; i++) {
            CategoryModel categoryModel = categoryModels.get(i);
            // Only permission 1 counts; any other value is dropped, including the 0 given to the
            // splash screen's all-images entry. E.g. permissions [1, 0, 1] keep the first and
            // third boards.
            if (categoryModel.getBoardPermission() == 1) {// 有可访问权限
                categoryModelsTemp.add(categoryModel);
            }
        }
        return categoryModelsTemp;
    }

    protected void clearMemory() {
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        previewImg.setImageBitmap(null); // 回收内存
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private class UploadImageInfoAsyncTask extends AsyncTask<ImageUploadInfoModel, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The button is disabled during the request so a second tap cannot start another
            // upload; onPostExecute enables it again.
            showProgressDialog("mc_gallery_warn_upload", this);
            uploadBtn.setEnabled(false);
        }

        protected String doInBackground(ImageUploadInfoModel... params) {
            // With boardId 0 the service is not called and null is returned.
            return (boardId == 0 ? null : galleryAllService.uploadImgInfo(boardId, params[0]));
        }

        protected void onPostExecute(String result) {
            hideProgressDialog();
            uploadBtn.setEnabled(true);
            // A non-empty result is an error code turned into a message, and the screen stays open
            // for another try.
            if (!StringUtil.isEmpty(result)) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(UploadPictureActivity.this,
                        result));
            } else {
                // Only a null result counts as success: the success message is shown and the
                // screen closes.
                if (result == null) {
                    warnMessageByStr(getResources().getString(
                            galleryResource.getStringId("mc_gallery_upload_succ")));
                    finish();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the temp files from photo handling and the preview bitmap are released when the
        // activity is destroyed.
        clearTempFile();
        clearMemory();
    }

    @Override
    protected void exitNoSaveEvent() {
        finish();
    }

    @Override
    protected void exitSaveEvent() {
    }

    @Override
    protected boolean exitCheckChanged() {
        // Always true, so leaving with back always asks through the exit dialog instead of leaving
        // at once.
        return true;
    }

    @Override
    protected void updateUIAfterUpload() {
        // Guards against a bitmap that clearMemory has already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            previewImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When backEventClickListener returns false, the activity simply closes.
            if (backEventClickListener()) {
                // An open category box is closed first, so back needs a second press to reach the
                // exit dialog.
                if (categoryBox.getVisibility() == View.VISIBLE) {
                    hideUploadCategoryBox();
                    return false;
                } else if (exitCheckChanged()) {
                    exitAlertDialog.show();
                } else {
                    exitNoSaveEvent(); // 没有草稿保存
                }
            } else
                finish();
            // Back is consumed on both exit paths so the default handling does not also close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
