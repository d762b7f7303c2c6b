/*
 * Drives type 1's detail pager against the test server: each test publishes pictures, opens the
 * detail from the home wall, acts through the view ids, and checks the screen, the toast and the
 * server's stored counts.
 */
package com.brasanix.gallery.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;
import com.brasanix.gallery.android.ui.widget.MCViewPager;
import com.brasanix.share.android.activity.MCShareAppActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Type 1's detail pager, opened from the home wall: info, bars, zoom, favourite, share, save, wallpaper. */
public class ImageDetailActivity1Test extends DetailTestBase {

	/**
	 * Takes the first image in the pager and waits until it has a drawable and a width, so taps
	 * and the share cache find a loaded image.
	 */
	private MCPointImageView image(ImageDetailActivity1 detail) {
		MCViewPager pager = (MCViewPager) view(detail, "mc_gallery_image_preview_viewpager");
		MCPointImageView image = all(pager, MCPointImageView.class).get(0);
		waitFor(() -> image.getDrawable() != null && image.getWidth() > 0);
		return image;
	}

	@Test
	public void j10_tileOpensTheDetailOfThatImage() throws Exception {
		publishAll("first", "second");
		// The wall shows the newest first, so tile 1 is "first" at position 1.
		Intent intent = tapHomeTile(1);
		assertEquals(ImageDetailActivity1.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("current_img_position", -1));
		ImageDetailActivity1 detail = startIntent(intent);
		waitForText(detail, "mc_gallery_descripe_text", "first");
	}

	@Test
	public void j11_pagingShowsEachImagesInfoAndCounters() throws Exception {
		publishAll("first", "second");
		ImageDetailActivity1 detail = openDetail1();
		// Counted on the server after the detail loaded; the page on screen keeps 0 until paging
		// fetches the other picture's info.
		new GalleryAllServiceImpl(app).addDownloadNum(models.get(1).getBoardId(), models.get(1).getTopicId());
		assertEquals("second", text(detail, "mc_gallery_descripe_text"));
		assertEquals("0", text(detail, "mc_gallery_download_number_text"));
		((MCViewPager) view(detail, "mc_gallery_image_preview_viewpager")).setCurrentItem(1);
		waitForText(detail, "mc_gallery_descripe_text", "first");
		assertEquals("1", text(detail, "mc_gallery_download_number_text"));
	}

	@Test
	public void j11_closingTheDetailEndsItsAdTimer() throws Exception {
		publishAll("first");
		Intent intent = tapHomeTile(0);
		// Threads already running are noted so only new ones are judged.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open(ImageDetailActivity1.class, intent).pause().stop().destroy();
		// java.util.Timer names its threads "Timer-" with a number, so this waits until no new
		// such thread is left.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
	}

