package com.brasanix.gallery.android.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.CommentsActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.ImageZoomActivity2;
import com.brasanix.gallery.android.ui.activity.RecommendActivity2;
import com.brasanix.gallery.android.ui.widget.MCGridViewItem;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Type 2's detail screen ImageDetailActivity2 and what it opens (J10-J14, J17-J19). */
public class Type2DetailTest extends Type2TestBase {

	private RecommendActivity2 hotWall(int tileCount) {
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		waitFor(() -> tiles(hot).size() == tileCount);
		return hot;
	}

	/** Publishes "Sunset" as ann and opens it from the hot wall as a tap on its tile does. */
	private ImageDetailActivity2 openSunset() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		RecommendActivity2 hot = hotWall(1);
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		waitFor(() -> "1/1".equals(text(detail, "mc_gallery_page_text")));
		return detail;
	}

	private String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private MultiPicModel serverInfo() {
		return new GalleryAllServiceImpl(app).getMultiImageInfo(1, 1);
	}

	/** The cached 640x480 file of the shown picture, once its page has loaded it. */
	private File cachedPicture() {
		String url = serverInfo().getMultiPicSingleModels().get(0).getUrl();
		File file = new File(MCLibIOUtil.getImageCachePath(app)
				+ AsyncTaskLoaderImage.getHash(AsyncTaskLoaderImage.formatUrl(url, "640x480")));
		waitFor(file::isFile);
		return file;
	}

	@Test
	public void j10_tileClickOpensTheDetailOfThatTopic() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		publish("Cat", 2);
		RecommendActivity2 hot = hotWall(2);
		MCGridViewItem second = tiles(hot).get(1);
		waitFor(() -> "Sunset".equals(second.getTitleText().getText().toString()));
		second.performClick();
		Intent intent = nextStarted(hot);
		assertEquals(ImageDetailActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(-2, intent.getIntExtra("cacheKey", 0));
		assertEquals(1, intent.getIntExtra("current_img_position", -1));
		ImageDetailActivity2 detail = startIntent(intent);
		waitFor(() -> "Sunset".equals(text(detail, "mc_gallery_title_text")));
	}

	@Test
	public void j11_detailShowsCountersPageTitleDescriptionAndTheStripInStep() throws Exception {
		signIn("bob");
		publish("Sunset", 1);
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		service.addFavoriteTopic(1, 1);
		comment(1, 1, "Lovely", -1);
		service.updateMultiImageShareNum(1, 1);
		RecommendActivity2 hot = hotWall(1);
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		waitFor(() -> "1/1".equals(text(detail, "mc_gallery_page_text")));
		assertEquals("Sunset", text(detail, "mc_gallery_title_text"));
		assertEquals("Sunset", text(detail, "mc_gallery_describe_text"));
		assertEquals("1", text(detail, "mc_gallery_enjoy_number_text"));
		assertEquals("1", text(detail, "mc_gallery_comments_number_text"));
		assertEquals("1", text(detail, "mc_gallery_share_number_text"));
		assertEquals("0", text(detail, "mc_gallery_download_number_text"));
		Gallery strip = (Gallery) view(detail, "mc_gallery_gallery");
		ViewPager pager = (ViewPager) view(detail, "mc_gallery_view_pager");
		assertEquals(1, strip.getAdapter().getCount());
		assertEquals(pager.getCurrentItem(), strip.getSelectedItemPosition());
	}

	@Test
	public void j11_j14_serverDownWarnsAndTheToolButtonsOpenNothing() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		RecommendActivity2 hot = hotWall(1);
		server.stop();
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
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
		publish("", 1);
		RecommendActivity2 hot = hotWall(1);
		tiles(hot).get(0).performClick();
		ImageDetailActivity2 detail = startIntent(nextStarted(hot));
		waitFor(() -> "1/1".equals(text(detail, "mc_gallery_page_text")));
		assertEquals(View.GONE, view(detail, "mc_gallery_content_layout").getVisibility());
	}

	private ImageZoomActivity2 openZoom(ImageDetailActivity2 detail) {
		ViewPager pager = (ViewPager) view(detail, "mc_gallery_view_pager");
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
		waitFor(() -> page.getView() != null);
		ViewGroup root = (ViewGroup) page.getView();
		root.getChildAt(root.getChildCount() - 1).performClick();
		Intent intent = nextStarted(detail);
		List<?> models = (List<?>) intent.getSerializableExtra("galleryModels");
		assertEquals(1, models.size());
		assertEquals(0, intent.getIntExtra("current_img_position", -1));
		return startIntent(intent);
	}

	private View zoomPage(ImageZoomActivity2 zoom) {
		ViewPager pager = (ViewPager) view(zoom, "mc_gallery_view_pager");
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
		waitFor(() -> page.getView() != null);
		return page.getView();
	}

	@Test
	public void j13_previewTapOpensTheZoomWhoseTapCloses() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		ImageZoomActivity2 zoom = openZoom(detail);
		MCPointImageView image = all(zoomPage(zoom), MCPointImageView.class).get(0);
		waitFor(() -> image.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void j13_zoomShowsTheErrorImageWhenThePictureCannotLoad() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		assertTrue(cachedPicture().delete());
		server.stop();
		ImageZoomActivity2 zoom = openZoom(detail);
		View pageError = zoomPage(zoom).findViewById(id("mc_gallery_error_img"));
		waitFor(() -> pageError.getVisibility() == View.VISIBLE);
		assertFalse(zoom.isFinishing());
	}

	@Test
	public void j14_commentButtonOpensTheTopicsComments() throws Exception {
		ImageDetailActivity2 detail = openSunset();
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
		view(detail, "mc_gallery_enjoy_btn").performClick();
		waitFor(() -> string("mc_gallery_image_info_enjoy_success").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail, "mc_gallery_enjoy_number_text"));
		assertTrue(serverInfo().isFavourites());
	}

	@Test
	public void j17_enjoyWhileSignedOutOpensTheSignIn() throws Exception {
		ImageDetailActivity2 detail = openSunset();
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
		File cached = cachedPicture();
		view(detail, "mc_gallery_share_btn").performClick();
		Intent intent = nextStarted(detail);
		assertTrue(intent.getComponent().getClassName().endsWith("MCShareAppActivity"));
		assertEquals("Sunset", intent.getStringExtra("shareContent"));
		assertEquals(cached.getPath(), intent.getStringExtra("shareImageFilePath"));
		waitFor(() -> "1".equals(text(detail, "mc_gallery_share_number_text")));
		assertEquals(1, serverInfo().getMultiPicSingleModels().get(0).getShareNum());
	}

	@Test
	public void j18_shareWithoutTheCachedFileSendsNoFilePath() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		assertTrue(cachedPicture().delete());
		view(detail, "mc_gallery_share_btn").performClick();
		assertEquals("", nextStarted(detail).getStringExtra("shareImageFilePath"));
	}

	@Test
	public void j19_downloadCopiesTheCachedPictureToTheGalleryAndCountsIt() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		File cached = cachedPicture();
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> "1".equals(text(detail, "mc_gallery_download_number_text")));
		assertEquals(string("mc_gallery_add_to_sys_gallery_succ"), ShadowToast.getTextOfLatestToast());
		String url = serverInfo().getMultiPicSingleModels().get(0).getUrl();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				ImageLoaderUtil.getPathName(url));
		assertEquals(cached.length(), saved.length());
		assertEquals(1, serverInfo().getMultiPicSingleModels().get(0).getDownloadNum());
	}

	@Test
	public void j19_downloadWithoutTheCachedFileFails() throws Exception {
		ImageDetailActivity2 detail = openSunset();
		assertTrue(cachedPicture().delete());
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string("mc_gallery_add_to_sys_gallery_fail"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverInfo().getMultiPicSingleModels().get(0).getDownloadNum());
	}
}
