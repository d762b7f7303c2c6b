/*
 * Shows a grid of gallery categories and, when one is tapped, loads that board's first page of
 * images and opens them in ImageDetailActivity3. The category list is copied once from the
 * application in initData and handed to the grid adapter. A tap starts RefreshAsyncTask, which
 * reads the per-board list from MCGalleryCache or fetches it and caches it. A loading overlay
 * covers the grid while the task runs.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.adapter.CategoryMenuAdapter;
import com.brasanix.gallery.android.ui.delegate.CategoryDelegate;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseFragmentActivity implements MCConstant, CategoryDelegate {

    private String TAG = "CategoryActivity";

    private Handler handler = new Handler();
    private int page = 1;
    /**
     * Filled by initData before initViews builds the adapter; the adapter gets this same list
     * instance.
     */
    private List<CategoryModel> categoryModels = new ArrayList<CategoryModel>();

    private GridView categoryGrid;
    private CategoryMenuAdapter adapter;
    private MCProgressBar pro;
    private RelativeLayout loadingBox;

    @Override
    protected void initData() {
        // If the application holds no category list, the grid starts empty instead of failing.
        if (GalleryApplication.getCategoryList() != null) {
            categoryModels.addAll(GalleryApplication.getCategoryList());
        }

    }

    @Override
    protected void initViews() {
        setContentView(galleryResource.getLayoutId("mc_gallery_category_activity"));
        categoryGrid = (GridView) findViewById(galleryResource.getViewId("mc_gallery_category_layout"));
        loadingBox = (RelativeLayout) findViewById(galleryResource
                .getViewId("mc_gallery_loading_layout"));
        pro = (MCProgressBar) findViewById(galleryResource
                .getViewId("mc_gallery_progress_bar"));

        // The activity is passed both as the context and as the CategoryDelegate, so grid taps
        // come back through categoryClick.
        adapter = new CategoryMenuAdapter(this, handler, categoryModels,
                galleryResource, this);

    }

    @Override
    protected void initWidgetActions() {
        // The overlay is a full RelativeLayout, so it needs its own listener for its clicks to
        // stop there.
        loadingBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach the views under the loading overlay
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is attached after super.onCreate returns; the grid and adapter must already
        // be assigned by then.
        categoryGrid.setAdapter(adapter);
    }

    @Override
    public void categoryClick(CategoryModel category, int position) {
        // Each tap starts a new task keyed by the tapped board's id; the overlay shown in
        // onPreExecute blocks further taps on the grid.
        new RefreshAsyncTask().execute(Integer.valueOf(category.getBoardId()));
    }


    @Override
    public void onBackPressed() {
        // While loading, Back only hides the overlay and does not leave the activity.
        if (loadingBox.getVisibility() == View.VISIBLE) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }


    private void showLoading() {
        loadingBox.setVisibility(View.VISIBLE);
        pro.show();
    }

    private void hideLoading() {
        loadingBox.setVisibility(View.GONE);
        pro.hide();
    }

    private class RefreshAsyncTask extends AsyncTask<Integer, Void, List<GalleryModel>> {

        @Override
        protected void onPreExecute() {
            // Only page 1 is ever requested here, so the cache holds at most the first page of
            // each board.
            page = 1;
            showLoading();
        }

        @Override
        protected List<GalleryModel> doInBackground(Integer... params) {
            int boardId = params[0];
            List<GalleryModel> galleryModelsTemp = new ArrayList<GalleryModel>();
            // The cache is keyed by the boxed board id, so a hit for board 7 returns the list
            // stored by an earlier tap on board 7.
            List<GalleryModel> galleryModelsCache = MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId);
            if (galleryModelsCache != null) {
                // Copies the cached entries so the list handed to the next activity is a new
                // ArrayList.
                galleryModelsTemp.addAll(galleryModelsCache);
            } else {
                // The empty entry is stored before the fetch and filled afterwards. An empty list or
                // an error-coded item is not kept, so a later tap on this board fetches again.
                MCGalleryCache.getInstance().getGalleryModelsMap().put(boardId, new ArrayList<GalleryModel>());
                galleryModelsTemp = galleryAllService.getGalleryListByBoard(boardId, page, DEFAULT_PAGE_SIZE, false);
                MCGalleryCache.getInstance().getGalleryModelsMap().get(boardId).addAll(galleryModelsTemp);
                if (galleryModelsTemp.isEmpty() || !StringUtil.isEmpty(galleryModelsTemp.get(0).getErrorCode())) {
                    MCGalleryCache.getInstance().getGalleryModelsMap().remove(boardId);
                }
            }
            return galleryModelsTemp;
        }

        @Override
        protected void onPostExecute(List<GalleryModel> result) {

            hideLoading();
            if (result != null) {
                if (result.size() > 0) {
                    if (result.get(0).getErrorCode() != null && !"".equals(result.get(0).getErrorCode())) {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.get(0).getErrorCode()));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ImageDetailActivity3.class);
                        intent.putExtra("current_img_position", 0);
                        // The cast needs an ArrayList; the cache-hit path always builds one.
                        intent.putExtra("galleryModels", (ArrayList<GalleryModel>) result);
                        intent.putExtra("isCategoryActivity", true);
                        startActivity(intent);
                    }

                } else {
                    // An empty first page and a null result give the same "no such data" warning.
                    warnMessageById("mc_gallery_warn_no_such_data");
                }
            } else {
                warnMessageById("mc_gallery_warn_no_such_data");
            }
        }
    }
}
