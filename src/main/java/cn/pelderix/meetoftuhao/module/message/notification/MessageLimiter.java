package cn.pelderix.meetoftuhao.module.message.notification;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.manager.ChatSoundManager;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.storage.CacheStore;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageLimiter {

    public static final String limitStoreKey = StringHelper.decode("");

    public  static final String limitItemKeyPrefix = StringHelper.decode("");

    public static boolean isExempt(String userId) {
        if (!TextUtils.equals(userId, StringHelper.decode(""))) {
            long targetId = 0;
            try {
                targetId = Long.parseLong(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return targetId <= 10000;
        }
        return true;
    }

    /** Users may be reported, system accounts (short numbers) not. */
    public static boolean isReportable(String targetId) {
        return !isExempt(targetId);
    }

    public static boolean isLimitActive(String targetId) {

        if (MyApplication.userConfig.getMaxChatTargets() > 0 && MyApplication.userConfig.getMaxMessagesPerTarget() > 0
                && MyApplication.currentUser.getUserType().intValue() == 1
                && !MyApplication.hasPaidPlan()
                && !isExempt(targetId))
            return true;
        else
            return false;
    }

    public static boolean canSend(String targetId) {

        boolean canSend = false;

        if (isLimitActive(targetId)) {

            CacheStore<Map<String, Integer>> cacheStore = new CacheStore<>();

            Map<String, Integer> storedCach = cacheStore.get(limitStoreKey + MyApplication.getCurrentUserId());
            if (storedCach == null) storedCach = new HashMap<>();

            String userKey = limitItemKeyPrefix + MyApplication.getCurrentUserId() + targetId;
            if (storedCach.containsKey(userKey) && storedCach.get(userKey) < MyApplication.userConfig.getMaxMessagesPerTarget()
                    || !storedCach.containsKey(userKey) && (MyApplication.userConfig.getMaxChatTargets() - storedCach.size()) > 0) {
                canSend = true;
            } else {
                canSend = false;
            }
        }

        return canSend;
    }

    public static Message applyQuota(Message message) {

        if (TextUtils.isEmpty(MessageHelper.getMessageExtra(message))
                && isLimitActive(message.getTargetId())) {

            Message limitedMessage = null;
            MessageContent content = message.getContent();

            CacheStore<Map<String, Integer>> cacheStore = new CacheStore<>();

            Map<String, Integer> storedCach = cacheStore.get(limitStoreKey + MyApplication.getCurrentUserId());
            if (storedCach == null) storedCach = new HashMap<>();

            String userKey = limitItemKeyPrefix + MyApplication.getCurrentUserId() + message.getTargetId();
            if (storedCach.containsKey(userKey) && storedCach.get(userKey) < MyApplication.userConfig.getMaxMessagesPerTarget()) {
                storedCach.put(userKey, storedCach.get(userKey) + 1);
                limitedMessage = message;
            } else if (!storedCach.containsKey(userKey) && (MyApplication.userConfig.getMaxChatTargets() - storedCach.size()) > 0){
                storedCach.put(userKey, 1);
                limitedMessage = message;
            }

            if (limitedMessage != null) {
                CacheStore.put(limitStoreKey + MyApplication.getCurrentUserId(), storedCach);
                String spKey = SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + limitedMessage.getTargetId());
                if (new CacheStore<>().get(spKey) != null) {
                    CacheStore.remove(spKey);
                }
                if (storedCach.get(userKey) >= MyApplication.userConfig.getMaxMessagesPerTarget()
                        && (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName()) || BaseActivity.currentActivity instanceof ChatFragmentActivity)){
                    if (content instanceof TextMessage) {
                        hideKeyboard((Activity) ChatFragmentActivity.currentActivity);

                        ChatSoundManager.getInstance().play(spKey);
                    } else if (content instanceof VoiceMessage) {
                        ChatSoundManager.getInstance().play(spKey);
                    } else if (content instanceof ImageMessage) {
                        ((ChatFragmentActivity)BaseActivity.currentActivity).finish();
                        RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, ""+message.getTargetId(), SharedPrefs.getString(StringHelper.decode("")));
                    }
                }
                String json = JsonBuilder.buildTextJson(StringHelper.decode(""));
                if (content instanceof TextMessage) {
                    ((TextMessage) content).setExtra(json);
                } else if (content instanceof VoiceMessage) {
                    ((VoiceMessage) content).setExtra(json);
                } else if (content instanceof ImageMessage) {
                    ((ImageMessage) content).setExtra(json);
                }

                limitedMessage.setContent(content);
            }
            return limitedMessage;
        }

        return null;
    }

    public static void hideKeyboard(Activity context) {
        View view = context.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(StringHelper.decode(""));
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showLimitDialog(final Activity ui) {
        if (SharedPrefs.getBoolean3(StringHelper.decode("") + MyApplication.getCurrentUserId(), true)) {
            SharedPrefs.setBoolean(StringHelper.decode("") + MyApplication.getCurrentUserId(), false);
            if (MyApplication.userConfig.getMaxChatTargets() < 100 && MyApplication.userConfig.getMaxMessagesPerTarget() < 100) {
                FreeLimitDialog dialog = new FreeLimitDialog(ui);
                dialog.showPrompt(MyApplication.userConfig.getMaxChatTargets(), MyApplication.userConfig.getMaxMessagesPerTarget());
                dialog.show();
            }
        }
    }
}
