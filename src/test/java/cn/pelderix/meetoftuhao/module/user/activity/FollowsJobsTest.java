/*
 * Drives the follow list, the follow chooser, the black list and the want-go screen as a signed-in
 * user. Each test opens a screen, checks which backend path it asked for, then clicks rows and
 * buttons and checks the screen or intent that follows. Rows exist without any server answer
 * because a list is put in CacheStore under MY_LISTS before the screen opens, and the @After step
 * removes it again.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

/** Follows and fans, choosing a follow, the black list and the places I want to go. */
public class FollowsJobsTest extends AppTestSupport {

	/** The key my lists are kept under: my id after a hidden prefix. */
	private static final String MY_LISTS = "1001";

	@Before
	public void signedInWithNetwork() {
		// JUnit runs the base class's @Before first, so the session it clears is not cleared again
		// after this sign-in.
		signIn();
		// Only activities created after this call get the service, so it must come before any open
		// in the tests.
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	@After
	public void forgetKeptLists() {
		// Without this, a list kept by one test would still be in memory when the next test opens
		// a screen reading the same key.
		CacheStore.remove(MY_LISTS);
	}

	/**
	 * Asks the adapter for the row instead of reading a laid-out child, so the check does not
	 * depend on layout; header rows are skipped, so index 0 is the first data row.
	 */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	@Test
	public void myFollowsShowsTheKeptListAsksForNewsAndUnfollows() {
		User friend = new User();
		friend.setUserId(Long.valueOf(2002L));
		friend.setNickname("Friend");
		friend.setPlatform(Integer.valueOf(0));
		friend.setLevel(Integer.valueOf(28));
		friend.setScore(0);
		PageList<User> kept = new PageList<User>();
		kept.add(friend);
		// Kept before opening, so the row shows at once; the /goodsTrade check only proves a fresh
		// load is also asked for.
		CacheStore.put(MY_LISTS, kept);

		MyFollowsActivity follows = open(MyFollowsActivity.class);
		assertTrue(requested("/goodsTrade"));
		ListView list = (ListView) follows.findViewById(R.id.nearby_lv);
		View friendRow = row(list, 0);
		assertEquals("Friend", ((TextView) friendRow.findViewById(R.id.accept_item_name_tx)).getText().toString());
		assertEquals(View.VISIBLE, friendRow.findViewById(R.id.follow_item_cancle_btn).getVisibility());

		friendRow.findViewById(R.id.follow_item_cancle_btn).performClick();
		// Lets the request started by the cancel click leave before /pending is looked for.
		idle();
		assertTrue(requested("/pending"));

		// The row click starts the other user's home screen and hands on the friend's id 2002
		// through SharedPrefs as a long.
		friendRow.performClick();
		assertEquals(OthersHomeActivity.class.getName(), nextScreen(follows).getComponent().getClassName());
		assertEquals(2002L, SharedPrefs.getLong2(""));

		click(follows, R.id.follows_myfans_btn);
		// The fans button moves the pager to its second page, index 1.
		assertEquals(1, ((ViewPager) follows.findViewById(R.id.follows_viewpager)).getCurrentItem());
	}

	@Test
	public void choosingAFollowForGoodsShowsHowManyItTakesAndAsksForMyFollows() {
		Goods goods = new Goods();
		goods.setCount(3);
		// The goods travel as an intent extra; with a count of 3 the prompt row shows and its text
		// contains 3.
		ChoiceFollowActivity choice = open(ChoiceFollowActivity.class, new Intent().putExtra("", goods));
		assertEquals(View.VISIBLE, choice.findViewById(R.id.choice_promt_ll).getVisibility());
		assertTrue(((TextView) choice.findViewById(R.id.choice_promt_tx)).getText().toString().contains("3"));
		assertTrue(requested("/goodsTrade"));
	}

	@Test
	public void blackListAsksForTheListAndGoesBack() {
		BlackListActivity blackList = open(BlackListActivity.class);
		assertTrue(requested("/messages"));
		// Back in the title bar finishes the screen.
		click(blackList, R.id.title_bar_back_ll);
		assertTrue(blackList.isFinishing());
	}

	@Test
	public void wantGoShowsMyKeptPlacesAsksForMoreAndOpensATheme() {
		WantGo place = new WantGo();
		place.setId(77L);
		place.setName("Lake");
		// This screen keeps a plain Vector under the same key, where the follow list keeps a
		// PageList.
		Vector<WantGo> kept = new Vector<WantGo>();
		kept.add(place);
		CacheStore.put(MY_LISTS, kept);

		WantGoActivity wantGo = open(WantGoActivity.class);
		assertTrue(requested("/comments"));
		ListView list = (ListView) wantGo.findViewById(R.id.wantgo_listview);
		View lake = row(list, 0);
		assertEquals("Lake", ((TextView) lake.findViewById(R.id.want_go_adapter_item_theme_tx)).getText().toString());
		lake.performClick();
		// Lets what the row click posts to the main thread run before the started intent is read.
		idle();
		Intent theme = nextScreen(wantGo);
		assertEquals(DateThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
	}

	@Test
	public void wantGoWithNothingKeptTakesALaterPage() {
		WantGoActivity wantGo = open(WantGoActivity.class);
		// a later page, as an answer that this build's requests cannot bring back (see README)
		wantGo.handleResponse(new HttpResponse("{\"\":[]}"), 445);
		assertFalse(wantGo.isFinishing());
		// a refresh that the server refuses ends: its spinner goes
		RefreshListView list = (RefreshListView) wantGo.findViewById(R.id.wantgo_listview);
		// Starts a refresh, so the header spinner is showing before the answer below arrives.
		list.refresh();
		wantGo.handleResponse(new HttpResponse("{\"\":1}"), 444);
		// The spinner field is private, so it is read by reflection.
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(list, "headProgress").getVisibility());
	}
}
