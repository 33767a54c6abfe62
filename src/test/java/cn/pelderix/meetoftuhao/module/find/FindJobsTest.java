package cn.pelderix.meetoftuhao.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.find.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import frame.net.HttpResponse;

/** Coins, the phone-bill exchange, search and the daily sign-in. */
public class FindJobsTest extends AppTestSupport {

	/** A signed-in user whose account (coins, balance) came with the profile answer. */
	private User member(int vipLevel, double coins) {
		User user = signIn();
		user.setNickname("Tester");
		user.setVipLevel(Integer.valueOf(vipLevel));
		user.setCoins(coins);
		user.setBalance(0);
		return user;
	}

	@Test
	public void gainCoinsShowsTheCoinsAndAsksForTodaysSignIn() {
		member(0, 2500);
		GainFcionActivity gain = open(GainFcionActivity.class);
		assertEquals("2500", ((TextView) gain.findViewById(R.id.task_fcoin_tv)).getText().toString().replaceAll("\\D", ""));
		assertTrue(requested("/hot"));

		click(gain, R.id.task_statu_sign);
		assertEquals(SignActivity.class.getName(), nextScreen(gain).getComponent().getClassName());
		// recharging is offered to paid members or when the server's configuration turns it on
		assertEquals(View.GONE, gain.findViewById(R.id.task_recharge_silver_btn).getVisibility());
		click(gain, R.id.find_gainficon_back_ly);
		assertTrue(gain.isFinishing());
	}

	/**
	 * Exchanging coins for a phone bill takes a paid plan and 10000 coins; below that the screen builds a pop-up
	 * whose text is a hidden string, and colouring part of it stops there.
	 */
	@Test
	public void exchangeNeedsCoinsAndAPaidPlan() {
		member(0, 2500);
		GainFcionActivity gain = open(GainFcionActivity.class);
		try {
			click(gain, R.id.task_exchange_bill_btn);
			fail("the hidden pop-up text has no part to colour");
		} catch (IndexOutOfBoundsException expected) {
			assertTrue(thrownIn(expected, "GainFcionActivity$1", "onClick"));
		}
		assertEquals(null, nextScreen(gain));

		member(1, 20000);
		gain = open(GainFcionActivity.class);
		click(gain, R.id.task_exchange_bill_btn);
		assertEquals(ExchangeBillActivity.class.getName(), nextScreen(gain).getComponent().getClassName());
	}

	/** The gain screen hands the recharge its call type under the hidden name of the screen to return to. */
	@Test
	public void rechargeFromGainCoinsStopsAtTheClassExtra() {
		member(1, 0);
		GainFcionActivity gain = open(GainFcionActivity.class);
		click(gain, R.id.task_recharge_silver_btn);
		Intent next = nextScreen(gain);
		assertEquals(RechargeVoiceActivity.class.getName(), next.getComponent().getClassName());
		try {
			open(RechargeVoiceActivity.class, next);
			fail("the call type is cast to a class");
		} catch (ClassCastException expected) {
			assertTrue(thrownIn(expected, "RechargeVoiceActivity", "onCreate"));
		}
	}

	/** The phone number's pattern is a hidden string: no number passes, so nothing is asked. */
	@Test
	public void exchangeBillChecksThePhone() {
		member(1, 20000);
		ExchangeBillActivity bill = open(ExchangeBillActivity.class);
		int before = requestedPaths().size();
		click(bill, R.id.exchange_bill_submit_btn);
		((EditText) bill.findViewById(R.id.exchange_bill_phone_et)).setText("13800138000");
		click(bill, R.id.exchange_bill_submit_btn);
		assertEquals(before, requestedPaths().size());
		assertNotNull(lastToast());
		click(bill, R.id.exchange_bill_back_btn);
		assertTrue(bill.isFinishing());
	}

	/**
	 * Search asks for the keyboard and the result list for the network under a hidden service name (stops there);
	 * with the host's services under that name, a keyword asks for the users that match it.
	 */
	@Test
	public void searchAsksForTheKeyword() {
		member(0, 0);
		SearchActivity search = open(SearchActivity.class);
		try {
			click(search, R.id.find_search_search_ly);
			fail("no input service under the hidden name");
		} catch (NullPointerException expected) {
			assertTrue(thrownIn(expected, "SearchActivity$2", "onClick"));
		}
		Context host = RuntimeEnvironment.getApplication();
		serveUnderHiddenName(host.getSystemService(Context.INPUT_METHOD_SERVICE), search);
		click(search, R.id.find_search_search_ly);
		assertEquals(View.VISIBLE, search.findViewById(R.id.find_search_searchpage_ly).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.find_search_rl).getVisibility());

		click(search, R.id.find_search_searchpage_confirm_ly);
		assertEquals(View.GONE, search.findViewById(R.id.find_search_listview_rl).getVisibility());
		serveUnderHiddenName(host.getSystemService(Context.CONNECTIVITY_SERVICE), search);
		((EditText) search.findViewById(R.id.find_search_searchpage_et)).setText("Anna");
		click(search, R.id.find_search_searchpage_confirm_ly);
		assertEquals(View.VISIBLE, search.findViewById(R.id.find_search_listview_rl).getVisibility());
		assertTrue(requested("/trade"));
	}

	@Test
	public void searchAndGainNeedASignedInUser() {
		// Android does not start or resume a screen that finishes while it is created
		assertTrue(Robolectric.buildActivity(SearchActivity.class).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(GainFcionActivity.class).create().get().isFinishing());
	}

	@Test
	public void signInShowsTheUserAndAsksForTheMonth() {
		member(0, 0);
		SignActivity sign = open(SignActivity.class);
		assertEquals("Tester", ((TextView) sign.findViewById(R.id.yh_find_sign_main_tv_name)).getText().toString());
		assertTrue(requested("/nearby"));
		// a month with no days, as an answer that this build's requests cannot bring back (see README)
		sign.handleResponse(new HttpResponse("{\"\":[]}"), 77);
		assertEquals("0", ((TextView) sign.findViewById(R.id.yh_find_sign_main_numday)).getText().toString());
		click(sign, R.id.find_sign_back_img);
		assertTrue(sign.isFinishing());
	}

	/** The sign-in result as the screens fill it, closed with its button. */
	@Test
	public void signDialogShowsTheRewardAndCloses() {
		member(0, 0);
		SignActivity screen = open(SignActivity.class);
		SignDialog dialog = new SignDialog(R.style.Dialog, screen);
		dialog.rewardText.setText("20");
		dialog.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(dialog, shown);
		assertEquals("20", ((TextView) shown.findViewById(R.id.sign_dialog_reward_tx)).getText().toString());
		shown.findViewById(R.id.sign_dialog_close_btn).performClick();
		assertFalse(dialog.isShowing());
	}
}
