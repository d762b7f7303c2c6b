/*
 * Drives the type 3 and 4 picture detail screen end to end. Each test publishes pictures, opens
 * the screen from a home-wall tile or builds its launch intent by hand, and waits until the
 * current pager page shows the expected description. It then checks counters, author, comments,
 * zoom and navigation. The detail field holds the screen under test, and pager, page, pageText,
 * comments and model all read through it, so it must be set first. Some tests hold background work
 * back and release it later, to reproduce orderings such as a rebuild or a swipe arriving before a
 * fetch has run.
 */
package com.brasanix.gallery.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.ImageZoomActivity34;
import com.brasanix.gallery.android.ui.widget.MCImgBox;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;
import com.brasanix.gallery.android.ui.widget.gifview.GifView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The detail pager of types 3 and 4: info, author, zoom, inline comments, refresh, author's home. */
public class ImageDetailActivity3Test extends DetailTestBase {

	/**
	 * Each test assigns its own instance, either through openDetail or directly from an
	 * ActivityController, before any helper below dereferences it.
	 */
	private ImageDetailActivity3 detail;

	/** Opens the wall's picture at the index in a gallery of the type and waits for its info. */
	private ImageDetailActivity3 openDetail(int type, int index, String title) {
		// tapHomeTile returns the intent the wall started. The assertion pins that the tile routes
		// to this screen before it is launched, for type 4 as well as type 3.
		Intent intent = tapHomeTile(type, index);
		assertEquals(ImageDetailActivity3.class.getName(), intent.getComponent().getClassName());
		detail = startIntent(intent);
		// The description text is the signal that the picture's info has arrived, so callers can
		// read the page right after this returns.
		waitFor(() -> title.equals(pageText("mc_gallery_describe_text")));
		return detail;
	}

	private ViewPager pager() {
		return (ViewPager) view(detail, "mc_gallery_image_detail_view_paper");
	}

	/** The view of the page that shows. */
	private View page() {
		ViewPager pager = pager();
		// Asks the FragmentStatePagerAdapter for the fragment at the pager's current position and
		// takes its view, so every page lookup follows the pager whenever a test changes the
		// current item.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private String pageText(String idName) {
		// The lookup searches only the current page's view tree, so the same id on a neighbouring
		// page is never matched.
		return ((TextView) page().findViewById(id(idName))).getText().toString();
	}

	/** The texts of the inline comment list, scrolled as a finger would to the first comment. */
	private List<String> comments() {
		ListView list = (ListView) page().findViewById(id("mc_gallery_comments_list"));
		// Position 0 holds the picture's header, so selecting 1 brings the first comment row into
		// view before the texts are read.
		list.setSelection(1);
		return texts(list);
	}

	private GalleryModel model(int index) {
		// Reads, by position, the model list the detail screen was started with.
		return detail.getGalleryModels().get(index);
	}

	@Test
	public void j10_type3TileOpensImageDetailActivity3() throws Exception {
		publishAll("first", "second");
		// With "second" at tile 0 and "first" at tile 1, the screen must show "first" and open the
		// pager at that same position 1.
		openDetail(3, 1, "first");
		assertEquals(1, pager().getCurrentItem());
	}

	/** Opened as the host creates it, the picture's info answering before the pager's first layout. */
	@Test
	public void j11_type3PagingShowsInfoCountersAndAuthor() throws Exception {
		publishAll("first", "second");
		// Counts one download against the first published picture before the screen exists. Its
		// page must then read 1 and the page of "second" 0.
		new GalleryAllServiceImpl(app).addDownloadNum(1, 1);
		// Only create runs before finishAllWork, so the info answer is delivered before start,
		// resume and visible lay the pager out.
		ActivityController<ImageDetailActivity3> host = Robolectric.buildActivity(ImageDetailActivity3.class,
				tapHomeTile(3, 1)).create();
		finishAllWork();
		detail = host.start().postCreate(null).resume().visible().get();
		waitFor(() -> "first".equals(pageText("mc_gallery_describe_text")));
		assertEquals("1", text(detail, "mc_gallery_download_number_text"));
		assertEquals("alice", pageText("username_text"));
		// Moving to page 0 must make the shared download counter follow the newly shown picture
		// and not keep the previous page's value.
		pager().setCurrentItem(0);
		waitFor(() -> "second".equals(pageText("mc_gallery_describe_text")));
		assertEquals("0", text(detail, "mc_gallery_download_number_text"));
	}

