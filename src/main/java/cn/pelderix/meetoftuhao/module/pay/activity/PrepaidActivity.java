/*
 * Runs the phone bill recharge screen: a status panel for the user's binding, a form to submit a
 * phone number, and a self-scrolling ranking list. onCreate looks up the views and requests the
 * ranking with code 123, while every onResume requests the current status with code 111. All
 * replies arrive in handleResponse, which dispatches on the request code: 111 switches the panel
 * by a stage number from 1 to 5, 222 confirms a binding, saves the phone number and closes, and
 * 123 fills the ranking and starts a timer. The bill button validates input and asks for
 * confirmation before sending request 222. The timer is cancelled in onDestroy.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PhoneBillAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 话费充值
 */
public class PrepaidActivity extends BaseActivity {
    private LinearLayout aboveLayout;// 话费充值
    private LinearLayout belowLayout;// 没有绑定话费
    private LinearLayout noReceiveLayout;// 没有话费会员
    private LinearLayout returnLayout;// 返回
    private Button billButton;// 充值
    private Button vipButton;// 成为话费VIP会员
    private RelativeLayout proportionLayout;// 进度条全部布局
    private ImageView proportionImage;// 进度条
    private TextView statusText;// 领取话费状态
    private TextView priceText;// 抢号码,金额
    private TextView timeText;// 预计充值此时
    private TextView proportionText;// 已领取百分比
    private TextView detailsText;// 查看详细流程
    private TextView repeatText;// 重复绑定
    private EditText phoneEdit;// 手机号码
    private String phone;// 手机号码
    /**
     * Its level, from 0 to 10000, sets how much of the progress image is drawn; it is updated only
     * in stage 3 of the code 111 reply.
     */
    ClipDrawable proportionDrawable;
    private Vip vip;// 领取话费排行榜
    private ListView vipPhoneList;// 用户领取话费排行榜
    private PhoneBillAdapter adapter;// 话费
    /**
     * Created when the ranking reply has entries and cancelled in onDestroy so its task stops
     * touching the list once the activity is gone.
     */
    Timer scrollTimer;// 展示话费滚动
    /**
     * Index of the row last scrolled to; the first tick raises it to 5, and if the list has 5 or
     * fewer rows it wraps to 0, e.g. with 3 rows 5 >= 3 gives 0.
     */
    int currentPosition = 4;// 展示领取话费
    private ConfirmDialog confirmDialog;// 弹出框提示
    /**
     * Passed to PhoneBillAdapter; any message it receives is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_main);
        checkDateChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog opened here and in checkDateChanged is closed by dismissProgress in
        // handleResponse, once per reply.
        showLoadingDialog("");
        ApiRequests.queryChannel().send(getActivity(), 111);// 话费收取进度请求
        // A confirm dialog left open when the screen was paused is closed, so it does not sit over
        // the refreshed status.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout. The ranking
     * request is sent before vipPhoneList is assigned, so handling the 123 reply relies on it
     * arriving after this method returns.
     */
    private void checkDateChanged() {
        showLoadingDialog("");
        ApiRequests.queryRankings(1).send(getActivity(), 123);// 话费排行榜
        // 返回
        returnLayout = (LinearLayout) findViewById(R.id.prepaid_return_ll);
        returnLayout.setOnClickListener(clickListener);
        // 话费充值
        aboveLayout = (LinearLayout) findViewById(R.id.prepaid_above_ll);
        // 没有绑定话费
        belowLayout = (LinearLayout) findViewById(R.id.prepaid_below_ll);
        belowLayout.setOnClickListener(clickListener);
        // 没有话费会员
        noReceiveLayout = (LinearLayout) findViewById(R.id.prepaid_noreceive_ll);
        // 重复绑定
        repeatText = (TextView) findViewById(R.id.prepaid_repeat_tx);

        // 手机号码
        phoneEdit = (EditText) findViewById(R.id.prepaid_phone_et);
        // 充值
        billButton = (Button) findViewById(R.id.prepaid_bill_btn);
        billButton.setOnClickListener(clickListener);
        // 成为话费VIP会员
        vipButton = (Button) findViewById(R.id.prepaid_vip_btn);
        vipButton.setOnClickListener(clickListener);
        // 进度条
        proportionImage = (ImageView) findViewById(R.id.prepaid_proportion_img);
        // 领取状态
        statusText = (TextView) findViewById(R.id.prepaid_status_tx);
        // 抢号码,金额
        priceText = (TextView) findViewById(R.id.prepaid_price_tx);
        // 预计充值时间
        timeText = (TextView) findViewById(R.id.prepaid_time_tx);
        // 领取状态百分比
        proportionLayout = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
        // 人数
        proportionText = (TextView) findViewById(R.id.prepaid_proportion_tx);
        // 查看详细流程
        detailsText = (TextView) findViewById(R.id.prepaid_details_tx);
        detailsText.setOnClickListener(clickListener);
        // The cast requires the layout to give this image a ClipDrawable; any other drawable
        // throws ClassCastException here.
        proportionDrawable = (ClipDrawable) proportionImage.getDrawable();// 获取imageView中的Drawable
        // 显示用户领取话费列表
        vipPhoneList = (ListView) findViewById(R.id.vip_phone_lv);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prepaid_return_ll:// 返回
                    finish();
                    break;
                case R.id.prepaid_bill_btn:// 充值
                    phone = getTrimmedText(phoneEdit);
                    // Each check that fails shows a toast and breaks out of the switch without
                    // creating the dialog or sending a request.
                    if (TextUtils.isEmpty(phone)) {
                        showToast(StringHelper.decode(""));
                        break;
                    }
                    if (!ViewUtils.isEmailAddress(phone)) {
                        showToast(StringHelper.decode(""));
                        break;
                    }
                    // The dialog and its cancel listener are built once and reused; the message
                    // and confirm listener are replaced on every tap so they match the number just
                    // entered.
                    if (confirmDialog == null) {
                        confirmDialog = new ConfirmDialog(PrepaidActivity.this, R.style.Dialog);
                        confirmDialog.cancelButton.setText(StringHelper.decode(""));
                        confirmDialog.confirmButton.setText(StringHelper.decode(""));
                        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                    confirmDialog.setMessage(phone + StringHelper.decode(""));
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // 手机号码
                            showLoadingDialog("");
                            // The request reads the phone field when confirm is pressed; its reply
                            // is handled under code 222.
                            ApiRequests.queryDetailByName(phone).send(getActivity(), 222);
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.prepaid_below_ll:// 领取话费
                    openActivity(GainFcionActivity.class);
                    break;
                case R.id.prepaid_vip_btn:// 续费或开通会员
                    // Members with a paid plan go to the renewal screen and others to VipActivity;
                    // the screen finishes in both cases.
                    if (MyApplication.hasPaidPlan()) {
                        openActivity(VipRenewActivity.class);
                    } else {
                        startActivityWithExtras2(VipActivity.class, StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
                                PrepaidActivity.class);
                    }
                    finish();
                    break;
                case R.id.prepaid_details_tx:// 查看详细流程
                    openActivity(EventDetailsActivity.class);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void handleResponse(HttpResponse r, int requestCode) {
        super.handleResponse(r, requestCode);
        JSONObject obj = r.getJsonObject();
        dismissProgress();
        // Any nonzero error code shows the server message and skips all per-request handling;
        // dismissProgress has already run, so the loading dialog closes either way.
        if (obj.optInt(StringHelper.decode("")) != 0) {// 错误编码
            showToast(obj.optString(StringHelper.decode("")));
        } else {
            switch (requestCode) {
                case 111:

                    // Stage 1 is the only stage that leaves the bill button untouched, so a number
                    // can still be submitted; the percentage panel is hidden.
                    if (obj.optInt(StringHelper.decode("")) == 1) {// 抢号码阶段
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);
                        proportionLayout.setVisibility(View.GONE);
                        statusText.setText(StringHelper.decode(""));
                        priceText.setText(StringHelper.decode(""));
                        timeText.setText(StringHelper.decode("") + obj.optString(StringHelper.decode("")) + StringHelper.decode("")
                                + obj.optString(StringHelper.decode("")));
                        if (obj.optString(StringHelper.decode("")).equals(StringHelper.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(obj.optString(StringHelper.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (obj.optInt(StringHelper.decode("")) == 2) { // 等待缴费阶段
                        aboveLayout.setVisibility(View.VISIBLE);
                        statusText.setText(StringHelper.decode(""));
                        priceText.setVisibility(View.GONE);
                        timeText.setText(StringHelper.decode("") + obj.optString(StringHelper.decode("")) + StringHelper.decode("")
                                + obj.optString(StringHelper.decode("")));

                        // 此阶段不可再次申请

                        billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                        billButton.setEnabled(false);
                        if (obj.optString(StringHelper.decode("")).equals(StringHelper.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(obj.optString(StringHelper.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (obj.optInt(StringHelper.decode("")) == 3) { // 收取回费状态进度
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);

                        statusText.setText(StringHelper.decode(""));
                        priceText.setText(StringHelper.decode(""));
                        proportionText.setText(obj.optInt(StringHelper.decode("")) + StringHelper.decode("") + obj.optInt(StringHelper.decode("")));
                        timeText.setText(StringHelper.decode("") + obj.optString(StringHelper.decode("")) + StringHelper.decode("")
                                + obj.optString(StringHelper.decode("")));
                        // Integer math scales the first value against the second onto 0 to 10000,
                        // e.g. 30 and 120 give 30 * 10000 / 120 = 2500, a quarter of the bar; a
                        // second value of 0 throws ArithmeticException.
                        proportionDrawable.setLevel(obj.optInt(StringHelper.decode("")) * (10000) / obj.optInt(StringHelper.decode("")));
                        // 此阶段不可再次申请
                        billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                        billButton.setEnabled(false);
                        if (obj.optString(StringHelper.decode("")).toString().equals(StringHelper.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(obj.optString(StringHelper.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (obj.optInt(StringHelper.decode("")) == 4) {// 你已经成为话费VIP会员

                        // 显示没有会员的信息布局
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        // 成为VIP按钮
                        vipButton.setVisibility(View.VISIBLE);
                        // 重复绑定原因
                        detailsText.setVisibility(View.GONE);
                    } else if (obj.optInt(StringHelper.decode("")) == 5) {// 重复绑定

                        // 显示没有会员的信息布局
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        // 成为VIP按钮
                        vipButton.setVisibility(View.VISIBLE);
                        // 重复绑定原因
                        detailsText.setVisibility(View.GONE);
                    }
                    break;

                case 222:
                    showToast(obj.optString(StringHelper.decode("")));
                    // 绑定成功之后，保存绑定手机号
                    SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId(), phone);
                    finish();
                    break;
                case 123:// 话费排行榜
                    if (obj.optInt(StringHelper.decode("")) == 0) {
                        vip = JsonBeanParser.parseVip(obj);
                        // The adapter and timer are set up only for a non-empty list; an empty or
                        // missing list leaves the ListView blank with no timer.
                        if (vip.getList() != null && vip.getList().size() > 0) {
                            adapter = new PhoneBillAdapter(getActivity(), vip.getList(), handler);
                            vipPhoneList.setAdapter(adapter);
                            // 启动定时任务：
                            scrollTimer = new Timer();
                            TimerTask tt = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's background thread, and
                                    // ListView may only be changed on the UI thread, so each step
                                    // is posted with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentPosition = currentPosition + 1;
                                            if (currentPosition >= vipPhoneList.getCount()) {
                                                currentPosition = 0;
                                            }
                                            vipPhoneList.smoothScrollToPosition(currentPosition);
                                        }
                                    });
                                }
                            };
                            // A delay of 0 makes the first scroll happen at once, then one every
                            // 2000 ms until scrollTimer is cancelled.
                            scrollTimer.schedule(tt, 0, 2000);// 每隔二秒调度一次
                        }
                    } else {

                        // The error text here comes from the HttpResponse via getString, not from
                        // the parsed JSON object.
                        showToast(r.getString(StringHelper.decode("")));
                    }
                    break;

                default:
                    break;
            }

        }
    }

}