	@Test
	public void j12_singleTapTogglesTheToolBars() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		MCPointImageView image = image(detail);
		View top = view(detail, "mc_gallery_image_info_top_layout");
		View bottom = view(detail, "mc_gallery_image_info_bottom_layout");
		// settle after each tap lets it count as a single tap, not half of a double tap.
		tap(image);
		settle();
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		tap(image);
		settle();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	@Test
	public void j13_doubleTapZoomsAndZoomsBack() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		MCPointImageView image = image(detail);
		MCViewPager pager = (MCViewPager) view(detail, "mc_gallery_image_preview_viewpager");
		// Two taps with no settle between them make a double tap.
		tap(image);
		tap(image);
		settle();
		assertEquals(2 * image.getScaleRate(), scale(image), 0.01f);
		// While zoomed the pager stops scrolling, so a drag pans the image instead of changing
		// page.
		assertFalse(pager.isScroll());
		tap(image);
		tap(image);
		settle();
		assertEquals(image.getScaleRate(), scale(image), 0.01f);
		assertTrue(pager.isScroll());
	}

	/**
	 * Reads the horizontal scale from the image matrix.
	 */
	private static float scale(MCPointImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void j17_favouriteThenUnfavourite() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		view(detail, "mc_gallery_enjoy_btn").performClick();
		waitForText(detail, "mc_gallery_enjoy_number_text", "1");
		assertEquals(string("mc_gallery_image_info_enjoy_success"), ShadowToast.getTextOfLatestToast());
		assertTrue(serverInfo(models.get(0)).isFavors());
		view(detail, "mc_gallery_enjoy_btn").performClick();
		waitForText(detail, "mc_gallery_enjoy_number_text", "0");
		assertEquals(string("mc_gallery_image_info_cancel_enjoy_success"), ShadowToast.getTextOfLatestToast());
		assertFalse(serverInfo(models.get(0)).isFavors());
	}

	@Test
	public void j17_favouriteSignedOutOpensTheSignInScreen() throws Exception {
		publishAll("first");
		// Cleared after publishing, so the picture exists but the detail runs signed out.
		SharedPreferencesDB.getInstance(app).clearLogin();
		ImageDetailActivity1 detail = openDetail1();
		view(detail, "mc_gallery_enjoy_btn").performClick();
		assertEquals(UserLoginFragmentActivity.class.getName(),
				nextStarted(detail).getComponent().getClassName());
		// The count stays 0, as nothing was sent to the server.
		assertEquals("0", text(detail, "mc_gallery_enjoy_number_text"));
	}

	@Test
	public void j18_shareOpensTheShareScreenAndCountsIt() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		// Waiting for the image puts its file in the cache, which the share screen gets as a path.
		image(detail);
		view(detail, "mc_gallery_share_btn").performClick();
		Intent share = nextStarted(detail);
		assertEquals(MCShareAppActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("first", share.getStringExtra("shareContent"));
		assertEquals(serverInfo(models.get(0)).getUrl(), share.getStringExtra("sharePic"));
		assertEquals(string("mc_share_download_url"), share.getStringExtra("shareUrl"));
		assertTrue(new File(share.getStringExtra("shareImageFilePath")).isFile());
		waitForText(detail, "mc_gallery_share_number_text", "1");
		assertEquals(1, serverInfo(models.get(0)).getShareNum());
	}

	@Test
	public void j18_withTheImageNotCachedSharesNoFile() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		image(detail);
		// Emptying the cache leaves no file, so the share path is the empty string.
		for (File cached : new File(MCLibIOUtil.getImageCachePath(app)).listFiles()) {
			cached.delete();
		}
		view(detail, "mc_gallery_share_btn").performClick();
		assertEquals("", nextStarted(detail).getStringExtra("shareImageFilePath"));
	}

	@Test
	public void j19_saveCopiesTheImageToThePicturesFolder() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		view(detail, "mc_gallery_download_menu_btn").performClick();
		view(detail, "mc_gallery_download_btn").performClick();
		waitForText(detail, "mc_gallery_download_number_text", "1");
		assertEquals(string("mc_gallery_add_to_sys_gallery_succ"), ShadowToast.getTextOfLatestToast());
		String url = serverInfo(models.get(0)).getUrl();
		// The saved file takes its name from the image URL through ImageLoaderUtil.getPathName.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				ImageLoaderUtil.getPathName(url));
		// The server's stored upload, to compare byte for byte with the saved copy.
		File uploaded = new File(new File(dataDir, "img"), ImageLoaderUtil.getPathName(url));
		assertTrue(Arrays.equals(Files.readAllBytes(uploaded.toPath()), Files.readAllBytes(saved.toPath())));
		assertEquals(1, serverInfo(models.get(0)).getDownloadNum());
	}

	@Test
	public void j19_saveWithTheServerDownShowsTheFailure() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		// Stopped after the detail loaded, so only the save request fails and the count stays 0.
		server.stop();
		view(detail, "mc_gallery_download_menu_btn").performClick();
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> string("mc_gallery_add_to_sys_gallery_fail").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(detail, "mc_gallery_download_number_text"));
	}

	@Test
	public void j20_setWallpaperHandsTheImageToTheWallpaperService() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		view(detail, "mc_gallery_download_menu_btn").performClick();
		view(detail, "mc_gallery_set_wallpaper_btn").performClick();
		waitForText(detail, "mc_gallery_download_number_text", "1");
		assertEquals(string("mc_gallery_image_info_set_wallpaper_success"), ShadowToast.getTextOfLatestToast());
		// Robolectric's shadow keeps the bitmap handed to the wallpaper service.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		assertEquals(60, wallpaper.getWidth());
		assertEquals(1, serverInfo(models.get(0)).getDownloadNum());
	}

	@Test
	public void j20_serverDownShowsTheWallpaperError() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		// Stopped after loading, so the failure comes from setting the wallpaper.
		server.stop();
		view(detail, "mc_gallery_download_menu_btn").performClick();
		view(detail, "mc_gallery_set_wallpaper_btn").performClick();
		waitFor(() -> string("mc_gallery_image_info_set_wallpaper_error").equals(ShadowToast.getTextOfLatestToast()));
	}
}
