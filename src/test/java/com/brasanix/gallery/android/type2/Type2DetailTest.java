/*
 * Tests type 2's detail screen ImageDetailActivity2, opened from the hot wall RecommendActivity2,
 * mostly on one topic of three pictures published with publishSet. openFromHotWall taps the tile,
 * starts the detail and waits for "1/3". page moves either the detail's pager or the zoom's and
 * always waits on the detail's label, so zoom paging is checked through the detail. shown and
 * stripAndPager fold several labels into one string for single assertions. serverInfo reads the
 * topic back through the service to check per-picture counters and the favourite flag.
 * cachedPicture finds the 640x480 cache file that a page loaded, which the share, download and
 * error tests rely on.
 */
package com.brasanix.gallery.android.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.MultiPicModel;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.CommentsActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.ImageZoomActivity2;
import com.brasanix.gallery.android.ui.activity.RecommendActivity2;
import com.brasanix.gallery.android.ui.widget.MCGridViewItem;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Type 2's detail screen ImageDetailActivity2 and what it opens (J10-J14, J17-J19). */
public class Type2DetailTest extends Type2TestBase {

	private RecommendActivity2 hotWall(int tileCount) {
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		// Tiles are filled by background work, so this waits for the exact count.
		waitFor(() -> tiles(hot).size() == tileCount);
		return hot;
	}

	/** Opens the one topic, of three pictures, from the hot wall as a tap on its tile does. */
	private ImageDetailActivity2 openFromHotWall() {
		RecommendActivity2 hot = hotWall(1);
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		// The label reads "1/3" only once the topic's three pictures have loaded.
		waitFor(() -> "1/3".equals(text(detail, "mc_gallery_page_text")));
		return detail;
	}

	/** Publishes "Sunset", three pictures described "Red sky", "Dunes" and "Dusk", as ann and opens it. */
	private ImageDetailActivity2 openSunset() throws Exception {
		signIn("ann");
		publishSet("Sunset", 1, "Red sky", "Dunes", "Dusk");
		return openFromHotWall();
	}

	/** Moves a pager as a swipe does; the detail's labels follow it to that picture. */
	private void page(Activity activity, ImageDetailActivity2 detail, int position) {
		((ViewPager) view(activity, "mc_gallery_view_pager")).setCurrentItem(position);
		// The label counts from 1: position 1 gives "2/3".
		waitFor(() -> ((position + 1) + "/3").equals(text(detail, "mc_gallery_page_text")));
	}

	/** The shown page, description, share, download, favourite and comment counts. */
	private String shown(ImageDetailActivity2 detail) {
		// For example "2/3 Dunes 1 0 1 1": page, description, then share, download, favourite and
		// comment counts.
		return String.join(" ", text(detail, "mc_gallery_page_text"), text(detail, "mc_gallery_describe_text"),
				text(detail, "mc_gallery_share_number_text"), text(detail, "mc_gallery_download_number_text"),
				text(detail, "mc_gallery_enjoy_number_text"), text(detail, "mc_gallery_comments_number_text"));
	}

	/** The strip's selection and the pager's page, which are to stay in step. */
	private String stripAndPager(ImageDetailActivity2 detail) {
		// For example "1 1" when both are on the second picture.
		return ((Gallery) view(detail, "mc_gallery_gallery")).getSelectedItemPosition() + " "
				+ ((ViewPager) view(detail, "mc_gallery_view_pager")).getCurrentItem();
	}

	private String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private MultiPicModel serverInfo() {
		// Read through the service on each call, so counters reflect what the screen's actions
		// sent.
		return new GalleryAllServiceImpl(app).getMultiImageInfo(1, 1);
	}

	/** The cached 640x480 file of a picture, once its page has loaded it. */
	private File cachedPicture(int index) {
		String url = serverInfo().getMultiPicSingleModels().get(index).getUrl();
		// Same key as the image loader: the URL formatted for 640x480 and hashed, under the app's
		// image cache path.
		File file = new File(MCLibIOUtil.getImageCachePath(app)
				+ AsyncTaskLoaderImage.getHash(AsyncTaskLoaderImage.formatUrl(url, "640x480")));
		// The page loads the file in the background, so this waits for it to exist.
		waitFor(file::isFile);
		return file;
	}

