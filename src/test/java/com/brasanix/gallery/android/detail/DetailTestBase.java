package com.brasanix.gallery.android.detail;


import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.FirstPageActivity3;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.widget.MCFallWallImg;

import java.util.ArrayList;
import java.util.List;

/** Opens an image's detail from the home wall as the user does (J10), and reads what it shows. */
public abstract class DetailTestBase extends AppTestBase {

	/** Publishes the pictures to board 1 as a signed-in user, oldest first; the wall shows the newest first. */
	protected void publishAll(String... titles) throws Exception {
		signIn("alice");
		for (String title : titles) {
			publish(title, 1);
		}
	}

	/** The pictures of the type 1 detail that openDetail1 opened. */
	protected ArrayList<GalleryModel> models;

	/** Opens the newest picture's type 1 detail from the home wall and waits for its info. */
	@SuppressWarnings("unchecked")
	protected ImageDetailActivity1 openDetail1() {
		Intent intent = tapHomeTile(0);
		models = (ArrayList<GalleryModel>) intent.getSerializableExtra("galleryModels");
		ImageDetailActivity1 detail = startIntent(intent);
		waitFor(() -> text(detail, "mc_gallery_descripe_text").length() > 0);
		return detail;
	}

	/** Launches the app, shows the home tab's first wall and taps its tile at the index. */
	protected Intent tapHomeTile(int index) {
		return tapHomeTile(1, index);
	}

	/** The same for a gallery of the given type. */
	protected Intent tapHomeTile(int type, int index) {
		Activity tab = currentTab(launchHomeAs(type));
		List<MCFallWallImg> tiles = new ArrayList<MCFallWallImg>();
		waitFor(() -> {
			tiles.clear();
			FallWallFragment wall = GalleryApplication.GALLERY_TYPE == 3 ? FirstPageActivity3.fallWallFragment
					: FallWallFragmentAdapter1.fragmentMap.get(0);
			if (wall != null && wall.getView() != null) {
				tiles.addAll(all(wall.getView(), MCFallWallImg.class));
			}
			return tiles.size() > index;
		});
		tiles.get(index).performClick();
		return parcelled(nextStarted(tab));
	}

	/** The intent as the system hands it on: through a parcel, so the extras are copies. */
	protected static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	protected String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	protected void waitForText(Activity activity, String idName, String text) {
		waitFor(() -> text.equals(text(activity, idName)));
	}

	/** The picture's info as the server now holds it. */
	protected ImageInfoModel serverInfo(GalleryModel model) {
		return new GalleryAllServiceImpl(app).getSingleImageInfo(model.getBoardId(), model.getTopicId());
	}
}
