package cn.pelderix.meetoftuhao.module.message.notification;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.manager.ChatSoundManager;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecallHelper {

    public static final String notifyTag = StringHelper.decode("");
    public static final String deleteTag = StringHelper.decode("");
    public static final String recallTag = StringHelper.decode("");

    public static boolean handleCommand(final Message message, final int notificationId) {

        boolean commandHandled = false;
        String json = MessageHelper.getMessageExtra(message);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject extra = new JSONObject(json);
                if (!extra.isNull(StringHelper.decode(""))) {
                    String command = extra.optString(StringHelper.decode(""));
                    if (TextUtils.equals(command, notifyTag)) {
                        notifyAndRecord(message, notificationId, -1, extra.optInt(StringHelper.decode(""), 3));
                        commandHandled = true;
                    } else if (TextUtils.equals(command, deleteTag)) {
                        deleteAndNotify(message, notificationId, extra.optInt(StringHelper.decode(""), 5), -1);
                        commandHandled = true;
                    } else if (TextUtils.equals(command, recallTag)) {
                        delayRecall(message, notificationId, extra.optInt(StringHelper.decode(""), 5), extra.optInt(StringHelper.decode(""), 3));
                        commandHandled = true;
                    } else if (TextUtils.equals(command, StringHelper.decode(""))) {
                        if (MyApplication.userConfig != null
                                && MyApplication.userConfig.isAutoDeleteEnabled()
                                && Arrays.asList(EnvironmentConfig.probePaths).contains(EnvironmentConfig.channelId)) {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                            commandHandled = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return commandHandled;
    }

    private static void delayRecall(final Message message, int notificationId, int deleteDelay, int extra1) {
        deleteAndNotify(message, notificationId, deleteDelay, extra1);
    }

    private static void notifyAndRecord(final Message message, int notificationId, int deleteDelay, int recallDelay) {
        if (deleteDelay <= 0) { // 无需延迟删除
            MessageHelper.markConversationRead(message.getSenderUserId());

            if(MyApplication.userConfig != null && MyApplication.userConfig.isCustomNotificationEnabled() && message.getContent() instanceof TextMessage){
                TextMessageNotifier.showRecallNotice(message.getTargetId(), ((TextMessage)message.getContent()).getContent());
            }else {
                MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, notificationId);
            }
        }
        if (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.lastLink)) {
            // 打开了对应的聊天窗口
            scheduleRecall(message, recallDelay);
        } else {
            MessageHelper.setPendingMessage(message.getSenderUserId(), message, notifyTag, recallDelay);
        }
    }

    private static void scheduleRecall(final Message recallMessage, int seconds) {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(recallMessage.getUId())) {
                    RongIM.getInstance().recallMessage(recallMessage, StringHelper.decode(""));
                } else {

                    RongIM.getInstance().deleteMessages(new int[]{recallMessage.getMessageId()}, null);

                    final InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain(StringHelper.decode(""));
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, recallMessage.getTargetId(), "" + MyApplication.getCurrentUserId(), notificationMessage, recallMessage.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), 5, new RongIMClient.ResultCallback<List<Message>>() {
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    Collections.sort(messages, new Comparator() {
                                        @Override
                                        public int compare(Object a, Object b) {

                                            return compareSentTime((Message) a, (Message) b);
                                        }

                                        private int compareSentTime(Message message1, Message message2) {
                                            if (message1.getSentTime() < message2.getSentTime()) {
                                                return -1;
                                            } else if (message1.getSentTime() > message2.getSentTime()) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }

                                    });

                                    if (messages != null && !messages.isEmpty()) {
                                        for (Message m : messages) {

                                            if (m.getMessageId() == message.getMessageId()) {
                                                continue;
                                            }
                                            // Re-insert messages that came after the notice so they stay below it
                                            if (m.getSentTime() > message.getSentTime()) {
                                                RongIM.getInstance().deleteMessages(new int[]{m.getMessageId()}, null);
                                                if (m.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                                                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, m.getTargetId(), m.getTargetId(), m.getContent(), m.getSentTime(), null);
                                                } else {
                                                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, m.getTargetId(), "" + MyApplication.getCurrentUserId(), m.getContent(), m.getSentTime(), null);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                cancel();
                t.cancel();
            }
        }, seconds * 1000);
    }

    private static void deleteAndNotify(final Message message, final int notificationId, int deleteDelay, int recallDelay) {
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);

        if (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.lastLink)) {
            // 已打开了相应的聊天窗口
            final String messageMarks;
            if (message.getContent() instanceof VoiceMessage) {
                messageMarks = StringHelper.decode("");
            } else {
                messageMarks = StringHelper.decode("");
            }
            ChatSoundManager.getInstance().dispatch(messageMarks);
        } else {
            MessageHelper.setPendingMessage(message.getSenderUserId(), message, deleteTag, recallDelay);
        }

        scheduleResend(message.getSenderUserId(), message.getContent(), notificationId, deleteDelay, recallDelay);
    }

    private static void scheduleResend(final String targetId, final MessageContent content, final int notificationId, final int deleteDelay, final int recallDelay) {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                if (content instanceof TextMessage) {
                    ((TextMessage) content).setExtra(null);
                } else if (content instanceof VoiceMessage) {
                    ((VoiceMessage) content).setExtra(null);
                } else if (content instanceof ImageMessage) {
                    ((ImageMessage) content).setExtra(null);
                } else if (content instanceof RichContentMessage) {
                    ((RichContentMessage) content).setExtra(null);
                }

                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, content, new RongIMClient.ResultCallback<Message>() {

                    @Override
                    public void onSuccess(Message message) {
                        MessageHelper.markConversationRead(targetId);

                        if(MyApplication.userConfig != null && MyApplication.userConfig.isCustomNotificationEnabled() && content instanceof TextMessage){
                            TextMessageNotifier.showRecallNotice(targetId, ((TextMessage)content).getContent());
                        }else {
                            MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, notificationId);
                        }

                        if (recallDelay > 0) {
                            notifyAndRecord(message, notificationId, deleteDelay, recallDelay);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                });

                if (TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())
                        && TextUtils.equals(targetId, MyApplication.lastLink)) {
                    ChatSoundManager.getInstance().dispatch(null);
                }

                MessageHelper.setPendingMessage(targetId, null, StringHelper.decode(""), -1);

                cancel();
                t.cancel();
            }
        }, deleteDelay * 1000);
    }

    public static void processPending(String targetId) {

        ConcurrentHashMap<String, Object> pending = MessageHelper.getConversationState(targetId);
        if (pending == null) pending = new ConcurrentHashMap<>();

        Message pendingMessage = (Message) pending.get(StringHelper.decode(""));
        if (pendingMessage != null) {
            Integer duration = (Integer) pending.get(StringHelper.decode(""));
            scheduleRecall(pendingMessage, duration != null && duration >= 0 ? duration : 3);
            MessageHelper.setPendingMessage(targetId, null, notifyTag, -1);
        }

        pendingMessage = (Message) pending.get(StringHelper.decode(""));
        if (pendingMessage != null) {
            final String messageMarks;
            if (pendingMessage.getContent() instanceof VoiceMessage) {
                messageMarks = StringHelper.decode("");
            } else {
                messageMarks = StringHelper.decode("");
            }
            ChatSoundManager.getInstance().dispatch(messageMarks);

            MessageHelper.setPendingMessage(targetId, null, deleteTag, -1);
        }
    }
}