	@Test
	public void j10_tileClickOpensTheDetailOfThatTopic() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		publish("Cat", 2);
		// "Cat" is published last and fills the first tile, so "Sunset" is the second tile, index
		// 1.
		RecommendActivity2 hot = hotWall(2);
		MCGridViewItem second = tiles(hot).get(1);
		waitFor(() -> "Sunset".equals(second.getTitleText().getText().toString()));
		second.performClick();
		Intent intent = nextStarted(hot);
		assertEquals(ImageDetailActivity2.class.getName(), intent.getComponent().getClassName());
		// The intent carries cacheKey -2 and the tapped tile's index as the current position.
		assertEquals(-2, intent.getIntExtra("cacheKey", 0));
		assertEquals(1, intent.getIntExtra("current_img_position", -1));
		ImageDetailActivity2 detail = startIntent(intent);
		waitFor(() -> "Sunset".equals(text(detail, "mc_gallery_title_text")));
	}

	@Test
	public void j11_thePagerShowsEachPicturesOwnDescriptionAndCountersAndTheStripFollows() throws Exception {
		signIn("bob");
		publishSet("Sunset", 1, "Red sky", "Dunes", "Dusk");
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		// Favourite and comment are per topic and show as 1 on every page; the share count goes to
		// the second picture and the download count to the third, which is why each shows 1 on
		// only one page.
		service.addFavoriteTopic(1, 1);
		comment(1, 1, "Lovely", -1);
		service.updateMultiImageShareNum(1, 2);
		service.updateMultiImageDownloadNum(1, 3);
		ImageDetailActivity2 detail = openFromHotWall();
		assertEquals("Sunset", text(detail, "mc_gallery_title_text"));
		assertEquals(3, ((Gallery) view(detail, "mc_gallery_gallery")).getAdapter().getCount());
		assertEquals("1/3 Red sky 0 0 1 1", shown(detail));
		page(detail, detail, 1);
		assertEquals("2/3 Dunes 1 0 1 1", shown(detail));
		assertEquals("1 1", stripAndPager(detail));
		page(detail, detail, 2);
		assertEquals("3/3 Dusk 0 1 1 1", shown(detail));
		assertEquals("2 2", stripAndPager(detail));
	}

	@Test
	public void j11_aTapOnAThumbnailMovesThePagerToItsPicture() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		Gallery strip = (Gallery) view(detail, "mc_gallery_gallery");
		// Robolectric's clock stands still while its looper runs, so the strip's scroll would never end: it is made instant.
		strip.setAnimationDuration(0);
		// Taps the third picture, then the second. The strip's children are only its visible
		// items, so the child index is the position minus the first visible position.
		for (int position : new int[] {2, 1}) {
			tap(strip.getChildAt(position - strip.getFirstVisiblePosition()), strip);
			waitFor(() -> ((position + 1) + "/3").equals(text(detail, "mc_gallery_page_text")));
			assertEquals(position + " " + position, stripAndPager(detail));
		}
		// Nothing was counted in this test, so all four counters read 0.
		assertEquals("2/3 Dunes 0 0 0 0", shown(detail));
	}

	@Test
	public void j11_j14_serverDownWarnsAndTheToolButtonsOpenNothing() throws Exception {
		signIn("ann");
		publishSet("Sunset", 1, "Red sky", "Dunes", "Dusk");
		RecommendActivity2 hot = hotWall(1);
		// The server stops after the hot wall has loaded, so the tile still opens the detail but
		// its info request fails with a toast.
		server.stop();
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no info loaded the page label stays empty, and the comment and share taps start
		// nothing.
		assertEquals("", text(detail, "mc_gallery_page_text"));
		view(detail, "mc_gallery_comment_btn").performClick();
		view(detail, "mc_gallery_share_btn").performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void j12_contentBoxClickTogglesTheDescription() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		View box = view(detail, "mc_gallery_content_layout");
		View description = view(detail, "mc_gallery_describe_text");
		// The box starts visible with the description hidden; each click on the box toggles the
		// description.
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.GONE, description.getVisibility());
		box.performClick();
		assertEquals(View.VISIBLE, description.getVisibility());
		box.performClick();
		assertEquals(View.GONE, description.getVisibility());
	}

	@Test
	public void j12_aTopicWithoutTitleShowsNoDescriptionBox() throws Exception {
		signIn("ann");
		// An empty title and empty descriptions leave the box hidden.
		publishSet("", 1, "", "", "");
		ImageDetailActivity2 detail = openFromHotWall();
		assertEquals(View.GONE, view(detail, "mc_gallery_content_layout").getVisibility());
	}

	/** The view of a pager's current page, once it is made. */
	private View currentPage(Activity activity) {
		ViewPager pager = (ViewPager) view(activity, "mc_gallery_view_pager");
		// instantiateItem returns the fragment for the current position; its view is made in a
		// later pass, hence the wait.
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager,
				pager.getCurrentItem());
		waitFor(() -> page.getView() != null);
		return page.getView();
	}

	/** Taps the shown picture and opens the zoom it starts, which is to hold the topic's three and show that picture. */
	private ImageZoomActivity2 openZoom(ImageDetailActivity2 detail) {
		int shown = ((ViewPager) view(detail, "mc_gallery_view_pager")).getCurrentItem();
		ViewGroup root = (ViewGroup) currentPage(detail);
		// The page root's last child is tapped as the picture.
		root.getChildAt(root.getChildCount() - 1).performClick();
		Intent intent = nextStarted(detail);
		// The zoom gets all three models and must open at the same index the detail showed.
		assertEquals(3, ((List<?>) intent.getSerializableExtra("galleryModels")).size());
		ImageZoomActivity2 zoom = startIntent(intent);
		assertEquals(shown, ((ViewPager) view(zoom, "mc_gallery_view_pager")).getCurrentItem());
		return zoom;
	}

	@Test
	public void j13_theZoomOpensAtTheShownPictureItsPagingMovesTheDetailAndATapCloses() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		page(detail, detail, 1);
		ImageZoomActivity2 zoom = openZoom(detail);
		// Pages the zoom, then waits on the detail's label, so the detail follows the zoom to the
		// third picture.
		page(zoom, detail, 2);
		assertEquals("3/3 Dusk 0 0 0 0", shown(detail));
		assertEquals("2 2", stripAndPager(detail));
		MCPointImageView image = all(currentPage(zoom), MCPointImageView.class).get(0);
		// Waits until the picture has loaded before tapping; settle then lets the double-tap time
		// pass, so the tap counts as a single tap that closes the zoom.
		waitFor(() -> image.getDrawable() != null);
		tap(image);
		settle();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void j13_zoomShowsTheErrorImageWhenThePictureCannotLoad() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// With picture 0's cache file gone and the server stopped, the zoom cannot load it and
		// shows its error image instead of closing.
		assertTrue(cachedPicture(0).delete());
		server.stop();
		ImageZoomActivity2 zoom = openZoom(detail);
		View pageError = currentPage(zoom).findViewById(id("mc_gallery_error_img"));
		waitFor(() -> pageError.getVisibility() == View.VISIBLE);
		assertFalse(zoom.isFinishing());
	}

	@Test
	public void j14_commentButtonOpensTheTopicsComments() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// The comment is posted after the detail has opened; the comments screen loads it when it
		// starts.
		comment(1, 1, "Lovely", -1);
		view(detail, "mc_gallery_comment_btn").performClick();
		Intent intent = nextStarted(detail);
		assertEquals(CommentsActivity1.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, ((GalleryModel) intent.getSerializableExtra("galleryModel")).getTopicId());
		CommentsActivity1 comments = startIntent(intent);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("Lovely"));
	}

	@Test
	public void j17_enjoyButtonFavouritesTheTopic() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// The enjoy tap shows the success toast, sets the count to 1, and the server then reports
		// the topic as a favourite.
		view(detail, "mc_gallery_enjoy_btn").performClick();
		waitFor(() -> string("mc_gallery_image_info_enjoy_success").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail, "mc_gallery_enjoy_number_text"));
		assertTrue(serverInfo().isFavourites());
	}

	@Test
	public void j17_enjoyWhileSignedOutOpensTheSignIn() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// With the login cleared, the enjoy tap opens the sign-in screen. After signing in again
		// the topic is still not a favourite and the count stays 0, so the tap is not replayed.
		SharedPreferencesDB.getInstance(app).clearLogin();
		view(detail, "mc_gallery_enjoy_btn").performClick();
		Intent intent = nextStarted(detail);
		assertTrue(intent.getComponent().getClassName().endsWith("UserLoginFragmentActivity"));
		signIn("ann");
		assertFalse(serverInfo().isFavourites());
		assertEquals("0", text(detail, "mc_gallery_enjoy_number_text"));
	}

	@Test
	public void j18_shareButtonSharesTheCachedPictureAndCountsIt() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		page(detail, detail, 1);
		// Waits for the second picture's cache file; the share Intent then carries that picture's
		// description and file path, and only its share count rises, giving "0 1 0".
		File cached = cachedPicture(1);
		view(detail, "mc_gallery_share_btn").performClick();
		Intent intent = nextStarted(detail);
		assertTrue(intent.getComponent().getClassName().endsWith("MCShareAppActivity"));
		assertEquals("Dunes", intent.getStringExtra("shareContent"));
		assertEquals(cached.getPath(), intent.getStringExtra("shareImageFilePath"));
		waitFor(() -> "1".equals(text(detail, "mc_gallery_share_number_text")));
		List<MultiPicSingleModel> pictures = serverInfo().getMultiPicSingleModels();
		assertEquals("0 1 0", pictures.get(0).getShareNum() + " " + pictures.get(1).getShareNum() + " "
				+ pictures.get(2).getShareNum());
	}

	@Test
	public void j18_shareWithoutTheCachedFileSendsNoFilePath() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// With the cache file gone, the share Intent is still started, with an empty file path
		// extra.
		assertTrue(cachedPicture(0).delete());
		view(detail, "mc_gallery_share_btn").performClick();
		assertEquals("", nextStarted(detail).getStringExtra("shareImageFilePath"));
	}

	@Test
	public void j19_downloadCopiesTheCachedPictureToTheGalleryAndCountsIt() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		page(detail, detail, 2);
		File cached = cachedPicture(2);
		// The download copies the third picture's cache file into the public Pictures directory
		// under the name taken from its URL; equal lengths show the copy, and only its count
		// rises, giving "0 0 1".
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> "1".equals(text(detail, "mc_gallery_download_number_text")));
		assertEquals(string("mc_gallery_add_to_sys_gallery_succ"), ShadowToast.getTextOfLatestToast());
		List<MultiPicSingleModel> pictures = serverInfo().getMultiPicSingleModels();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				ImageLoaderUtil.getPathName(pictures.get(2).getUrl()));
		assertEquals(cached.length(), saved.length());
		assertEquals("0 0 1", pictures.get(0).getDownloadNum() + " " + pictures.get(1).getDownloadNum() + " "
				+ pictures.get(2).getDownloadNum());
	}

	@Test
	public void j19_downloadWithoutTheCachedFileFails() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		// Without the cache file the download shows the failure toast, and the count of picture 0
		// stays 0.
		assertTrue(cachedPicture(0).delete());
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string("mc_gallery_add_to_sys_gallery_fail"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverInfo().getMultiPicSingleModels().get(0).getDownloadNum());
	}
}
