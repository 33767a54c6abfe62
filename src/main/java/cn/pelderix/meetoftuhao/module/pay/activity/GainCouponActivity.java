/*
 * Shows a small popup that offers a coupon kept as JSON text in SharedPrefs. The static
 * saveCoupon, hasCoupon and clearCoupon methods manage that stored entry for other screens. On
 * creation the activity shifts its window, wires its two clickable views and parses the stored
 * text, filling two labels or finishing at once if parsing fails. Tapping the gain view sends a
 * request with tag 100 carrying a price read from the coupon; a zero id in the reply clears the
 * coupon, opens VipActivity and closes the popup. Closing or pressing back also removes the stored
 * coupon.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.listener.DebounceClickListener;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

public class GainCouponActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = GainCouponActivity.class.getSimpleName();

    private JSONObject couponJson;

    private TextView moneyText;
    private TextView messageText;
    private View gainView;
    private ImageView closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yh_pay_coupon_gain);

        initViews();
        initListeners();

        checkDateChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super skips Activity's default touch handling, which can
        // finish the activity on a touch outside its window, so the popup closes only through the
        // close icon, back, or a successful claim.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removing the stored entry means hasCoupon reports false afterwards, so a dismissed
        // coupon is not offered again.
        GainCouponActivity.clearCoupon();
    }

    /**
     * Must run after initViews, because it writes to moneyText and messageText.
     */
    void checkDateChanged() {
        String couponValue = readCoupon();

        try {
            couponJson = new JSONObject(couponValue);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        // couponJson stays null only when the JSONObject constructor threw, so unparseable or
        // absent data closes the popup instead of showing empty labels.
        if (couponJson == null) {
            finish();
        } else {
            moneyText.setText(couponJson.optString(StringHelper.decode("")));
            messageText.setText(couponJson.optString(StringHelper.decode("")));
        }

    }

    void initViews() {
        moneyText = (TextView) findViewById(R.id.yh_pay_coupon_money);
        gainView = findViewById(R.id.yh_pay_coupon_gain);
        messageText = (TextView) findViewById(R.id.yh_pay_coupon_message);
        closeImage = (ImageView) findViewById(R.id.yh_pay_coupon_close);

        // 窗口向外偏移
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Both margins are converted from dp to pixels so the offset is the same physical size on
        // any screen density; x and y are offsets from the spot chosen by the window's gravity.
        int marginRight = ViewUtils.dpToPx(this, 5.0F);
        int marginBottom = ViewUtils.dpToPx(this, 19.0F);
        params.x = marginRight; // 右边距
        params.y = -marginBottom; // 底边距
        window.setAttributes(params);
    }

    void initListeners() {
        // Only the gain view, which sends a network request, is wrapped in DebounceClickListener
        // around this activity; the close icon calls onClick directly.
        gainView.setOnClickListener(new DebounceClickListener(this));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_pay_coupon_close:
                GainCouponActivity.clearCoupon();
                finish();
                break;
            case R.id.yh_pay_coupon_gain:
                showLoadingDialog(null);
                // optInt yields 0 when the key is missing or not numeric, so a malformed coupon
                // still sends a request, with price 0; tag 100 routes the reply to onDataReceived.
                int price = couponJson.optInt(StringHelper.decode(""));
                ApiRequests.queryWithOffset(price, 1).sendWithTag(this, 100,
                        StringHelper.decode(""));
                break;
        }

    }

    @Override
    public void onDataReceived(JSONObject obj, int id, int tag) {
        switch (tag) {
            case 100:
                dismissProgress();
                // An id of 0 marks success; any other id leaves the coupon stored and shows the
                // server's message.
                if (id == 0) {
                    showToast(StringHelper.decode(""));
                    GainCouponActivity.clearCoupon();
                    if (StringHelper.decode("").equals(StringHelper.decode(""))) {
                        startActivityWithExtras2(VipActivity.class,
                                StringHelper.decode(""), MineActivity.class, StringHelper.decode(""),
                                StringHelper.decode(""));
                    } else {
                        // This branch resets the shared activityClassTwo before opening
                        // VipActivity with a single extra.
                        MyApplication.activityClassTwo = null;
                        startActivityWithExtra(VipActivity.class,
                                StringHelper.decode(""),
                                StringHelper.decode(""));
                    }
                    finish();
                } else {
                    showToast(obj.optString(StringHelper.decode("")));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestError(int id) {
        super.onRequestError(id);
    }

    private String readCoupon() {
        return SharedPrefs.getString(StringHelper.decode(""));
    }

    /**
     * The string is stored as is and later parsed by checkDateChanged as a JSON object, so callers
     * must pass JSON object text.
     */
    public static void saveCoupon(String coupons) {
        SharedPrefs.setString(StringHelper.decode(""), coupons);
    }

    public static boolean hasCoupon() {
        return SharedPrefs.contains(StringHelper.decode(""));
    }

    public static void clearCoupon() {
        SharedPrefs.remove(StringHelper.decode(""));
    }

}
