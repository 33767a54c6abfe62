/*
 * Runs the paid screen for replying to a date. VIP users are sent to FreeReplyDateActivity both on
 * create and when the activity receives a new intent. Pricing mirrors the publish screen: the
 * reply price times ten caps the coin deduction, and coins deduct at ten per unit. onResume reads
 * replyId from SharedPrefs and reprices through refreshViews, calculateDeduction and
 * updatePayment. Paying sends ApiRequests.reportLocation with tag 901 carrying replyId, payAmount
 * and the coins used. On success it stores per-reply flags keyed by replyId and opens the free
 * reply screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.view.TopBarView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;
import frame.storage.SharedPrefs;
import frame.storage.Logger;

import org.json.JSONObject;

/**
 * 付费回复约会
 */
public class ChargeReplyDateActivity extends BaseActivity implements View.OnClickListener{
    private TopBarView topBar;
    private RelativeLayout openVipLayout;
    private TextView openVipTx;
    private Button payButton;
    private TextView actualPayNumTx;
    private TextView balanceLowTx;
    private TextView deductibleCoinTx;
    private TextView freeNumTx;
    private TextView payPromptNumTx;
    private TextView deductibleDescTx;
    private TextView balanceRemindTx;
    private ImageView deductibleRadio;

    private long payAmount;//实际支付金额
    private long deductibleTotal=0;//可抵扣总金额
    private long deductibleAmount=0;//可抵扣币值
    /**
     * Reply price times ten: the most coins that can be deducted; dividing it by ten gives the
     * price back.
     */
    private long maxCoin;
    /**
     * Indexed by getReplyLimitLevel()-1, so only levels 1 to 9 fit; any other level throws
     * ArrayIndexOutOfBoundsException in refreshViews.
     */
    private String[] limitNums={
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode(""),
            StringHelper.decode("")
    };
    /**
     * Read from SharedPrefs on each onResume. It is sent with the reply request and appended to
     * the keys saved on success.
     */
    private long replyId;
    /**
     * Kept as a field because onResponse later records whether coins were deducted for this reply.
     */
    private long deductibleUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VIP users go to the free reply screen and this one finishes.
        if(MyApplication.isVip()){//如果是vip 跳转到 免费回复约会
            startActivity2(FreeReplyDateActivity.class);
            finish();
        }
        setContentView(R.layout.yh_date_charge_replydate);
        initTopBar();
        initViews();
    }

    private void initViews() {
        openVipLayout= (RelativeLayout) findViewById(R.id.yh_date_charge_replydate_open_vip_rl);
        openVipTx= (TextView) findViewById(R.id.yh_date_charge_replydate_open_vip_tx);
        payButton= (Button) findViewById(R.id.yh_date_charge_replydate_payorcharge_btn);
        actualPayNumTx= (TextView) findViewById(R.id.yh_date_charge_replydate_actualpay_num_tx);
        balanceLowTx= (TextView) findViewById(R.id.yh_date_charge_replydate_balance_low_tx);
        deductibleCoinTx= (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_coin_tx);
        freeNumTx= (TextView) findViewById(R.id.yh_date_charge_replydate_free_num_tx);
        payPromptNumTx= (TextView) findViewById(R.id.yh_date_charge_replydate_pay_promt_num_tx);
        deductibleDescTx= (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_desc_tx);
        balanceRemindTx= (TextView) findViewById(R.id.yh_date_charge_replydate_balance_remind_tx);
        deductibleRadio= (ImageView) findViewById(R.id.yh_date_charge_replydate_deductible_radio_img);

        // The starting tag decides the first branch that updatePayment takes.
        deductibleRadio.setTag(StringHelper.decode(""));
        deductibleRadio.setOnClickListener(this);
        payButton.setOnClickListener(this);
        openVipTx.setOnClickListener(this);
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before repricing, so the request always uses the id most recently stored by another
        // screen.
        replyId= SharedPrefs.getLong2(StringHelper.decode(""));
        refreshViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(MyApplication.isVip()){//如果是vip 跳转到 免费回复约会
            startActivity2(FreeReplyDateActivity.class);
            finish();
        }
    }

    private void refreshViews() {
        // Checked on every refresh, so the VIP row hides after a purchase once the screen resumes.
        if(MyApplication.isVip()){
            openVipLayout.setVisibility(View.GONE);
        }else{
            openVipLayout.setVisibility(View.VISIBLE);
        }
        calculateDeduction();
        // Shows the reply limit text for the user's level, taken from limitNums.
        freeNumTx.setText(ViewUtils.getFormattedString(getContext(),new String[]{limitNums[MyApplication.userConfig.getReplyLimitLevel()-1]},R.string.charge_reply_date_limit_num));
        payPromptNumTx.setText(ViewUtils.formatNumber(MyApplication.userConfig.getReplyDatePrice())+ StringHelper.decode(""));
        balanceRemindTx.setText(ViewUtils.getFormattedString(getContext(),new String[]{ViewUtils.formatNumber(MyApplication.currentUser.getCoins())+""},R.string.reply_date_balance_remind));
        updatePayment(deductibleRadio.getTag());
    }

    /**
     * Unlike the publish screen, this also sets the checkbox icon and the coin text, so onClick
     * only needs to swap the tag. For example, a price of 20 gives maxCoin 200; 45 coins give
     * deductibleAmount 4, so payAmount is 20 or 16.
     */
    private void updatePayment(Object tag) {
        String s= (String) tag;
        if(TextUtils.equals(s,StringHelper.decode(""))){
            deductibleRadio.setImageResource(R.drawable.deduction_box);
            payAmount=maxCoin/10;
            deductibleCoinTx.setVisibility(View.GONE);
        }else if(TextUtils.equals(s,StringHelper.decode(""))){
            deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
            payAmount=maxCoin/10-deductibleAmount;
            deductibleCoinTx.setVisibility(View.VISIBLE);
        }
        actualPayNumTx.setText(payAmount+ StringHelper.decode(""));
        // Enough balance for payAmount gives the button the pay tag; otherwise the low-balance
        // note shows and the button gets the recharge tag.
        if(Long.parseLong(ViewUtils.formatNumber(MyApplication.currentUser.getBalance()))>=payAmount){
            balanceLowTx.setVisibility(View.GONE);
            payButton.setText(StringHelper.decode(""));
            payButton.setTag(StringHelper.decode(""));
        }else {
            balanceLowTx.setVisibility(View.VISIBLE);
            payButton.setText(StringHelper.decode(""));
            payButton.setTag(StringHelper.decode(""));
        }
    }

    private void calculateDeduction() {
        Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.currentUser.getCoins());
        maxCoin= Long.parseLong(ViewUtils.formatNumber(MyApplication.userConfig.getReplyDatePrice()))*10;
        long balance= Long.parseLong(ViewUtils.formatNumber(MyApplication.currentUser.getCoins()));
        // At or above the cap the whole price is deductible; below it balance/10 drops the
        // remainder, so 45 coins give 4 and deductibleTotal 40.
        if(balance>=maxCoin){//超过封顶
            deductibleTotal=maxCoin;
            deductibleAmount=maxCoin/10;
        }else {//不超封顶
            deductibleAmount= Long.parseLong(ViewUtils.formatNumber(Math.floor((Double.parseDouble(balance/10+"")))));
            deductibleTotal=deductibleAmount*10;
        }
        deductibleDescTx.setText(ViewUtils.getFormattedString(getContext(),new String[]{deductibleTotal+"",deductibleAmount+""},R.string.reply_date_deductible_desc));
        deductibleCoinTx.setText(StringHelper.decode("")+deductibleAmount+StringHelper.decode(""));
    }

    /**
     * 顶部标题栏
     */
    private void initTopBar() {
        topBar=new TopBarView(getContext(),findViewById(R.id.yh_charge_reply_top));
        topBar.leftLayout.setVisibility(View.VISIBLE);
        topBar.titleTx.setVisibility(View.VISIBLE);
        topBar.rightLayout.setVisibility(View.GONE);
        topBar.leftLayout.setOnClickListener(this);
        topBar.titleTx.setText(StringHelper.decode(""));
    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_main_left_ll:
                finish();
                break;
            case R.id.yh_date_charge_replydate_payorcharge_btn://付款
                onPayOrChargeClick();
                break;
            case R.id.yh_date_charge_replydate_deductible_radio_img:
                String tag= (String) deductibleRadio.getTag();
                // Swaps the tag and reprices with the new state; updatePayment redraws the icon.
                if(TextUtils.equals(tag,StringHelper.decode(""))){
                    deductibleRadio.setTag(StringHelper.decode(""));
                    deductibleCoinTx.setVisibility(View.VISIBLE);
                    updatePayment(StringHelper.decode(""));
                }else if(TextUtils.equals(tag,StringHelper.decode(""))){
                    deductibleRadio.setTag(StringHelper.decode(""));
                    deductibleCoinTx.setVisibility(View.GONE);
                    updatePayment(StringHelper.decode(""));
                }
                break;
            case R.id.yh_date_charge_replydate_open_vip_tx:
                // Opens the VIP purchase screen with FreeReplyDateActivity as the return target.
                startActivityWithReturn(VipActivity.class, StringHelper.decode(""), FreeReplyDateActivity.class);
                break;
        }
    }

    private void onPayOrChargeClick() {
        String tag= (String) payButton.getTag();
        // One tag sends the reply; the other reports an event and opens recharge, returning to
        // this screen.
        if(TextUtils.equals(tag,StringHelper.decode(""))){
            replyDate(1);
        }else if(TextUtils.equals(tag,StringHelper.decode(""))){
            EventTracker.reportPayEvents();
            startActivityWithReturn(RechargeVoiceActivity.class,StringHelper.decode(""),ChargeReplyDateActivity.class);
        }
    }

    private void replyDate(int type) {
        //判断是否使用了抵扣，并获取已经使用的抵扣金币总额
        String tag= (String) deductibleRadio.getTag();
        // Reset on every call so a stale amount from an earlier attempt is never sent.
        deductibleUsed=0l;
        if(TextUtils.equals(tag,StringHelper.decode(""))){
            deductibleUsed=deductibleTotal;
        }
        showLoadingDialog(StringHelper.decode(""));
        // The reply goes out as tag 901 with the reply id, the amount to pay and the coins
        // deducted, both sent as doubles.
        ApiRequests.reportLocation(type,replyId,Double.parseDouble(payAmount+""), Double.parseDouble(deductibleUsed+""))
                .send(getContext(),901,StringHelper.decode(""));
    }

    @Override
    public void onResponse(HttpResponse httpResponse, int downTag) {
        JSONObject jb=httpResponse.getJson();
        switch (downTag){
            case 901:
                dismissProgress();
                if(jb.optInt(StringHelper.decode(""))==0){
                    showToast(StringHelper.decode(""));
                    MyApplication.updateLocation(jb.optDouble(StringHelper.decode("")),jb.optDouble(StringHelper.decode("")));
                    // Two values are saved under keys suffixed with replyId; the second records 1
                    // when no coins were deducted and 2 when the deduction was used.
                    SharedPrefs.setString(StringHelper.decode("")+replyId,StringHelper.decode(""));
                    SharedPrefs.setString(StringHelper.decode("")+replyId,(deductibleUsed==0?1:2)+"");
                    startActivity2(FreeReplyDateActivity.class);
                    finish();
                }else {
                    showToast(jb.optString(StringHelper.decode("")));
                }
                break;
        }
    }
}
