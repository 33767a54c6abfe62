/*
 * Checks the main nearby screen: the requests it makes on opening, and how a stored page of nearby
 * users fills its grid. It also checks what tapping a user or the talk button starts, when the
 * screen asks for a city, where the tab bar leads and that a signed-out user is sent to log in.
 * openNearby signs in with platform 1 and passes the boolean extra that the splash and login
 * screens pass. next reads the class name of the screen started last.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoginDialog;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.SharedPrefs;

/** The main screen: the nearby users, its tab bar and what its grid opens. */
public class MainScreenJobsTest extends AppTestSupport {

	/** Signs in and opens the main screen the way the splash and the login screen do (location known). */
	private NearbyActivity openNearby() {
		// The platform is set on the signed-in user before the screen is created, so the screen
		// sees it from its first read.
		signIn().setPlatform(Integer.valueOf(1));
		return open(NearbyActivity.class, new Intent().putExtra("", true));
	}

	private String next(NearbyActivity nearby) {
		return nextScreen(nearby).getComponent().getClassName();
	}

	@Test
	public void nearbyAsksForTheNearbyUsers() {
		NearbyActivity nearby = openNearby();

		// Opening the screen requests /vip, /hot and /local; only that each was asked is checked,
		// not the order.
		assertTrue(requested("/vip"));
		assertTrue(requested("/hot"));
		assertTrue(requested("/local"));
		assertNotNull(nearby.findViewById(R.id.nearby_fragment_lv));
		// The city button of the bottom bar starts checked, which marks this screen as the current
		// tab.
		assertTrue(((RadioButton) nearby.findViewById(R.id.main_bottom_city_btn)).isChecked());
	}

	@Test
	public void nearbyShowsTheKeptPageAndOpensAUser() {
		// keepNearbyPage stores a page of nearby users before the screen opens, so the grid fills
		// from it; its left cell holds Neighbour, with user id 2002.
		keepNearbyPage();
		NearbyActivity nearby = openNearby();
		assertEquals("Neighbour", ((TextView) nearby.findViewById(R.id.nearby_gird_left_name)).getText().toString());

		click(nearby, R.id.nearby_gird_leftRl);

		Intent detail = nextScreen(nearby);
		assertEquals(HeadImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole User as a serializable extra, and its id matches
		// the stored user.
		assertEquals(Long.valueOf(2002L), ((User) detail.getSerializableExtra("")).getUserId());
	}

	@Test
	public void talkButtonOpensTheChatOnceConnected() {
		keepNearbyPage();
		NearbyActivity nearby = openNearby();
		// The toast count is taken first, so the check below sees exactly one new toast from the
		// click.
		int toasts = ShadowToast.shownToastCount();
		click(nearby, R.id.nearby_gird_left_btn_ll);
		// not connected to the IM yet: a message
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(nextScreen(nearby));

		// as the login does: the IM token kept as the user's email, then the connection
		MyApplication.currentUser.setEmail("im-token-1001");
		// registerRongListeners connects to the IM with the token kept as the email, and idle runs
		// the connection callbacks before the second click.
		MyApplication.registerRongListeners();
		idle();
		click(nearby, R.id.nearby_gird_left_btn_ll);

		Intent chat = nextScreen(nearby);
		// The chat intent names its partner through the targetId query parameter, 2002 as stored.
		assertEquals("2002", chat.getData().getQueryParameter("targetId"));
	}

	@Test
	public void cityIsAskedForOnlyWithoutAKeptLocation() {
		signIn().setPlatform(Integer.valueOf(1));
		// the city dialog asks for the layout inflater under a hidden name: the host serves it there
		serveUnderHiddenName(LayoutInflater.from(RuntimeEnvironment.getApplication()));
		try {
			// opened without the splash's extra and with no location kept: the city is asked for
			open(NearbyActivity.class);
			fail("the city wheel starts at a hidden default city, which the area table has not");
		} catch (NullPointerException stop) {
			// The first stack frame shows the stop inside LoginDialog.initViews, the city dialog,
			// which proves the city was asked for.
			assertEquals(LoginDialog.class.getName(), stop.getStackTrace()[0].getClassName());
			assertEquals("initViews", stop.getStackTrace()[0].getMethodName());
		}
		// with a location and city kept as the splash and the city dialog keep them, it is not asked again: the
		// screen goes on to its next read of that (hidden, one) entry, a flag
		SharedPrefs.setString("", "Shanghai");
		try {
			open(NearbyActivity.class);
			fail("a text read as a flag");
		} catch (ClassCastException stop) {
			// The cast fails in onResume, after create has passed the city check.
			assertTrue(thrownIn(stop, "NearbyActivity", "onResume"));
		}
	}

	@Test
	public void tabBarOpensTheMainScreens() {
		NearbyActivity nearby = openNearby();

		// Each bottom button starts one main screen: btn1 the dates, btn2 the messages, btn3 home
		// and btn4 Mine. The same nearby instance is clicked in turn, so next always reads the
		// screen just started.
		click(nearby, R.id.main_bottom_btn1);
		assertEquals(DateListActivity.class.getName(), next(nearby));
		click(nearby, R.id.main_bottom_btn2);
		assertEquals(NewsActivity.class.getName(), next(nearby));
		click(nearby, R.id.main_bottom_btn3);
		assertEquals(HomeActivity.class.getName(), next(nearby));
		click(nearby, R.id.main_bottom_btn4);
		assertEquals(MineActivity.class.getName(), next(nearby));
	}

	@Test
	public void signedOutUserIsSentToLogIn() {
		// the screen finishes in onCreate, so Android neither starts nor resumes it
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).create().get();

		// Without signIn, the screen finishes during create and has already started the login
		// entry screen.
		assertTrue(nearby.isFinishing());
		assertEquals(LoginEnterActivity.class.getName(), next(nearby));
	}
}
