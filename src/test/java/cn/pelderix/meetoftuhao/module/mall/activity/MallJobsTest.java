/*
 * Checks the mall screen and the goods list for one kind that it opens. Before every test a user
 * is signed in and the connectivity service is served. openKind taps a row of the kinds grid,
 * takes the intent the mall started and opens the detail screen with it, so the detail sees
 * exactly the extras the mall gave. countOf tells how often a path was requested.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** The mall: its kinds of goods, and the goods of one kind sorted and filtered. */
public class MallJobsTest extends AppTestSupport {

	@Before
	public void signedInWithNetwork() {
		signIn();
		// Served before each test so that both mall screens find the connectivity service where
		// they look it up.
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/** The mall's goods list for the kind in the given row, opened the way the mall opens it. */
	private MallDetailActivity openKind(int row) {
		MallActivity mall = open(MallActivity.class);
		GridView kinds = (GridView) mall.findViewById(R.id.mall_commodity_gridview);
		// getView with no recycled view builds the row along with its click listener, so clicking
		// it acts like a tap on that kind.
		kinds.getAdapter().getView(row, null, kinds).performClick();
		Intent detail = nextScreen(mall);
		assertEquals(MallDetailActivity.class.getName(), detail.getComponent().getClassName());
		return open(MallDetailActivity.class, detail);
	}

	@Test
	public void mallAsksForItsShopsAndOffersTwelveKindsOfGoods() {
		MallActivity mall = open(MallActivity.class);
		assertTrue(requested("/logout"));
		assertEquals(12, ((GridView) mall.findViewById(R.id.mall_commodity_gridview)).getAdapter().getCount());
	}

	@Test
	public void goodsOfAKindAreAskedForAndAskedAgainForAnotherSex() {
		MallDetailActivity detail = openKind(2);
		// Row 2 leaves targetId 3 in the shared jumpMall, the kind the detail screen asks for.
		assertEquals(3L, MyApplication.jumpMall.targetId);
		// the first ask and its two retries
		idleUntil(() -> countOf("/placeOrder") == 3);
		final int asked = countOf("/placeOrder");
		assertEquals(3, asked);
		click(detail, R.id.mall_detail_sex_ly);
		PopupWindow sexes = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sexes.getContentView().findViewById(R.id.sex_pop_woman_rl).performClick();
		idle();
		// Picking the woman row in the sex pop-up asks again, so the count grows past the three
		// earlier requests.
		idleUntil(() -> countOf("/placeOrder") > asked);
		assertTrue(countOf("/placeOrder") > asked);
	}

	@Test
	public void sortingStopsOnItsHiddenColour() {
		MallDetailActivity detail = openKind(0);
		try {
			// The new-first sort button throws StringIndexOutOfBoundsException; the catch is left
			// empty, so only that exception type lets the test pass.
			click(detail, R.id.mall_detail_new_ly);
			fail();
		} catch (StringIndexOutOfBoundsException emptyColour) {
		}
	}

	private int countOf(String path) {
		// Only exact matches count, so a path with a query or a longer path does not.
		int count = 0;
		for (String requested : requestedPaths()) {
			if (requested.equals(path)) {
				count++;
			}
		}
		return count;
	}
}