	/** The screen rebuilt, as on a rotation, while its picture's info is still on its way. */
	@Test
	public void j11_screenRebuiltWhileInfoLoadsShowsTheInfo() throws Exception {
		publishAll("first");
		ActivityController<ImageDetailActivity3> host = Robolectric.buildActivity(ImageDetailActivity3.class,
				tapHomeTile(3, 0));
		// setup runs inside heldWork, and the returned Runnables are the queued background work.
		// The info request is therefore still pending when the screen is recreated.
		List<Runnable> held = heldWork(host::setup);
		host.recreate();
		// The held work runs only after recreate, on the serial executor, so its answer lands
		// after the old instance is gone. The new instance must still end up showing the info.
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		finishAllWork();
		// After recreate the controller hands back the rebuilt instance, which is the one the page
		// helpers must read.
		detail = host.get();
		waitFor(() -> "first".equals(pageText("mc_gallery_describe_text")));
	}

	@Test
	public void j11_infoErrorShowsInPlaceOfTheDescription() throws Exception {
		publishAll("first", "second");
		openDetail(3, 0, "second");
		// Page 0 has already loaded, so stopping the server makes only page 1's fetch fail. That
		// page must then show the connection_fail message in place of its description.
		server.stop();
		pager().setCurrentItem(1);
		String error = MCForumErrorUtil.convertErrorCode(app, "connection_fail");
		waitFor(() -> error.equals(pageText("mc_gallery_describe_text")));
	}

	@Test
	public void j13_type4ImageTapOpensTheZoomViewerAtThatImage() throws Exception {
		publishAll("first", "second");
		openDetail(4, 1, "first");
		// The first MCImgBox of the current page is the picture, and clicking it starts the zoom
		// viewer.
		all(page(), MCImgBox.class).get(0).performClick();
		Intent intent = parcelled(nextStarted(detail));
		assertEquals(ImageZoomActivity34.class.getName(), intent.getComponent().getClassName());
		// The zoom must open at the detail's own index, 1 here, and its pager must show that same
		// position.
		assertEquals(1, intent.getIntExtra("current_img_position", -1));
		ImageZoomActivity34 zoom = startIntent(intent);
		ViewPager pager = (ViewPager) view(zoom, "mc_gallery_view_pager");
		assertEquals(1, pager.getCurrentItem());
		MCPointImageView image = all(pager, MCPointImageView.class).get(0);
		// The tap is only meaningful once the image has loaded, so the drawable is awaited before
		// tapping. The tap must then finish the viewer.
		waitFor(() -> image.getDrawable() != null);
		tap(image);
		settle();
		assertTrue(zoom.isFinishing());
	}

	/** Publishes a GIF, opens its type 3 detail and taps the picture: the zoom's intent. */
	private Intent gifZoomIntent() throws Exception {
		signIn("alice");
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		ImageUploadInfoModel upload = service.uploadImg(
				TestGif.write(new File(dataDir, "anim.gif"), 0xff0000, 0x00ff00, 0x0000ff).getPath());
		upload.setTitle("anim");
		upload.setDescription("anim");
		// A null result from uploadImgInfo is treated as a successful publish, and the GIF is then
		// the only picture, at tile 0.
		assertEquals(null, service.uploadImgInfo(1, upload));
		openDetail(3, 0, "anim");
		all(page(), MCImgBox.class).get(0).performClick();
		return parcelled(nextStarted(detail));
	}

	@Test
	public void j13_gifZoomsThroughGifView() throws Exception {
		ImageZoomActivity34 zoom = startIntent(gifZoomIntent());
		GifView gif = all(view(zoom, "mc_gallery_view_pager"), GifView.class).get(0);
		// The AT_MOST limit of 80 on both axes is used so the view must take the full 80 width and
		// scale its height by the GIF's ratio: 80 * 6 / 8 = 60.
		int atMost = MeasureSpec.makeMeasureSpec(80, MeasureSpec.AT_MOST);
		waitFor(() -> {
			// Measuring is repeated inside the wait until the decoded GIF gives the view a
			// non-zero width.
			gif.measure(atMost, atMost);
			return gif.getMeasuredWidth() > 0;
		});
		assertEquals(80, gif.getMeasuredWidth());
		assertEquals(80 * TestGif.HEIGHT / TestGif.WIDTH, gif.getMeasuredHeight());
	}

	@Test
	public void j13_gifThatCannotLoadShowsTheErrorImage() throws Exception {
		Intent intent = gifZoomIntent();
		// The intent is built while the server runs, and the server is stopped before the zoom
		// starts. The GIF download then fails, and that failure must reveal the error image.
		server.stop();
		View error = view(startIntent(intent), "mc_gallery_error_img");
		waitFor(() -> error.getVisibility() == View.VISIBLE);
	}

