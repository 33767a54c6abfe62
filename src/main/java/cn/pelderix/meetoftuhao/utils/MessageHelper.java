/*
 * Routes incoming RongIM messages and push payloads for the app's chats. handleIncomingMessage
 * reads the JSON extra attached to a message and passes it to handleMessageExtra or
 * applyProfileUpdate, while handlePushPayload turns a push payload into an activity launch.
 * Per-conversation state is a ConcurrentHashMap cached through CacheStore under a key built from a
 * decoded prefix, the current user id and the peer id. Every state method loads that map into the
 * shared static sessionCategory field, edits it and saves it back. handleMessageExtra also caches
 * the parsed extra under a session key and records that key in SharedPrefs, where
 * markConversationRead later reads it to pick the sound to play. The send methods wrap content in
 * RongIM messages, carry the payload in the message extra and signal a Handler on success, while
 * syncLatestMessages inspects recent messages to fire reply analytics.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.manager.ChatSoundManager;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.VipH5DateListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.analytics.Analytics;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理类
 */
public class MessageHelper {
	//会话状态存储
    private static CacheStore<ConcurrentHashMap<String, Object>> cacheStore = new CacheStore<ConcurrentHashMap<String, Object>>();
    /**
     * Scratch holder shared by the state methods below: each one overwrites it with the map it has
     * just loaded or created, so its contents describe only the conversation handled by the latest
     * call.
     */
    private static ConcurrentHashMap<String, Object> sessionCategory;
    /**
     * 处理消息："收到消息立即处理"
     * @param message
     */
    public synchronized static void handleIncomingMessage(Message message) {
        // Runs before the extra is examined, so the stored flag for this sender is checked and its
        // sound handled even when the message carries no usable extra.
        markConversationRead(message.getSenderUserId());

        // getMessageExtra returns null for content types other than text, image, voice and rich
        // content, and that case lands in the empty branch below, where it is only logged.
        final String messageExtra = MessageHelper.getMessageExtra(message);
        if (TextUtils.isEmpty(messageExtra)) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        } else {
            //验证是否json格式
            boolean isMessageJson = ViewUtils.isValidJson(messageExtra);
            // An extra that is plain text rather than JSON falls through with no effect; only a
            // JSON extra can drive the notification or profile paths.
            if (isMessageJson) {
                JSONObject data = null;
                try {
                    data = new JSONObject(messageExtra);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                //解析数据类型
                if (data.isNull(StringHelper.decode(""))) {
                    //消息通知处理
                    if (!data.isNull(StringHelper.decode(""))) {
                        // A JSON extra is acted on only when the first decoded field is absent. A
                        // present notification field then takes priority, and the profile-update
                        // field is looked at only when the notification field is missing.
                        Logger.log(StringHelper.decode("") + message.getSenderUserId() + StringHelper.decode(""), data.toString());
                        //处理消息通知
                        handleMessageExtra(data, message.getSenderUserId());
                    } else

                    //个人信息更新处理
                    if (!data.isNull(StringHelper.decode(""))) {
                        // Profile updates change the cached current user and persist it; no
                        // session state is written for them.
                        applyProfileUpdate(data);
                    }
                }
            }
        }
    }
    /**
     * 处理特殊消息
     */
    private synchronized static void handleMessageExtra(JSONObject json, String targetId) {
        // The extra's type string selects one branch of the chain below. Every matched branch
        // assigns a session prefix, and some also update conversation state or analytics first.
        MessageExtra extra = JsonBeanParser.parseMessageExtra(json);
        String messageExtraType = extra.getType();
        String session;

        // initConversationValue stores 0 only if the conversation has no value yet, and
        // markConversationNotified later reads 0 as the manual case for its once-only tracking.
        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            MessageHelper.initConversationValue(targetId, Integer.valueOf(0));
            // Gender 2 is the only value that fires the female-extra analytics event; for other
            // genders only the EventTracker call below runs.
            if (extra.getGender() == 2) {
                Analytics.trackFemaleExtraMessage();
            }
            EventTracker.trackExtraReceived();
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            // Fires the once-per-conversation notify analytics. It needs a value set earlier by
            // initConversationValue; without one nothing is tracked or marked.
            MessageHelper.markConversationNotified(targetId);
            session = StringHelper.decode("");
        } else

