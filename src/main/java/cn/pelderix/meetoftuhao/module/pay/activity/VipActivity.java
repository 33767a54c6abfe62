/*
 * Shows membership packages, privileges and phone-bill offers, and starts payment for a chosen
 * package. onCreate reads launch extras into shared MyApplication fields and local flags, binds
 * views, and requests data with action 123. handleResponse turns that reply into three list
 * adapters, sizes two lists to their full content and starts a timer that cycles the phone-bill
 * list every two seconds until onDestroy cancels it. The handler's message 123 carries a package
 * position, from which a PayTag is built, its price reduced by any coupon, and sent to
 * PayActivity1. MyApplication.hasPaidPlan() decides on every resume which header shows, and
 * whether leaving first shows PayPromptDialog.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PhoneBillAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.PrivilegesAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.Analytics;
import frame.net.HttpResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 会员套餐界面
 */
public class VipActivity extends BaseActivity {

    private LinearLayout backLayout;

    private ListView packageListView;
    private ListView privilegesListView;
    private ListView phoneListView;

    private VipTagAdapter packageAdapter;
    private PhoneBillAdapter phoneAdapter;
    private PrivilegesAdapter privilegesAdapter;

    private Vip vipInfo;
    private SimpleDraweeView avatarView;
    private ImageView renewButton;
    private TextView nameTv;
    private TextView endTimeTv;

