/*
 * Checks the gift screen, the package screen and the exchange-code screen for a signed-in user.
 * Before the gift screen opens, a user id is set in SharedPrefs: 2002, which differs from the
 * signed-in 1001, shows the mall entry, and 1001 hides it. Popup lists are found as the latest
 * popup window, so popupList must follow the click that opens one. The sell and exchange checks
 * read the toast count before a click, then expect exactly one more toast and no request.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.storage.SharedPrefs;

/** Gifts, my package of goods and exchange codes. */
public class GoodsJobsTest extends AppTestSupport {

	@Before
	public void signedInWithNetwork() {
		signIn();
		// Only screens created after this call get the service, so it must come before any open.
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Returns the list in whichever popup was shown last, so a popup that failed to open would
	 * leave an earlier one here.
	 */
	private static ListView popupList() {
		return (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.yh_market_main_pop_lv);
	}

	@Test
	public void someoneElsesGiftsAskForTheirGoodsAndLeadToTheMall() {
		SharedPrefs.setLong("", 2002L);
		GiftActivity gifts = open(GiftActivity.class);
		assertTrue(requested("/pageAsc"));
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.personal_gift_ent_store_iv).getVisibility());
		click(gifts, R.id.personal_gift_ent_store_iv);
		// Tapping the mall entry starts MallActivity.
		assertEquals(MallActivity.class.getName(), nextScreen(gifts).getComponent().getClassName());
	}

	@Test
	public void myGiftsHideTheMallAndReturnWhetherTheyChanged() {
		SharedPrefs.setLong("", 1001L);
		GiftActivity gifts = open(GiftActivity.class);
		assertEquals(View.GONE, gifts.findViewById(R.id.personal_gift_ent_store_iv).getVisibility());
		click(gifts, R.id.personal_gift_main_return_ll);
		// Returning from my own gifts sets RESULT_OK before the screen finishes.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(gifts).getResultCode());
		assertTrue(gifts.isFinishing());
	}

	@Test
	public void giftCategoriesAreListedAndTheChosenOneIsShown() {
		SharedPrefs.setLong("", 1001L);
		GiftActivity gifts = open(GiftActivity.class);
		click(gifts, R.id.personal_gift_main_title_ll);
		ListView categories = popupList();
		// The popup has one row per entry of MyApplication.categoryNames.
		assertEquals(MyApplication.categoryNames.length, categories.getAdapter().getCount());
		categories.getAdapter().getView(2, null, categories).performClick();
		// Lets the row's click handler update the title before it is read; row 2 must show
		// categoryNames[2].
		idle();
		assertEquals(MyApplication.categoryNames[2],
				((TextView) gifts.findViewById(R.id.personal_gift_main_title_tx)).getText().toString());
	}

	@Test
	public void myPackageAsksForMyGoodsAndWontSellAnEmptyOne() {
		PackageActivity myPackage = open(PackageActivity.class);
		assertTrue(requested("/page"));
		// Counting first keeps toasts from opening the screen out of the check.
		int toasts = ShadowToast.shownToastCount();
		click(myPackage, R.id.package_sell_btn);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// With no goods chosen, the sell click gives one toast and sends no /live request.
		assertFalse(requestedPaths().contains("/live"));
		click(myPackage, R.id.package_black_main_title_ll);
		// The package title popup lists MyApplication.stringTableA instead of the category names.
		assertEquals(MyApplication.stringTableA.length, popupList().getAdapter().getCount());
	}

	@Test
	public void exchangeCodeWantsACodeThenSendsIt() {
		ExchangeCodeActivity exchange = open(ExchangeCodeActivity.class);
		int toasts = ShadowToast.shownToastCount();
		click(exchange, R.id.yh_user_exchange_code_btn);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// An empty code gives a toast and sends nothing; the same click with CODE42 typed in then
		// sends /bySource.
		assertFalse(requestedPaths().contains("/bySource"));
		((EditText) exchange.findViewById(R.id.yh_user_exchange_code_et)).setText("CODE42");
		click(exchange, R.id.yh_user_exchange_code_btn);
		assertTrue(requested("/bySource"));
	}
}
