/*
 * Shows the user's coin balance and links to signing, recharging and the exchange screen, and runs
 * a sign request at most once per day. onCreate sends a logged-out user through ActivityLauncher
 * and finishes. Otherwise it binds the views, and sends request 88 when checkDateChanged finds no
 * stored key for today and this user and the user has no paid plan. handleResponse fills the
 * SignDialog through showSignResult and writes the key to SharedPrefs, so later visits that day
 * skip the request. The exchange button picks one of two CoinPopDialog texts or
 * ExchangeBillActivity, based on coin count and plan.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//领取金币
public class GainFcionActivity extends BaseActivity {
    private TextView fcoinText;
    private LinearLayout backLayout;
    private RelativeLayout signLayout, exchangeLayout;
    private Button rechargeButton;

    /**
     * Holds the last Sign parsed from response 88. It is only read inside handleResponse.
     */
    private Sign sign;
    /**
     * Built before any request is sent, so showSignResult can fill its views when response 88
     * arrives.
     */
    private SignDialog signDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {
            ActivityLauncher.launchIfLoggedIn(getSelf(), GainFcionActivity.class);
            this.finish();
        } else {
            setContentView(R.layout.yh_find_silver_coin);

            initViews();
            signDialog = new SignDialog(R.style.Dialog, this);

            // The request goes out only when today's key is missing and the user has no paid plan.
            // The inner null check repeats the one above.
            if (checkDateChanged()) {

				if (MyApplication.currentUser != null && !MyApplication.hasPaidPlan()) {
					showLoadingDialog(StringHelper.decode(""));
					ApiRequests.queryHot().send(getSelf(), 88);
				}
			}
        }

    }

    /**
     * Builds a key from today's date, formatted with the stored pattern, followed by the user id;
     * for user 123 it ends in "123". Returns true when the key differs from the value saved in
     * SharedPrefs, which means nothing has been recorded for today. Returns false when no user is
     * logged in. The Boolean result is unboxed in onCreate.
     */
    private Boolean checkDateChanged() {
        if (MyApplication.currentUser != null) {
            SimpleDateFormat df = new SimpleDateFormat(StringHelper.decode(""));
            String str = df.format(new Date()) + MyApplication.currentUser.getUserId();
            String temp = SharedPrefs.getString(StringHelper.decode(""));
			if(str.equals(temp)){
	            return false;
	        } else {
	            return true;
	        }
        }
        return false;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the label shows whatever currentUser.getCoins() returns
        // after coming back from another screen. Assumes currentUser is not null.
        fcoinText.setText("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getCoins()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one when the activity is
        // brought back.
        this.setIntent(intent);
    }


    @Override
    public void handleResponse(HttpResponse hr, int requestId) {
        switch (requestId) {
            // Only request 88 is handled. Responses with other ids do not dismiss the progress
            // dialog.
            case 88:
                dismissProgress();
                JSONObject signObj = hr.getJson();
                int signRs = signObj.optInt(StringHelper.decode(""));
                // Code 0: parse the Sign, fill and show the dialog, set the signed-in flag, and
                // store today's key so checkDateChanged returns false for the rest of the day.
                if (signRs == 0) {
                    sign = JsonBeanParser.parseSign(hr.getJson());
                    showSignResult(sign, hr.getJson().optString(StringHelper.decode("")));
                    signDialog.show();

                    if (!MyApplication.appSettings.isSignedIn()) {
                        MyApplication.appSettings.setSignedIn(true);
                    }

                    SimpleDateFormat df = new SimpleDateFormat(StringHelper.decode(""));
                    String date = df.format(new Date());

                    SharedPrefs.setString(StringHelper.decode(""), date+MyApplication.currentUser.getUserId());

                } else if (signObj.optInt(StringHelper.decode("")) == 2) {
                    SimpleDateFormat df = new SimpleDateFormat(StringHelper.decode(""));
                    String date = df.format(new Date());

                    SharedPrefs.setString(StringHelper.decode(""), date+MyApplication.currentUser.getUserId());
                } else {
                    String msg = signObj.optString(StringHelper.decode(""));
                    showToast2(msg);
                }

                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.task_statu_sign:
                    startActivity2(SignActivity.class);
                    break;
                case R.id.find_gainficon_back_ly:
                    finish();
                    break;
                case R.id.task_recharge_silver_btn:
                    startActivityWithExtra(RechargeVoiceActivity.class, StringHelper.decode(""), 2);
                    break;
               
                case R.id.task_exchange_bill_btn:
                    // Below 10000 coins, characters 9 to 11 of the popup text are colored. setSpan
                    // throws if the decoded text is shorter than 11 characters.
                    if (MyApplication.currentUser.getCoins() < 10000) {
                    	 SpannableStringBuilder popCoinContent=new SpannableStringBuilder(StringHelper.decode(""));
                         popCoinContent.setSpan(new ForegroundColorSpan(Color.rgb(113, 193, 198)),
                                 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        new CoinPopDialog(GainFcionActivity.this).setContent(R.drawable.coin_pop_pic1, popCoinContent).show();
                    } else {
                        // With at least 10000 coins but no paid plan, a second text is colored at
                        // 4–6 and 9–11. Only paid users with at least 10000 coins reach
                        // ExchangeBillActivity.
                        if (!MyApplication.hasPaidPlan()) {
                            SpannableStringBuilder popCoinContent=new SpannableStringBuilder(StringHelper.decode(""));
                            popCoinContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subject_color)),
                            		4, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            popCoinContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subject_color)),
                                    9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            new CoinPopDialog(GainFcionActivity.this).setContent(R.drawable.coin_pop_pic1, popCoinContent).show();
                        } else {
                            startActivity2(ExchangeBillActivity.class);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Status -1 shows the coin reward and the day count. Status 0 shows the reward without days
     * and credits positive rewards. Any other status shows the day count and a prize image loaded
     * from sign.getImageUrl(). The reward is cast to int for display, so 5.9 shows as 5.
     */
    protected void showSignResult(Sign sign, String tip) {

        if (sign.getStatus() == -1) {
            signDialog.rewardLayout.setVisibility(View.VISIBLE);
            signDialog.daysText.setVisibility(View.VISIBLE);
            signDialog.rewardText.setText(((int) sign.getReward()) + StringHelper.decode(""));
            signDialog.daysText.setText(sign.getDays() + "");
            signDialog.coinImage.setVisibility(View.VISIBLE);
            signDialog.prizeImage.setVisibility(View.GONE);
        } else if (sign.getStatus() == 0) {
            signDialog.rewardLayout.setVisibility(View.VISIBLE);
            signDialog.daysText.setVisibility(View.GONE);
            signDialog.rewardText.setText(((int) sign.getReward()) + StringHelper.decode(""));
            signDialog.coinImage.setVisibility(View.VISIBLE);
            signDialog.prizeImage.setVisibility(View.GONE);
            if (sign.getReward()>0) {
                // Passes balance plus reward to MyApplication.updateLocation, then reads getCoins
                // again for the label. A reward of 0 or less skips both steps.
                MyApplication.updateLocation(null, MyApplication.currentUser.getCoins()+ sign.getReward());
                fcoinText.setText("" + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getCoins()));
            }

            //非付费会员显示提示语
            if (!MyApplication.hasPaidPlan() && !TextUtils.isEmpty(tip)) {
                signDialog.tipText.setText(tip);
            }
        } else {
            signDialog.rewardLayout.setVisibility(View.GONE);
            signDialog.daysText.setVisibility(View.VISIBLE);
            signDialog.daysText.setText(sign.getDays() + "");
            signDialog.coinImage.setVisibility(View.GONE);
            signDialog.prizeImage.setVisibility(View.VISIBLE);
            new ImageLoader(sign.getImageUrl(), null).load(signDialog.prizeImage, 300);
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.find_gainficon_back_ly);
        backLayout.setOnClickListener(clickListener);

        signLayout = (RelativeLayout) findViewById(R.id.task_statu_sign);
        signLayout.setOnClickListener(clickListener);

        fcoinText = (TextView) findViewById(R.id.task_fcoin_tv);

        rechargeButton = (Button) findViewById(R.id.task_recharge_silver_btn);
		// The recharge button is shown, and given a listener, for paid users, when userConfig is
		// not loaded, or when its switch is anything other than 0.
		if ((MyApplication.hasPaidPlan() || MyApplication.userConfig == null || MyApplication.userConfig.getRechargeSwitch() != 0)) {	// 付费会员或者配置开启充值
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setOnClickListener(clickListener);
		} else {
			rechargeButton.setVisibility(View.GONE);
		}
		


        exchangeLayout = (RelativeLayout) findViewById(R.id.task_exchange_bill_btn);
        exchangeLayout.setOnClickListener(clickListener);
    }

    /**
     * Sets the list's height to the sum of every row's measured height plus one divider between
     * each pair of rows. For example, three 40 px rows with 2 px dividers give 124 px. measure(0,
     * 0) passes unspecified specs, so each row takes its natural height. With zero rows the result
     * is minus one divider height.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }
}
