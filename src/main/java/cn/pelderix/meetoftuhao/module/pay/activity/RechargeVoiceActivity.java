/*
 * Shows voice-chat recharge packages and hands a chosen one to PayActivity1. onCreate records the
 * optional source screen and the starting balance text, binds the views, gives a
 * VoiceRechargeAdapter the local handler, and requests packages with action 111. handleResponse
 * fills the adapter and the limit line for 111, and for 120 (sent from onResume when a stored flag
 * is true) it updates the location and redraws the balance. Message 33 to the handler carries a
 * PayTag, reports an event by source screen and opens payment. Leaving by the title back button or
 * the back key shows PayPromptDialog only while the balance text still equals the text captured at
 * creation.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VoiceRechargeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONObject;

public class RechargeVoiceActivity extends BaseActivity {

    private TextView limitMoneyTv; // 语音陪聊限制额度
	private TextView balanceSilverTv; // 现有金币数
	private ListView silverListView;
	private TextView silverTv; // 剩余免费语音陪聊次数
	private LinearLayout silverContainer; // 剩余免费语音陪聊次数
	private PayTag selectedTag;
	/**
	 * Read from the launching intent (0 when absent); value 1 together with CallState.isEnabled()
	 * shows the free-count row, and the value is forwarded to PayActivity1.
	 */
	private int callType;
	private VoiceRechargeAdapter adapter = null;
	/**
	 * Only message 33 is acted on; its obj must be a PayTag or the cast throws, and any other what
	 * value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 33:
					selectedTag = (PayTag) msg.obj;
					selectedTag.setPayType(StringHelper.decode(""));
					// Runs before the payment screen starts and reads
					// MyApplication.activityClassTwo, which onCreate may have replaced.
					trackSourceEvent();
					Intent intent = new Intent();
					intent.setClass(RechargeVoiceActivity.this, PayActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(StringHelper.decode(""), selectedTag);
					bundle.putInt(StringHelper.decode(""), callType);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * 返回界面时候，比较现在用户的余额 是否和一开始的余额发生变化
	 */
	private String lastBalanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The source screen class is optional; only a non-null value replaces the shared
		// activityClassTwo, so an earlier value survives otherwise.
		Class clazz = (Class) getIntent().getSerializableExtra(StringHelper.decode(""));
		callType = getIntent().getIntExtra(StringHelper.decode(""), 0);
		// Formatted with the same pattern argument as every later comparison, so equal text means
		// no visible change in balance.
		lastBalanceText = "" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getBalance());

		EventTracker.reportEditEvents();
		EventTracker.reportUploadEvents();

		if (clazz != null) {
			MyApplication.activityClassTwo = clazz;
		}
		// Without a logged-in user id the screen hands off to ActivityLauncher with its own class
		// and closes, so none of the views below are bound.
		if(MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), RechargeVoiceActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_pay_finance_voice_recharge);
			silverTv = (TextView) findViewById(R.id.yh_pay_voice_silver_tv);
			silverListView = (ListView) findViewById(R.id.yh_pay_voice_silver_lv);
			silverContainer = (LinearLayout) findViewById(R.id.yh_pay_voice_silver_ll);
			balanceSilverTv = (TextView) findViewById(R.id.yh_pay_voice_balance_silver_tv);
			limitMoneyTv = (TextView) findViewById(R.id.yh_pay_voice_limit_money_tv);
			// The free row text joins the formatted free count, a separator and
			// checkDateChanged()'s duration text.
			if (CallState.isEnabled() && callType == 1) {
				silverContainer.setVisibility(View.VISIBLE);
				silverTv.setText(new DecimalFormat(StringHelper.decode("")).format(MyApplication.userConfig.getFreeCount()) + StringHelper.decode("") + checkDateChanged());
			} else {
				silverContainer.setVisibility(View.GONE);
			}
			balanceSilverTv.setText("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getBalance()));
			TitleBar titleBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
			titleBar.setLeft(R.drawable.button_back_b, StringHelper.decode(""));
			titleBar.leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastBalanceText.equals("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getBalance()))) {
						showExitDialog();
					} else {
						finish();
					}
				}
			});
			// The adapter starts with no data; it only receives packages in the action 111 branch
			// of handleResponse.
			adapter = new VoiceRechargeAdapter(getSelf(), null, handler);
			silverListView.setAdapter(adapter);
			showLoadingDialog(null);
			// The loading dialog shown above is dismissed at the top of handleResponse.
			ApiRequests.setNotify(false).execute(getSelf(), 111);
		}
	}

    /**
     * Starts with the quotient by 60 when it exceeds 1, then appends a suffix when the duration
     * divides by 60, or else replaces everything with the raw duration plus another suffix.
     * Traces: 180 gives "3" plus suffix, 90 gives "90" plus suffix, 60 gives only the suffix
     * because 60/60 is 1, not above 1.
     */
    private String checkDateChanged() {
        String time2 = "";
        if (MyApplication.userConfig.getFreeDuration() / 60 > 1)
            time2 = "" + MyApplication.userConfig.getFreeDuration() / 60;
        if (MyApplication.userConfig.getFreeDuration() % 60 == 0)
            time2 += StringHelper.decode("");
        else
            time2 = MyApplication.userConfig.getFreeDuration() + StringHelper.decode("");
        return time2;
    }

	/**
	 * Compares by Class identity; a null or unlisted source class reports nothing.
	 */
	private void trackSourceEvent() {
		if (MyApplication.activityClassTwo != null) {
			if (MyApplication.activityClassTwo == ChargeCreateDateActivity.class) { // 招唤
				EventTracker.reportCreateDateEvents();
			} else if (MyApplication.activityClassTwo == ReplyListActivity.class) { // 礼物回约
				EventTracker.reportReplyListEvents();
			} else if (MyApplication.activityClassTwo == FreeReplyDateActivity.class) { // 免费赴约
				EventTracker.reportFreeReplyEvents();
			} else if (MyApplication.activityClassTwo == ChargeReplyDateActivity.class) { // 有偿赴约
				EventTracker.reportChargeReplyEvents();
			} else if (MyApplication.activityClassTwo == ChatFragmentActivity.class) { // 私聊
				EventTracker.reportNoticeEventsHelper();
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPrefs.getBoolean2(StringHelper.decode(""))) {
            showLoadingDialog(StringHelper.decode(""));
            ApiRequests.queryRecommend().execute(getSelf(), 120, StringHelper.decode(""));
        }
    }

    @Override
    public void handleResponse(HttpResponse hr, int action) {
        // Runs for every action; any nonzero status shows the server message and skips both
        // branches below.
        dismissProgress();
        JSONObject jo = hr.getJson();
        int stat = jo.optInt(StringHelper.decode(""));
        if (stat != 0)
            showToast2("" + jo.optString(StringHelper.decode("")));

        if (stat == 0 && action == 111) {
            Vector<PayTag> payTags = JsonBeanParser.parsePayTags(jo);
            adapter.setData(payTags);

			// 设置限制额度信息，以及可见性
			int limitMoney = (int) jo.optDouble(StringHelper.decode(""));
			limitMoneyTv.setVisibility(limitMoney > 0 ? View.VISIBLE : View.GONE);
			limitMoneyTv.setText(StringHelper.decode("") + limitMoney + StringHelper.decode(""));
        }

		if (stat == 0 && action == 120) {
            dismissProgress();
            MyApplication.updateLocation(jo.optDouble(StringHelper.decode("")),
                    jo.optDouble(StringHelper.decode("")));
			// This is the text that lastBalanceText is compared against when leaving.
			balanceSilverTv.setText("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getBalance()));
        }
    }

	private void showExitDialog() {
		PayPromptDialog dialog = new PayPromptDialog(this, 1);
		dialog.setListener(new PayPromptDialog.PayPromptListener() {
			@Override
			public void onExit() {
				finish();
			}
			@Override
			public void onStay() {
			}
		});
		dialog.show();
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// 余额未发生变化时，按返回键给用户弹框
		if (lastBalanceText.equals("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getBalance()))) {
			showExitDialog();
			// Returning true consumes the key; with a changed balance BaseActivity's handling
			// applies instead.
			return true;
		} else {
			return super.handleBackKey(keyCode, event);
		}
	}

}
