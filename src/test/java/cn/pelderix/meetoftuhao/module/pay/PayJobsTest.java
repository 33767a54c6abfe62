/*
 * Drives the pay screens and dialogs under Robolectric. Each test signs in a member through the
 * shared support class, then opens an activity, taps views by id and checks visibility, finishing
 * state, the next screen's class, the dialogs shown and the request paths recorded. No test
 * completes a payment: the WeChat and Alipay answers come back as failures, and the checks look at
 * the single broadcast each one sends. Some tests pin down where a path stops by asserting that an
 * exception was thrown inside a named class and method. Dialog checks read Robolectric's latest
 * shown dialog, so the dialog under test must be the most recent one shown.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.notification.MessageLimiter;
import cn.pelderix.meetoftuhao.module.message.notification.CommandMessageHandler;
import cn.pelderix.meetoftuhao.module.pay.activity.AlipayHelper;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayExpandableAdapter;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.model.PayItemTag;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayChoiceDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipDialog;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.wxapi.WXPayEntryActivity;

/** Pay jobs: VIP packages, renew, prepaid phone bill, voice recharge, the pay screens. No payment succeeds here. */
public class PayJobsTest extends AppTestSupport {

	/** A signed-in user whose account (coins, balance) came with the profile answer. */
	private User member(int vipLevel) {
		// signIn comes first so the user changed here is the signed-in one. Coins and balance are
		// zeroed so every test starts with nothing to spend. Level 0 gives the not-VIP layout and
		// level 1 the member layout, as the two VIP tests check.
		User user = signIn();
		user.setVipLevel(Integer.valueOf(vipLevel));
		user.setCoins(0);
		user.setBalance(0);
		return user;
	}

