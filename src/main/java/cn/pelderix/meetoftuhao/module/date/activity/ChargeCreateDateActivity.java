/*
 * Runs the paid screen for publishing a date. It reads the publish price and the user's coin count
 * from MyApplication, works out how many coins can be deducted and what is left to pay, and lets
 * the user switch the deduction on or off, then pay or go to recharge. onCreate binds the views
 * and then loads the pending date and an optional draft file from CacheStore. onResume and the
 * deduction toggle rerun pricing through refreshViews, calculateDeduction and updatePayment, which
 * share payAmount, maxCoin, deductibleTotal and deductibleAmount. Paying either uploads the draft
 * (tag 333) and then publishes (tag 112), or publishes directly, and onResponse handles each reply
 * by its tag.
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
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.module.base.view.TopBarView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.analytics.Analytics;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 付费发布约会页面
 */
public class ChargeCreateDateActivity extends BaseActivity  implements View.OnClickListener{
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

    /**
     * Recomputed by updatePayment from the toggle state; publishDate sends it as
     * createDate.payMoney.
     */
    private long payAmount;//实际支付金额
    private String orderNo;
    /**
     * Coins consumed when the deduction is on. Because maxCoin is always a multiple of ten, this
     * equals deductibleAmount*10 in both branches of calculateDeduction.
     */
    private long deductibleTotal=0;//可抵扣总金额
    private long deductibleAmount=0;//可抵扣币值
    /**
     * Publish price times ten: the most coins that can be deducted. Dividing it by ten gives the
     * full price back.
     */
    private long maxCoin;
    private long cachedId;
    /**
     * When non-null, publishDate uploads it before publishing, and the upload reply supplies the
     * date's imageId.
     */
    private File draftFile;
    /**
     * Gets its payMoney, deductCoin and, after an upload, imageId set here before being sent with
     * the publish request.
     */
    private CreateDate createDate;//发布的约会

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_charge_createdate);
        initTopBar();
        initViews();
        // Runs after initViews has already priced the screen. publishDate writes into createDate,
        // so this must load it before any pay click can reach that method.
        loadCachedDraft();
    }

    private void loadCachedDraft() {
        //缓存中的约会草稿文件
        draftFile=new CacheStore<File>().get(StringHelper.decode(""));
        createDate=new CacheStore<CreateDate>().get(StringHelper.decode(""));//发布的约会

    }

    private void initViews() {
        openVipLayout= (RelativeLayout) findViewById(R.id.yh_date_charge_createdate_open_vip_rl);
        openVipTx= (TextView) findViewById(R.id.yh_date_charge_createdate_open_vip_tx);
        payButton= (Button) findViewById(R.id.yh_date_charge_createdate_payorcharge_btn);
        actualPayNumTx= (TextView) findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx);
        balanceLowTx= (TextView) findViewById(R.id.yh_date_charge_createdate_balance_low_tx);
        deductibleCoinTx= (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_coin_tx);
        freeNumTx= (TextView) findViewById(R.id.yh_date_charge_createdate_free_num_tx);
        payPromptNumTx= (TextView) findViewById(R.id.yh_date_charge_createdate_pay_promt_num_tx);
        deductibleDescTx= (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_desc_tx);
        balanceRemindTx= (TextView) findViewById(R.id.yh_date_charge_createdate_balance_remind_tx);
        deductibleRadio= (ImageView) findViewById(R.id.yh_date_charge_createdate_deductible_radio_img);

        // The starting tag decides which branch updatePayment takes on the first refresh.
        deductibleRadio.setTag(StringHelper.decode(""));
        deductibleRadio.setOnClickListener(this);
        payButton.setOnClickListener(this);
        openVipTx.setOnClickListener(this);
        // VIP users never see the row that offers buying VIP.
        if(MyApplication.isVip()){
            openVipLayout.setVisibility(View.GONE);
        }else{
            openVipLayout.setVisibility(View.VISIBLE);
        }
        refreshViews();

    }

    @Override
    protected void onResume() {
        cachedId= SharedPrefs.getLong2(StringHelper.decode(""));
        // Reprices on every resume, so coin and balance changes made on the recharge or VIP
        // screens started from here show up.
        refreshViews();
        super.onResume();
    }

    private void refreshViews() {
        // Must run first, because updatePayment reads the maxCoin and deductibleAmount set there.
        calculateDeduction();
        // The format resource is picked by VIP status; both formats take the free publish count as
        // their only argument.
        int formate= MyApplication.isVip()?R.string.free_create_date_num_vip:R.string.free_create_date_num_novip;
        freeNumTx.setText(ViewUtils.getFormattedString(getContext(),new String[]{MyApplication.userConfig.getFreeCreateDateNum()+""},formate));
        payPromptNumTx.setText(ViewUtils.formatNumber(MyApplication.userConfig.getCreateDatePrice())+ StringHelper.decode(""));
        balanceRemindTx.setText(ViewUtils.getFormattedString(getContext(),new String[]{ViewUtils.formatNumber(MyApplication.currentUser.getCoins())+""},R.string.reply_date_balance_remind));
        // Passes the radio's current tag so the amount shown matches the toggle.
        updatePayment(deductibleRadio.getTag());

    }

    /**
     * One tag charges the full price (maxCoin/10), the other charges the price minus
     * deductibleAmount; any other tag leaves payAmount as it was. For example, a price of 30 gives
     * maxCoin 300, and with 120 coins deductibleAmount is 12, so payAmount is 30 or 18.
     */
    private void updatePayment(Object tag) {
        String s= (String) tag;
        if(TextUtils.equals(s,StringHelper.decode(""))){
            payAmount=maxCoin/10;
        }else if(TextUtils.equals(s,StringHelper.decode(""))){
            payAmount=maxCoin/10-deductibleAmount;
        }
        actualPayNumTx.setText(payAmount+ StringHelper.decode(""));
        // The balance decides the button. If it covers payAmount, the button gets the tag that
        // publishes; if not, the low-balance note shows and the button gets the tag that opens
        // recharge. onPayOrChargeClick dispatches on that tag.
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

    /**
     * Coins deduct at ten per unit of price, up to the full price. At or above the cap everything
     * is deductible; below it only whole tens count, so 125 coins give deductibleAmount 12 and
     * deductibleTotal 120.
     */
    private void calculateDeduction() {
        // Long.parseLong throws NumberFormatException unless formatNumber returns whole digits.
        maxCoin= Long.parseLong(ViewUtils.formatNumber(MyApplication.userConfig.getCreateDatePrice()))*10;
        long balance= Long.parseLong(ViewUtils.formatNumber(MyApplication.currentUser.getCoins()));
        if(balance>=maxCoin){//超过封顶
            deductibleTotal=maxCoin;
            deductibleAmount=maxCoin/10;
        }else {//不超封顶
            // balance/10 is long division, so the remainder is already dropped before Math.floor
            // runs.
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
        topBar=new TopBarView(getContext(),findViewById(R.id.yh_charge_create_top));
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
            case R.id.yh_date_charge_createdate_payorcharge_btn://付款
                onPayOrChargeClick();
                break;
            case R.id.yh_date_charge_createdate_deductible_radio_img:
                String tag= (String) deductibleRadio.getTag();
                // Each branch swaps the tag and the checkbox icon, shows or hides the coin text,
                // and passes the new state to updatePayment so payAmount and the button follow the
                // toggle.
                if(TextUtils.equals(tag,StringHelper.decode(""))){
                    deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
                    deductibleRadio.setTag(StringHelper.decode(""));
                    deductibleCoinTx.setVisibility(View.VISIBLE);
                    updatePayment(StringHelper.decode(""));
                }else if(TextUtils.equals(tag,StringHelper.decode(""))){
                    deductibleRadio.setImageResource(R.drawable.deduction_box);
                    deductibleRadio.setTag(StringHelper.decode(""));
                    deductibleCoinTx.setVisibility(View.GONE);
                    updatePayment(StringHelper.decode(""));
                }
                break;
            case R.id.yh_date_charge_createdate_open_vip_tx:
                // Opens the VIP purchase screen with CreateDateActivity as the return target.
                startActivityWithReturn(VipActivity.class, StringHelper.decode(""), CreateDateActivity.class);
                break;
        }
    }


    /**
     * 充值或支付
     */
    private void onPayOrChargeClick() {
        // The tag was set by updatePayment: one value publishes, the other reports an event and
        // opens recharge, returning to this screen.
        String tag= (String) payButton.getTag();
        if(TextUtils.equals(tag,StringHelper.decode(""))){
            publishDate(1);
        }else if(TextUtils.equals(tag,StringHelper.decode(""))){
            EventTracker.reportDateEvents();
            startActivityWithReturn(RechargeVoiceActivity.class,StringHelper.decode(""),ChargeCreateDateActivity.class);
        }
    }

    /**
     * 发布约会请求
     * @param type
     */
    private void publishDate(int type) {
        // With the deduction on, the full deductibleTotal in coins is sent; with it off, zero is
        // sent.
        long deductibleUsed=0;
        String tag= (String) deductibleRadio.getTag();
        if(TextUtils.equals(tag,StringHelper.decode(""))){
            deductibleUsed=deductibleTotal;
        }else {
            deductibleUsed=0;
        }
        showLoading(StringHelper.decode(""));
        createDate.payMoney= Double.parseDouble(payAmount+"");
        createDate.deductCoin=Double.parseDouble(deductibleUsed+"");
        // With a draft, the upload goes first and the tag-333 reply chains the publish request;
        // otherwise it publishes at once.
        if(draftFile!=null){//存在草稿文件
            try {
                ApiRequests.uploadFile(draftFile).send(getContext(),333,StringHelper.decode(""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                dismissProgress();
            }
        }else {
            ApiRequests.publishDate(createDate).send(getContext(),112,StringHelper.decode(""));
        }
    }

    /**
     * 网络请求响应
     * @param httpResponse
     * @param downTag
     */
    @Override
    public void onResponse(HttpResponse httpResponse, int downTag) {
        // The downTag passed to send picks the branch: 112 is publish, 333 is the draft upload.
        JSONObject jb=httpResponse.getJson();
        switch (downTag){
            case 112://发布约会
                dismissProgress();
                // A status of 0 is success; anything else shows the server's message and keeps the
                // screen open.
                if(jb.optInt(StringHelper.decode(""))==0){
                    showToast(StringHelper.decode(""));
                    // Stores the date type, the new id from the reply and the user id, writes one
                    // fixed value, and then clears five more stored strings by setting them to
                    // null.
                    SharedPrefs.setString(StringHelper.decode(""),createDate.dateType+"");
                    SharedPrefs.setLong(StringHelper.decode(""),httpResponse.getJson().optLong(StringHelper.decode("")));
                    SharedPrefs.setLong(StringHelper.decode(""),MyApplication.getCurrentUserId());
                    SharedPrefs.setString(StringHelper.decode(""),StringHelper.decode(""));
                    SharedPrefs.setString(StringHelper.decode(""),null);
                    SharedPrefs.setString(StringHelper.decode(""),null);
                    SharedPrefs.setString(StringHelper.decode(""),null);
                    SharedPrefs.setString(StringHelper.decode(""),null);
                    SharedPrefs.setString(StringHelper.decode(""),null);
                    // CLEAR_TOP together with SINGLE_TOP brings an existing CreateDateActivity
                    // forward, removes the activities above it, and hands it the extra through
                    // onNewIntent.
                    Intent in=new Intent(getContext(),CreateDateActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    in.putExtra(StringHelper.decode(""),StringHelper.decode(""));
                    getContext().startActivity(in);
                    // Keeps the local created-date count in step without reloading the user
                    // config.
                    MyApplication.userConfig.setCreatedDateCount(MyApplication.userConfig.getCreatedDateCount()+1);
                    MyApplication.updateLocation(jb.optDouble(StringHelper.decode("")),jb.optDouble(StringHelper.decode("")));
                    EventTracker.reportFriendEvents();
                    Analytics.trackDateCreated();
                    finish();
                }else {
                    showToast(httpResponse.getJson().optString(StringHelper.decode("")));
                }
                break;
            case 333://上传草稿文件
                if(jb.optInt(StringHelper.decode(""))==0){
                    // The loading dialog stays up here, because the chained publish reply (tag
                    // 112) is what dismisses it.
                    orderNo=httpResponse.getJson().optString(StringHelper.decode(""));
                    createDate.imageId=orderNo;
                    ApiRequests.publishDate(createDate).send(getContext(),112,StringHelper.decode(""));
                }else {
                    dismissProgress();
                    showToast(httpResponse.getJson().optString(StringHelper.decode("")));
                }
                break;
            // On success this opens FreeReplyDateActivity, lowers the free reply count by one, and
            // saves user data before closing.
            case 901://回复
                dismissProgress();
                if(jb.optInt(StringHelper.decode(""))==0){
                    MyApplication.updateLocation(jb.optDouble(StringHelper.decode("")),jb.optDouble(StringHelper.decode("")));
                    startActivity2(FreeReplyDateActivity.class);
                    MyApplication.userConfig.setFreeReplyCount(MyApplication.userConfig.getFreeReplyCount()-1);
                    MyApplication.saveUserData();
                    finish();
                }else {
                    showToast(jb.optString(StringHelper.decode("")));
                }
                break;
        }
    }
}