	@Test
	public void j14_commentsShowInlineUnderTheImage() throws Exception {
		publishAll("first");
		// The published picture is read back from the service only to get the board and topic ids
		// the two comments are posted under.
		GalleryModel first = new GalleryAllServiceImpl(app).getNewestGalleryList(1, 30, true).get(0);
		comment(first.getBoardId(), first.getTopicId(), "nice light", -1);
		comment(first.getBoardId(), first.getTopicId(), "great colours", -1);
		openDetail(3, 0, "first");
		waitFor(() -> comments().contains("great colours") && comments().contains("nice light"));
		assertEquals("2", text(detail, "mc_gallery_comments_number_text"));
	}

	@Test
	public void j17_type4FavouriteIsKeptOnTheServer() throws Exception {
		publishAll("first");
		openDetail(4, 0, "first");
		// The favourite must raise the counter, show the success toast and be stored on the
		// server; serverInfo checks the server side independently of the screen.
		view(detail, "mc_gallery_enjoy_btn").performClick();
		waitFor(() -> "1".equals(text(detail, "mc_gallery_enjoy_number_text")));
		assertEquals(string("mc_gallery_image_info_enjoy_success"), ShadowToast.getTextOfLatestToast());
		assertTrue(serverInfo(model(0)).isFavors());
	}

	@Test
	public void j19_type3SaveCopiesTheImageAndCountsIt() throws Exception {
		publishAll("first");
		openDetail(3, 0, "first");
		view(detail, "mc_gallery_download_menu_btn").performClick();
		view(detail, "mc_gallery_download_btn").performClick();
		waitFor(() -> "1".equals(text(detail, "mc_gallery_download_number_text")));
		assertEquals(string("mc_gallery_add_to_sys_gallery_succ"), ShadowToast.getTextOfLatestToast());
		// The copy is expected under the public Pictures directory, with the file name
		// ImageLoaderUtil.getPathName derives from the picture's server URL.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				ImageLoaderUtil.getPathName(serverInfo(model(0)).getUrl())).isFile());
	}

	@Test
	public void j21_refreshButtonReloadsInfoAndComments() throws Exception {
		publishAll("first");
		openDetail(4, 0, "first");
		// The comment comes from bob after the screen is already open, so only the refresh can
		// make it appear along with the count 1.
		signIn("bob");
		comment(model(0).getBoardId(), model(0).getTopicId(), "new comment", -1);
		view(detail, "mc_gallery_refresh_btn").performClick();
		waitFor(() -> "1".equals(text(detail, "mc_gallery_comments_number_text"))
				&& comments().contains("new comment"));
	}

	/** A second refresh while the first one's answer waits, then a swipe before the new page's fetch has run. */
	@Test
	public void j21_refreshThenSwipeShowsTheNewPagesInfo() throws Exception {
		publishAll("first", "second");
		openDetail(4, 0, "second");
		view(detail, "mc_gallery_refresh_btn").performClick();
		view(detail, "mc_gallery_refresh_btn").performClick();
		finishBackgroundWork();
		// The swipe's fetch is held back while the main looper idles, so the refresh results
		// settle first. Only then does the held fetch run, and page 1 must still end on its own
		// picture, "first".
		List<Runnable> held = heldWork(() -> pager().setCurrentItem(1));
		shadowOf(Looper.getMainLooper()).idle();
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		waitFor(() -> "first".equals(pageText("mc_gallery_describe_text")));
	}

	@Test
	public void j22_authorAvatarOpensTheAuthorsHome() throws Exception {
		publishAll("first");
		// Read while publishAll's user is signed in. The author's home must receive this id as its
		// userId extra.
		long alice = SharedPreferencesDB.getInstance(app).getUserId();
		openDetail(3, 0, "first");
		waitFor(() -> "alice".equals(pageText("username_text")));
		page().findViewById(id("landlord_head_img")).performClick();
		Intent home = nextStarted(detail);
		assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(alice, home.getLongExtra("userId", 0));
	}

	@Test
	public void j22_avatarSignedOutOpensTheSignInScreen() throws Exception {
		publishAll("first");
		// The login is cleared after publishing, so the author's name still loads but an avatar
		// tap must lead to sign-in instead of the author's home.
		SharedPreferencesDB.getInstance(app).clearLogin();
		openDetail(3, 0, "first");
		waitFor(() -> "alice".equals(pageText("username_text")));
		page().findViewById(id("landlord_head_img")).performClick();
		assertEquals(UserLoginFragmentActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}
}
