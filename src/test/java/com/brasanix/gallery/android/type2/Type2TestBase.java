package com.brasanix.gallery.android.type2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.widget.MCGridViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;

/** Gallery type 2, set as the splash screen sets it. */
public abstract class Type2TestBase extends AppTestBase {

	/** Type 2, with no walls, boards or listeners left by the tests that ran before in this class loader. */
	@Before
	public void type2() {
		GalleryApplication.GALLERY_TYPE = 2;
		MCGalleryCache.getInstance().setImageZoomListener(null);
		MCGalleryCache.getInstance().setMultiPicFragmentListener(null);
		MCGalleryCache.getInstance().setCategoryActivityListener(null);
	}

	/** The board list as the splash screen sets it for type 2: the server's boards, no "all images". */
	protected void loadBoards() {
		((GalleryApplication) app).setCategoryList(
				(ArrayList<CategoryModel>) new GalleryAllServiceImpl(app).getBoardList());
	}

	/**
	 * Publishes a topic of several pictures as the signed-in user, as another client would: one upload a
	 * description, through the app's service, then the server's uploadImgInfoForGallery naming them in order.
	 */
	protected void publishSet(String title, long boardId, String... descriptions) throws Exception {
		JSONArray content = new JSONArray();
		for (String description : descriptions) {
			String path = new GalleryAllServiceImpl(app).uploadImg(makePng(60, 90).getPath()).getUploadPath();
			content.put(new JSONObject().put("infor", path).put("type", "1"));
			content.put(new JSONObject().put("infor", new JSONObject().put("description", description)).put("type", "2"));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("title", title);
		params.put("content", content.toString());
		String answer = ForumRequest.post(app, "gallery/uploadImgInfoForGallery", params);
		if (new JSONObject(answer).getInt("rs") != 1) {
			throw new AssertionError("publish failed: " + answer);
		}
	}

	/** The wall tiles under a view, in layout order (column by column). */
	protected static List<MCGridViewItem> tiles(View view) {
		List<MCGridViewItem> out = new ArrayList<MCGridViewItem>();
		if (view instanceof MCGridViewItem) {
			out.add((MCGridViewItem) view);
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(tiles(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	protected static List<MCGridViewItem> tiles(Activity activity) {
		return tiles(activity.getWindow().getDecorView());
	}

	/** The titles the tiles under a view show. */
	protected static List<String> tileTitles(View view) {
		List<String> out = new ArrayList<String>();
		for (MCGridViewItem tile : tiles(view)) {
			out.add(tile.getTitleText().getText().toString());
		}
		return out;
	}
}