	private static Dialog shownDialog() {
		// Fails the test unless Robolectric has a latest dialog that is still showing, so callers
		// can reach its buttons at once; an earlier dialog that was already dismissed fails here
		// too.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void vipScreenAsksForPackagesAndBackAsksToStay() {
		member(0);
		// as another user's page opens it: the screen to come back to
		VipActivity vip = open(VipActivity.class, new Intent().putExtra("", OthersHomeActivity.class));
		// With level 0 the not-VIP panel shows and the member panel is gone.
		assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_novip_ll).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.vip_isvip_rl).getVisibility());
		// /rankings is the path under which the VIP screen's package request is recorded.
		assertTrue(requested("/rankings"));

		// The first back tap opens the stay-or-leave prompt. Stay only dismisses it, so the screen
		// must not be finishing afterwards.
		click(vip, R.id.vip_back_ly);
		Dialog prompt = shownDialog();
		prompt.findViewById(R.id.yh_pay_prompt_dialog_stay_btn).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(vip.isFinishing());

		// A second back tap shows a fresh prompt, and only its Exit button finishes the screen.
		click(vip, R.id.vip_back_ly);
		shownDialog().findViewById(R.id.yh_pay_prompt_dialog_exit_btn).performClick();
		assertTrue(vip.isFinishing());
	}

	@Test
	public void memberRenewsFromTheVipScreen() {
		// Level 1 switches the VIP screen to the member panel, which holds the renew image.
		member(1);
		VipActivity vip = open(VipActivity.class);
		assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_isvip_rl).getVisibility());
		click(vip, R.id.vip_renew_img);
		// The renew screen is opened with the recorded intent, so it gets whatever extras the VIP
		// screen put there.
		Intent next = nextScreen(vip);
		assertEquals(VipRenewActivity.class.getName(), next.getComponent().getClassName());

		VipRenewActivity renew = open(VipRenewActivity.class, next);
		assertTrue(requested("/rankings"));
		click(renew, R.id.vip_renew_back_ly);
		assertTrue(renew.isFinishing());
	}

	/** From "Mine" the VIP screen gets two extras under one hidden name; the second, a text, is read as a class. */
	@Test
	public void vipFromMineStopsAtTheClassExtra() {
		member(0);
		// The test passes only when the cast fails inside VipActivity.checkDateChanged; reaching
		// fail means the text extra was accepted.
		try {
			open(VipActivity.class, new Intent().putExtra("", ""));
			fail("the text extra is cast to a class");
		} catch (ClassCastException expected) {
			assertTrue(thrownIn(expected, "VipActivity", "checkDateChanged"));
		}
	}

	@Test
	public void prepaidBillChecksThePhoneAndShowsTheSteps() {
		member(0);
		PrepaidActivity prepaid = open(PrepaidActivity.class);
		assertTrue(requested("/rankings"));
		assertTrue(requested("/channel"));

		// Dialogs are counted before the tap, so both asserts show that neither the empty field
		// nor a typed number adds a confirmation dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(prepaid, R.id.prepaid_bill_btn);
		assertEquals("no confirmation without a number", dialogs, ShadowDialog.getShownDialogs().size());
		// the number check's pattern is a hidden string: no number passes it
		((EditText) prepaid.findViewById(R.id.prepaid_phone_et)).setText("13800138000");
		click(prepaid, R.id.prepaid_bill_btn);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		click(prepaid, R.id.prepaid_details_tx);
		assertEquals(EventDetailsActivity.class.getName(), nextScreen(prepaid).getComponent().getClassName());
		// The fcoin screen is compared by its full class name, spelled GainFcionActivity as it
		// stands, because the test does not import it.
		click(prepaid, R.id.prepaid_below_ll);
		assertEquals("cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity",
				nextScreen(prepaid).getComponent().getClassName());

		// The details screen is opened on its own, with no intent, only to check that its back
		// button finishes it.
		EventDetailsActivity details = open(EventDetailsActivity.class);
		click(details, R.id.event_details_activity_back_ly);
		assertTrue(details.isFinishing());
	}

	@Test
	public void voiceRechargeAsksForItsItemsAndBackAsksToStay() {
		member(0);
		// as the chat screen opens it: the screen to come back to
		RechargeVoiceActivity recharge = open(RechargeVoiceActivity.class,
				new Intent().putExtra("", ChatFragmentActivity.class));
		assertTrue(requested("/notify"));
		assertNotNull(recharge.findViewById(R.id.yh_pay_voice_silver_lv));

		// Back is sent through onKeyDown directly with a null event. idle lets the prompt show
		// before it is looked up.
		recharge.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle();
		shownDialog().findViewById(R.id.yh_pay_prompt_dialog_exit_btn).performClick();
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void payScreensOpenWithTheWechatApiMadeInOnCreate() {
		member(0);
		// Price and pay type go into the PayTag before it is put in the intent. Both pay screens
		// only have to get through onCreate, which the not-finishing checks prove.
		PayTag tag = new PayTag();
		tag.setPrice("30.0");
		tag.setPayType("");
		PayActivity1 pay = open(PayActivity1.class, new Intent().putExtra("", tag));
		assertFalse(pay.isFinishing());
		QuickPayFcoinActivity quick = open(QuickPayFcoinActivity.class);
		assertFalse(quick.isFinishing());
		assertTrue(requested("/notify"));
	}

	@Test
	public void couponFromACommandIsShownAndAsked() throws Exception {
		member(0);
		try {
			// the command handler keeps the coupon, then looks for the top screen under a hidden service name
			CommandMessageHandler.showCouponNotice(new JSONObject().put("amount", 30));
			fail("no activity service under the hidden name");
		} catch (NullPointerException expected) {
			// The NullPointerException must come from ViewUtils.getTopActivityName, which is
			// reached after the coupon is kept; the hasCoupon check below relies on that order.
			assertTrue(thrownIn(expected, "ViewUtils", "getTopActivityName"));
		}
		// The coupon stays kept after the failed call, so the screen opened next finds it and does
		// not close.
		assertTrue(GainCouponActivity.hasCoupon());
		// the main screen opens it while a coupon is kept
		GainCouponActivity coupon = open(GainCouponActivity.class);
		assertFalse(coupon.isFinishing());
		// Tapping gain records the /offset request.
		click(coupon, R.id.yh_pay_coupon_gain);
		assertTrue(requested("/offset"));

		// Closing finishes the screen and also clears the kept coupon, so hasCoupon turns false.
		click(coupon, R.id.yh_pay_coupon_close);
		assertTrue(coupon.isFinishing());
		assertFalse(GainCouponActivity.hasCoupon());
	}

	@Test
	public void couponScreenClosesWithoutACoupon() {
		member(0);
		// With no coupon kept the screen finishes as soon as it opens, unlike the open above where
		// one was kept.
		assertTrue(open(GainCouponActivity.class).isFinishing());
	}

	@Test
	public void termsShowTheTextTheyAreGiven() {
		// as the register screen opens them (title and text under one hidden name: the text wins)
		String terms = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.terms_service_content_register);
		TermsServiceActivity page = open(TermsServiceActivity.class, new Intent().putExtra("", terms));
		// The shown text must equal the string resource, so the text extra, not a title, decides
		// what the page displays.
		assertEquals(terms, ((android.widget.TextView) page.findViewById(R.id.terms_service_content_tv)).getText().toString());
		click(page, R.id.terms_service_back_ly);
		assertTrue(page.isFinishing());
	}

	/** WeChat hands back a cancelled payment: the code's failure path, nothing is paid. */
	@Test
	public void wechatCancelEndsUnpaid() {
		member(0);
		// The error code goes into a PayResp and then into a bundle, so the entry screen reads it
		// back from intent extras rather than from an object.
		PayResp resp = new PayResp();
		resp.errCode = -2;
		android.os.Bundle bundle = new android.os.Bundle();
		resp.toBundle(bundle);
		// The content, SDK number and app package here are the same values passed to a.a, and its
		// result is stored as the checksum, so these extras must change together.
		String content = "weixin://pay";
		int sdk = 0x28000000;
		Intent fromWechat = new Intent().putExtras(bundle)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", sdk)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", a.a(content, sdk, "com.tencent.mm"));
		WXPayEntryActivity entry = open(WXPayEntryActivity.class, fromWechat);
		// The entry screen finishes after handling the answer and sends exactly one broadcast.
		assertTrue(entry.isFinishing());
		java.util.List<Intent> sent = Shadows.shadowOf(entry.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		// the failure intent carries the error (all extras share one hidden name: the last, the error text, stays)
		assertFalse(Integer.valueOf(2).equals(sent.get(0).getExtras().get("")));
	}

	/** The Alipay SDK answers without paying here; the helper hands on the failure, not the paid notice. */
	@Test
	public void alipayAnswerWithoutPaymentIsHandedOn() {
		member(0);
		EventDetailsActivity screen = open(EventDetailsActivity.class);
		// startPay returns before the answer arrives, so the broadcast is looked for in the loop
		// below.
		new AlipayHelper(screen).startPay("out_trade_no=1");
		java.util.List<Intent> sent = Shadows.shadowOf(screen.getApplication()).getBroadcastIntents();
		// Idles up to 20 times and stops once a broadcast is recorded, so an answer slower than
		// that still fails the size check.
		for (int i = 0; i < 20 && sent.isEmpty(); i++) {
			idle();
			sent = Shadows.shadowOf(screen.getApplication()).getBroadcastIntents();
		}
		assertEquals(1, sent.size());
		// The extra is checked for a String, the error text, rather than a number.
		assertTrue(sent.get(0).getExtras().get("") instanceof String);
	}

	/** The call prompt as another user's page shows it: enough fcoins (1) offers the call, too few (2) the recharge. */
	@Test
	public void fcoinPromptShowsTheUsersFcoinsAndHandsTheChoiceOn() {
		// Latitude 120 is set on the signed-in user, and the tips text is checked for "120", so
		// the figure the prompt shows is read from this field.
		member(0).setLat(Double.valueOf(120));
		EventDetailsActivity screen = open(EventDetailsActivity.class);
		// Both dialogs share this listener and it appends each choice to one builder, so the final
		// string also proves the order: stay from the first dialog, then exit from the second.
		final StringBuilder chosen = new StringBuilder();
		FcoinPromptDialog.ActionListener listener = new FcoinPromptDialog.ActionListener() {
			public void onExit() {
				chosen.append("exit ");
			}

			public void onStay() {
				chosen.append("stay ");
			}
		};
		FcoinPromptDialog call = new FcoinPromptDialog(screen, 1);
		call.setListener(listener);
		call.show();
		android.widget.TextView fcoins = (android.widget.TextView) call.findViewById(R.id.yh_pay_fcoin_prompt_dialog_tips_tv);
		assertEquals(View.VISIBLE, fcoins.getVisibility());
		assertTrue(fcoins.getText().toString().contains("120"));
		call.findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn).performClick();

		FcoinPromptDialog recharge = new FcoinPromptDialog(screen, 2);
		recharge.setListener(listener);
		recharge.show();
		// Mode 2 hides the tips line that shows the user's figure.
		assertEquals(View.GONE, recharge.findViewById(R.id.yh_pay_fcoin_prompt_dialog_tips_tv).getVisibility());
		recharge.findViewById(R.id.yh_pay_fcoin_prompt_dialog_exit_btn).performClick();
		assertEquals("stay exit ", chosen.toString());
		// Both buttons dismiss their own dialog as well as calling the listener.
		assertFalse(call.isShowing() || recharge.isShowing());
	}

	/** The chat screen tells a limited user the free limits once. */
	@Test
	public void freeLimitIsToldOnce() {
		member(0);
		EventDetailsActivity screen = open(EventDetailsActivity.class);
		// The first call shows a FreeLimitDialog, and its confirm button closes it.
		MessageLimiter.showLimitDialog(screen);
		Dialog limit = shownDialog();
		assertTrue(limit instanceof FreeLimitDialog);
		limit.findViewById(R.id.prompt_dialog_confirm_btn).performClick();
		assertFalse(limit.isShowing());
		// The second call shows nothing new, so the latest dialog is still the dismissed one and
		// is not showing.
		MessageLimiter.showLimitDialog(screen);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The pay screen's parts, which it cannot reach here (see payScreensStopWhereTheWechatApiIsMade): its list of
	 * ways to pay as it builds them, the card forms, and its choice and tip dialogs.
	 */
	@Test
	public void payListAndDialogsHandTheirChoiceOn() {
		member(0);
		EventDetailsActivity screen = open(EventDetailsActivity.class);
		final java.util.List<Object> handed = new java.util.ArrayList<Object>();
		// Stores msg.obj when what is 114 and the boxed what code otherwise, so one list shows
		// both which message came and what it carried.
		android.os.Handler handler = new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				handed.add(msg.what == 114 ? msg.obj : Integer.valueOf(msg.what));
			}
		};
		java.util.List<PayGroup> groups = new java.util.ArrayList<PayGroup>();
		// Group 1 has no item tag and group 2 has a PayItemTag. The group types asserted below are
		// 0 and 1 in that same order.
		groups.add(new PayGroup(1, "Alipay", R.drawable.pay_icon_zhifubao, "alipay"));
		groups.add(new PayGroup(2, "Card", R.drawable.pay_icon_card, null).setItemTag(new PayItemTag(1)));
		AnimatedExpandableListView list = new AnimatedExpandableListView(screen);
		PayExpandableAdapter adapter = new PayExpandableAdapter(screen, groups, handler);
		list.setAdapter(adapter);
		assertEquals(0, adapter.getGroupType(0));
		assertEquals(1, adapter.getGroupType(1));
		// getChildView is called directly with a null convertView, building the card form for
		// child 0 of group 1, the card group.
		View cardForm = adapter.getChildView(1, 0, true, null, list);
		((EditText) cardForm.findViewById(R.id.content_bank_card_num_et)).setText("6222020000000000");
		cardForm.findViewById(R.id.content_bank_card_data_commit_btn).performClick();
		// After idle exactly one message has arrived. It must be the 114 object, a BankCard
		// holding the typed number; a boxed what code would fail the cast.
		idle();
		assertEquals(1, handed.size());
		assertEquals("6222020000000000", ((BankCard) handed.get(0)).getCardNumber());

		final StringBuilder chosen = new StringBuilder();
		PayChoiceDialog choice = new PayChoiceDialog(screen, R.style.Dialog);
		choice.setListener(new PayChoiceDialog.PayChoiceListener() {
			public void onPrimary() {
				chosen.append("primary");
			}

			public void onSecondary() {
				chosen.append("secondary");
			}
		});
		choice.show();
		// Only the secondary button is tapped. The builder holding just "secondary" shows that the
		// primary callback did not fire and that one tap gives one call.
		choice.findViewById(R.id.pay_choice_dialog_secondary_btn).performClick();
		assertEquals("secondary", chosen.toString());
		assertFalse(choice.isShowing());

		PayTipDialog tip = new PayTipDialog(screen);
		tip.setMessage("Pay by card");
		tip.show();
		assertEquals("Pay by card", ((android.widget.TextView) tip.findViewById(R.id.pay_tip_dialog_message_tv)).getText().toString());
		// Confirm dismisses the tip dialog.
		tip.findViewById(R.id.pay_tip_dialog_confirm_btn).performClick();
		assertFalse(tip.isShowing());
	}
}
