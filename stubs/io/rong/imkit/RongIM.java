// Stand-in for the IM service and kit (io.rong.imkit.RongIM; the IM service is not served here). A small in-process
// IM for this one device: it connects with a token (the token names the user: the app's backend gives the user id
// as the IM token), keeps every conversation and its history in memory, sends (the message goes into the local
// history and the sender's callbacks fire; a message to this device's own user also arrives, through the receive
// listener, or as a push notice to the app's PushMessageReceiver when the listener does not take it), inserts,
// deletes and recalls messages, counts unread messages, keeps the user info the app hands it, knows which
// provider shows each kind of message, and opens the conversation screen. Callbacks run on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static final Map<Class<?>, IContainerItemProvider.MessageProvider> templates =
			new HashMap<Class<?>, IContainerItemProvider.MessageProvider>();
	private static final IContainerItemProvider.MessageProvider summaryProvider = new SummaryProvider();
	private static RongIMClient.OnReceiveMessageListener receiveListener;

	static {
		templates.put(TextMessage.class, new TextMessageItemProvider());
	}

	private RongIMClient.ConnectionStatusListener.ConnectionStatus status =
			RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private String currentUserId;
	private int lastMessageId;
	private final List<Message> history = new ArrayList<Message>();
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	private final Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();

	private RongIM() {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Keeps the application context, for RongContext. */
	public static void init(Context context) {
		RongContext.init(context);
	}

	/** Connects this device's user: the token names the user; an empty token is refused. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		if (token == null || token.trim().length() == 0) {
			post(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
				}
			});
			return;
		}
		synchronized (instance) {
			instance.currentUserId = token.trim();
			instance.status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
		}
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(token.trim());
				}
			}
		});
	}

	/** The listener that gets each message arriving for this device's user. */
	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** Registers the provider that shows the content class named by its ProviderTag. */
	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
		ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
		if (tag == null) {
			throw new IllegalArgumentException("a message provider needs a ProviderTag");
		}
		synchronized (templates) {
			templates.put(tag.messageContent(), provider);
		}
	}

	/** The provider for the content: the registered one, else one that shows its summary as text. */
	public static IContainerItemProvider.MessageProvider getMessageTemplate(MessageContent content) {
		synchronized (templates) {
			IContainerItemProvider.MessageProvider provider = templates.get(content.getClass());
			return provider != null ? provider : summaryProvider;
		}
	}

	/** The summary of the content as its provider gives it. */
	@SuppressWarnings("unchecked")
	public static String summaryOf(MessageContent content) {
		Spannable summary = getMessageTemplate(content).getContentSummary(content);
		return summary != null ? summary.toString() : content.getSummary();
	}

	/** The intent that opens a conversation: rong://<package>/conversation/<type>?targetId=..&title=.. */
	public static Intent conversationIntent(Context context, Conversation.ConversationType type, String targetId,
			String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title == null ? "" : title).build();
		return new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
	}

	public void disconnect() {
		synchronized (this) {
			status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
		}
	}

	public synchronized RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Intent intent = conversationIntent(context, Conversation.ConversationType.PRIVATE, targetId, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null && userInfo.getUserId() != null) {
			synchronized (this) {
				userInfos.put(userInfo.getUserId(), userInfo);
			}
		}
	}

	public synchronized UserInfo getUserInfo(String userId) {
		return userId == null ? null : userInfos.get(userId);
	}

	// ---- sending

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
		sendMessage(type, targetId, content, pushContent, pushData, callback, null);
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final RongIMClient.SendMessageCallback callback,
			final RongIMClient.ResultCallback<Message> result) {
		final Message message = Message.obtain(targetId, type, content);
		final RongIMClient.ErrorCode error = send(message);
		post(new Runnable() {
			public void run() {
				if (error == null) {
					if (callback != null) {
						callback.onSuccess((Object) Integer.valueOf(message.getMessageId()));
					}
					if (result != null) {
						result.onSuccess(message);
					}
				} else {
					if (callback != null) {
						callback.onError(message.getMessageId(), error);
					}
					if (result != null) {
						result.onError(error);
					}
				}
			}
		});
		arriveIfForMe(message, error, pushContent, pushData);
	}

	public void sendMessage(final Message message, String pushContent, String pushData,
			final IRongCallback.ISendMessageCallback callback) {
		final RongIMClient.ErrorCode error = send(message);
		post(new Runnable() {
			public void run() {
				if (callback == null) {
					return;
				}
				if (message.getMessageId() > 0) {
					callback.onAttached(message);
				}
				if (error == null) {
					callback.onSuccess(message);
				} else {
					callback.onError(message, error);
				}
			}
		});
		arriveIfForMe(message, error, pushContent, pushData);
	}

	/** Stores the outgoing message and sends it; null when sent, else why not. */
	private RongIMClient.ErrorCode send(Message message) {
		if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
			return RongIMClient.ErrorCode.PARAMETER_ERROR;
		}
		synchronized (this) {
			message.setMessageDirection(Message.MessageDirection.SEND);
			message.setSenderUserId(currentUserId);
			// The sent time comes from this device's clock here, while the SDK takes it from its
			// server.
			message.setSentTime(System.currentTimeMillis());
			message.setSentStatus(Message.SentStatus.SENDING);
			store(message);
			if (status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				message.setSentStatus(Message.SentStatus.FAILED);
				return RongIMClient.ErrorCode.NOT_CONNECTED;
			}
			// The UId is a random UUID made on this device, while the SDK's server assigns it.
			message.setUId(UUID.randomUUID().toString());
			message.setSentStatus(Message.SentStatus.SENT);
			return null;
		}
	}

	/** A message sent to this device's own user arrives for it, with the push content and data the sender gave. */
	private void arriveIfForMe(Message sent, RongIMClient.ErrorCode error, final String pushContent,
			final String pushData) {
		final Message arrived;
		synchronized (this) {
			if (error != null || currentUserId == null || !currentUserId.equals(sent.getTargetId())) {
				return;
			}
			arrived = Message.obtain(sent.getSenderUserId(), sent.getConversationType(), sent.getContent());
			arrived.setMessageDirection(Message.MessageDirection.RECEIVE);
			arrived.setSenderUserId(sent.getSenderUserId());
			arrived.setSentTime(sent.getSentTime());
			arrived.setSentStatus(Message.SentStatus.RECEIVED);
			arrived.setUId(sent.getUId());
			store(arrived);
			conversationOf(arrived).setUnreadMessageCount(conversationOf(arrived).getUnreadMessageCount() + 1);
		}
		post(new Runnable() {
			public void run() {
				RongIMClient.OnReceiveMessageListener listener = receiveListener;
				if ((listener == null || !listener.onReceived(arrived, 0))
						&& !(arrived.getContent() instanceof CommandMessage)) {
					push(arrived, pushContent, pushData);
				}
			}
		});
	}

	/**
	 * Hands a message the app did not take to the app's push receivers (subclasses of PushMessageReceiver): the
	 * push content and data the sender gave, else the message's summary and extra.
	 */
	private static void push(Message message, String pushContent, String pushData) {
		Context context = RongContext.getInstance();
		if (context == null) {
			return;
		}
		PushNotificationMessage notice = new PushNotificationMessage();
		notice.setConversationType(RongPushClient.ConversationType.valueOf(message.getConversationType().name()));
		notice.setPushContent(TextUtils.isEmpty(pushContent) ? summaryOf(message.getContent()) : pushContent);
		notice.setPushData(TextUtils.isEmpty(pushData) ? message.getContent().getExtra() : pushData);
		UserInfo sender = instance.getUserInfo(message.getSenderUserId());
		notice.setSenderName(sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
				if (PushMessageReceiver.class.isAssignableFrom(type)) {
					context.sendBroadcast(PushMessageReceiver.toIntent(context, type, PushMessageReceiver.ACTION_ARRIVED,
							notice));
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException noReceiver) {
			// no push receiver: the message stays in the history only
		}
	}

	// ---- local history

	public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
			MessageContent content, RongIMClient.ResultCallback<Message> callback) {
		insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis(), callback);
	}

	/** Puts a message into the local history only: sent by this user when the sender is this user, else received. */
	public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
			MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
		final Message message = Message.obtain(targetId, type, content);
		synchronized (this) {
			boolean mine = senderUserId != null && senderUserId.equals(currentUserId);
			message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
			message.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
			message.setReceivedStatus(new Message.ReceivedStatus(1));
			insert(message, senderUserId, sentTime);
		}
		succeed(callback, message);
	}

	/** Puts a received message into the local history; it counts as unread unless its status says read. */
	public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
			Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
			RongIMClient.ResultCallback<Message> callback) {
		final Message message = Message.obtain(targetId, type, content);
		synchronized (this) {
			message.setMessageDirection(Message.MessageDirection.RECEIVE);
			message.setSentStatus(Message.SentStatus.RECEIVED);
			message.setReceivedStatus(receivedStatus != null ? receivedStatus : new Message.ReceivedStatus(0));
			insert(message, senderUserId, sentTime);
			if (!message.getReceivedStatus().isRead()) {
				Conversation conversation = conversationOf(message);
				conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
			}
		}
		succeed(callback, message);
	}

	private void insert(Message message, String senderUserId, long sentTime) {
		message.setSenderUserId(senderUserId);
		message.setSentTime(sentTime);
		store(message);
	}

	/** The latest messages of the conversation, newest first. */
	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
			RongIMClient.ResultCallback<List<Message>> callback) {
		List<Message> latest = new ArrayList<Message>();
		synchronized (this) {
			for (Message message : history) {
				if (message.getConversationType() == type && message.getTargetId() != null
						&& message.getTargetId().equals(targetId)) {
					latest.add(message);
				}
			}
		}
		Collections.sort(latest, NEWEST_FIRST);
		succeed(callback, latest.size() > count ? new ArrayList<Message>(latest.subList(0, Math.max(count, 0)))
				: latest);
	}

	public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
		boolean deleted = false;
		synchronized (this) {
			for (int id : messageIds) {
				for (Iterator<Message> it = history.iterator(); it.hasNext();) {
					Message message = it.next();
					if (message.getMessageId() == id) {
						it.remove();
						refreshLatest(message.getConversationType(), message.getTargetId());
						deleted = true;
					}
				}
			}
		}
		if (deleted) {
			succeed(callback, Boolean.TRUE);
		} else {
			fail(callback, RongIMClient.ErrorCode.NOT_FOUND);
		}
	}

	/** Recalls a message: in the history it becomes a notice with the given text. */
	public void recallMessage(Message message, String pushContent) {
		// Nothing is sent to the other side here, unlike the SDK, which delivers the recall to the
		// recipient; only the local copies change.
		synchronized (this) {
			for (Message stored : history) {
				if (stored.getMessageId() == message.getMessageId()) {
					stored.setContent(InformationNotificationMessage.obtain(pushContent));
				}
			}
		}
		message.setContent(InformationNotificationMessage.obtain(pushContent));
	}

	public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus,
			RongIMClient.ResultCallback<Boolean> callback) {
		Message found = find(messageId);
		if (found == null) {
			fail(callback, RongIMClient.ErrorCode.NOT_FOUND);
			return;
		}
		synchronized (this) {
			found.setSentStatus(sentStatus);
		}
		succeed(callback, Boolean.TRUE);
	}

	// ---- conversations and unread counts

	/** Takes the conversation off the conversation list; its messages stay in the history. */
	public void removeConversation(Conversation.ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		boolean removed;
		synchronized (this) {
			removed = conversations.remove(key(type, targetId)) != null;
		}
		succeed(callback, Boolean.valueOf(removed));
	}

	public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
			RongIMClient.ResultCallback<Boolean> callback) {
		synchronized (this) {
			Conversation conversation = conversations.get(key(type, targetId));
			if (conversation == null) {
				conversation = new Conversation(type, targetId);
				conversations.put(key(type, targetId), conversation);
			}
			conversation.setTop(top);
		}
		succeed(callback, Boolean.TRUE);
	}

	/** The conversations, pinned ones first, then by their latest message, newest first. */
	public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
		List<Conversation> list;
		synchronized (this) {
			list = new ArrayList<Conversation>(conversations.values());
		}
		Collections.sort(list, new Comparator<Conversation>() {
			public int compare(Conversation a, Conversation b) {
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				long ta = a.getLatestMessage() == null ? 0 : a.getLatestMessage().getSentTime();
				long tb = b.getLatestMessage() == null ? 0 : b.getLatestMessage().getSentTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		succeed(callback, list);
	}

	public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
		int total = 0;
		synchronized (this) {
			for (Conversation conversation : conversations.values()) {
				total += conversation.getUnreadMessageCount();
			}
		}
		succeed(callback, Integer.valueOf(total));
	}

	/** Marks the conversation's messages read. */
	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		synchronized (this) {
			Conversation conversation = conversations.get(key(type, targetId));
			if (conversation != null) {
				conversation.setUnreadMessageCount(0);
			}
			for (Message message : history) {
				if (message.getConversationType() == type && targetId != null && targetId.equals(message.getTargetId())
						&& message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
					message.getReceivedStatus().setRead();
				}
			}
		}
		succeed(callback, Boolean.TRUE);
	}

	// ---- internals (callers hold the lock)

	private void store(Message message) {
		message.setMessageId(++lastMessageId);
		history.add(message);
		conversationOf(message).setLatestMessage(message);
	}

	private Conversation conversationOf(Message message) {
		String key = key(message.getConversationType(), message.getTargetId());
		Conversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new Conversation(message.getConversationType(), message.getTargetId());
			conversations.put(key, conversation);
		}
		return conversation;
	}

	private void refreshLatest(Conversation.ConversationType type, String targetId) {
		Conversation conversation = conversations.get(key(type, targetId));
		if (conversation == null) {
			return;
		}
		Message latest = null;
		for (Message message : history) {
			if (message.getConversationType() == type && targetId != null && targetId.equals(message.getTargetId())
					&& (latest == null || NEWEST_FIRST.compare(message, latest) < 0)) {
				latest = message;
			}
		}
		conversation.setLatestMessage(latest);
	}

	private synchronized Message find(int messageId) {
		for (Message message : history) {
			if (message.getMessageId() == messageId) {
				return message;
			}
		}
		return null;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type + ":" + targetId;
	}

	private static final Comparator<Message> NEWEST_FIRST = new Comparator<Message>() {
		public int compare(Message a, Message b) {
			if (a.getSentTime() != b.getSentTime()) {
				return a.getSentTime() > b.getSentTime() ? -1 : 1;
			}
			return b.getMessageId() - a.getMessageId();
		}
	};

	private static <T> void succeed(final RongIMClient.ResultCallback<T> callback, final T result) {
		if (callback != null) {
			post(new Runnable() {
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	private static void fail(final RongIMClient.ResultCallback<?> callback, final RongIMClient.ErrorCode error) {
		if (callback != null) {
			post(new Runnable() {
				public void run() {
					callback.onError(error);
				}
			});
		}
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** Shows a content that has no provider of its own: its summary as text. */
	@ProviderTag(messageContent = MessageContent.class)
	private static class SummaryProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
		@Override
		public void bindView(View v, int position, MessageContent content, UIMessage message) {
			((TextView) v).setText(content.getSummary());
		}

		@Override
		public Spannable getContentSummary(MessageContent content) {
			return new SpannableString(content.getSummary());
		}
	}
}
