package cn.pelderix.meetoftuhao.support;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.storage.CacheStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Base of the app's tests: the backend stand-in runs, the host's storage state matches the code's (hidden,
 * emptied) expected value, and screens are opened and driven the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected BackendServer backend;
	/** How many requests the backend stand-in had before this test. */
	private int requestsBefore;

	@Before
	public void startHost() {
		backend = BackendServer.startForApp();
		requestsBefore = backend.requests().size();
		ShadowEnvironment.setExternalStorageState("");
		// the app keeps its state in static fields, which outlive one test's Application
		MyApplication.clearUserSession();
		// and the answers kept in memory, where the screens' hidden cache keys ("") meet
		CacheStore.remove("");
	}

	/** Lets the requests that a test leaves running end within it, so that their answers do not reach the next test. */
	@After
	public void endRunningRequests() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000L;
		while (requestRunning() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	private static boolean requestRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("frame.base.BackgroundTask")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Signs a user in the way the login screen does with the server's answer (which this build's requests
	 * cannot bring back, see README): the user and the user's configuration, kept as the app keeps them. The
	 * login screen also keeps the user id under its hidden name (""), the one entry where every preference
	 * meets: the host starts the next screen with that entry cleared, and a test that needs the id there
	 * keeps it with the app's own {@code MyApplication.saveUserId}.
	 */
	protected User signIn() {
		User user = new User();
		user.setUserId(Long.valueOf(1001L));
		user.setNickname("Tester");
		user.setSex(Integer.valueOf(1));
		user.setVipLevel(Integer.valueOf(0));
		MyApplication.currentUser = user;
		MyApplication.userConfig = new UserDataConfig();
		MyApplication.saveUserData();
		return user;
	}

	/** A page of one nearby user, kept the way the main screen's grid keeps the pages it was given. */
	protected static void keepNearbyPage() {
		User near = new User();
		near.setUserId(Long.valueOf(2002L));
		near.setNickname("Neighbour");
		near.setPlatform(Integer.valueOf(0));
		near.setMarriage(Integer.valueOf(1));
		near.setLevel(25);
		near.setDistance(Double.valueOf(1500.0));
		// one who may be talked to
		near.setWealth(1);
		PageList<User> kept = new PageList<User>();
		kept.setList(new Vector<User>(Collections.singletonList(near)));
		CacheStore.put("", kept);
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

	/** Lets the main thread run until the condition holds (background requests take real time), up to five seconds. */
	protected void idleUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
		}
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

	/** A user's pull down from the top of a list, far enough to ask for a refresh, and the release. */
	protected static void pullDown(View list) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 3000, 0));
	}

	/** The screen that this one opened last, or null. */
	protected Intent nextScreen(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether this path reached the backend stand-in since the test began (waiting up to five seconds for it). */
	protected boolean requested(final String path) {
		idleUntil(() -> requestedPaths().contains(path));
		return requestedPaths().contains(path);
	}

	/** The paths that reached the backend stand-in since the test began. */
	protected List<String> requestedPaths() {
		List<String> paths = new ArrayList<String>();
		List<BackendServer.Request> requests = backend.requests();
		for (BackendServer.Request request : requests.subList(requestsBefore, requests.size())) {
			paths.add(request.path);
		}
		return paths;
	}

	/**
	 * The app keeps every preference under one (hidden, emptied) key: the host clears that entry where one
	 * screen's value would break the next one's read of another type.
	 */
	protected static void clearPreferences() {
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().clear().commit();
	}

	/** Whether the code stopped in this method of this class (its simple name). */
	protected static boolean thrownIn(Throwable t, String className, String method) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().endsWith("." + className) && e.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}

	/** Sets a field that only the server's answer fills (it has no setter), as that answer would. */
	protected static void setField(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The latest messages (up to ten, newest first) of the private conversation with this user, as the IM keeps them. */
	protected static List<Message> conversationMessages(String targetId) {
		final List<Message> list = new ArrayList<Message>();
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 10,
				new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> messages) {
						list.addAll(messages);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * The code asks for platform services under a hidden (emptied) name, which the host doesn't know: from
	 * now on, each screen created (and the given open ones) gets this service under that name, as the host
	 * gives it under its real one. One service at a time, as one name can hold only one.
	 */
	protected void serveUnderHiddenName(final Object service, Activity... open) {
		for (Activity activity : open) {
			((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService("", service);
		}
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService("", service);
			}
		});
	}

	/** Lifecycle callbacks that hear nothing but what a subclass overrides. */
	private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}
}
