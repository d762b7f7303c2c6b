package com.brasanix.gallery.android.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.SplashScreenActivity;
import com.brasanix.gallery.android.ui.activity.helper.HomePageHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import javax.imageio.ImageIO;

import forumserver.ForumServer;

/**
 * Starts the forum server stand-in on the address the app's setting names, and drives the app
 * as its launcher and TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ForumServer server;
	protected File dataDir;
	/** The home page that launchHome or launchHomeAs opened. */
	protected ActivityController<HomePageActivity> homeController;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		String base = app.getString(app.getResources().getIdentifier("mc_gallery_server_url", "string",
				app.getPackageName()));
		dataDir = Files.createTempDirectory("forum").toFile();
		server = ForumServer.start(new URL(base).getPort(), dataDir);
		GalleryApplication.GALLERY_TYPE = 1;
		forgetProcessState();
	}

	/** Empties what the app keeps in static fields, as a new process would have it. */
	private void forgetProcessState() throws Exception {
		((GalleryApplication) app).setCategoryList(null);
		MCGalleryCache.getInstance().setGalleryModelsMap(new HashMap<Integer, List<GalleryModel>>());
		HomePageHelper.getInstance().setListener(null);
		Field prefs = SharedPreferencesDBofGallery.class.getDeclaredField("sharedPreferencesDB");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/** Lets the test's background work end here, so that none of it answers into the next test. */
	@After
	public void stopServer() throws Exception {
		finishAllWork();
		server.stop();
	}

	/** Waits until the background work started so far has ended; its answers wait in the main looper. */
	public static void finishBackgroundWork() throws Exception {
		FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(barrier);
		barrier.get(15, TimeUnit.SECONDS);
	}

	/** Waits until the background work started so far has ended, then lets its answers land. */
	public static void finishAllWork() throws Exception {
		finishBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, its clock moving on as real time does, and lets background work
	 * finish until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A finger's tap on the view; a second tap within the double-tap time makes a double tap. */
	public static void tap(View view) {
		tap(view, view);
	}

	/**
	 * A finger's tap at the view's centre, sent to the given view that holds it, so that it reaches
	 * the view through the parents between them.
	 */
	public static void tap(View view, View via) {
		int[] at = new int[2], outer = new int[2];
		view.getLocationInWindow(at);
		via.getLocationInWindow(outer);
		float x = at[0] - outer[0] + view.getWidth() / 2f, y = at[1] - outer[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		via.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		via.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the double-tap time and animations pass. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Drags a pull-down view down from its top and lets go, as a finger would. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Opens the activity as the launcher would. Background work it starts while opening runs after
	 * its first frame, as on a device, where the network answers later than the first layout.
	 */
	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		List<ActivityController<T>> controller = new ArrayList<ActivityController<T>>();
		List<Runnable> held = heldWork(() -> {
			controller.add(Robolectric.buildActivity(type, intent).setup());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		});
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		return controller.get(0);
	}

	/** Runs the action with the background work that it starts held back, and returns that work. */
	public static List<Runnable> heldWork(Runnable action) {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			action.run();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		return held;
	}

	/** Taps the view, then the activity closes before the background work that the tap started answers. */
	public static void tapThenLeave(View view, ActivityController<?> controller) throws Exception {
		List<Runnable> held = heldWork(view::performClick);
		controller.pause().stop().destroy();
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		finishAllWork();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return open(type, intent).get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startIntent(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Launches the splash screen as the launcher would and follows it to the home page, in the
	 * gallery type that the splash screen reads from the app's config.
	 */
	public HomePageActivity launchHome() {
		return launchHomeAs(0);
	}

	/**
	 * The same for a gallery of the given type (0: the config's): the splash screen reads type 1
	 * from the app's config, so another type is set as the splash screen sets it, and types 2 and
	 * 3 get no "all pictures" board.
	 */
	public HomePageActivity launchHomeAs(int type) {
		SplashScreenActivity splash = start(SplashScreenActivity.class,
				new Intent(app, SplashScreenActivity.class).setAction(Intent.ACTION_MAIN));
		Intent home = nextStarted(splash);
		if (type != 0) {
			GalleryApplication.GALLERY_TYPE = type;
		}
		if (type == 2 || type == 3) {
			GalleryApplication.getCategoryList().removeIf((CategoryModel c) -> c.getBoardId() == -1);
		}
		homeController = open(HomePageActivity.class, home);
		return homeController.get();
	}

	/** Starts the content of the home page's selected tab, as the TabHost would. */
	public static Activity currentTab(HomePageActivity home) {
		return startIntent(currentTabContent(home));
	}

	/** The content Intent of the home page's selected tab. */
	public static Intent currentTabContent(HomePageActivity home) {
		TabHost tabHost = home.getTabHost();
		return shadowOf(tabHost).getCurrentTabSpec() == null ? null
				: shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
	}

	public View view(Activity activity, String idName) {
		return activity.findViewById(id(idName));
	}

	public int id(String idName) {
		return app.getResources().getIdentifier(idName, "id", app.getPackageName());
	}

	public String string(String name) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	/** The views of a type under a view, in layout order. */
	public static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The visible texts under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Signs a user in as the sign-in screen does and returns its id. */
	public long signIn(String name) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		JSONObject answer = new JSONObject(ForumRequest.post(app, "user/login", params));
		SharedPreferencesDB.getInstance(app).saveLogin(answer.getLong("uid"), answer.getString("token"),
				answer.getString("secret"), answer.getString("nickname"));
		return answer.getLong("uid");
	}

	/** A PNG of the given size, made for the test. */
	public File makePng(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
			}
		}
		File file = File.createTempFile("pic", ".png", dataDir);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Uploads a picture through the app's own service and publishes it to a board as the signed-in user. */
	public void publish(String title, long boardId) throws Exception {
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		ImageUploadInfoModel model = service.uploadImg(makePng(60, 90).getPath());
		model.setTitle(title);
		model.setDescription(title);
		String error = service.uploadImgInfo(boardId, model);
		if (error != null) {
			throw new AssertionError("publish failed: " + error);
		}
	}

	/** Comments on a topic as the signed-in user, as the app's comment screens do; a toReplyId above 0 quotes that reply. */
	public void comment(long boardId, long topicId, String text, long toReplyId) {
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		String error = service.replyTopic(boardId, topicId, service.createPublishTopicJson(text, "\u00df", "\u00e1"), "",
				toReplyId, toReplyId > 0);
		if (error != null) {
			throw new AssertionError("comment failed: " + error);
		}
	}
}
