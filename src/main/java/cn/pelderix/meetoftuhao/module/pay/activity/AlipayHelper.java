/*
 * Runs an Alipay payment on a background thread and reports the outcome back through a Handler.
 * startPay builds a PayTask on a new thread, whose pay call returns a raw result string, and posts
 * that string as message 1. The handler parses it with PayResult, shows a toast chosen by the
 * result status and sends a broadcast. The activity given to the constructor is used by PayTask,
 * by the toasts and by the broadcasts, so it has to stay usable until the result arrives.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝帮助类
 */
public class AlipayHelper {
    /**
     * Activity that starts the pay task and sends the toasts and broadcasts.
     */
    Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开始支付宝支付
     *
     * @param orderInfo
     */
    public void startPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // pay blocks until the payment flow returns, which is why it runs on its own
                // thread rather than on the caller's thread.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // Code 1 is the case the handler parses as a payment result; the raw result string
                // travels as obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument, so the Handler binds to the thread that constructs this
     * helper, and that thread needs a Looper for handleMessage to run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getMemo();
                    final String resultStatus = payResult.getResultStatus();
                    final String result = payResult.getResult();

                    // The first status that matches toasts, broadcasts an intent with extra value
                    // 1 and breaks, so the result broadcast below is not sent for it. The other
                    // matched statuses only toast and then fall through to that broadcast. An
                    // unmatched status shows no toast but still broadcasts.
                    if (TextUtils.equals(resultStatus, StringHelper.decode(""))) {
                        Toast.makeText(activity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                        // 发送广播，设置状态
                        activity.sendBroadcast(new Intent(StringHelper.decode(""))
                                        .putExtra(StringHelper.decode(""), 1));
                        break;
                    } else if (TextUtils.equals(resultStatus, StringHelper.decode(""))) {
                        Toast.makeText(activity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, StringHelper.decode(""))) {
                        Toast.makeText(activity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, StringHelper.decode(""))) {
                        Toast.makeText(activity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, StringHelper.decode(""))) {
                        Toast.makeText(activity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    }
                    // 发送广播，附带支付结果
                    activity.sendBroadcast(new Intent(StringHelper.decode(""))
                                    .putExtra(StringHelper.decode(""), 1)
                                    .putExtra(StringHelper.decode(""), resultStatus)
                                    .putExtra(StringHelper.decode(""), result)
                    );
                    break;
                }
                case 2: {
                    // Toast text is a decoded prefix followed by msg.obj.
                    Toast.makeText(activity, StringHelper.decode("") + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

}
