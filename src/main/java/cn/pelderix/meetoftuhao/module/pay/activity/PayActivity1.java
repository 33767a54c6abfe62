/*
 * Runs a purchase screen that shows the item from the PayTag intent extra, lists payment channels,
 * turns a channel choice into a server order request, and hands the server's answer to the WeChat
 * SDK, AlipayHelper or an in-app web page. A group click posts a message to mHandler, whose cases
 * call requestPay with a request code; handleResponse later switches on that same code. A 1.5 s
 * debounce plus the adapter's expanded flag, cleared on each request and restored by
 * setAdapterEnabled, stops repeated orders. The activity also broadcasts its own done and retry
 * actions, which mReceiver turns into analytics, service calls and follow-up requests.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.agoracall.manager.AgoraCallManager;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayExpandableAdapter;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.model.PayItemTag;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.PayChoiceDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.Analytics;
import frame.analytics.AnalyticsTracker;
import frame.analytics.service.MyBackService;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each HTTP reply comes back through handleResponse with the request code it was sent with.
 * Keyboard back goes through handleBackKey, so both the hardware key and the back layout show the
 * same exit prompt.
 */
public class PayActivity1 extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * Action of the broadcast sent from handleResponse when a status query reports the expected
	 * state; registerPayReceiver subscribes mReceiver to it.
	 */
	public static final String ACTION_PAY_DONE = StringDecoder
			.decode("");
	/**
	 * Action of the broadcast sent from handleResponse when that status check does not match; it
	 * carries EXTRA_PAY_TYPE plus two string extras and one boolean extra.
	 */
	public static final String ACTION_PAY_RETRY = StringDecoder
			.decode("");
	/**
	 * Extra key on the retry broadcast: 1 when the reply had request code 0x137 (311), 2 for 0xd4
	 * and 0x138.
	 */
	public static final String EXTRA_PAY_TYPE = StringDecoder
			.decode("");

	/**
	 * Order string from a request-111 reply; it is passed to AlipayHelper.startPay and also placed
	 * inside a web page URL.
	 */
	private String mPayMessage;
	/**
	 * Set from 111 and 112 replies in one branch only; mReceiver calls submitReport only while it
	 * is non-empty.
	 */
	private String mOrderId;
	/**
	 * Read from the starting intent in checkDateChanged; bindPayInfo, requestPay and mReceiver
	 * dereference it with no null check.
	 */
	private PayTag mPayTag;
	/**
	 * Intent extra defaulting to 0; only 1 and 2 select an Analytics start or success call, so 0
	 * records neither.
	 */
	private int mPayMode;
	/**
	 * Intent flag; when true, opening the page and each channel click are reported to
	 * EventTracker.
	 */
	private boolean mAutoPay;
	private LinearLayout mBackLayout;
	private LinearLayout mPrepaidLayout;
	private EditText mPrepaidEdit;
	private TextView mPrepaidText;
	private TextView mPayTitleText;
	private TextView mPayNumText;
	private TextView mPayPriceText;
	private LinearLayout mActivityDescLayout;
	private TextView mActivityDetailText;
	private TextView mTermsText;
	private AnimatedExpandableListView mListView;
	private PayExpandableAdapter mAdapter;
	/**
	 * Built on the first 888 message and reused after that, so its listener is attached only once.
	 */
	private PayChoiceDialog mChoiceDialog;
	/**
	 * Built lazily by handler case 0xd4 and reused; dismissLoading closes it, and the receiver
	 * calls that on both of its branches.
	 */
	private ConfirmDialog mLoadingDialog;
	private IWXAPI mWxApi;
	/**
	 * 0xd4 is 212, the handler case that shows the status confirmation dialog; onDestroy removes
	 * pending messages with this what.
	 */
	private final int mRetryWhat = 0xd4;
	/**
	 * Minimum gap in ms between accepted requestPay calls. Example: accepted at t=10000, a click
	 * at 11000 differs by 1000 < 1500 and is dropped; one at 11600 passes.
	 */
	private final int mMinClickInterval = 1500;
	/**
	 * Time of the last accepted requestPay call. It is updated before input validation, so a
	 * rejected prepaid entry still starts a new 1.5 s wait.
	 */
	private long mLastClickTime = 0;
	/**
	 * loadPayItems clears and refills this one instance rather than assigning a new list; the
	 * adapter is built from it only once.
	 */
	private List<PayGroup> mPayItems = new ArrayList<PayGroup>();
	/**
	 * Created in checkDateChanged and filled field by field from a 112 reply before
	 * mWxApi.sendReq.
	 */
	private PayReq mPayReq;

	/**
	 * Runs on the main thread; it is passed to PayExpandableAdapter, so adapter rows can post the
	 * 0x72, 0x73, 444 and 888 messages as well as the 111 and 112 that onGroupClick posts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0x6f is 111, so the reply reaches case 111 in handleResponse. One branch sends
			// channel 4 with provider 1; the other sends the code from getPayChannelCode(1) with
			// provider -1.
			case 111:
				if (StringDecoder
						.decode("")
						.equals(StringDecoder
								.decode(""))) {
					requestPay(4, null, 1, 0x6f);
				} else {
					requestPay(getPayChannelCode(1), null, -1, 0x6f);
				}
				break;

			// Same pattern as 111 with mode 2; 0x70 is 112, which handleResponse treats as the
			// WeChat-style reply.
			case 112:
				if (StringDecoder
						.decode("")
						.equals(StringDecoder
								.decode(""))) {
					requestPay(4, null, 2, 0x70);
				} else {
					requestPay(getPayChannelCode(2), null, -1, 0x70);
				}
				break;

			// Card payment. msg.obj must be a BankCard, or the cast throws. Request code 0x72
			// (114) is later handled by the success toast and openNextOrFinish, and
			// setAdapterEnabled accepts it.
			case 0x72:
				BankCard obj1 = (BankCard) msg.obj;
				requestPay(4, obj1, 3, 0x72);
				break;

			// Same as 0x72 but with a RechangeCard object and request code 0x73 (115).
			case 0x73:
				RechangeCard obj2 = (RechangeCard) msg.obj;
				requestPay(4, obj2, 4, 0x73);
				break;

			// Posted 1500 ms after a 112 reply that carries a query string; confirming sends
			// queryNamed with that string under code 0xd4, and handleResponse turns the answer
			// into a done or retry broadcast.
			case 0xd4:
				StringDecoder
						.decode("");
				final String str = (String) msg.obj;
				if (mLoadingDialog == null) {
					mLoadingDialog = new ConfirmDialog(PayActivity1.this,
							R.style.Dialog);
					mLoadingDialog.setCancelable(false);
					mLoadingDialog
							.setMessage(StringDecoder
									.decode(""));
					mLoadingDialog.messageView
							.setText(
									StringDecoder
											.decode(""));
					mLoadingDialog.confirmButton
							.setText(
									StringDecoder
											.decode(""));
					mLoadingDialog.confirmButton
							.setTag(StringDecoder
									.decode(""));
				}
				// The listener is replaced on every message, so the reused dialog always queries
				// the newest str rather than the one captured the first time.
				mLoadingDialog
						.setListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onConfirm() {
								showLoadingDialog(null);
								ApiRequests
										.queryNamed(
												StringDecoder
														.decode(""),
												str)
										.send(getSelf(), 0xd4);
							}
						});
				mLoadingDialog.show();
				break;

			// Message text from msg.obj; null or empty text shows nothing.
			case 444:
				String str1 = (String) msg.obj;
				if (!TextUtils.isEmpty(str1)) {
					showToast2(str1);
				}
				break;

			// Both buttons send the same queryFriends call; only the request code differs, 0x29a
			// (666) or 0x309 (777), and that code picks the branch in handleResponse.
			case 888:
				if (mChoiceDialog == null) {
					mChoiceDialog = new PayChoiceDialog(PayActivity1.this,
							R.style.Dialog);
					mChoiceDialog
							.setListener(new PayChoiceDialog.PayChoiceListener() {
								@Override
								public void onPrimary() {
									showLoadingDialog(null);
									ApiRequests
											.queryFriends(
													mPayTag.getQueryId(),
													0)
											.sendWithTag(getSelf(),
													0x29a,
													StringDecoder
															.decode(""));
								}

								@Override
								public void onSecondary() {
									showLoadingDialog(null);
									ApiRequests
											.queryFriends(
													mPayTag.getQueryId(),
													0)
											.sendWithTag(getSelf(),
													0x309,
													StringDecoder
															.decode(""));
								}
							});
				}
				mChoiceDialog.show();
				break;
			}
		}
	};

	/**
	 * Receives only the two actions registerPayReceiver adds, while registered between onCreate
	 * and onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals(StringDecoder
							.decode(""))) {
				// Missing extras give -1 and skip both report calls; the rest of the branch still
				// runs.
				switch (intent
						.getIntExtra(
								StringDecoder
										.decode(""),
								-1)) {
				case 1:
					EventTracker.reportTagAndCount(mPayTag.getPrice(), 2);
					break;
				case 2:
					EventTracker.reportTagAndCount(mPayTag.getPrice(), 3);
					break;
				}
				// Starts MyBackService with the item price on every pass through this branch,
				// independent of the pay type extra.
				PayActivity1.this.startService(new Intent(PayActivity1.this,
						MyBackService.class)
						.setAction(
								StringDecoder
										.decode(""))
						.putExtra(
								StringDecoder
										.decode(""),
								StringDecoder
										.decode(""))
						.putExtra(
								StringDecoder
										.decode(""),
								mPayTag.getPrice()));
				AnalyticsTracker.reportUser(MyApplication.currentUser,
						MyApplication.reportEnabled);
				// An empty stored value sends 0x378 (888), which opens the choice dialog;
				// otherwise the query that the dialog's primary button would send is issued at
				// once.
				if (TextUtils
						.isEmpty(SharedPrefs
								.getString(StringDecoder
										.decode(""))))
					mHandler.sendEmptyMessage(0x378);
				else {
					showLoadingDialog(null);
					ApiRequests
							.queryFriends(
									mPayTag.getQueryId(),
									0)
							.sendWithTag(getSelf(),
									0x29a,
									StringDecoder
											.decode(""));
				}
				if (mPayTag
						.getPayType()
						.equals(StringDecoder
								.decode(""))) {
					EventTracker.reportCurrentPageValue(mPayTag.getPrice());
					EventTracker.reportUploadValue(mPayTag.getPayNum());
					// Stays "" when the price is null. formatAmount catches only
					// NumberFormatException, and Double.parseDouble(null) throws
					// NullPointerException, so this null check is what keeps null away from it.
					String str = "";
					if (mPayTag.getPrice() != null)
						str = formatAmount(mPayTag.getPrice());
					// Mode 1 also sets a preference flag before tracking; mode 2 uses the
					// secondary Analytics calls; mode 0 records no amount.
					if (mPayMode == 1) {
						SharedPrefs
								.setBoolean(
										StringDecoder
												.decode(""),
										true);
						Analytics.trackPaySuccess();
						Analytics.trackPayAmount(str);
					} else if (mPayMode == 2) {
						Analytics.trackSecondaryPaySuccess();
						Analytics.trackSecondaryPayAmount(str);
					}
				} else {
					EventTracker.reportSearchValueEvent(mPayTag.getPrice());
					EventTracker.reportDetailValue(mPayTag.getPrice());
					SharedPrefs
							.setBoolean(
									StringDecoder
											.decode(""),
									true);
					SharedPrefs
							.setBoolean(
									StringDecoder
											.decode(""),
									true);
					SharedPrefs
							.setBoolean(
									StringDecoder
											.decode(""),
									true);
					// A call starts only from STATE_IDLE, so a call that is already running is
					// left as it is.
					if (AgoraCallManager.getInstance().callState == AgoraCallManager.STATE_IDLE)
						AgoraCallManager.getInstance().startCall(
								StringDecoder
										.decode(""),
								StringDecoder
										.decode(""));
					// Inserts a local notice into the customer-service conversation and then pins
					// that conversation to the top of the list.
					InformationNotificationMessage localInformationNotificationMessage = InformationNotificationMessage
							.obtain(StringDecoder.decode(""));
					RongIM.getInstance()
							.insertMessage(
									Conversation.ConversationType.CUSTOMER_SERVICE,
									StringDecoder
											.decode(""),
									StringDecoder.decode(""),
									localInformationNotificationMessage, null);
					RongIM.getInstance()
							.setConversationToTop(
									Conversation.ConversationType.CUSTOMER_SERVICE,
									StringDecoder
											.decode(""),
									true, null);
				}
				dismissLoading();
			} else if (action
					.equals(StringDecoder
							.decode(""))) {
				// Reads an int, two strings and a boolean, the same shape of extras that
				// handleResponse puts on its retry broadcast.
				int i = intent.getIntExtra(
						StringDecoder.decode(""), -1);
				String str = intent
						.getStringExtra(StringDecoder
								.decode(""));
				String str1 = intent
						.getStringExtra(StringDecoder
								.decode(""));
				boolean bool = intent
						.getBooleanExtra(
								StringDecoder
										.decode(""),
								false);
				// The report also needs an order id, so retries that come before any 111 or 112
				// reply set mOrderId send nothing. Request code 0 keeps failures of this report
				// silent in handleResponse.
				if (!StringDecoder
						.decode("")
						.equals(StringDecoder
								.decode("")))
					if (!TextUtils.isEmpty(mOrderId))
						ApiRequests
								.submitReport(i, mOrderId, str, str1, bool)
								.sendWithTag(getSelf(),
										0,
										StringDecoder
												.decode(""));
				dismissLoading();
			}
		}
	};

	// Picks the pay channel code from the channel name and the pay mode
	public static int getPayChannelCode(int payMode) {
		// Each local is used in one branch only; they equal the literals used elsewhere, 1211200
		// for the mode-2 WeChat-style code and 306 for the other mode.
		int wechatCode = 1211200;
		int alipayCode = 306;
		// Starting value; the first three branches change it only for mode 2, so any other mode
		// returns 1 there.
		int code = 1;
		// Branches are tested in order and the first contains() match wins, so reordering them can
		// change the code returned for a channel whose name matches more than one test.
		if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			if (payMode == 2) {
				code = 5;
			}
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			if (payMode == 2) {
				code = 6;
			}
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			if (payMode == 2) {
				code = 7;
			}
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			// From here on each branch maps mode 2 to its first value and every other mode to its
			// second, e.g. mode 1 gives 101 and mode 2 gives 8.
			code = payMode == 2 ? 8 : 101;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 9 : 102;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211700 : 1111700;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212000 : 1112000;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1210100 : 1110100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1210200 : 1110200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 10 : 201;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211500 : 1111500;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 12 : 301;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 13 : 302;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 14 : 303;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211400 : 1111400;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211600 : 1111600;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211800 : 1111800;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212600 : 1112600;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211900 : 1111900;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212100 : 1112100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212200 : 1112200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212300 : 1112300;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212400 : 1112400;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1212500 : 1112500;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 48 : 313;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211200 : 1111200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			// Gives the same pair as the branch above it: 1111200 unless the mode is 2, then
			// wechatCode 1211200.
			code = payMode != 2 ? 1111200 : wechatCode;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 49 : 314;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 50 : 315;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211300 : 1111300;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1211100 : 1111100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 15 : 304;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 19 : 309;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 22 : 312;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220400 : 1120400;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220500 : 1120500;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220600 : 1120600;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220700 : 1120700;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1221200 : 1121200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220800 : 1120800;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1221100 : 1121100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1220900 : 1120900;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1221000 : 1121000;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 17 : 307;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 18 : 308;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 20 : 310;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 21 : 311;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230100 : 1130100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230800 : 1130800;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230200 : 1130200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230700 : 1130700;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1231100 : 1131100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230300 : 1130300;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230400 : 1130400;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230500 : 1130500;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230600 : 1130600;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1231200 : 1131200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1230900 : 1130900;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1231000 : 1131000;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 16 : 306;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 40 : alipayCode;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250100 : 1150100;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250200 : 1150200;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250300 : 1150300;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250400 : 1150400;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250500 : 1150500;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 1250600 : 1150600;
		} else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
			code = payMode == 2 ? 2250100 : 2150100;
		} else if (payMode == 2) {
			code = 2;
		}
		return code;
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Must be created before checkDateChanged, which calls registerApp on it, and before
		// loadPayItems checks whether WeChat is installed.
		mWxApi = WXAPIFactory.createWXAPI(this, null);
		setContentView(R.layout.yh_pay_main);
		EventTracker.reportDetailEvents();
		// Reads the intent extras; bindPayInfo and requestPay depend on mPayTag and mPayMode being
		// set here first.
		checkDateChanged();
		// Finds the views and attaches header and footer before loadPayItems calls setAdapter;
		// older ListView releases reject addHeaderView after an adapter is set.
		initViews();
		bindPayInfo();
		// Both channels start enabled; the 0x57 (87) reply below may rebuild the list with server
		// flags.
		loadPayItems(true, true);
		// Registration here is matched by unregisterReceiver in onDestroy.
		registerPayReceiver();
		Analytics.trackPayPageShown();
		// Request code 0x57 is 87, handled by case 87 in handleResponse.
		ApiRequests.queryMyInfo().send(getSelf(), 0x57);
	}

	private void checkDateChanged() {
		mPayTag = ((PayTag) getIntent().getSerializableExtra(
				StringDecoder.decode("")));
		mPayMode = getIntent()
				.getIntExtra(StringDecoder.decode(""), 0);
		// Reused for every WeChat request; handleResponse overwrites its fields before each send.
		mPayReq = new PayReq();
		mWxApi.registerApp("");
		mAutoPay = getIntent().getBooleanExtra(
				StringDecoder.decode(""), false);
		// The intent's price is reported once per page creation when auto-pay is on.
		if (mAutoPay)
			EventTracker.reportTagEvent(mPayTag.getPrice());
	}

	private void initViews() {
		mBackLayout = ((LinearLayout) findViewById(R.id.yh_pay_main_back_ly));
		mListView = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);
		// Inflated with a null parent, so the list lays out the header and footer itself once they
		// are added.
		View localView1 = getLayoutInflater().inflate(
				R.layout.yh_pay_main_header, null);
		mPrepaidLayout = ((LinearLayout) localView1
				.findViewById(R.id.yh_pay_main_prepaid_ly));
		mPrepaidEdit = ((EditText) localView1
				.findViewById(R.id.yh_pay_main_prepaid_edt));
		mPrepaidText = ((TextView) localView1
				.findViewById(R.id.yh_pay_main_prepaid_tx));
		mActivityDescLayout = ((LinearLayout) localView1
				.findViewById(R.id.yh_pay_main_activity_desc_ly));
		mActivityDetailText = ((TextView) localView1
				.findViewById(R.id.yh_pay_main_activity_detail_desc_tx));
		mPayTitleText = ((TextView) localView1
				.findViewById(R.id.yh_pay_main_pay_title_tx));
		mPayNumText = ((TextView) localView1
				.findViewById(R.id.yh_pay_main_pay_num_tx));
		mPayPriceText = ((TextView) localView1
				.findViewById(R.id.yh_pay_main_pay_price_tx));
		View localView2 = getLayoutInflater().inflate(
				R.layout.yh_pay_main_footer, null);
		mTermsText = ((TextView) localView2
				.findViewById(R.id.yh_pay_main_terms_tx));
		mListView.addHeaderView(localView1);
		mListView.addFooterView(localView2);
		mBackLayout.setOnClickListener(this);
		mPrepaidText.setOnClickListener(this);
		mTermsText.setOnClickListener(this);
	}

	private void bindPayInfo() {
		// A null flag counts as false. The saved text is stored under a key suffixed with the
		// current user id, which requestPay writes after a request.
		if ((mPayTag.getShowPrepaid() != null) && (mPayTag.getShowPrepaid().booleanValue())) {
			mPrepaidLayout.setVisibility(View.VISIBLE);
			String str = SharedPrefs
					.getString(StringDecoder.decode("")
							+ MyApplication.currentUser.getUserId());
			if (!TextUtils.isEmpty(str))
				mPrepaidEdit.setText(str);
		} else
			mPrepaidLayout.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(mPayTag.getActivityDesc())) {
			// The activity description shows only when the prepaid row is hidden, so at most one
			// of the two is visible.
			if (mPayTag.getShowPrepaid() == null || !mPayTag.getShowPrepaid()) {
				mActivityDescLayout.setVisibility(View.VISIBLE);
				mActivityDetailText.setText(mPayTag.getActivityDesc());
			} else
				mActivityDescLayout.setVisibility(View.GONE);
		} else
			mActivityDescLayout.setVisibility(View.GONE);
		if (mPayTag
				.getPayType()
				.equals(StringDecoder
						.decode("")))
			mPayTitleText.setText(StringDecoder.decode(""));
		else
			mPayTitleText.setText(StringDecoder.decode(""));
		mPayNumText.setText(mPayTag.getPayNum());
		// The price text is a decoded prefix joined to the raw price string, so a null price
		// prints as "null".
		mPayPriceText.setText(StringDecoder.decode("") + mPayTag.getPrice());
	}

	private void loadPayItems(boolean wx, boolean alipay) {
		// Rebuilt from scratch on each call, so a second call with different flags fully replaces
		// the first set of groups.
		mPayItems.clear();
		// A WeChat group is added only when the caller allows it and the WeChat app is installed.
		// Example: wx=true without the app installed leaves only the other groups.
		if ((wx) && (mWxApi.isWXAppInstalled()))
			mPayItems.add(new PayGroup(1, StringDecoder.decode(""),
					R.drawable.pay_icon_weixin, StringDecoder
							.decode("")));
		if (alipay)
			mPayItems.add(new PayGroup(1, StringDecoder.decode(""),
					R.drawable.pay_icon_zhifubao, StringDecoder
							.decode("")));
		// Card and recharge-card groups use group type 2 with item tags 1 and 2 and have no
		// channel code.
		if (StringDecoder
				.decode("")
				.equals(StringDecoder
						.decode(""))) {
			mPayItems.add(new PayGroup(2, StringDecoder.decode(""),
					R.drawable.pay_icon_card, null)
					.setItemTag(new PayItemTag(1)));
			mPayItems.add(new PayGroup(2, StringDecoder.decode(""),
					R.drawable.pay_icon_rechange_card, null)
					.setItemTag(new PayItemTag(2)));
		}
		// The adapter is created once. setExpanded(true) is the flag requestPay checks, so the
		// list accepts payments from the start.
		if (mAdapter == null) {
			mAdapter = new PayExpandableAdapter(getSelf(), mPayItems, mHandler);
			mListView.setAdapter(mAdapter);
			mListView.setOnGroupClickListener(this);
			mAdapter.setExpanded(true);
		} else
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Groups of adapter type 0 start a payment by posting 111 or 112; every other group only
		// toggles its animated expansion.
		if (mAdapter.getGroupType(groupPosition) == 0) {
			String str = ((PayGroup) mAdapter.getGroup(groupPosition)).channelCode;
			if (!TextUtils.isEmpty(str)) {
				if (str.equals(StringDecoder.decode("")))
					mHandler.obtainMessage(111).sendToTarget();
				else if (str.equals(StringDecoder.decode(""))) {
					mHandler.obtainMessage(112).sendToTarget();
				}

				if (mAutoPay) {
					if (str.equals(StringDecoder.decode("")))
						EventTracker.reportAutoPayClick(mPayTag.getPrice(), 2);
					else if (str.equals(StringDecoder.decode("")))
						EventTracker.reportAutoPayClick(mPayTag.getPrice(), 3);
				}
			}
		} else if (mListView.isGroupExpanded(groupPosition)) {
			mListView.collapseGroupAnimated(groupPosition);
		} else {
			mListView.expandGroupAnimated(groupPosition);
		}
		// Returning true consumes the click, so the list's default expand or collapse does not run
		// on top of the animated toggle.
		return true;
	}

	/** The text typed in a field, without surrounding blanks ("" when empty). */
	private String getInputText(EditText edit) {
		return edit == null ? "" : edit.getText().toString().trim();
	}

	/**
	 * Both actions are sent by this same activity from handleResponse, so the receiver reacts to
	 * its own broadcasts while alive.
	 */
	private void registerPayReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(ACTION_PAY_DONE);
		localIntentFilter.addAction(ACTION_PAY_RETRY);
		registerReceiver(mReceiver, localIntentFilter);
	}

	/**
	 * Truncates toward zero through the int cast: "12.9" gives "12", "-3.7" gives "-3", and
	 * unparsable text gives "".
	 */
	private String formatAmount(String str) {
		String result = "";
		try {
			result = String.valueOf((int) Double.parseDouble(str));
		} catch (NumberFormatException localNumberFormatException) {
			localNumberFormatException.printStackTrace();
		}
		return result;
	}

	private void dismissLoading() {
		if ((mLoadingDialog != null) && (mLoadingDialog.isShowing()))
			mLoadingDialog.dismiss();
	}

	/**
	 * Back layout, terms link and prepaid link are the three views wired in initViews.
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		// Sets a preference flag before the prompt, so it is stored even if the user then chooses
		// to stay.
		case R.id.yh_pay_main_back_ly:
			SharedPrefs
					.setBoolean(
							StringDecoder
									.decode(""),
							true);
			showExitDialog();
			break;
		case R.id.yh_pay_main_terms_tx:
			// The alternate terms page opens only when the pay type matches and the build channel
			// is listed in EnvironmentConfig.probePaths; otherwise the default terms screen opens.
			if (mPayTag
					.getPayType()
					.equals(StringDecoder
							.decode(""))
					&& Arrays.asList(EnvironmentConfig.probePaths).contains(
							EnvironmentConfig.channelId)) {
				startActivityWithExtras2(
						TermsServiceActivity.class,
						StringDecoder
								.decode(""),
						StringDecoder.decode(""),
						StringDecoder.decode(""),
						getString(R.string.terms_service_content_fcoin));
			} else
				startActivity2(TermsServiceActivity.class);
			break;
		case R.id.yh_pay_main_prepaid_tx:
			startActivity2(EventDetailsActivity.class);
			break;
		}
	}

	/**
	 * payChannel is the server channel code, localObject is a BankCard, a RechangeCard or null,
	 * supportProvider identifies the provider (-1 when none), and requestCode is echoed back to
	 * handleResponse.
	 */
	private void requestPay(int payChannel, Object localObject, int supportProvider, int requestCode) {

		long curClickTime = System.currentTimeMillis();
		// Two gates: the adapter must be expanded, meaning no request is pending, and at least
		// 1500 ms must have passed since the last accepted call; Math.abs also treats a clock set
		// backwards as too soon.
		if (!mAdapter.isExpanded() || (Math.abs(curClickTime - mLastClickTime) < mMinClickInterval)) {
			return;
		}

		mLastClickTime = curClickTime;
		startService(new Intent(this, MyBackService.class).setAction(StringDecoder
				.decode("")).putExtra(
				StringDecoder.decode(""),
				StringDecoder.decode("")).putExtra(
				StringDecoder.decode(""), mPayTag.getPrice()));

		EventTracker.reportDetailEvents();

		// The two branches call different ApiRequests methods; only the second sends the prepaid
		// text and an optional coupon id.
		if (mPayTag.getPayType().equals(
				StringDecoder
						.decode(""))) {
			EventTracker.reportCurrentPageEvents();
			EventTracker.reportUploadEvents();
			if (mPayMode == 1)
				Analytics.trackPayStart();
			else if (mPayMode == 2)
				Analytics.trackSecondaryPayStart();
			showLoadingDialog(null);
			ApiRequests.addBankCard(mPayTag.getProductId(), payChannel, localObject,
					supportProvider).send(getSelf(), requestCode);
			// Disables further requests until setAdapterEnabled sees the reply or error for 111,
			// 112, 114 or 115.
			mAdapter.setExpanded(false);
		} else {
			EventTracker.reportBlacklistEvents();
			String strPhone = getInputText(mPrepaidEdit);
			// Non-empty input must pass ViewUtils.isEmailAddress; an empty field is allowed. The
			// early return comes before setExpanded(false), so the list stays usable.
			if (!(TextUtils.isEmpty(strPhone)) && (!(ViewUtils.isEmailAddress(strPhone)))) {
				showToast2(StringDecoder.decode(""));
				return;
			}

			showLoadingDialog(null);
			Intent localIntent = getIntent();
			UserCashCoupon localUserCashCoupon = (UserCashCoupon) localIntent.getSerializableExtra(StringDecoder.decode(""));
			// The coupon is optional; without the extra, a null id is sent.
			Long localLong = localUserCashCoupon == null ? null : Long.valueOf(localUserCashCoupon.getId());
			ApiRequests.updateBankCard(mPayTag.getProductId(), localLong,
					payChannel,
					localObject,
					supportProvider,
					strPhone).send(getSelf(),
					requestCode);
			mAdapter.setExpanded(false);
			// Saved under the per-user key that bindPayInfo reads to pre-fill the field next time.
			if (!TextUtils.isEmpty(strPhone))
				SharedPrefs.setString(StringDecoder
						.decode("")
						+ MyApplication.currentUser.getUserId(), strPhone);

		}
	}

	/**
	 * activityClassTwo is a one-shot target: it is opened once and then cleared, and without it
	 * the activity just finishes.
	 */
	private void openNextOrFinish() {
		if (MyApplication.activityClassTwo != null) {
			Intent localIntent = new Intent(getSelf(),
					MyApplication.activityClassTwo);
			// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP and 536870912 is
			// FLAG_ACTIVITY_SINGLE_TOP, so an existing instance of the target is brought forward
			// instead of stacking a new one.
			localIntent.setFlags(67108864);
			localIntent.addFlags(536870912);
			getSelf().startActivity(localIntent);
			MyApplication.activityClassTwo = null;
		} else {
			finish();
		}
	}

	@Override
	public void handleResponse(HttpResponse paramResponse, int requestCode) {
		int retryPayType = 2;
		boolean enabledByDefault = true;
		dismissProgress();
		JSONObject localJSONObject = paramResponse.getJsonBody();
		// Status field of the reply; optInt yields 0 when it is missing, so such replies take the
		// success paths.
		int i = localJSONObject.optInt(StringDecoder.decode(""));
		switch (requestCode) {
		// 87 is the queryMyInfo reply from onCreate. Each channel flag defaults to true when its
		// key is absent; e.g. a reply with only the WeChat key set to false keeps just the other
		// group.
		case 87:
			if (i == 0) {
				loadPayItems(localJSONObject.has(StringDecoder.decode(""))
						? localJSONObject.optBoolean(StringDecoder.decode(""))
						: true,
						localJSONObject.has(StringDecoder.decode(""))
								? localJSONObject.optBoolean(StringDecoder.decode(""))
								: enabledByDefault);
			}
			break;
		// 777 comes from the choice dialog's secondary button. The recharge flag is set on both
		// success and failure, and the user is sent to PhoneBoundActivity and this page finishes
		// whatever the status.
		case 777:
			if (i == 0) {
				JsonBeanParser.applyConfig(localJSONObject, false);
				if ((MyApplication.currentUser.getRechargeFlag() == null)
						|| (MyApplication.currentUser.getRechargeFlag().intValue() == 0)) {
					MyApplication.currentUser.setRechargeFlag(Integer.valueOf(1));
					// The Receiver broadcast is sent 1 s later and only when the flag was still
					// null or 0, so it fires once per user session flag.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent localIntent = new Intent(PayActivity1.this, Receiver.class);
							localIntent.setAction(StringDecoder.decode(""));
							PayActivity1.this.sendBroadcast(localIntent);
						}
					}, 1000L);
				}
			} else {
				MyApplication.currentUser.setRechargeFlag(Integer.valueOf(1));
				MyApplication.saveUserData();
			}
			if (MyApplication.activityClassTwo == null) {
				startActivity2(PhoneBoundActivity.class);
			} else {
				startActivityWithExtra(PhoneBoundActivity.class,
						StringDecoder
								.decode(""),
						Boolean.valueOf(true));
			}
			finish();
			break;
		default:
			// The break statements inside this inner switch leave only the inner switch, so
			// setAdapterEnabled at its end still runs on every path of the default case.
			if (i == 0) {
				switch (requestCode) {
				case 111:
					if (StringDecoder
							.decode("")
							.equals(StringDecoder
									.decode("")))
						mPayMessage = localJSONObject.optString
								(StringDecoder.decode(""));
					else {
						JSONObject payInfo = localJSONObject.optJSONObject(StringDecoder
								.decode(""));
						mPayMessage = payInfo.optString(StringDecoder
								.decode(""));
						mOrderId = localJSONObject.optString(StringDecoder
								.decode(""));
						int payState = localJSONObject.optInt(StringDecoder
								.decode(""));
						// Pay states 1, 2 and 3 each show a toast and skip the Alipay start; any
						// other value continues.
						if (payState == 1) {
							showToast2(StringDecoder.decode(""));
							break;
						}
						if (payState == 2) {
							showToast2(StringDecoder.decode(""));
							break;
						}
						if (payState == 3) {
							showToast2(StringDecoder.decode(""));
							break;
						}
						// When the pay info names the matching type, the order string is wrapped
						// in a URL and opened in EmbedHtmlActivity instead of AlipayHelper.
						if (!payInfo.isNull(StringDecoder.decode(""))
								&& TextUtils.equals(payInfo.optString(StringDecoder.decode("")),
										StringDecoder.decode(""))) {
							String url = StringDecoder.decode("")
									+ mPayMessage
									+ StringDecoder.decode("");
							startActivityWithExtras2(EmbedHtmlActivity.class,
									StringDecoder.decode(""),
									url,
									StringDecoder.decode(""),
									StringDecoder.decode(""));
							break;
						}
					}

					// Reached on the first branch of the test above, or when the pay state is none
					// of 1 to 3 and no web page was opened.
					new AlipayHelper(this).startPay(mPayMessage);
					break;

				case 112: {
					JSONObject payInfo;
					if (StringDecoder
							.decode("")
							.equals(StringDecoder
									.decode(""))) {
						// The reply holds the pay info as a JSON string here; invalid JSON leaves
						// payInfo null, so nothing launches and no retry query is scheduled.
						String str = localJSONObject.optString(StringDecoder
								.decode(""));
						if (ViewUtils.isValidJson(str)) {
							try {
								payInfo = new JSONObject(str);
							} catch (JSONException e) {
								e.printStackTrace();
								payInfo = null;
							}
						} else {
							payInfo = null;
						}
					} else {
						payInfo = localJSONObject.optJSONObject(StringDecoder
								.decode(""));
						mOrderId = localJSONObject.optString(StringDecoder
								.decode(""));
						int payState = localJSONObject.optInt(StringDecoder
								.decode(""));
						if (payState == 1) {
							showToast2(StringDecoder.decode(""));
							break;
						}
						if (payState == 2) {
							showToast2(StringDecoder.decode(""));
							break;
						}
						if (payState == 3) {
							showToast2(StringDecoder.decode(""));
							break;
						}
					}

					// A payInfo of the matching type opens a web page; any other payInfo is copied
					// into mPayReq for the WeChat SDK.
					if (payInfo != null) {
						if (TextUtils.equals(payInfo.optString(StringDecoder.decode("")),
								StringDecoder.decode(""))) {
							startActivityWithExtras3(EmbedHtmlActivity.class,
									StringDecoder.decode(""),
									payInfo.optString(StringDecoder.decode("")),
									StringDecoder.decode(""),
									payInfo.optString(StringDecoder.decode("")),
									StringDecoder.decode(""),
									StringDecoder.decode(""));
						} else {
							mPayReq.appId = payInfo.optString(StringDecoder.decode(""));
							mPayReq.partnerId = payInfo.optString(StringDecoder.decode(""));
							mPayReq.prepayId = payInfo.optString(StringDecoder.decode(""));
							mPayReq.packageValue = payInfo.optString(StringDecoder.decode(""));
							mPayReq.nonceStr = payInfo.optString(StringDecoder.decode(""));
							mPayReq.timeStamp = payInfo.optString(StringDecoder.decode(""));
							mPayReq.sign = payInfo.optString(StringDecoder.decode(""));
							// Registers the app id from this reply right before sending;
							// checkDateChanged registered with an empty id only.
							mWxApi.registerApp(payInfo.optString(StringDecoder.decode("")));
							mWxApi.sendReq(mPayReq);
						}

						// A non-empty query value schedules the 0xd4 confirmation dialog 1500 ms
						// later, so the user can check the order status after returning from the
						// payment app.
						String str1 = localJSONObject.optString(StringDecoder.decode(""));
						if (!TextUtils.isEmpty(str1)) {
							Message obtainMessage = mHandler.obtainMessage();
							obtainMessage.obj = str1;
							obtainMessage.what = mRetryWhat;
							mHandler.sendMessageDelayed(obtainMessage, 1500L);
						}
					}
					break;
				}

				// Card and recharge-card orders have no third-party step, so success goes straight
				// to the toast and navigation.
				case 0x72:
				case 0x73:
					showToast2(StringDecoder.decode(""));
					openNextOrFinish();
					break;
				// 0xd4 comes from the confirmation dialog; 0x137 (311) and 0x138 (312) share this
				// handling, and the code only changes the pay type and boolean extras on the retry
				// broadcast.
				case 0xd4:
				case 0x137:
				case 0x138: {
					String str1 = localJSONObject.optString(StringDecoder.decode(""));
					if (!TextUtils.isEmpty(str1) && str1.equalsIgnoreCase(StringDecoder
							.decode(""))) {
						showToast2(StringDecoder.decode(""));
						sendBroadcast(new Intent(ACTION_PAY_DONE));
						break;
					}
					showToast2(StringDecoder.decode(""));
					// Example: code 0x137 gives type 1 and true; 0xd4 gives type 2 and false;
					// 0x138 gives type 2 and true.
					sendBroadcast(new Intent(ACTION_PAY_RETRY).putExtra(
							EXTRA_PAY_TYPE,
							(requestCode == 0x137) ? 1 : retryPayType).putExtra(
							StringDecoder.decode(""), StringDecoder
									.decode("")).putExtra(
							StringDecoder.decode(""), StringDecoder
									.decode("")).putExtra(
							StringDecoder.decode(""),
							(requestCode == 0xd4) ? false : enabledByDefault));
					break;
				}
				// 666 comes from the receiver or the choice dialog's primary button. Like 777, but
				// only on success, with a 5 s delay, and it ends with openNextOrFinish rather than
				// PhoneBoundActivity.
				case 666:
					JsonBeanParser.applyConfig(localJSONObject, false);
					if ((MyApplication.currentUser.getRechargeFlag() == null)
							|| (MyApplication.currentUser.getRechargeFlag()
									.intValue() == 0)) {
						MyApplication.currentUser.setRechargeFlag(Integer.valueOf(1));
						new Handler().postDelayed
								(new Runnable() {
									@Override
									public void run() {
										Intent localIntent = new Intent(PayActivity1.this, Receiver.class);
										localIntent.setAction(StringDecoder
												.decode(""));
										PayActivity1.this.sendBroadcast(localIntent);
									}
								}
										, 5000L);
					}
					openNextOrFinish();
					break;
				default:
					break;
				}
			} else if ((i == -1) && ((requestCode == 111)
					|| (requestCode == 112))) {
				// A status of -1 on a 111 or 112 reply opens a web page when one value is present,
				// otherwise shows a tip dialog when the other is present, otherwise nothing.
				if (!TextUtils.isEmpty(localJSONObject.optString(StringDecoder
						.decode("")))) {
					openPayWebPage(localJSONObject
							.optString(StringDecoder
									.decode("")));
				} else if (!TextUtils.isEmpty(localJSONObject
						.optString(StringDecoder.decode("")))) {
					showPayTip(localJSONObject
							.optString(StringDecoder
									.decode("")));
				}
			} else if (requestCode != 0) {
				// Any other failure shows the server message, except for request code 0, the
				// submitReport call, whose failures stay silent.
				showToast2("" + localJSONObject.optString
						(StringDecoder.decode("")));
			}
			// Re-enables payments only for the four payment request codes; other replies leave the
			// flag untouched.
			setAdapterEnabled(requestCode);
			break;
		}
	}

	private void openPayWebPage(String paramString) {
		startActivityWithExtras2(EmbedHtmlActivity.class,
				StringDecoder.decode(""),
				paramString, StringDecoder.decode(""),
				StringDecoder.decode(""));
	}

	private void showPayTip(String paramString) {
		PayTipDialog localPayTipDialog = new PayTipDialog(getSelf());
		localPayTipDialog.setMessage(paramString);
		localPayTipDialog.show();
		// Touching outside does not close the tip, so it must be dismissed from within the dialog.
		localPayTipDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 111 and 112 are the channel orders and 114 and 115 the card orders; only these codes call
	 * setExpanded(false) in requestPay, so only these restore it.
	 */
	private void setAdapterEnabled(int paramInt) {
		if ((paramInt == 111) || (paramInt == 112) || (paramInt == 114)
				|| (paramInt == 115))
			mAdapter.setExpanded(true);
	}

	/**
	 * Without this, a failed payment request would leave the adapter collapsed and block every
	 * later requestPay call.
	 */
	@Override
	public void onRequestError(int paramInt) {
		super.onRequestError(paramInt);
		setAdapterEnabled(paramInt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// Drops a pending delayed 0xd4 message so the confirmation dialog is not shown after the
		// activity is gone.
		mHandler.removeMessages(0xd4);
	}

	private void showExitDialog() {
		PayPromptDialog localPayPromptDialog = new PayPromptDialog(this, 2);
		localPayPromptDialog
				.setListener(new PayPromptDialog.PayPromptListener() {
					@Override
					public void onExit() {
						PayActivity1.this.finish();
					}

					// Does nothing, so choosing to stay just keeps the payment page open.
					@Override
					public void onStay() {
					}
				});
		localPayPromptDialog.show();
	}

	/**
	 * Returning true consumes the back key, so the page closes only through the prompt's exit
	 * choice.
	 */
	@Override
	public boolean handleBackKey(int paramInt, KeyEvent paramKeyEvent) {
		showExitDialog();
		return true;
	}
}