            if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                session = StringHelper.decode("");
            } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            // Records the gift flag as true and the picture flag as false before the notify
            // tracking. The other entries keep their values because null arguments are skipped.
            MessageHelper.saveConversationFlags(targetId, null, true, false, null);
            MessageHelper.markConversationNotified(targetId);
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            // Same setup as the first branch, but without the EventTracker call.
            MessageHelper.initConversationValue(targetId, Integer.valueOf(0));
            if (extra.getGender() == 2) {
                Analytics.trackFemaleExtraMessage();
            }
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            session = StringHelper.decode("");
        } else

        if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
            session = StringHelper.decode("");
        } else {
            // An unknown type ends here, so nothing is cached, saved to SharedPrefs, played or
            // refreshed for it.
            return;
        }

        // The right side is joined first because a long plus a String is a String. With current
        // user 42 and target "1001", "421001" is appended to the chosen prefix, giving a key per
        // user pair and type.
        session += MyApplication.currentUser.getUserId().longValue() + targetId;
        // Caches the parsed extra under the session key so it can be looked up later by that key.
        CacheStore.save(session, extra);
        Logger.log(StringHelper.decode(""), "" + ViewUtils.getTopActivityName(MyApplication.getInstance2()));
        //保存会话缓存Key
        SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getUserId().longValue() + targetId, session);
        Logger.log(StringHelper.decode("") + targetId + StringHelper.decode(""), session);

        //聊天界面处于顶部时通知
        if (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())) {
            // The session key is also what the sound manager plays by. Sound plays only when the
            // top activity's name matches ChatFragmentActivity's canonical name, so a message
            // received while another screen is in front stays silent here.
            ChatSoundManager.getInstance().play(session);
        }
        //刷新对应状态
        refreshExtraState(extra, messageExtraType);
    }

    /**
     * 刷新对应状态
     * @param extra
     * @param messageExtraType
     */
    private static void refreshExtraState(MessageExtra extra, String messageExtraType) {
        // A null extra skips all tracking. Each of the two recognised types decides whether an
        // unpaid user is counted as shown a pay prompt.
        if (extra != null) {
            if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
                // For the first type the prompt is counted only when the extra carries no profile
                // and the user has not paid.
                if (extra.getProfile() == null) {
                    if (!MyApplication.isPaidUser()) {
                        EventTracker.trackPayPrompt();
                    }
                }
            }
            else
            if (TextUtils.equals(messageExtraType, StringHelper.decode(""))) {
                // giftId starts at a decoded default and is replaced only when both the gift and
                // its id are present, so id 7 becomes "7". The prompt is counted when an unpaid
                // user ends up with a value that differs from that default.
                String giftId = StringHelper.decode("");
                if (extra.getGift() != null && extra.getGiftId() != null) {
                    giftId = extra.getGiftId().intValue() + "";
                }

                if (!MyApplication.isPaidUser() && !TextUtils.equals(giftId, StringHelper.decode(""))) {
                    EventTracker.trackPayPrompt();
                }
            }
        }
    }

    /**
     * 应用个人信息更新
     * @param data
     */
    private static void applyProfileUpdate(JSONObject data) {
        // The profile field selects the kind of update; a value that matches neither decoded name
        // changes nothing.
        String profile = data.optString(StringHelper.decode(""));
        if (TextUtils.equals(profile, StringHelper.decode(""))) {
            String city = data.optString(StringHelper.decode(""));
            // The city update also sets the coin value to 1 and saves the whole user record, so
            // both changes persist together.
            MyApplication.currentUser.setCoin(Integer.valueOf(1));
            MyApplication.currentUser.setCity(city);
            MyApplication.saveUserData();
        }
        else
        if (TextUtils.equals(profile, StringHelper.decode(""))) {
            // optDouble yields NaN for a missing or non-numeric field. NaN and exact 0 are both
            // skipped, so a payload with lat 0 and lng 120.5 updates only the longitude, and the
            // record is saved either way.
            Double lng = data.optDouble(StringHelper.decode(""));
            Double lat = data.optDouble(StringHelper.decode(""));

            if (!lng.isNaN() && lng!=0d)
                MyApplication.currentUser.setLng(lng);
            if (!lat.isNaN() && lat!=0d)
                MyApplication.currentUser.setLat(lat);
            MyApplication.saveUserData();
        }
    }

    /**
     * 会话状态保存
     */
    public static void saveConversationState(String userId, String city, String profile, Boolean validChat, String eminence, String coupon, Boolean isGift, Boolean isPic, String contact) {
        // Loads the existing map for this user pair or starts an empty one, so this call merges
        // into earlier state instead of replacing it.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory == null) {
            sessionCategory = new ConcurrentHashMap<String, Object>();
        }
        // ConcurrentHashMap rejects null values. These guards also mean a null or empty argument
        // keeps whatever was stored before rather than clearing it.
        if (!TextUtils.isEmpty(city)) {
            sessionCategory.put(StringHelper.decode(""), city);
        }
        if (!TextUtils.isEmpty(profile)) {
            sessionCategory.put(StringHelper.decode(""), profile);
        }
        if (validChat!=null) {
            sessionCategory.put(StringHelper.decode(""), validChat);
        }
        if (!TextUtils.isEmpty(eminence)) {
            sessionCategory.put(StringHelper.decode(""), eminence);
        }
        if (!TextUtils.isEmpty(coupon)) {
            sessionCategory.put(StringHelper.decode(""), coupon);
        }
        if (isGift!=null) {
            sessionCategory.put(StringHelper.decode(""), isGift);
        }
        if (isPic!=null) {
            sessionCategory.put(StringHelper.decode(""), isPic);
        }
        if (!TextUtils.isEmpty(contact)) {
            sessionCategory.put(StringHelper.decode(""), contact);
        }

        // Saving under the same key it loaded from writes the merged map back for the next loader.
        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }

    /**
     * 保存标签状态
     */
    public static void saveConversationFlags(String userId, String validChat, Boolean isGift, Boolean isPic, String contact) {
        // Forwards to saveConversationState with null in the slots it has no argument for; that
        // method skips nulls, so only the supplied flags are merged.
        saveConversationState(userId, validChat, null, null, null, null, isGift, isPic, contact);
    }

    /**
     * 保存会话状态
     */
    public static void updateTempState(String userId, String eminence, String coupon, Boolean profile) {
        // Same load, merge and save cycle as saveConversationState, limited to the coupon, profile
        // flag and eminence entries.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory == null) {
            sessionCategory = new ConcurrentHashMap<String, Object>();
        }
        if (!TextUtils.isEmpty(coupon)) {
            sessionCategory.put(StringHelper.decode(""), coupon);
        }
        // Unlike the string arguments, a Boolean false is stored; only null leaves the entry
        // unchanged.
        if (profile!=null) {
            sessionCategory.put(StringHelper.decode(""), profile);
        }
        if (!TextUtils.isEmpty(eminence)) {
            sessionCategory.put(StringHelper.decode(""), eminence);
        }
        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }

    /**
     * 设置会话标记
     */
    public static void setConversationFlag(String userId, Boolean validChat) {
        // Merges a single Boolean entry. A null argument still saves the loaded map back, which
        // stores an empty map for a conversation that had none.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory == null) {
            sessionCategory = new ConcurrentHashMap<String, Object>();
        }
        if (validChat!=null) {
            sessionCategory.put(StringHelper.decode(""), validChat);
        }

        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }
    /**
     * 保存或移除会话中的消息
     */
    public static void setPendingMessage(String userId, Message message, String giftType, Integer seviceTials) {
        // giftType selects which pending-message entries to touch. A value that matches neither
        // decoded name leaves the map as loaded, but the map is still saved.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory == null) {
            sessionCategory = new ConcurrentHashMap<String, Object>();
        }
        if (TextUtils.equals(giftType, StringHelper.decode(""))) {
            // A non-null message is stored together with the seviceTials number, and a null
            // message removes both entries, so passing null clears the pending message.
            if (message!=null) {
                sessionCategory.put(StringHelper.decode(""), message);
                sessionCategory.put(StringHelper.decode(""), seviceTials);
            } else {
                sessionCategory.remove(StringHelper.decode(""));
                sessionCategory.remove(StringHelper.decode(""));
            }
        }
        else
        if (TextUtils.equals(giftType, StringHelper.decode(""))) {
            // The second kind keeps only the message, with no number stored alongside it.
            if (message!=null) {
                sessionCategory.put(StringHelper.decode(""), message);
            } else {
                sessionCategory.remove(StringHelper.decode(""));
            }
        }

        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }

    /**
     * 初始化会话的数值标记（仅在未设置时）
     */
    public static void initConversationValue(String userId, Integer giftManual) {
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory == null) {
            sessionCategory = new ConcurrentHashMap<String, Object>();
        }
        // Write-once: the first call stores its value and later calls keep it, so 0 followed by 1
        // leaves 0. Whichever caller sets the value first therefore decides how
        // markConversationNotified tracks the conversation.
        if (sessionCategory.get(StringHelper.decode(""))==null) {
            sessionCategory.put(StringHelper.decode(""), giftManual);
        }

        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }

    /**
     * 统计并标记会话已通知（只处理一次）
     */
    public static void markConversationNotified(String userId) {
        // Does nothing for a conversation with no saved map; unlike the save methods, it never
        // creates one.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory!=null) {
            Boolean isNotify = (Boolean) sessionCategory.get(StringHelper.decode(""));
            // A true notify flag means the notification was already counted, so repeated
            // notifications are not tracked again.
            if (isNotify==null || !isNotify) {
                Integer giftManual = (Integer) sessionCategory.get(StringHelper.decode(""));
                // With no stored value nothing is tracked or marked, so a later call can still
                // count it. A value of 0 counts as manual, 1 counts as system, and any other
                // number is marked without tracking.
                if (giftManual!=null ) {
                    if (giftManual == 0) {
                        Analytics.trackManualGiftNotify();
                    } else if (giftManual == 1) {
                        Analytics.trackSystemGiftNotify();
                    }

                    //通知标记
                    sessionCategory.put(StringHelper.decode(""), true);
                    CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
                }
            }
        }
    }

    /**
     * 统计并标记会话已处理（只处理一次）
     */
    public static void markReplied(String userId) {
        // Like markConversationNotified, this acts only on an existing map and counts each
        // conversation once, then saves the true flag so later calls skip the tracking.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        if (sessionCategory!=null) {
            Boolean isHandled = (Boolean) sessionCategory.get(StringHelper.decode(""));
            //判断已经处理过
            if (isHandled == null || !isHandled) {
                Analytics.trackConversationHandled();
                sessionCategory.put(StringHelper.decode(""), true);
                CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
            }
        }

    }
    /**
     * 会话标记读取
     * @param userId
     */
    public static synchronized void markConversationRead(String userId) {
        //读取会话缓存Key
        String session = SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        //获取会话缓存
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        // A missing map or a missing entry reads as null, which counts as not set.
        Boolean isHandled = sessionCategory==null ? null : (Boolean) sessionCategory.get(StringHelper.decode(""));
        if (isHandled!=null && isHandled) {
            // A true flag is turned off through setConversationFlag, which reloads and saves the
            // map itself. The sound for the session key that handleMessageExtra stored, read
            // above, then plays if the chat screen is in front.
            setConversationFlag(userId, false);
            //聊天界面处于顶部时通知
            if (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())) {
                ChatSoundManager.getInstance().play(session);
            }
        }
    }

    /**
     * 获取会话状态
     * @param userId
     * @return
     */
    public static ConcurrentHashMap<String, Object> getConversationState(String userId) {
        // Returns the cached map, or null when this pair has no state, so callers must handle
        // null.
        sessionCategory = cacheStore.load(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId);
        return sessionCategory==null ? null : sessionCategory;
    }

    /**
     * The parameter shadows the static field, so this writes the caller's map as given without
     * touching sessionCategory, replacing whatever was stored rather than merging.
     */
    public static void saveConversationMap(String userId, ConcurrentHashMap<String, Object> sessionCategory) {
        CacheStore.save(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + userId, sessionCategory);
    }

    /**
     * 推送通知处理分支 payload 原始数据
     */
    public static boolean handlePushPayload(Context context, final String payload, final Message message) {
        // Returns true only when a handler accepted the payload. Any exception during parsing or
        // handling, such as a non-numeric id passed to Long.parseLong, is caught below and leaves
        // the result false.
        boolean handle = false;

        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                if (jsonObject!=null) {
                    // The first decoded field routes to the action-based launcher and takes
                    // priority; the second is checked only if the first is absent.
                    if (!jsonObject.isNull(StringHelper.decode(""))) {
                        handle = launchActivityForPayload(context, jsonObject);
                    }
                    else if (!jsonObject.isNull(StringHelper.decode(""))) {
                        handle = handleRichPayload(context, jsonObject, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return handle;
    }

    /**
     * 推送通知页面跳转处理 (action)
     */
    private static boolean launchActivityForPayload(Context context, JSONObject data) {
        // Returns true as soon as the action field is present, even for actions that open nothing
        // or that fall to the toast at the end.
        boolean handle = false;
        if (data != null) {
            if (!data.isNull(StringHelper.decode(""))) {
                handle = true;
                Intent intent = new Intent();
                String action = data.optString(StringHelper.decode(""));
                // optLong yields 0 for a missing or non-numeric id, and the interest branch treats
                // 0 as having no target.
                long objectId = data.optLong(StringHelper.decode(""));

                if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //此类型不跳转
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //礼物
                    SharedPrefs.setLong(StringHelper.decode(""), MyApplication.getCurrentUserId().longValue());
                    // The gift screen is prepared with the current user's id rather than the
                    // payload's objectId.
                    intent.setClass(context, GiftActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    // Detail screens read their target from SharedPrefs, so the id and the cleared
                    // string are written before the activity starts.
                    SharedPrefs.setLong(StringHelper.decode(""), objectId);
                    SharedPrefs.setString(StringHelper.decode(""), "");
                    intent.setClass(context, DetailTestActivitiy.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //此类型不跳转
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //动态详情
                    intent.setClass(context, DynamicDetailActivity.class);
                    // DynamicDetailActivity receives a one-item list holding a Dynamic with only
                    // its id set, plus an integer extra of 0.
                    Vector<Dynamic> items = new Vector<>();
                    Dynamic dynamic = new Dynamic();
                    dynamic.setDynamicId(Long.valueOf(objectId));
                    items.add(dynamic);
                    intent.putExtra(StringHelper.decode(""), items);
                    intent.putExtra(StringHelper.decode(""), 0);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    SharedPrefs.setLong(StringHelper.decode(""), objectId);
                    intent.setClass(context, ReplyListActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //关注
                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                    intent.setClass(context, MyFollowsActivity.class);
                    intent.putExtra(StringHelper.decode(""), true);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    intent.setClass(context, MeHomeActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    //个人主页
                    if (TextUtils.equals(objectId + "", MyApplication.getCurrentUserId().longValue() + "")) {
                        intent.setClass(context, MeHomeActivity.class);
                        context.startActivity(intent);
                    } else {
                        SharedPrefs.setLong(StringHelper.decode(""), objectId);
                        intent.setClass(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                } else if (TextUtils.equals(action, StringHelper.decode("")) || TextUtils.equals(action, StringHelper.decode(""))) {
                    //此类型不跳转
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    SharedPrefs.setLong(StringHelper.decode(""), objectId);
                    SharedPrefs.setString(StringHelper.decode(""), "");
                    intent.setClass(context, DetailTestActivitiy.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    // The tab setting is reset to 0 before either date list opens.
                    MyApplication.appSettings.setTab(0);
                    intent.setClass(context, ReplyDateListActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    MyApplication.appSettings.setTab(0);
                    intent.setClass(context, CreateDateListActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    // An id of 0, which is also what a missing id parses to, opens nothing, though
                    // the method still returns true.
                    if (objectId != 0) {
                        SharedPrefs.setString(StringHelper.decode(""), objectId + "");
                        intent.setClass(context, InterestListActivity.class);
                        context.startActivity(intent);
                    }
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    intent.setClass(context, PersonalDetailsEditorActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(action, StringHelper.decode(""))) {
                    intent.setClass(context, VipH5DateListActivity.class);
                    context.startActivity(intent);
                } else {
                    // Unknown actions show a toast and still count as handled.
                    Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_LONG).show();
                }

            }
        }

        return handle;
    }

    /**
     * Rich推送通知页面跳转
     */
    private static boolean handleRichPayload(Context context, JSONObject data, Message message) {
        boolean handled = false;
        if (data!=null) {
            //消息类型判别处理
            if (!data.isNull(StringHelper.decode(""))) {
                // As in the action launcher, handled is true once the type field exists, whether
                // or not a screen opens.
                handled = true;
                String type = data.optString(StringHelper.decode(""));

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));
                    // This branch opens nothing when the result field is empty.
                    if (!TextUtils.isEmpty(result)) {
                        SharedPrefs.setLong(StringHelper.decode(""),
                                Long.parseLong(result));
                        context.startActivity(new Intent(context, DetailTestActivitiy.class));
                    }
                } else

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));
                    data.optString(StringHelper.decode(""));
                    // Here the result goes to parseLong directly. An empty or non-numeric value
                    // throws, which handlePushPayload catches, so its caller sees false.
                    SharedPrefs.setLong(StringHelper.decode(""), Long.parseLong(result));
                    SharedPrefs.setString(StringHelper.decode(""), "");
                    context.startActivity(new Intent(context, DetailTestActivitiy.class));
                } else

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));
                    String to = data.optString(StringHelper.decode(""));
                    // Skipped when the result is empty or when the to field equals the current
                    // user's id as a decimal string.
                    if (!TextUtils.isEmpty(result) && !TextUtils.equals(to, "" + MyApplication.getCurrentUserId().longValue())) {
                        SharedPrefs.setLong(StringHelper.decode(""), Long.parseLong(result));
                        context.startActivity(new Intent(context, ReplyListActivity.class));
                    }
                } else

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));
                    if (!TextUtils.isEmpty(result)) {
                        // The theme detail screen gets the id as a string extra rather than
                        // through SharedPrefs.
                        Intent intent = new Intent(context, DateThemeDetailActivity.class);
                        intent.putExtra(StringHelper.decode(""), result);
                        context.startActivity(intent);
                    }

                } else

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));

                    message.getSenderUserId();
                    // As in the earlier direct parse, a bad result ends in the catch in
                    // handlePushPayload and no screen opens.
                    SharedPrefs.setLong(StringHelper.decode(""), Long.parseLong(result));
                    SharedPrefs.setString(StringHelper.decode(""), "");

                    context.startActivity(new Intent(context,
                            DetailTestActivitiy.class));
                } else

                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    String result = data.optString(StringHelper.decode(""));
                    if (!TextUtils.isEmpty(result)) {
                        SharedPrefs.setLong(StringHelper.decode(""), Long.parseLong(result));
                        SharedPrefs.setString(StringHelper.decode(""), "");

                        context.startActivity(new Intent(context, DetailTestActivitiy.class));

                    }
                } else

                //充值跳转
                if (TextUtils.equals(type, StringHelper.decode(""))) {
                    // Builds a PayTag from the payload fields and passes it to PayActivity1 as a
                    // Serializable extra.
                    PayTag payTag = new PayTag();
                    payTag.setChannelId(data.optLong(StringHelper.decode("")));
                    payTag.setPayParam(Integer.valueOf(data.optInt(StringHelper.decode(""))));
                    // optDouble gives NaN for a missing price, so the string becomes "NaN"; a
                    // price of 12 becomes "12.0".
                    String priceComp = data.optDouble(StringHelper.decode(""))+"";
                    payTag.setPriceComp(priceComp);
                    // optString already returns a string, so appending an empty string leaves it
                    // as it is.
                    String payWay = data.optString(StringHelper.decode(""))+"";
                    payTag.setPayType(payWay);
                    payTag.setSource(StringHelper.decode(""));
                    EventTracker.trackPushPay();
                    Intent intent = new Intent(context, PayActivity1.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(StringHelper.decode(""), payTag);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                else if (TextUtils.equals(type, StringHelper.decode(""))) {
                    // Opening the URL with the decoded intent action requires rich content whose
                    // URL has an http or https scheme; any other content is ignored.
                    if (message.getContent() instanceof RichContentMessage
                            && isWebUrl(((RichContentMessage) message.getContent()).getUrl())) {
                        RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                        Intent intent = new Intent();
                        intent.setAction(StringHelper.decode(""));
                        intent.setData(Uri.parse(richContentMessage.getUrl()));
                        context.startActivity(intent);
                    }
                } else if (TextUtils.equals(type, StringHelper.decode(""))) {
                    // Same URL check, but the page loads inside EmbedHtmlActivity, with a title
                    // field taken from the payload.
                    if (message.getContent() instanceof RichContentMessage
                            && isWebUrl(((RichContentMessage) message.getContent()).getUrl())) {
                        Intent intent = new Intent(context, EmbedHtmlActivity.class);
                        intent.putExtra(StringHelper.decode(""), ((RichContentMessage) message.getContent()).getUrl());
                        intent.putExtra(StringHelper.decode(""), data.optString(StringHelper.decode("")));
                        context.startActivity(intent);
                    }
                }
            }
        }

        return handled;
    }

    private static boolean isWebUrl(String url) {
        // Null and empty URLs are rejected before parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Trims the URL, then compares only its scheme, ignoring case. HTTPS is accepted; a URL
        // with another scheme, or with none (getScheme returns null), is rejected.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 获取会话最近两条消息并统计回复事件
     */
    public static void syncLatestMessages(Message message) {
        Logger.log(StringHelper.decode(""), StringHelper.decode("") + message.getTargetId());
        // Asks RongIM for at most two of the latest private messages with this target. Results
        // arrive later on the callback, and errors are ignored.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(),
                2, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The SDK result is cast to a raw List and handed on as it is.
                        onLatestMessages((List) o);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    public void onLatestMessages(List<Message> list) {
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        // A null or empty result is only logged.
                        if (list!=null && list.size()>0) {
                            String messageExtra = MessageHelper.getMessageExtra(list.get(0));
                            if (list.size() > 1) {
                                // A plain reply is counted when the second entry carries no extra
                                // and the first was not sent by the current user, with ids
                                // compared as decimal strings.
                                String preMessageExtra = MessageHelper.getMessageExtra(list.get(1));
                                if (TextUtils.isEmpty(preMessageExtra) && !TextUtils.equals(list.get(0).getSenderUserId(), MyApplication.currentUser.getUserId().longValue() + "")) {
                                    EventTracker.trackPlainReply();
                                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                                }
                            }

                            // parseJsonOrNull returns null for a missing or non-JSON extra, which
                            // skips both typed checks.
                            JSONObject jsonObject = MessageHelper.parseJsonOrNull(messageExtra);
                            if (jsonObject != null) {
                                // The first event needs a type match and an absent decoded field;
                                // the second needs only another type match. Both exclude messages
                                // sent by the current user.
                                if (TextUtils.equals(jsonObject.optString(StringHelper.decode("")),
                                        StringHelper.decode("")) &&
                                        jsonObject.isNull(StringHelper.decode(""))
                                        && !TextUtils.equals(list.get(0).getSenderUserId(), MyApplication.currentUser.getUserId().longValue() + "")) {
                                    EventTracker.trackExtraReply();
                                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                                }
                                if (jsonObject!=null &&
                                        TextUtils.equals(jsonObject.optString(StringHelper.decode("")),
                                                StringHelper.decode(""))
                                        && !TextUtils.equals(list.get(0).getSenderUserId(), MyApplication.currentUser.getUserId().longValue() + "")) {
                                    EventTracker.trackTypedReply();
                                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                                }
                            }
                        } else {
                            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        }
                    }
                });
    }

    /**
     * Returns null instead of throwing when the value is empty or is not valid JSON, printing the
     * parse error.
     */
    protected static JSONObject parseJsonOrNull(String value) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 针对融云各类型消息的分支处理
     * @param message
     * @return
     */
    public static String getMessageExtra(Message message) {

        MessageContent msg = message.getContent();

        // Stays null for content of any other type, since only the four branches below assign it.
        String messageExtra = null;
        if (msg instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) msg;
            messageExtra =  textMessage.getExtra();
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + textMessage.getContent());
            // The text branch logs the content and the extra under a tag that includes the sender
            // id.
            Logger.log(StringHelper.decode("") + message.getSenderUserId(), StringHelper.decode("") + textMessage.getContent()
                    + StringHelper.decode("") + messageExtra);
        }
        else if (msg instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) msg;
            messageExtra =  imageMessage.getExtra();
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        }
        else if (msg instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) msg;
            messageExtra =  voiceMessage.getExtra();
        }
        else if (msg instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) msg;
            messageExtra =  richContentMessage.getExtra();
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        }

        return messageExtra;

    }

    /**
     * 消息封装
     */
    public static void sendRichContentMessage(Context context, String richTitle, String richDescription, String richImageUrl,
                                              User user, String payload, boolean startChat, final Handler h, final int what) {

        // A null user sends nothing and never signals the handler.
        if (user != null) {
            boolean  connect = RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            // By operator precedence this reads: connected AND (payload contains the decoded
            // marker OR title, description and image URL are all non-empty). Without a connection
            // nothing is sent.
            boolean condition = connect && (payload != null && payload.contains(StringHelper.decode("")) ||
                    !TextUtils.isEmpty(richTitle)
                            && !TextUtils.isEmpty(richDescription)
                            && !TextUtils.isEmpty(richImageUrl));

            if (condition) {
                final long targetId = user.getUserId();
                if (startChat) {
                    // When startChat is set, the private chat screen opens before sending, titled
                    // with the nickname.
                    RongIM.getInstance().startPrivateChat(context, targetId + "", user.getNickname() + "");
                }
                // A null or empty description is replaced by an empty string, while the title and
                // image URL are passed through unchanged.
                RichContentMessage richContentMessage = RichContentMessage
                        .obtain(richTitle, TextUtils.isEmpty(richDescription) ? "" : richDescription,
                                richImageUrl);
                //保持推送格式
                if (!TextUtils.isEmpty(payload)) {
                    // The payload rides in the extra so the receiver's getMessageExtra and
                    // handleIncomingMessage can act on it.
                    richContentMessage.setExtra(payload);
                }

                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId + "", richContentMessage, "", "",
                        new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The SDK result is passed along but ignored; only the what code
                                // reaches the handler, and only on success.
                                notifyHandler((Integer) o);
                            }

                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                // A failed send is only logged, so the handler is not signalled.
                                Logger.log(StringHelper.decode(""), StringHelper.decode("") + errorCode.toString());
                            }

                            public void notifyHandler(Integer integer) {
                                if (h!=null) {
                                    // Posts an empty Message with the caller's what code to the
                                    // handler's thread; a null handler means no notification.
                                    h.obtainMessage(what).sendToTarget();
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * 消息封装
     */
    public static void sendTextMessage(String content, String targetId, String payload,
                                       final Handler h, final int what) {

        // Unlike sendRichContentMessage, nothing checks the connection or the content before
        // sending.
        TextMessage textMessage = TextMessage.obtain(content);
        //保持推送格式
        if (!TextUtils.isEmpty(payload)) {
            // A null or empty payload leaves the extra unset.
            textMessage.setExtra(payload);
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        }

        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMessage, "", "",
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Same success signalling as the rich message path: the what code goes to
                        // the handler, and errors below are only logged.
                        notifyHandler((Integer) o);
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Logger.log(StringHelper.decode(""), StringHelper.decode("") + errorCode.toString());
                    }

                    public void notifyHandler(Integer integer) {
                        if (h!=null) {
                            h.obtainMessage(what).sendToTarget();
                        }
                    }
                }, null);
    }
}
