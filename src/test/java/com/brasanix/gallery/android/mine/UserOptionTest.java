/*
 * Checks the user's own wall screen. The Mine tab's Topics button must open the uploads wall with
 * only alice's two pictures, and a tile must start the type 1 detail in myPart mode with the full
 * model list. Signed out, the favourites wall must show the login error, and an unknown option
 * must add no wall.
 */
package com.brasanix.gallery.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.UserOptionActivity;
import com.brasanix.gallery.android.ui.widget.MCFallWallImg;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A user's favourites, comments or uploads wall. */
public class UserOptionTest extends MineTestBase {

	@Test
	public void j26_uploadsWallShowsTheUsersPicturesAndATileOpensDetail() throws Exception {
		signIn("bob");
		publish("Fog", 2);
		signIn("alice");
		publish("Sunset", 1);
		publish("Harbour", 2);
		Activity mine = openMine();
		button(mine.getWindow().getDecorView(), "Topics").performClick();
		Activity wall = startIntent(nextStarted(mine));
		assertTrue(texts(wall.getWindow().getDecorView()).contains(string("mc_gallery_more_info_my_upload_txt")));
		// bob's "Fog" must be excluded, leaving exactly two tiles.
		waitFor(() -> all(wall.getWindow().getDecorView(), MCFallWallImg.class).size() == 2);
		all(wall.getWindow().getDecorView(), MCFallWallImg.class).get(0).performClick();
		Intent detail = nextStarted(wall);
		assertEquals(ImageDetailActivity1.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("myPart", false));
		@SuppressWarnings("unchecked")
		ArrayList<GalleryModel> models = (ArrayList<GalleryModel>) detail.getSerializableExtra("galleryModels");
		// Tile 0 is the newest upload, "Harbour", and the list handed over must keep "Sunset"
		// after it at index 1.
		assertEquals("Harbour", models.get(detail.getIntExtra("current_img_position", -1)).getTitle());
		assertEquals("Sunset", models.get(1).getTitle());
	}

	@Test
	public void j26_favouritesWhileSignedOutShowTheServersError() {
		startIntent(new Intent(app, UserOptionActivity.class).putExtra("user_opt", 1));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string("mc_forum_error_login_required"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j26_anUnknownWallOpensTheScreenWithNoWall() {
		Activity wall = startIntent(new Intent(app, UserOptionActivity.class).putExtra("user_opt", 4));
		// For user_opt 4 nothing may be added to the fragment container.
		assertEquals(0, ((ViewGroup) view(wall, "fragment_container")).getChildCount());
	}
}
