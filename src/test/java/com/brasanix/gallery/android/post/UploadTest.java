/*
 * Tests choosing a photo from the home page's upload menu and publishing it from
 * UploadPictureActivity, against the forum server that AppTestBase starts for each test. home()
 * and pick() take a test from the splash screen to the home page and through the menu to the
 * picker's Intent, which the test then answers with receiveResult. uploadScreen() stores a board
 * list on the application and starts the upload screen directly. uploadTurnedPicture() and
 * chooseBoard() then walk that screen through preview, image upload, board choice and publish.
 * assertNewest() reads the newest topic back through the service to check its board, title and
 * ratio.
 */
package com.brasanix.gallery.android.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.SplashScreenActivity;
import com.brasanix.gallery.android.ui.activity.UploadPictureActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J23 (choosing a photo on the home page) and J24 (UploadPictureActivity). */
public class UploadTest extends AppTestBase {

	private void waitForToast(String name) {
		// The supplier compares in this order so that a null latest toast, when none has shown
		// yet, just keeps waitFor looping.
		waitFor(() -> string(name).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The home page as launchHome opens it. An earlier test may have left the board list in the
	 * app's prefs (SharedPreferencesDBofGallery keeps one instance); then the splash screen waits its
	 * delay first, which needs the clock moved on.
	 */
	private HomePageActivity home() {
		SplashScreenActivity splash = start(SplashScreenActivity.class,
				new Intent(app, SplashScreenActivity.class).setAction(Intent.ACTION_MAIN));
		// Moves the main looper's clock on two seconds so that a delayed start of the home page
		// can fire; nextStarted then waits for that Intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The home page is started from the Intent the splash screen issued, so it gets the extras
		// the splash screen put there.
		return (HomePageActivity) startIntent(nextStarted(splash));
	}

	/** The home page's upload menu opened and the given entry tapped; the picker's Intent. */
	private Intent pick(HomePageActivity home, String entry) {
		view(home, "mc_gallery_upload_btn").performClick();
		// The menu must be showing before the entry is tapped, and must be hidden again once an
		// entry is chosen.
		assertEquals(View.VISIBLE, view(home, "mc_gallery_upload_menu_root_layout").getVisibility());
		view(home, entry).performClick();
		assertEquals(View.GONE, view(home, "mc_gallery_upload_menu_root_layout").getVisibility());
		// The picker's Intent is returned without being started; the caller answers it with
		// receiveResult.
		return nextStarted(home);
	}

	@Test
	public void j23_aCameraShotOpensTheUploadScreen() throws Exception {
		HomePageActivity home = home();
		Intent camera = pick(home, "mc_gallery_upload_by_camera_btn");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera Intent names the file it expects the shot in; the test writes a 60x90 PNG to
		// that path, as a camera would, before reporting RESULT_OK.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(makePng(60, 90).toPath(), shot.toPath());
		// The result data is null, so the home page has to find the shot through the EXTRA_OUTPUT
		// path it chose, which it is expected to pass on as "pic_uri".
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		Intent upload = nextStarted(home);
		assertEquals(UploadPictureActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(shot.getPath(), upload.getStringExtra("pic_uri"));
	}

	@Test
	public void j23_aCancelledPickerLeavesNoPathAndSaysSo() throws Exception {
		HomePageActivity home = home();
		Intent local = pick(home, "mc_gallery_upload_by_native_btn");
		assertEquals(Intent.ACTION_GET_CONTENT, local.getAction());
		assertEquals("image/*", local.getType());
		// A cancelled picker gives an error toast and no new screen.
		shadowOf(home).receiveResult(local, Activity.RESULT_CANCELED, null);
		assertEquals(string("mc_gallery_user_photo_select_error"), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity is read directly: nextStarted would keep waiting for an Intent
		// that never comes and fail on its 15-second timeout.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void j23_aCancelledCameraOpensNothingAndSaysSo() throws Exception {
		HomePageActivity home = home();
		Intent camera = pick(home, "mc_gallery_upload_by_camera_btn");
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(string("mc_gallery_user_photo_select_error"), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	/** UploadPictureActivity as HomePageActivity starts it, with the board list the splash screen sets. */
	private UploadPictureActivity uploadScreen(File picture) {
		// Copies the server's boards and puts an "all pictures" entry with id -1 and permission 0
		// at index 0. The screen is still expected to list only the two real boards, so list
		// position 0 is board 1 and position 1 is board 2.
		ArrayList<CategoryModel> boards = new ArrayList<CategoryModel>(new GalleryAllServiceImpl(app).getBoardList());
		CategoryModel all = new CategoryModel();
		all.setBoardName(string("mc_gallery_splash_screen_all_image_category"));
		all.setBoardId(-1);
		all.setBoardPermission(0);
		boards.add(0, all);
		((GalleryApplication) app).setCategoryList(boards);
		// Only "pic_uri" is passed, the extra the camera test expects the home page to send.
		return start(UploadPictureActivity.class,
				new Intent(app, UploadPictureActivity.class).putExtra("pic_uri", picture.getPath()));
	}

	/** Uploads the previewed picture (turned a quarter right) and publishes it to the board listed at position. */
	private UploadPictureActivity uploadTurnedPicture(int position, String description) throws Exception {
		// Signing in first lets the publish tap go straight to the server instead of opening the
		// sign-in screen.
		signIn("alice");
		UploadPictureActivity screen = uploadScreen(makePng(60, 90));
		assertEquals(View.VISIBLE, view(screen, "mc_gallery_user_preview_box").getVisibility());
		// The picture is turned before confirming, yet assertNewest still expects a ratio of
		// 60/90, about 0.67, not the 1.5 of a 90x60 picture.
		view(screen, "mc_gallery_rotate_right_btn").performClick();
		view(screen, "mc_gallery_sure_btn").performClick();
		// The success toast means the image upload's answer has landed, which comes before a board
		// is chosen.
		waitForToast("mc_gallery_user_photo_upload_image_succ");
		chooseBoard(screen, position, description);
		view(screen, "mc_gallery_upload_btn").performClick();
		// Publishing ends by finishing the screen; only then is the success toast checked.
		waitFor(screen::isFinishing);
		assertEquals(string("mc_gallery_upload_succ"), ShadowToast.getTextOfLatestToast());
		return screen;
	}

	/** Picks the board listed at position from the screen's board list and types the description. */
	private void chooseBoard(UploadPictureActivity screen, int position, String description) {
		view(screen, "mc_gallery_choose_category_btn").performClick();
		ListView boards = (ListView) view(screen, "mc_gallery_category_list");
		// The board list fills from background work, so this waits until exactly these two names
		// are visible, in this order.
		waitFor(() -> texts(boards).equals(Arrays.asList("Landscapes", "Animals")));
		// The child index equals the position only while the list's first visible item is item 0.
		boards.performItemClick(boards.getChildAt(position), position, position);
		((EditText) view(screen, "mc_gallery_describe_edit")).setText(description);
	}

	private void assertNewest(long boardId, String title) {
		// Page 1 of 30 with refresh set, so the answer comes from the server, not from a cached
		// page, and its first item is the newest topic.
		GalleryModel newest = new GalleryAllServiceImpl(app).getNewestGalleryList(1, 30, true).get(0);
		assertEquals(boardId, newest.getBoardId());
		assertEquals(title, newest.getTitle());
		assertEquals(60 / 90.0, newest.getRatio(), 0.01);
	}

	@Test
	public void j24_publishesTheTurnedPictureToTheChosenBoard() throws Exception {
		uploadTurnedPicture(1, "Tabby cat");
		assertNewest(2, "Tabby cat");
	}

	@Test
	public void j24_type4PublishesThroughUploadImgInfoForInfo() throws Exception {
		// GALLERY_TYPE is static; AppTestBase puts it back to 1 before each test. Here position 0,
		// Landscapes, is expected to publish as board 1.
		GalleryApplication.GALLERY_TYPE = 4;
		uploadTurnedPicture(0, "Hills");
		assertNewest(1, "Hills");
	}

	@Test
	public void j24_aSignedOutUserConfirmsThenSignsInAtUploadAndPublishes() throws Exception {
		// Opened signed out: confirming the picture still uploads it, and sign-in is asked for
		// only when publishing.
		UploadPictureActivity screen = uploadScreen(makePng(60, 90));
		view(screen, "mc_gallery_sure_btn").performClick();
		waitForToast("mc_gallery_user_photo_upload_image_succ");
		chooseBoard(screen, 1, "Tabby cat");
		view(screen, "mc_gallery_upload_btn").performClick();
		// The publish tap opens the sign-in screen; the test runs it, types "dora" into its first
		// text field and taps its first button.
		Activity login = startIntent(nextStarted(screen));
		all(login.getWindow().getDecorView(), EditText.class).get(0).setText("dora");
		all(login.getWindow().getDecorView(), Button.class).get(0).performClick();
		// Once the sign-in screen finishes, the login is saved, so the second publish tap goes
		// through.
		waitFor(login::isFinishing);
		view(screen, "mc_gallery_upload_btn").performClick();
		waitFor(screen::isFinishing);
		assertEquals(string("mc_gallery_upload_succ"), ShadowToast.getTextOfLatestToast());
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		// A refreshed listing of board 2 shows the topic, and the user listing confirms it belongs
		// to the id that sign-in saved.
		assertEquals("Tabby cat", service.getGalleryListByBoard(2, 1, 30, true).get(0).getTitle());
		long dora = SharedPreferencesDB.getInstance(app).getUserId();
		assertEquals("Tabby cat", service.getUserImageList(1, 30, true, dora).get(0).getTitle());
	}

	@Test
	public void j24_asksSignInThenABoardAndConfirmsLeaving() throws Exception {
		signIn("alice");
		UploadPictureActivity screen = uploadScreen(makePng(60, 90));
		view(screen, "mc_gallery_sure_btn").performClick();
		waitForToast("mc_gallery_user_photo_upload_image_succ");
		// The login is cleared only after the image upload, so the publish tap meets the sign-in
		// check first.
		SharedPreferencesDB.getInstance(app).clearLogin();
		view(screen, "mc_gallery_upload_btn").performClick();
		// Only the sign-in screen's class is checked; that screen is not run, and signIn saves the
		// login directly instead.
		assertEquals(UserLoginFragmentActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		signIn("alice");
		view(screen, "mc_gallery_upload_btn").performClick();
		// Signed in but with no board chosen, publishing stops with a toast.
		assertEquals(string("mc_gallery_upload_type_select_error"), ShadowToast.getTextOfLatestToast());
		// Back is sent straight to onKeyDown; the screen answers with a confirm dialog rather than
		// closing.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work started by the positive button run before finishing is checked.
		idle(100);
		assertTrue(screen.isFinishing());
	}
}
