package cn.pelderix.meetoftuhao.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * Base of the app's tests: the backend stand-in runs, the host's storage state matches the code's (hidden,
 * emptied) expected value, and screens are opened and driven the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected BackendServer backend;

	@Before
	public void startHost() {
		backend = BackendServer.startForApp();
		ShadowEnvironment.setExternalStorageState("");
		// the app keeps its state in static fields, which outlive one test's Application
		MyApplication.clearUserSession();
	}

	/**
	 * Signs a user in the way the login screen does with the server's answer (which this build's requests
	 * cannot bring back, see README): the user and the user's configuration, kept as the app keeps them.
	 */
	protected User signIn() {
		User user = new User();
		user.setUserId(Long.valueOf(1001L));
		user.setPhoto("Tester");
		user.setSex(Integer.valueOf(1));
		user.setVipLevel(Integer.valueOf(0));
		MyApplication.currentUser = user;
		MyApplication.userConfig = new UserDataConfig();
		MyApplication.saveUserData();
		MyApplication.saveUserId(user.getUserId());
		return user;
	}

	/** Opens a screen as Android does (create, start, resume, visible) and lets its main thread run. */
	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the main thread run what is due, and background answers arrive (up to a second). */
	protected void idle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the view with this id on the screen, as a user's tap. */
	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		idle();
	}

	/** The screen that this one opened last, or null. */
	protected Intent nextScreen(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The paths that reached the backend stand-in since the test began. */
	protected List<String> requestedPaths() {
		List<String> paths = new ArrayList<String>();
		for (BackendServer.Request request : backend.requests()) {
			paths.add(request.path);
		}
		return paths;
	}
}
