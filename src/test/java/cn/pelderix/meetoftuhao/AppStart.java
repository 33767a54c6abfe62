/*
 * Drives the app once under Robolectric as a console walkthrough. It starts the backend, opens the
 * launcher screen, taps log in and follows whatever screen that starts. It then puts a user in
 * place directly, opens the nearby and home screens, and finally prints every request the backend
 * recorded. Each screen passes through show, which runs the main looper, prints its visible texts
 * and saves its picture. open clears the shared preferences before every screen and turns a screen
 * that throws into a printed line, so the walk always reaches its end.
 */
package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * The start, not a test: starts the backend stand-in, then the app the way Android does (Robolectric creates
 * MyApplication from the manifest, then the launcher activity), follows the screens a new user goes through
 * (splash, log in, the main screen), prints what each shows and saves a PNG of it under target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.startForApp();
		System.out.println("backend stand-in: " + EnvironmentConfig.detectionResult);
		// the app compares the storage state with a hidden string, which this build leaves empty
		ShadowEnvironment.setExternalStorageState("");

		// setup runs create, start, postCreate, resume and visible, so the layout exists before
		// show measures it.
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(splash);

		// the user taps "log in"
		splash.findViewById(R.id.yh_user_regist_login).performClick();
		// follow gives null when the click started no screen, and then the login steps are
		// skipped.
		Activity login = follow(splash);
		if (login != null) {
			((EditText) login.findViewById(R.id.login_loginName_et)).setText("13800000000");
			((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
			// A throw from the click, or from what the looper runs after it, is printed instead of
			// ending the run, so the later screens still open.
			try {
				login.findViewById(R.id.login_login_btn).performClick();
				idle();
			} catch (RuntimeException e) {
				System.out.println("  log in stops: " + e);
			}
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}

		// the server's answer cannot come back in this build (README, "Hidden strings"): the main screen opens
		// for a user signed in the way the login screen does with that answer
		User user = new User();
		user.setUserId(Long.valueOf(1001L));
		user.setNickname("Tester");
		user.setPlatform(Integer.valueOf(1));
		// These static fields are set before any later screen is built, since open creates each
		// activity at once.
		MyApplication.currentUser = user;
		MyApplication.userConfig = new UserDataConfig();
		MyApplication.saveUserData();
		// as the splash opens it once the location is known
		open(NearbyActivity.class, new Intent().putExtra(StringHelper.decode(""), true));
		open(HomeActivity.class);

		for (BackendServer.Request request : backend.requests()) {
			System.out.println("backend got: " + request.method + " " + request.path);
		}
	}

	/**
	 * Runs the looper first so that a start posted by the click is recorded. It then takes the
	 * next started intent, loads its target class by name and opens it with that same intent, so
	 * its extras arrive.
	 */
	private static Activity follow(Activity from) throws Exception {
		idle();
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		// An intent with no component, such as an implicit one, has no class to build, so it
		// counts as opening no screen.
		if (next == null || next.getComponent() == null) {
			System.out.println("  opens no screen");
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return open(type, next);
	}

	private static Activity open(Class<? extends Activity> type) throws Exception {
		return open(type, new Intent());
	}

	/**
	 * Preferences are cleared before the activity is built, so each screen starts from none. A
	 * RuntimeException while building or showing it is printed and gives null.
	 */
	private static Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
		// every preference key of the app is a hidden (emptied) string, so all share one entry: one screen's
		// value must not be read as another type by the next
		RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
		try {
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			show(screen);
			return screen;
		} catch (RuntimeException e) {
			System.out.println("== " + type.getSimpleName() + " stops: " + e);
			return null;
		}
	}

	private static void idle() {
		// Advances the main looper's clock by three seconds, running every task that falls due, so
		// posted delays and short timers complete.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	/**
	 * Prints the screen's class name, marked when it is already finishing, then its visible texts.
	 * It then draws the decor view into a bitmap and writes a PNG named after the class, so a
	 * second visit to the same screen overwrites the first picture.
	 */
	static void show(Activity screen) throws Exception {
		idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
		print(root, "  ");
		// A view not yet laid out has 0 width or height, which createBitmap rejects, so no picture
		// is saved then.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * Walks the tree depth-first in child order, and a view that is not VISIBLE hides its whole
	 * subtree. Only TextViews with non-empty text are printed, buttons and edit texts included as
	 * subclasses, all at the same indent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
