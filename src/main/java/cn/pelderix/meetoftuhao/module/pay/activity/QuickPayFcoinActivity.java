/*
 * Shows a dialog-like payment screen where the user picks a coin package from a grid and pays
 * through either an Alipay helper or the WeChat SDK. onCreate wires the views, then requests the
 * package list (reqCode 110) and the user's channel flags (87). Every server reply comes back
 * through handleResponse and is dispatched by the request code it was sent with. A pay button
 * posts 111 or 112 to payHandler, which submits an order under that same code, so its reply lands
 * in the matching branch. Payment outcomes arrive either as broadcasts caught by payResultReceiver
 * or, after a WeChat hand-off, through an order-status query fired from onResume; a success leads
 * to a 120 request whose reply finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinTypeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.Analytics;
import frame.analytics.service.MyBackService;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickPayFcoinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView typeGrid;
    private TextView describeText;
    private FrameLayout alipayLayout;
    private FrameLayout wechatPayLayout;
    private ImageView closeIcon;

    private FcoinTypeAdapter payTypeAdapter;
    private List<PayTag> payTags;
    /**
     * Stays null until the 110 reply preselects the first package; submitOrder and the success
     * receiver dereference it, which is why the pay buttons stay unclickable until that reply
     * arrives.
     */
    private PayTag selectedTag = null;
    private IWXAPI wxApi;
    /**
     * Set by successful 111/112 order replies and read by the onResume status query and the result
     * report in payResultReceiver.
     */
    private String orderId;
    /**
     * Becomes true only after a successful 112 reply has launched a payment, and is cleared either
     * by onResume after one query or by payResultReceiver.
     */
    private boolean awaitingPayResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an app id; registerApp is called per order with the id the server
        // returns.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.yh_quick_pay_fcoin_layout);
        Window window = getWindow();
        // The window spans the full width but only wraps its content's height.
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.photo_detail_dialog_style);
        // Must run before loadData: setOnClickListener makes a view clickable, so loadData's
        // setPayEnabled(false) has to come afterwards to keep the buttons disabled until packages
        // arrive.
        checkDateChanged();
        loadData();
        registerPayReceiver();
        Analytics.onQuickPayShow();
        // The 87 reply can hide either pay layout.
        ApiRequests.queryMyInfo().send(getSelf(), 87);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent rather than the one that first created the
        // activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user comes back after a WeChat payment hand-off; clearing the flag
        // afterwards limits it to one status query (212) per payment.
        if (awaitingPayResult) {
            showLoadingDialog(null);
            ApiRequests.queryNamed(StringHelper.decode(""), orderId).send(getSelf(), 212);
            awaitingPayResult = false;
        }
    }

    private void checkDateChanged() {
        typeGrid = findViewById(R.id.quick_pay_fcoin_type_gv);
        describeText = findViewById(R.id.quick_pay_fcoin_describe_tv);
        alipayLayout = findViewById(R.id.quick_pay_type_alipay_fl);
        wechatPayLayout = findViewById(R.id.quick_pay_type_wechatpay_fl);
        closeIcon = findViewById(R.id.quick_pay_fcoin_close_iv);
        if (CallState.isCallEnabled()) {
            describeText.setVisibility(View.VISIBLE);
            // Shows the call price formatted through a DecimalFormat pattern, followed by the
            // duration text from buildDescribeText.
            describeText.setText(new DecimalFormat(StringHelper.decode("")).format(MyApplication.userConfig.getCallPrice()) + StringHelper.decode("") + buildDescribeText());
        } else {
            describeText.setVisibility(View.GONE);
        }
        typeGrid.setOnItemClickListener(this);
        describeText.setOnClickListener(this);
        DebounceClickListener payClickListener = new DebounceClickListener(this, 1500);
        alipayLayout.setOnClickListener(payClickListener);
        wechatPayLayout.setOnClickListener(payClickListener);
        closeIcon.setOnClickListener(this);
    }


    /**
     * Uses getCallDuration() in two ways. For 180, 180/60 is 3, so message is "3", and since
     * 180%60 is 0 the result is "3" plus a suffix. For 60, 60/60 is 1, which is not above 1, so
     * only the suffix is returned. For 150, the remainder is 30, so the result is the full "150"
     * plus a suffix and message is dropped.
     */
    private String buildDescribeText() {
        String message = "";
        if (MyApplication.userConfig.getCallDuration() / 60 > 1) {
            message += MyApplication.userConfig.getCallDuration() / 60;
        }
        if (MyApplication.userConfig.getCallDuration() % 60 == 0) {
            return message + StringHelper.decode("");
        }
        return MyApplication.userConfig.getCallDuration() + StringHelper.decode("");
    }

    private void loadData() {
        showLoadingDialog(null);
        // The reply arrives as reqCode 110. The pay buttons stay disabled until that branch parses
        // at least one package.
        ApiRequests.setNotify(true).send(getSelf(), 110);
        setPayEnabled(false);
    }

    /**
     * Only the two pay layouts are toggled; the close icon always stays usable.
     */
    private void setPayEnabled(boolean status) {
        alipayLayout.setClickable(status);
        wechatPayLayout.setClickable(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_pay_fcoin_close_iv:
                showCloseDialog();
                break;
            case R.id.quick_pay_type_wechatpay_fl:
                // Without the WeChat app installed, the user gets a toast and no order is
                // submitted.
                if (!wxApi.isWXAppInstalled()) {
                    showToast2(StringHelper.decode(""));
                    return;
                }
                payHandler.obtainMessage(112).sendToTarget();
                break;
            case R.id.quick_pay_type_alipay_fl:
                payHandler.obtainMessage(111).sendToTarget();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes payTags directly, because the adapter was built from this same list, so grid
        // position equals list position.
        selectedTag = payTags.get(position);
        payTypeAdapter.setSelectedPosition(position);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Each
     * message's what value doubles as the request code for the order.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    submitOrder(PayActivity1.getPayChannelCode(1), 111);
                    break;
                case 112:
                    submitOrder(PayActivity1.getPayChannelCode(2), 112);
                    break;
            }
        }
    };

    private void submitOrder(int channel, int reqCode) {
        // Notifies the background service with the selected amount and records analytics before
        // the order request goes out.
        startService(new Intent(this, MyBackService.class).setAction(StringHelper.decode("")).putExtra(StringHelper.decode(""), StringHelper.decode("")).putExtra(StringHelper.decode(""), selectedTag.getAmount()));
        Analytics.onPayStart();
        showLoadingDialog(null);
        // The reqCode (111 or 112) routes the reply to the matching branch. Buttons stay disabled
        // until that reply arrives or onRequestError re-enables them.
        ApiRequests.addBankCard(selectedTag.getProductId(), channel, null, -1).send(getSelf(), reqCode);
        setPayEnabled(false);
    }

    @Override
    public void onRequestError(int reqCode) {
        super.onRequestError(reqCode);
        switch (reqCode) {
            case 111:
            case 112:
                setPayEnabled(true);
                break;
            case 120:
                finish();
                break;
        }
    }

    @Override
    public void handleResponse(HttpResponse resp, int reqCode) {
        // Dismisses the progress dialog first, whichever request is answering.
        dismissProgress();
        JSONObject jRet = resp.getJson();
        // res is the status field: 0 means success, and the order branches also handle -1
        // separately.
        int res = jRet.optInt(StringHelper.decode(""));
        switch (reqCode) {
            case 110:
                if (res == 0) {
                    payTags = parsePayTags(jRet);
                    // An empty or missing list shows a toast and returns before
                    // setPayEnabled(true), so paying stays impossible.
                    if (payTags == null || payTags.isEmpty()) {
                        showToast2(StringHelper.decode(""));
                        return;
                    }
                    payTypeAdapter = new FcoinTypeAdapter(this, payTags);
                    typeGrid.setAdapter(payTypeAdapter);
                    // With more than two packages the grid height is fixed at 100dp.
                    if (payTags.size() > 2) {
                        typeGrid.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(100);
                    }
                    selectedTag = payTags.get(0);
                    setPayEnabled(true);
                } else {
                    showToast2(jRet.optString(StringHelper.decode("")));
                }
                break;
            case 111:
                if (res == 0) {
                    JSONObject jSubData = jRet.optJSONObject(StringHelper.decode(""));
                    String orderUrl = jSubData.optString(StringHelper.decode(""));
                    orderId = jRet.optString(StringHelper.decode(""));
                    int alipayType = jRet.optInt(StringHelper.decode(""));
                    // Types 1 to 3 only show a message and start no payment. Otherwise a flag in
                    // the sub data decides between an embedded HTML page built around orderUrl and
                    // AlipayHelper.
                    if (alipayType == 1) {
                        showToast2(StringHelper.decode(""));
                    } else if (alipayType == 2) {
                        showToast2(StringHelper.decode(""));
                    } else if (alipayType == 3) {
                        showToast2(StringHelper.decode(""));
                    } else if (!jSubData.isNull(StringHelper.decode("")) && TextUtils.equals(jSubData.optString(StringHelper.decode("")), StringHelper.decode(""))) {
                        startActivityWithExtras2(EmbedHtmlActivity.class,
                                StringHelper.decode(""),
                                StringHelper.decode("") + orderUrl + StringHelper.decode(""),
                                StringHelper.decode(""),
                                StringHelper.decode(""));
                    } else {
                        new AlipayHelper(this).startPay(orderUrl);
                    }
                } else if (res == -1) {
                    if (!TextUtils.isEmpty(jRet.optString(StringHelper.decode("")))) {
                        openHtmlPage(jRet.optString(StringHelper.decode("")));
                    } else if (!TextUtils.isEmpty(jRet.optString(StringHelper.decode("")))) {
                        showTipDialog(jRet.optString(StringHelper.decode("")));
                    }
                } else {
                    showToast2(jRet.optString(StringHelper.decode("")));
                }
                // Buttons are re-enabled whatever the outcome, so another attempt is possible.
                setPayEnabled(true);
                break;
            case 112:
                if (res == 0) {
                    JSONObject jInnerData = jRet.optJSONObject(StringHelper.decode(""));
                    orderId = jRet.optString(StringHelper.decode(""));
                    int wechatType = jRet.optInt(StringHelper.decode(""));
                    if (wechatType == 1) {
                        showToast2(StringHelper.decode(""));
                    } else if (wechatType == 2) {
                        showToast2(StringHelper.decode(""));
                    } else if (wechatType == 3) {
                        showToast2(StringHelper.decode(""));
                    } else if (jInnerData != null) {
                        if (TextUtils.equals(jInnerData.optString(StringHelper.decode("")), StringHelper.decode(""))) {
                            startActivityWithExtras3(EmbedHtmlActivity.class,
                                    StringHelper.decode(""),
                                    jInnerData.optString(StringHelper.decode("")),
                                    StringHelper.decode(""),
                                    jInnerData.optString(StringHelper.decode("")),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""));
                        } else {
                            PayReq payReq = new PayReq();
                            payReq.appId = jInnerData.optString(StringHelper.decode(""));
                            payReq.partnerId = jInnerData.optString(StringHelper.decode(""));
                            payReq.prepayId = jInnerData.optString(StringHelper.decode(""));
                            payReq.packageValue = jInnerData.optString(StringHelper.decode(""));
                            payReq.nonceStr = jInnerData.optString(StringHelper.decode(""));
                            payReq.timeStamp = jInnerData.optString(StringHelper.decode(""));
                            payReq.sign = jInnerData.optString(StringHelper.decode(""));
                            // Registers the server-supplied app id right before sendReq, since
                            // wxApi was created without one.
                            wxApi.registerApp(jInnerData.optString(StringHelper.decode("")));
                            wxApi.sendReq(payReq);
                        }
                        // Set in both branches so that onResume queries the order status when the
                        // user returns.
                        awaitingPayResult = true;
                    } else {
                        showToast2(StringHelper.decode(""));
                    }
                } else if (res == -1) {
                    if (!TextUtils.isEmpty(jRet.optString(StringHelper.decode("")))) {
                        openHtmlPage(jRet.optString(StringHelper.decode("")));
                    } else if (!TextUtils.isEmpty(jRet.optString(StringHelper.decode("")))) {
                        showTipDialog(jRet.optString(StringHelper.decode("")));
                    }
                } else {
                    showToast2(jRet.optString(StringHelper.decode("")));
                }
                setPayEnabled(true);
                break;
            // Code 212 comes from onResume, and 311 and 312 share the same handling.
            case 212:
            case 311:
            case 312:
                if (res == 0) {
                    String failMsg = jRet.optString(StringHelper.decode(""));
                    // A field is compared case-insensitively; on a match one broadcast is sent.
                    // Otherwise a different broadcast carries 1 for 311 and 2 for anything else,
                    // plus a flag that is false only for 212. For example, 212 sends 2 and false,
                    // while 311 sends 1 and true.
                    if (!TextUtils.isEmpty(failMsg) && failMsg.equalsIgnoreCase(StringHelper.decode(""))) {
                        showToast2(StringHelper.decode(""));
                        sendBroadcast(new Intent(StringHelper.decode("")));
                    } else {
                        showToast2(StringHelper.decode(""));
                        sendBroadcast(new Intent(StringHelper.decode(""))
                                .putExtra(StringHelper.decode(""), (reqCode == 311 ? 1 : 2))
                                .putExtra(StringHelper.decode(""), StringHelper.decode(""))
                                .putExtra(StringHelper.decode(""), StringHelper.decode(""))
                                .putExtra(StringHelper.decode(""), reqCode != 212));
                    }
                } else {
                    showToast2(jRet.optString(StringHelper.decode("")));
                }
                break;
            case 120:
                if (res == 0) {
                    // The location is updated only on success, but the screen finishes either way,
                    // so a 120 reply always closes it.
                    MyApplication.updateLocation(jRet.optDouble(StringHelper.decode("")), jRet.optDouble(StringHelper.decode("")));
                }
                finish();
                break;
            case 87:
                if (res == 0) {
                    // Only an explicit false hides a layout; a flag missing from the reply leaves
                    // it visible.
                    if (jRet.has(StringHelper.decode("")) && !jRet.optBoolean(StringHelper.decode(""))) {
                        wechatPayLayout.setVisibility(View.GONE);
                    }
                    if (jRet.has(StringHelper.decode("")) && !jRet.optBoolean(StringHelper.decode(""))) {
                        alipayLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Used by the -1 branches of both order replies to show a server-provided page.
     */
    private void openHtmlPage(String url){
        startActivityWithExtras2(EmbedHtmlActivity.class,
                StringHelper.decode(""),
                url,
                StringHelper.decode(""),
                StringHelper.decode(""));
    }

    private void showTipDialog(String message) {
        PayTipDialog dialog = new PayTipDialog(getSelf());
        dialog.setMessage(message);
        dialog.show();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(payResultReceiver);
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringHelper.decode(""));
        intentFilter.addAction(StringHelper.decode(""));
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter);
        }
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the success action, the receiver notifies the service, stores a preference flag
            // and records analytics. It then clears awaitingPayResult so onResume skips its query,
            // and sends the 120 request whose reply finishes the screen.
            if (action.equals(StringHelper.decode(""))) {
                startService(new Intent(QuickPayFcoinActivity.this, MyBackService.class)
                        .setAction(StringHelper.decode(""))
                        .putExtra(StringHelper.decode(""), StringHelper.decode(""))
                        .putExtra(StringHelper.decode(""), selectedTag.getAmount()));
                String value = "";
                // A null amount leaves the analytics value empty.
                if (selectedTag.getAmount() != null) {
                    value = formatAmount(selectedTag.getAmount());
                }
                SharedPrefs.setBoolean(StringHelper.decode(""), true);
                Analytics.onPaySuccess();
                Analytics.onPayAmount(value);
                awaitingPayResult = false;
                showLoadingDialog(null);
                ApiRequests.queryRecommend().sendWithExtra(getSelf(), 120, StringHelper.decode(""));
            } else if (action.equals(StringHelper.decode(""))) {
                // Missing extras fall back to -1 for the channel and false for success.
                int payVia = intent.getIntExtra(StringHelper.decode(""), -1);
                String pid = intent.getStringExtra(StringHelper.decode(""));
                String paySerialNo = intent.getStringExtra(StringHelper.decode(""));
                boolean paySuccess = intent.getBooleanExtra(StringHelper.decode(""), false);
                // Nothing is reported without an orderId from an earlier order reply. Code 0
                // matches no branch in handleResponse, so its reply only dismisses progress.
                if (!StringHelper.decode("").equals(StringHelper.decode("")) && !TextUtils.isEmpty(orderId)) {
                    ApiRequests.submitReport(payVia, orderId, pid, paySerialNo, paySuccess).sendWithExtra(getSelf(), 0, StringHelper.decode(""));
                }
                // Clears the flag so that returning to the activity does not query the order
                // again.
                awaitingPayResult = false;
            }
        }
    };

    /**
     * Truncates toward zero: "12.9" parses to 12.9, is cast to 12 and returns "12". Unparsable
     * text returns an empty string.
     */
    private String formatAmount(String raw) {
        String value = "";
        try {
            value = String.valueOf((int) Double.parseDouble(raw));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The close icon and the back key both lead here. onExit finishes the activity, while onStay
     * leaves it open.
     */
    private void showCloseDialog() {
        PayPromptDialog closeDialog = new PayPromptDialog(this, 1);
        closeDialog.setListener(new PayPromptDialog.PayPromptListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onStay() {
            }
        });
        closeDialog.show();
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        showCloseDialog();
        // Returning true consumes the back key, so the activity closes only through the dialog.
        return true;
    }

    // Which tags are offered depends on the user's pay number
    private List<PayTag> parsePayTags(JSONObject data) {
        // With typeOnes [A, B] and others [C], payNumber 0 or a paid plan gives [C], 1 gives [A,
        // B], 2 gives [A], 3 gives [B] and 5 gives [A, B, C]. A missing array yields an empty
        // list.
        List<PayTag> outList = new ArrayList<>();
        JSONArray jPaymentItems = data.optJSONArray(StringHelper.decode(""));
        if (jPaymentItems != null) {
            List<PayTag> typeOnes = new ArrayList<>();
            List<PayTag> others = new ArrayList<>();
            for (int i = 0; i < jPaymentItems.length(); i++) {
                JSONObject jItem = jPaymentItems.optJSONObject(i);
                PayTag tag = new PayTag();
                tag.setId(jItem.optLong(StringHelper.decode("")));
                tag.setName(jItem.optString(StringHelper.decode("")));
                tag.setAmount(jItem.optString(StringHelper.decode("")));
                tag.setProductId(jItem.optString(StringHelper.decode("")));
                // Only items whose flag equals 1 go to typeOnes; a missing flag reads as 0 through
                // optInt and lands in others.
                if (jItem.optInt(StringHelper.decode("")) == 1) {
                    typeOnes.add(tag);
                } else {
                    others.add(tag);
                }
            }

            int payNumber;
            // A missing userConfig is treated as payNumber 0, which offers only the other
            // packages.
            if (null == MyApplication.userConfig) {
                payNumber = 0;
            } else {
                payNumber = MyApplication.userConfig.getPayNumber();
            }

            if (MyApplication.hasPaidPlan() || 0 == payNumber) {
                outList.addAll(others);
            } else if (1 == payNumber) {
                outList.addAll(typeOnes);
            } else if (2 == payNumber) {
                if (typeOnes.size() > 0) {
                    outList.add(typeOnes.get(0));
                }
            } else if (3 == payNumber) {
                if (typeOnes.size() > 1) {
                    outList.add(typeOnes.get(1));
                }
            } else {
                outList.addAll(typeOnes);
                outList.addAll(others);
            }
        }
        return outList;
    }

}
