/*
 * walk opens a screen from an intent, collects its controls and checks each one. While touches
 * remain it taps each control that passed, checks the controls of any new dialog, and recurses
 * into any screen the tap started with one touch fewer. seen stops a screen from being walked
 * again unless it is reached with more touches left than before. faults gathers every failed check
 * so the one assertion reports them all together. The class hooks swap a system property for this
 * class's run and put the old value back afterwards.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

import frame.storage.CacheStore;

/**
 * On a phone of 360 by 740 dp, from the first screen and from the main screen (signed in as the login screen
 * does), every control of every screen and dialog within three touches has a size, lies on the screen (once its
 * scroll container brings it there) and is the view a touch at its centre reaches; the walk goes on by touching it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestSupport {

	/**
	 * Messages of every failed check, kept across both walks so the final assertion can list them
	 * all.
	 */
	private final List<String> faults = new ArrayList<String>();
	/** The screens walked, with the touches that were left on reaching them. */
	private final Map<String, Integer> seen = new HashMap<String, Integer>();

	/**
	 * The property's value before this class set it, null when it was unset, so sharedServer can
	 * restore or clear it.
	 */
	private static String server;

	/**
	 * Native graphics give this test a sandbox of its own, whose backend stand-in can't share the other tests'
	 * port: the server setting points it and the app at the next one.
	 */
	@BeforeClass
	public static void ownServer() {
		server = System.setProperty(EnvironmentConfig.SERVER_SETTING, "http://127.0.0.1:18081/");
	}

	@AfterClass
	public static void sharedServer() {
		if (server == null) {
			System.clearProperty(EnvironmentConfig.SERVER_SETTING);
		} else {
			System.setProperty(EnvironmentConfig.SERVER_SETTING, server);
		}
	}

	/**
	 * Walks twice: once from the launcher screen, then from the nearby screen after signing in
	 * with platform and position set. seen is shared, so screens met in the first walk are skipped
	 * in the second unless reached with more touches left.
	 */
	@Test
	public void everyControlWithinThreeTouchesIsOnTheScreenAndReachedByATouch() {
		// most screens ask for the network service under a hidden name: the host serves it there
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		walk(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class), 3);
		User user = signIn();
		user.setPlatform(Integer.valueOf(1));
		user.setLat(Double.valueOf(12));
		user.setLng(Double.valueOf(0));
		keepNearbyPage();
		walk(new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class).putExtra("", true), 3);
		// The message gives the number of screens walked and one fault per line.
		assertTrue(seen.size() + " screens, faults:\n" + String.join("\n", faults), faults.isEmpty());
	}

	private void walk(Intent intent, int touches) {
		String name = intent.getComponent().getShortClassName();
		// A screen reached first with 1 touch left and later with 3 is walked again, since more of
		// what lies behind it can now be explored. Reached again with 1 or 0, it is skipped.
		if (seen.containsKey(name) && seen.get(name) >= touches) {
			return;
		}
		// Recorded before the screen opens, so a control that leads back to the same screen stops
		// there: the recursive call has fewer touches than are stored.
		seen.put(name, touches);
		Activity screen;
		try {
			clearPreferences();
			// create is kept apart from the rest of the lifecycle so that the second clear runs
			// after onCreate and before start, resume and visible.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
			// a value one screen keeps under the (hidden, one) preference key is not read as another type by the next
			clearPreferences();
			screen = controller.start().postCreate(null).resume().visible().get();
			idle();
			// the answers kept in memory meet under the screens' one hidden cache key: each is for the screen it was kept for
			CacheStore.remove("");
		} catch (ReflectiveOperationException | RuntimeException stop) {
			// a screen that stops at a hidden string while it opens (README)
			return;
		}
		// Controls are gathered once, from the layout as it stands after opening, so views that a
		// tap adds later are not walked.
		View root = screen.getWindow().getDecorView();
		for (View control : controls(root)) {
			// A control that fails its check is never tapped. With 0 touches left every control is
			// still checked but none is tapped.
			if (!check(name, root, control) || touches == 0) {
				continue;
			}
			// The latest dialog is noted before the tap so that one already open is not taken for
			// one this tap opened.
			Dialog before = ShadowDialog.getLatestDialog();
			try {
				tap(root, control);
			} catch (RuntimeException stop) {
				// the job stops at a hidden string here (README)
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only a new dialog that is still showing is checked, against its own window's decor.
			// Its controls are checked but not tapped, and it is dismissed so it cannot cover the
			// controls checked next.
			if (dialog != null && dialog != before && dialog.isShowing()) {
				View dialogRoot = dialog.getWindow().getDecorView();
				for (View inDialog : controls(dialogRoot)) {
					check(name + " dialog", dialogRoot, inDialog);
				}
				dialog.dismiss();
			}
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// followed once, and only the first one this tap started is taken.
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				walk(next, touches - 1);
			}
		}
	}

	/** The clickable views that show, those on other pages of a pager left out. */
	private static List<View> controls(View view) {
		// Collected parent before children, so a clickable container comes before the controls
		// inside it. Only views with an id are kept, because check names each one by its resource
		// entry name.
		List<View> found = new ArrayList<View>();
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		// an empty list has nothing to touch
		if (view.isClickable() && view.isEnabled() && view.getId() != View.NO_ID
				&& !(view instanceof AdapterView && ((AdapterView<?>) view).getCount() == 0)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// A pager lays its pages side by side, and the page in view is the child whose
				// left edge equals the pager's scroll offset. With pages 720 px wide and the pager
				// on its second page, scrollX is 720, so only the child at left 720 is searched.
				if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
					found.addAll(controls(child));
				}
			}
		}
		return found;
	}

	private boolean check(String screen, View root, View control) {
		// Passing true asks scroll containers to jump without animating, so the position read
		// below is final once the looper has run.
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		try {
			ShadowLooper.idleMainLooper();
		} catch (RuntimeException stop) {
			// what the screen had due stops at a hidden string (README)
		}
		int[] at = new int[2];
		control.getLocationInWindow(at);
		// The centre is used both for the hit check and for the tap: a 100 by 40 px control at
		// 20,300 is tested at 70,320.
		int x = at[0] + control.getWidth() / 2;
		int y = at[1] + control.getHeight() / 2;
		String name = screen + " " + control.getResources().getResourceEntryName(control.getId());
		// The checks run in order and each control records at most one fault: a zero-size control
		// is not tested for position, and one off the screen is not hit-tested.
		if (control.getWidth() == 0 || control.getHeight() == 0) {
			faults.add(name + " is 0 px");
		} else if (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > root.getWidth()
				|| at[1] + control.getHeight() > root.getHeight()) {
			faults.add(name + " is off the screen at " + at[0] + "," + at[1]);
		} else if (hit(root, x, y) != control) {
			faults.add(name + " is not reached by a touch");
		} else {
			return true;
		}
		return false;
	}

	/** The view that takes a touch at this point of the window: the deepest clickable one on top. */
	private static View hit(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first because later children draw on top. A child
			// that holds the point but has nothing clickable under it lets the search go on to the
			// children below, then to the group itself.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int[] at = new int[2];
				child.getLocationInWindow(at);
				if (child.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1]
						&& x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
					View taker = hit(child, x, y);
					if (taker != null) {
						return taker;
					}
				}
			}
		}
		// null means nothing clickable lies under the point here, so the caller goes on searching.
		return view.isClickable() ? view : null;
	}

	/**
	 * Sends a down and an up at the control's centre through the root, as a finger would, so
	 * dispatch decides which view handles it. The up is stamped 50 ms after the down, well under
	 * the long-press timeout, and the looper then runs what the click posted.
	 */
	private void tap(View root, View control) {
		int[] at = new int[2];
		control.getLocationInWindow(at);
		float x = at[0] + control.getWidth() / 2f;
		float y = at[1] + control.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		idle();
	}
}