    private RelativeLayout vipLayout;
    private LinearLayout nonVipLayout;
    private LinearLayout phoneLayout;
    private RelativeLayout nonVipFreeDescLayout;
    private LinearLayout phoneBillLayout;
    /**
     * Set from the launch extras; forwarded to PayActivity1, and when true it adds an event report
     * on entry and on each purchase.
     */
    private boolean fromRenew;
    /**
     * Replaced only by a non-empty extra; initViews compares it to choose between the
     * free-description row and the phone-bill row.
     */
    private String sourceType = StringHelper.decode("");
    /**
     * Next carousel position: each tick increments first and wraps to 0 once it reaches the list
     * count, so with 3 items the first tick goes from 4 to 5 and wraps to 0, then 1, 2, and back
     * to 0.
     */
    int carouselIndex = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.reportPreviewEvents();
        // Reads only intent data and shared fields, so running it before setContentView is fine;
        // initViews depends on the sourceType it sets.
        checkDateChanged();
        setContentView(R.layout.vip_main);
        initViews();
        showLoadingDialog("");
        // Action 123 routes the reply to the branch that builds the adapters and dismisses the
        // loading dialog.
        ApiRequests.queryRankings(1).execute(getSelf(), 123);
        Analytics.reportVipPageView();
    }

    private void checkDateChanged() {
        // The source class and the key go into shared MyApplication fields only when present, so
        // earlier values survive an absent extra.
        Class clazz = (Class) getIntent().getSerializableExtra(StringHelper.decode(""));
        String em = getIntent().getStringExtra(StringHelper.decode(""));
        String type = getIntent().getStringExtra(StringHelper.decode(""));
        fromRenew = getIntent().getBooleanExtra(StringHelper.decode(""), false);
        if (!TextUtils.isEmpty(type))
            sourceType = type;
        if (!TextUtils.isEmpty(em))
            MyApplication.pendingKey = em;
        if (clazz != null)
            MyApplication.activityClassTwo = clazz;
        if (fromRenew)
            EventTracker.reportFeedEvents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent for later getIntent() calls; checkDateChanged does not rerun here,
        // so flags read from extras keep their earlier values.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates membership on each return, so a change made while another screen was on top
        // shows here.
        refreshUserInfo();
    }

    /**
     * Written only in the handler from the chosen package's vip type (0 means false, any other
     * value true) and copied into the PayTag.
     */
    private Boolean vipFlag = false;

    /**
     * 返回距离指定日期的天数，解析失败时返回0
     */
    private long daysUntil(String dateStr) {
        long timeLag = 0, l = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringHelper.decode(""));
        try {
            Date curDate = new Date(System.currentTimeMillis());
            // Subtracts now from the parsed date in milliseconds; dividing by 86,400,000 truncates
            // toward zero, so 36 hours ahead gives 1 and 12 hours past gives 0. Any parse failure,
            // including a null dateStr, leaves 0.
            timeLag = simpleDateFormat.parse(dateStr).getTime() - curDate.getTime();
            l = timeLag / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
        }
        return l;
    }

    @Override
    public void handleResponse(HttpResponse hr, int action) {
        // One dismiss serves all five actions; each case reads its own status.
        dismissProgress();
        JSONObject jo = hr.getJson();
        switch (action) {
            // A missing nested object makes optString throw inside the try, and so does an intent
            // no activity can handle; both end in the toast instead of a crash.
            case 114:
                int status = jo.optInt(StringHelper.decode(""));
                if (status == 0) {
                    try {
                        Uri uri = Uri.parse(jo.optJSONObject(StringHelper.decode("")).optString(StringHelper.decode("")));
                        Intent intent = new Intent(StringHelper.decode(""), uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast2(StringHelper.decode(""));
                    }
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;
            case 115:
                status = jo.optInt(StringHelper.decode(""));
                if (status == 0) {
                    // Cancel is hidden, so the dialog offers only the confirm button.
                    ConfirmDialog confirmDialog = new ConfirmDialog(VipActivity.this, R.style.Dialog);
                    confirmDialog.setContent(hr.getString(StringHelper.decode("")) + StringHelper.decode(""));
                    confirmDialog.cancelButton.setVisibility(View.GONE);
                    confirmDialog.confirmButton.setText(StringHelper.decode(""));
                    confirmDialog.show();
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;
            case 116:
                status = jo.optInt(StringHelper.decode(""));
                if (status == 0) {
                    showToast2(StringHelper.decode(""));
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;
            case 117:
                status = jo.optInt(StringHelper.decode(""));
                if (status == 0) {
                    try {
                        Uri uri = Uri.parse(jo.optJSONObject(StringHelper.decode("")).optString(StringHelper.decode("")));
                        Intent intent = new Intent(StringHelper.decode(""), uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast2(StringHelper.decode(""));
                    }
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;
            case 123:
                status = jo.optInt(StringHelper.decode(""));
                if (status == 0) {
                    // Runs only on status 0; vipInfo set here is what the handler later indexes by
                    // position.
                    vipInfo = JsonBeanParser.parseVip(jo); // 解析会员充值数据
                    packageAdapter = new VipTagAdapter(getSelf(), vipInfo.getPackages(), handler);
                    // The handler reads this coupon back to discount the chosen package's price.
                    packageAdapter.setCoupon(vipInfo.getCoupon());
                    packageListView.setAdapter(packageAdapter);
                    // Called after setAdapter because the helper measures through the list's
                    // current adapter and returns early when it has none.
                    setListViewHeightBasedOnChildren(packageListView);
                    privilegesAdapter = new PrivilegesAdapter(getSelf(), vipInfo.getPrivileges(), handler);
                    privilegesListView.setAdapter(privilegesAdapter);
                    setListViewHeightBasedOnChildren(privilegesListView);
                    // 渲染话费
                    if (vipInfo.getPhoneBills() != null && vipInfo.getPhoneBills().size() > 0) {
                        phoneAdapter = new PhoneBillAdapter(getSelf(), vipInfo.getPhoneBills(), handler);
                        phoneListView.setAdapter(phoneAdapter);
                        // 让几个item进行循环轮播展示
                        scrollTimer = new Timer();
                        // Fires at once and then every 2000 ms on the timer's own thread; the
                        // scroll is posted through runOnUiThread because views may only be touched
                        // on the main thread.
                        scrollTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        carouselIndex++;
                                        // getCount is read on each tick, so wrapping follows the
                                        // adapter's current size.
                                        if (carouselIndex >= phoneListView.getCount()) {
                                            carouselIndex = 0;
                                        }
                                        phoneListView.smoothScrollToPosition(carouselIndex);
                                    }
                                });
                            }
                        }, 0, 2000L);

                    }
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;
        }
    }

    /**
     * Message 123 here is a package selection and is separate from request action 123 in
     * handleResponse; a null position is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    Integer position = (Integer) msg.obj;
                    if (position != null) {
                        // 准备数据
                        VipTag tag = vipInfo.getPackages().get(position.intValue());
                        PayTag payTag = new PayTag();
                        payTag.setId(tag.getId());
                        payTag.setCount(tag.getCount());
                        if (packageAdapter.getCoupon() != null) {
                            // Coupon is subtracted and floored at zero, then stored as text: price
                            // 30 with coupon 10 gives "20.0", with coupon 50 gives "0.0".
                            double fee = tag.getPrice() - packageAdapter.getCoupon().getAmount();
                            payTag.setPrice((fee > 0 ? fee : 0.0) + "");
                        } else {
                            payTag.setPrice(tag.getPrice() + "");
                        }
                        payTag.setName(tag.getName());
                        payTag.setPayType(StringHelper.decode(""));
                        payTag.setDescription(tag.getDescription());
                        if (tag.getVipType() == 0)
                            vipFlag = false;
                        else
                            vipFlag = true;
                        payTag.setVip(vipFlag);
                        EventTracker.reportNewsEvents();
                        Intent intent = new Intent();
                        intent.setClass(VipActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        // Besides the tag, the renew flag and the same coupon object go to
                        // PayActivity1.
                        bundle.putSerializable(StringHelper.decode(""), payTag);
                        bundle.putBoolean(StringHelper.decode(""), fromRenew);
                        bundle.putSerializable(StringHelper.decode(""), packageAdapter.getCoupon());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Renew entries also report the tag's value after the payment screen has
                        // been started.
                        if (fromRenew)
                            EventTracker.reportValueEvent(payTag.getValue());
                    }
                    break;
            }
        }
    };

    /**
     * Fixes the list's height to the sum of each row's natural measured height plus one divider
     * between each pair: three 100 px rows with a 2 px divider give 300 + 2×2 = 304. Every row is
     * inflated fresh with no recycled view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural size, not
            // one bounded by the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Must follow setContentView and checkDateChanged: it binds every view refreshUserInfo touches
     * and reads sourceType for the bottom rows.
     */
    private void initViews() {
        phoneBillLayout = (LinearLayout) findViewById(R.id.vip_phone_bill_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.vip_phone_ll);
        nonVipFreeDescLayout = (RelativeLayout) findViewById(R.id.vip_novip_free_desc_rl);
        vipLayout = (RelativeLayout) findViewById(R.id.vip_isvip_rl);
        nonVipLayout = (LinearLayout) findViewById(R.id.vip_novip_ll);
        packageListView = (ListView) findViewById(R.id.vip_package_lv);
        phoneListView = (ListView) findViewById(R.id.vip_phone_lv);
        privilegesListView = (ListView) findViewById(R.id.vip_privileges_lv);
        avatarView = (SimpleDraweeView) findViewById(R.id.vip_head_img);
        nameTv = (TextView) findViewById(R.id.vip_name_tx);
        renewButton = (ImageView) findViewById(R.id.vip_renew_img);
        renewButton.setOnClickListener(clickListener);
        endTimeTv = (TextView) findViewById(R.id.vip_endtime_tx);
        backLayout = (LinearLayout) findViewById(R.id.vip_back_ly);
        backLayout.setOnClickListener(clickListener);
        refreshUserInfo();
        if (TextUtils.equals(sourceType, StringHelper.decode(""))) {
            nonVipFreeDescLayout.setVisibility(View.VISIBLE);
            phoneBillLayout.setVisibility(View.GONE);
        } else {
            nonVipFreeDescLayout.setVisibility(View.GONE);
            phoneBillLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from initViews and again on every onResume; members get the name, avatar and
     * days-left header with the phone row hidden, non-members get the non-member block and the
     * phone row.
     */
    private void refreshUserInfo() {
        if (MyApplication.hasPaidPlan()) {
            vipLayout.setVisibility(View.VISIBLE);
            nonVipLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            nameTv.setText(MyApplication.currentUser.getNickname());
            avatarView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(MyApplication.currentUser.getAvatarUrl())));
            // Days left come from daysUntil, so an end date that fails to parse shows 0.
            endTimeTv.setText(StringHelper.decode("") + daysUntil(MyApplication.currentUser.getVipEndDate()) + StringHelper.decode(""));
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
            nonVipLayout.setVisibility(View.VISIBLE);
        }
    }

    Timer scrollTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting scrolls; the field is cleared so no
        // reference to the timer remains.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Renew opens VipRenewActivity; back closes members' screens directly but asks non-members
     * through PayPromptDialog first.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vip_renew_img:
                    startActivity2(VipRenewActivity.class);
                    break;
                case R.id.vip_back_ly:
                    if (!MyApplication.hasPaidPlan()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
        // Same rule as the back button; returning true consumes the key while the prompt is shown.
        if (!MyApplication.hasPaidPlan()) {
            showExitDialog();
            return true;
        } else {
            return super.handleBackKey(keyCode, event);
        }
    }
}
