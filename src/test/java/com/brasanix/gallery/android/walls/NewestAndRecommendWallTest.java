/*
 * Covers the newest wall on the type 3 home and the hot wall on the type 4 recommend tab. Both
 * tests publish "Sea" to board 1 and then "Owl" to board 2. Each waits for two tiles on the wall's
 * static fallWallFragment, taps the first tile and reads the title order from the detail intent.
 * The newest wall must list the later "Owl" first, while the hot wall must list "Sea", the only
 * favourite, first.
 */
package com.brasanix.gallery.android.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.FirstPageActivity3;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.RecommendActivity1;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The type 3 home (newest wall) and the recommend tab's hot wall (type 4). */
public class NewestAndRecommendWallTest extends WallsTestBase {

	/** Taps the wall's first picture and returns the titles the detail screen is given, in order. */
	private List<String> openFirstPicture(Activity host, FallWallFragment wall) {
		// The first tile is the top of the first column.
		firstTile(wall).performClick();
		Intent detail = nextStarted(host);
		assertEquals(ImageDetailActivity3.class.getName(), detail.getComponent().getClassName());
		List<String> titles = new ArrayList<String>();
		// The whole wall is passed as the "galleryModels" extra; the unchecked cast assumes an
		// ArrayList of GalleryModel.
		for (GalleryModel model : (ArrayList<GalleryModel>) detail.getSerializableExtra("galleryModels")) {
			titles.add(model.getTitle());
		}
		return titles;
	}

	@Test
	public void j5_newestWallShowsEveryBoardNewestFirst() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		publish("Owl", 2);
		FirstPageActivity3 first = (FirstPageActivity3) currentTab(launchHomeAs(3));
		FallWallFragment wall = FirstPageActivity3.fallWallFragment;
		waitFor(() -> tiles(wall) == 2);
		assertEquals(List.of("Owl", "Sea"), openFirstPicture(first, wall));
	}

	@Test
	public void j6_recommendTabShowsTheHotWall() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		publish("Owl", 2);
		// The newest list puts "Owl" first, so index 1 is "Sea".
		GalleryModel sea = new GalleryAllServiceImpl(app).getNewestGalleryList(1, 30, true).get(1);
		// The test requires addFavoriteTopic to return null for this favourite.
		assertNull(new GalleryAllServiceImpl(app).addFavoriteTopic(sea.getBoardId(), sea.getTopicId()));

		HomePageActivity home = launchHomeAs(4);
		view(home, "mc_gallery_recommend_btn").performClick();
		RecommendActivity1 recommend = (RecommendActivity1) currentTab(home);
		FallWallFragment wall = RecommendActivity1.fallWallFragment;
		waitFor(() -> tiles(wall) == 2);
		// With one favourite, the hot order puts "Sea" ahead of the newer "Owl".
		assertEquals(List.of("Sea", "Owl"), openFirstPicture(recommend, wall));
	}
}
