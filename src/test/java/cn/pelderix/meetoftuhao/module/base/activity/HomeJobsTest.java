/*
 * Opens the home screen for a signed-in user and checks what opening alone brings: a /version and
 * a /nearbyPage request, the feed fragment in its container, and the third bottom tab checked. It
 * then checks that the top bar's search and publish buttons each start their screen, and that
 * tapping the tab already checked starts none.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.home.HomeFragment;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

/** The home feed: HomeActivity with its HomeFragment and the tab bar. */
public class HomeJobsTest extends AppTestSupport {

	@Test
	public void homeShowsTheFeedAndChecksTheVersion() {
		signIn();
		HomeActivity home = open(HomeActivity.class);

		assertTrue(requested("/version"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.yh_base_home_fragment) instanceof HomeFragment);
		assertTrue(((RadioButton) home.findViewById(R.id.main_bottom_btn3)).isChecked());
		assertTrue(requested("/nearbyPage"));
	}

	@Test
	public void topBarOpensSearchAndPublish() {
		signIn();
		HomeActivity home = open(HomeActivity.class);

		click(home, R.id.yh_dynamic_main_top_left_search_ly);
		assertEquals(SearchActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		click(home, R.id.yh_dynamic_main_top_right_public_btn);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		// the tab of the screen in front opens nothing again
		click(home, R.id.main_bottom_btn3);
		// The publish intent was already taken by the line above, so null here means the tab tap
		// started nothing.
		assertNull(nextScreen(home));
	}
}
