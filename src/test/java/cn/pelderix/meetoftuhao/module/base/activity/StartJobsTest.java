/*
 * Tests for the splash screen, LoadingActivity. They cover the register or log-in panel and the
 * server time request, the buttons that open register and log-in, and the age picker, which is
 * expected to throw. They also cover the GPS location request and fix, and the broadcast that
 * restarts locating. prefs() and locationManager() reach the application's own preference file and
 * location service, so the tests can check what the splash wrote and feed it a fix.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

/** The splash: the server time, the location, the time sync receiver, and the choice between register and log in. */
public class StartJobsTest extends AppTestSupport {

	/**
	 * Opens the application's private preference file under the name shown. This is the file whose
	 * values the location and time tests read back.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
	}

	private LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void firstStartShowsTheChoiceAndAsksTheServerTime() {
		LoadingActivity splash = open(LoadingActivity.class);

		assertFalse(splash.isFinishing());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_bottom_rl).getVisibility());
		// A first open must leave the splash running, show its bottom panel and request /menu.
		assertTrue(requested("/menu"));
	}

	@Test
	public void choiceOpensRegisterOrLogIn() {
		LoadingActivity splash = open(LoadingActivity.class);

		// Each button opens its screen; nextScreen is read after each click, so the two checks see
		// different intents.
		click(splash, R.id.yh_user_regist_btn_girl);
		assertEquals(RegistActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
		click(splash, R.id.yh_user_regist_login);
		assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
	}

	@Test
	public void agePickerStopsAtItsHiddenColours() {
		LoadingActivity splash = open(LoadingActivity.class);
		try {
			// The test expects StringIndexOutOfBoundsException from the click. The stack-trace
			// check means the same exception from anywhere other than Color.parseColor still fails
			// the test.
			click(splash, R.id.yh_user_regist_btn_boy);
			fail("the picker's colours are hidden strings");
		} catch (StringIndexOutOfBoundsException stop) {
			// Color.parseColor("") of the wheel's colours (see README)
			assertTrue(java.util.Arrays.toString(stop.getStackTrace()).contains("Color.parseColor"));
		}
	}

	@Test
	public void splashLocatesThroughTheLocationStandIn() {
		open(LoadingActivity.class);
		// Opening the splash must register at least one GPS location request.
		assertFalse(shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// Feeds a fix at latitude 31.23 and longitude 121.47 to the shadow location manager;
		// delivery happens on the idle below.
		shadowOf(locationManager()).simulateLocation(fix);
		try {
			// Delivering the fix is expected to throw ClassCastException, and fail() guards
			// against it not throwing.
			idle();
			fail("the splash reads an int under the key it has just written the location to");
		} catch (ClassCastException stop) {
			// the hidden keys are all "": LoadingActivity reads its message type where the longitude now is
		}
		// The longitude was written as text before the throw, so the stored value is "121.47".
		assertEquals("121.47", prefs().getString("", null));
	}

	@Test
	public void timeSyncReceiverStartsTheLocationAgain() {
		LoadingActivity splash = open(LoadingActivity.class);
		// Clears the preferences first. Any timestamp read below can then only come from the
		// receiver: with the default 0 the difference would be the whole epoch time and the check
		// would fail.
		prefs().edit().clear().commit();

		// The broadcast is sent from the splash's own context, and idle lets its delivery run
		// before the stored time is checked.
		splash.sendBroadcast(new Intent(""));
		idle();

		// The stored time must be less than 60000 ms old, meaning it was written during this test.
		assertTrue(System.currentTimeMillis() - prefs().getLong("", 0L) < 60000L);
	}
}
