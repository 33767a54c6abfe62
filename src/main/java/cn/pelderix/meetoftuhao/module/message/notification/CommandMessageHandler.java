/*
 * Turns RongIM command messages into local UI actions: a call invite, an incoming video call
 * screen, a local push notification, an opened private chat, an inserted text message followed by
 * a recall notice, or a saved and displayed coupon. handleCommand picks the action from the
 * command name, parses the command data as JSON and passes it to one helper. Most helpers read the
 * top activity name and BaseActivity.currentActivity, and fall back to the application context
 * with FLAG_ACTIVITY_NEW_TASK when no activity is current. The invite, incoming-call and coupon
 * helpers show nothing while the top screen is in a fixed set of payment, terms, call or loading
 * screens, and log instead. showIncomingCall, openPrivateChat and showCallInvite are static
 * synchronized, so only one of them runs at a time.
 */
package cn.pelderix.meetoftuhao.module.message.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.config.NotificationSettings;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.recevier.RongIMNotificationReceiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.alipay.sdk.app.H5PayActivity;

import frame.analytics.Analytics;
import frame.storage.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static handlers and keeps no state of its own; everything it reads lives in
 * MyApplication, BaseActivity, CallState and NotificationSettings.
 */
public class CommandMessageHandler {
    /**
     * Compares the name with six decoded command names in order and runs only the first branch
     * that matches; a name that matches none does nothing. In every branch a JSONException is
     * printed and swallowed, so a malformed payload drops that one command without throwing to the
     * caller.
     */
    public static void handleCommand(Message message, CommandMessage commandMessage) {
        final String name = commandMessage.getName();
        JSONObject json;
        // Every command with the first name is counted in analytics. It becomes a call invite only
        // when no call is active and invites are enabled in the user config; otherwise, including
        // while a call is active, the payload is shown as an incoming video call.
        if (TextUtils.equals(name, StringHelper.decode(""))) {
            Analytics.onCallCommand();
            if (CallState.isCallIdle() && MyApplication.userConfig.isCallInviteEnabled()) {
                try {
                    // The payload is rewritten in place before the invite is shown: the fixed
                    // values 1, 0 and 22 are written, three fields are copied from other keys of
                    // the same payload, and a stored string from MyApplication is added. The opt
                    // calls give 0 or an empty string for missing keys rather than throwing.
                    JSONObject obJson = new JSONObject(commandMessage.getData());
                    obJson.put(StringHelper.decode(""), 1);
                    obJson.put(StringHelper.decode(""), obJson.optLong(StringHelper.decode("")));
                    obJson.put(StringHelper.decode(""), obJson.optString(StringHelper.decode("")));
                    obJson.put(StringHelper.decode(""), 0);
                    obJson.put(StringHelper.decode(""), 22);
                    obJson.put(StringHelper.decode(""), obJson.optString(StringHelper.decode("")));
                    obJson.put(StringHelper.decode(""), MyApplication.getStoredString4());
                    // 显示接听邀请
                    showCallInvite(obJson, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject inJson = new JSONObject(commandMessage.getData());
                    showIncomingCall(inJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(name, StringHelper.decode(""))) {
            // The raw string is passed on unparsed because showPushNotification parses it itself,
            // so a payload that is not JSON still produces a notification.
            showPushNotification(commandMessage.getData());
        } else if (TextUtils.equals(name, StringHelper.decode(""))) {
            try {
                JSONObject jsonObject = new JSONObject(commandMessage.getData());
                openPrivateChat(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(name, StringHelper.decode(""))) {
            // Unlike the first command, this invite ignores the user config switch and needs only
            // an idle call state; the payload reaches showCallInvite unchanged.
            if (CallState.isCallIdle()) {
                try {
                    json = new JSONObject(commandMessage.getData());
                    showCallInvite(json, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(name, StringHelper.decode(""))) {
            // An empty payload is only logged. A non-empty payload that fails
            // ViewUtils.isValidJson is dropped without any log.
            if (TextUtils.isEmpty(commandMessage.getData())) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            } else if (ViewUtils.isValidJson(commandMessage.getData())) {
                try {
                    insertTextMessage(message, new JSONObject(commandMessage.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(name, StringHelper.decode(""))) {
            try {
                // Any payload that parses as JSON is passed on; showCouponNotice stores it before
                // deciding whether to show anything.
                JSONObject couponJson = new JSONObject(commandMessage.getData());
                showCouponNotice(couponJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether and how to open the video call screen. A payload whose type field is not 2
     * launches at once with no media file. Type 2 reads a URL and launches with no file when the
     * URL is empty, with the cached path when that URL is cached, or else after downloading it on
     * a new thread. The download thread calls launchVideoCall outside this method's class lock,
     * and therefore off the main thread.
     */
    private synchronized static void showIncomingCall(final JSONObject json) {
        // 获取当前栈顶的activity
        final String topActivityName = ViewUtils.getTopActivityName(MyApplication.getInstance2());
        // 不会被打扰的页面
        if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, MyApplication.getInstance2().
                        getPackageName() + StringHelper.decode("")) ||
                TextUtils.equals(topActivityName, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
            // This blocked list holds no VideoCallActivity entry, unlike the lists in
            // showCallInvite and showCouponNotice, so an incoming call can launch while a video
            // call screen is on top. The package-name entry is compared as a plain string.
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + topActivityName);
        } else if (json.optInt(StringHelper.decode("")) != 2) {
            launchVideoCall(topActivityName, json, null);
        } else {
            Analytics.onCallWithMedia();
            final String url = json.optString(StringHelper.decode(""));
            if (TextUtils.isEmpty(url)) {
                launchVideoCall(topActivityName, json, null);
            } else {
                // 缓存文件
                final RemoteFileCache cache = new RemoteFileCache();
                // A URL that is already cached is launched straight away, without a new thread or
                // a new download.
                if (cache.isCached(url)) {
                    launchVideoCall(topActivityName, json, cache.getCachePath(url));
                } else {
                    // 异步下载
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Whatever path download returns is passed on unchecked as the media
                            // file extra.
                            String filePath = cache.download(url);
                            launchVideoCall(topActivityName, json, filePath);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Copies three string fields and three int fields of the payload, plus filePath, into the call
     * intent's extras. It opens the private chat with the caller first and starts
     * VideoCallActivity second, so the call screen is started after the conversation. The screen
     * is woken but the phone does not vibrate.
     */
    private static void launchVideoCall(String topActivityName, JSONObject json, String filePath) {
        Intent intent = new Intent().putExtra(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), json.optInt(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), json.optInt(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), json.optInt(StringHelper.decode("")))
                .putExtra(StringHelper.decode(""), filePath);
        // From a current activity, the chat and the call screen start without extra flags.
        if (BaseActivity.currentActivity != null) {
            wakeUpScreen(BaseActivity.currentActivity, false);
            RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity,
                    json.optString(StringHelper.decode("")),
                    json.optString(StringHelper.decode("")));
            intent.setClass(BaseActivity.currentActivity, VideoCallActivity.class);
            BaseActivity.currentActivity.startActivity(intent);
        } else if (MyApplication.getInstance2() != null) {
            // From the application context, both intents need FLAG_ACTIVITY_NEW_TASK. The
            // conversation is opened by a URI built from a decoded prefix and the package name, a
            // decoded path segment, the lowercased PRIVATE type name and two query parameters from
            // the payload.
            wakeUpScreen(MyApplication.getInstance2(), false);
            MyApplication.getInstance2().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    setData(Uri.parse(StringHelper.decode("") +
                            MyApplication.getInstance2().getPackageName()).buildUpon()
                            .appendPath(StringHelper.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                            .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                            .build()));
            // setFlags replaces the whole flag set; that is harmless here because the call intent
            // has no flags yet.
            intent.setClass(MyApplication.getInstance2(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance2().startActivity(intent);
        }
    }

    /**
     * Does nothing while NotificationSettings reports notifications disabled. The notification has
     * no conversation type, a decoded sender name and a decoded fallback content. The full raw
     * data string is kept as push data for the receiver.
     */
    private static void showPushNotification(String data) {
        if (NotificationSettings.isNotificationEnabled()) {
            PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
            pushNotificationMessage.setConversationType(RongPushClient.ConversationType.NONE);
            String content = StringHelper.decode("");
            try {
                // When the data parses but lacks the key, optString returns an empty string, so
                // the content becomes empty rather than keeping the fallback. Only a parse failure
                // keeps the fallback.
                content = new JSONObject(data).optString(StringHelper.decode(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pushNotificationMessage.setPushContent(content);
            pushNotificationMessage.setPushData(data);
            pushNotificationMessage.setSenderName(StringHelper.decode(""));
            // The receiver's showNotification gets the current activity when there is one, else
            // the application context; if both are null, no notification is shown.
            if (BaseActivity.currentActivity != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(BaseActivity.currentActivity, pushNotificationMessage);
            } else if (MyApplication.getInstance2() != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(MyApplication.getInstance2(), pushNotificationMessage);
            }
        }
    }

    /**
     * Wakes the screen and vibrates, then opens the private chat named in the payload unless
     * ChatFragmentActivity is already on top. The check compares only the class, so an open chat
     * with another user is not switched. The top activity name is read before the screen is woken.
     */
    private synchronized static void openPrivateChat(final JSONObject json) {
        // 获取当前栈顶的activity
        String topActivityName = ViewUtils.getTopActivityName(MyApplication.getInstance2());
        if (BaseActivity.currentActivity != null) {
            // 唤醒屏幕并震动
            wakeUpScreen(BaseActivity.currentActivity, true);
            if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())) {
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity,
                        json.optString(StringHelper.decode("")),
                        json.optString(StringHelper.decode("")));
            }
        } else if (MyApplication.getInstance2() != null) {
            // 唤醒屏幕并震动
            wakeUpScreen(MyApplication.getInstance2(), true);
            if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())) {
                MyApplication.getInstance2().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                        setData(Uri.parse(StringHelper.decode("") +
                                MyApplication.getInstance2().getPackageName()).buildUpon()
                                .appendPath(StringHelper.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                                .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                                .build()));
            }
        }
    }

    /**
     * Builds a dim wake lock with ACQUIRE_CAUSES_WAKEUP. Only when the screen is off does it
     * acquire the lock and release it at once; the acquire turns the screen on, and the release
     * lets the normal screen timeout follow. With vibrate set, it then vibrates for 200 ms.
     */
    private static void wakeUpScreen(Context context, boolean vibrate) {
        PowerManager pm = (PowerManager) context.getSystemService(StringHelper.decode(""));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, StringHelper.decode(""));
        if (!pm.isScreenOn()) {
            wakeLock.acquire();
            wakeLock.release();
        }
        if (vibrate) {
            // 震动一下
            Vibrator vib = (Vibrator) context.getSystemService(StringHelper.decode(""));
            // Vibrator.hasVibrator exists from API level 11, so older devices vibrate without the
            // check.
            if (Build.VERSION.SDK_INT >= 11) {
                if (vib.hasVibrator()) {
                    vib.vibrate(200);
                }
            } else {
                vib.vibrate(200);
            }
        }
    }

    /**
     * Records the invite first: it writes one decoded key into the payload, attaches the payload
     * as the extra of a RichContentMessage and inserts it into the private conversation, with
     * senderId as both target and sender. That insert happens even when the UI below is
     * suppressed. Unless the top screen is blocked, it opens the chat and then
     * ChatSingleCallActivity, passing a parsed user, true and 1002.
     */
    private synchronized static void showCallInvite(final JSONObject json, String senderId) {
        try {
            json.put(StringHelper.decode(""), StringHelper.decode(""));
            RichContentMessage richContentMessage = RichContentMessage.obtain(StringHelper.decode(""),
                    StringHelper.decode(""), null);
            richContentMessage.setExtra(json.toString());
            // The insert passes a null callback, so its result is never checked before the screens
            // open.
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderId, senderId,
                    richContentMessage, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 获取当前栈顶的activity
        String topActivityName = ViewUtils.getTopActivityName(MyApplication.getInstance2());
        // 不会被打扰的页面
        if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, MyApplication.getInstance2().
                        getPackageName() + StringHelper.decode("")) ||
                TextUtils.equals(topActivityName, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VideoCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + topActivityName);
        } else if (BaseActivity.currentActivity != null) {
            RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity,
                    json.optString(StringHelper.decode("")),
                    json.optString(StringHelper.decode("")));
            // FLAG_ACTIVITY_NEW_TASK is set here even when starting from an activity, unlike the
            // call screen in launchVideoCall.
            BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class).
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    putExtra(StringHelper.decode(""), JsonBeanParser.parseUser(json)).
                    putExtra(StringHelper.decode(""), true).
                    putExtra(StringHelper.decode(""), 1002));
        } else if (MyApplication.getInstance2() != null) {
            // Opens the same conversation URI as launchVideoCall, then the call screen, both from
            // the application context.
            MyApplication.getInstance2().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    setData(Uri.parse(StringHelper.decode("") +
                            MyApplication.getInstance2().getPackageName()).buildUpon()
                            .appendPath(StringHelper.decode(""))
                            .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                            .appendQueryParameter(StringHelper.decode(""), json.optString(StringHelper.decode("")))
                            .build()));
            MyApplication.getInstance2().startActivity(new Intent(MyApplication.getInstance2(),
                    ChatSingleCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    putExtra(StringHelper.decode(""), JsonBeanParser.parseUser(json)).
                    putExtra(StringHelper.decode(""), true).
                    putExtra(StringHelper.decode(""), 1002));
        }
    }

    /**
     * If the user is in ChatFragmentActivity with the message's target equal to
     * MyApplication.lastLink, the text goes in as a plain message. Otherwise it goes in as an
     * incoming message, which is marked RECEIVED once the insert succeeds. Both paths keep the
     * command's original sent time and use one text field of the payload. The recall notice is
     * requested right after the insert call, without waiting for its callback.
     */
    private static void insertTextMessage(Message message, final JSONObject json) {
        String currentTopActivity = ViewUtils.getTopActivityName(MyApplication.getInstance2());
        if (TextUtils.equals(currentTopActivity, ChatFragmentActivity.class.getCanonicalName()) &&
                TextUtils.equals(message.getTargetId(), MyApplication.lastLink)) {
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                    message.getTargetId(), message.getTargetId(),
                    TextMessage.obtain(json.optString(StringHelper.decode(""))),
                    message.getSentTime(), null);
        } else {
            // ReceivedStatus is built from flag value 0. onError is left empty, so a failed insert
            // still goes on to the recall notice.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                    message.getTargetId(), message.getTargetId(),
                    new Message.ReceivedStatus(0),
                    TextMessage.obtain(json.optString(StringHelper.decode(""))),
                    message.getSentTime(),
                    new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The raw ResultCallback delivers its result as Object, so it is cast
                            // back to Message before its id is read.
                            markReceived((Message) o);
                        }

                        public void markReceived(Message model) {
                            RongIM.getInstance().setMessageSentStatus(model.getMessageId(),
                                    Message.SentStatus.RECEIVED, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
        }
        // 显示撤回提醒
        showRecallNotice(json.optString(StringHelper.decode("")),
                json.optString(StringHelper.decode("")));
    }

    /**
     * Starts RecallActivity only when the keyguard is locked or MyApplication.readyFlag is set,
     * and only for a non-empty uuid. For example, an unlocked phone with readyFlag false shows
     * nothing. The keyguard result itself is passed as the third extra. Starting from the
     * application context needs FLAG_ACTIVITY_NEW_TASK; starting from an activity does not.
     */
    public static void showRecallNotice(String uuid, String targetId) {
        boolean readyFlag = ViewUtils.isKeyguardLocked(MyApplication.getInstance2());
        if (readyFlag || MyApplication.readyFlag) {
            if (!TextUtils.isEmpty(uuid)) {
                if (BaseActivity.currentActivity != null) {
                    BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, RecallActivity.class).
                            putExtra(StringHelper.decode(""), uuid).
                            putExtra(StringHelper.decode(""), targetId).
                            putExtra(StringHelper.decode(""), readyFlag));
                } else if (MyApplication.getInstance2() != null) {
                    MyApplication.getInstance2().startActivity(new Intent(MyApplication.getInstance2(), RecallActivity.class).
                            putExtra(StringHelper.decode(""), uuid).
                            putExtra(StringHelper.decode(""), targetId).
                            putExtra(StringHelper.decode(""), readyFlag).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    /**
     * The coupon is saved before the blocked-screen check, so it is stored even when no popup
     * appears. This blocked list matches showCallInvite's. From a current activity,
     * GainCouponActivity is started by class.
     */
    public static void showCouponNotice(JSONObject couponJson) {
        // 保存优惠券数据
        GainCouponActivity.saveCoupon(couponJson.toString());
        // 获取当前栈顶的activity
        String topActivityName = ViewUtils.getTopActivityName(MyApplication.getInstance2());
        // 获取优惠券不能打扰的页面
        if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, MyApplication.getInstance2().
                        getPackageName() + StringHelper.decode("")) ||
                TextUtils.equals(topActivityName, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, VideoCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
            // 不获取优惠券
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + topActivityName);
        } else {
            // 获取优惠券
            if (BaseActivity.currentActivity != null) {
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, GainCouponActivity.class).
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (MyApplication.getInstance2() != null) {
                // Without a current activity, the target is resolved through a decoded action and
                // category rather than a class. If nothing matches that intent, startActivity
                // throws ActivityNotFoundException.
                MyApplication.getInstance2().startActivity(new Intent().setAction(StringHelper.decode("")).
                        addCategory(StringHelper.decode("")).
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
