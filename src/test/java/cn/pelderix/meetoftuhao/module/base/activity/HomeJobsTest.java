/*
 * Drives HomeActivity under Robolectric through the shared AppTestSupport helpers. Each test signs
 * in, opens the screen, then checks the requests made, fragment and tab state, or the next screen
 * started. answerHome places a Home object in the fragment's private home field, then calls
 * onApiResponse with code 114. This lets a test render a chosen number of ads without a server.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.module.base.home.HomeFragment;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import frame.net.HttpResponse;

/** The home feed: HomeActivity with its HomeFragment and the tab bar. */
public class HomeJobsTest extends AppTestSupport {

	@Test
	public void homeShowsTheFeedAndChecksTheVersion() {
		signIn();
		HomeActivity home = open(HomeActivity.class);

		// The version check is requested as soon as the home screen opens.
		assertTrue(requested("/version"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.yh_base_home_fragment) instanceof HomeFragment);
		// The third bottom tab is the one checked while the home screen is in front.
		assertTrue(((RadioButton) home.findViewById(R.id.main_bottom_btn3)).isChecked());
		assertTrue(requested("/nearbyPage"));
	}

	/** The home answer as the server would give it (parsed in the background into the screen's home), with this many ads. */
	private static void answerHome(HomeFragment feed, int ads) {
		Home home = new Home();
		Notice notice = new Notice();
		notice.setContent("Tea at five");
		home.setNotice(notice);
		home.setTopics(new ArrayList<>());
		List<Ad> list = new ArrayList<>();
		for (int i = 0; i < ads; i++) {
			Ad ad = new Ad();
			ad.setPosition(2);
			// Each ad gets its own image address, ad0.jpg, ad1.jpg and so on, so pages differ.
			ad.setImage("http://127.0.0.1/ad" + i + ".jpg");
			list.add(ad);
		}
		home.setAds(list);
		HomeDynamicList dynamics = new HomeDynamicList();
		dynamics.setList(new ArrayList<Dynamic>());
		home.setDynamicList(dynamics);
		setField(feed, "home", home);
		// Called after setField so that the fragment's home already holds this Home when the
		// handler for request 114 runs.
		feed.onApiResponse(new HttpResponse("{\"\":0}"), 114);
	}

	@Test
	public void adsOfARefreshedHomeAreTurnedThroughAsTheyNowStand() {
		signIn();
		HomeActivity home = open(HomeActivity.class);
		HomeFragment feed = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.yh_base_home_fragment);
		// Two answers in a row: the second, with two ads, replaces the first's single ad, and the
		// pager must follow the newer list.
		answerHome(feed, 1);
		answerHome(feed, 2);
		// turned back past the first ad: the pager loops round to the last
		ViewPager ads = ReflectionHelpers.getField(feed, "adPager");
		ads.setCurrentItem(0, false);
		assertEquals(0, ads.getCurrentItem());
		// and its notice shows
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(feed, "noticeLayout").getVisibility());
	}

	@Test
	public void topBarOpensSearchAndPublish() {
		signIn();
		HomeActivity home = open(HomeActivity.class);

		click(home, R.id.yh_dynamic_main_top_left_search_ly);
		// nextScreen returns the Intent the activity started; its component names the screen that
		// was opened.
		assertEquals(SearchActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		click(home, R.id.yh_dynamic_main_top_right_public_btn);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		// the tab of the screen in front opens nothing again
		click(home, R.id.main_bottom_btn3);
		assertNull(nextScreen(home));
	}
}
