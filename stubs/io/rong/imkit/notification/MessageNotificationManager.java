// Stand-in for the IM kit's notification manager (io.rong.imkit.notification): posts a system notification for
// a received message (sender's name from RongIM's user cache, the message's summary), which opens the
// conversation. Messages this user sent and command messages get none.
package io.rong.imkit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

public class MessageNotificationManager {
	private static final String CHANNEL = "rc_notification";
	private static final MessageNotificationManager instance = new MessageNotificationManager();

	public static MessageNotificationManager getInstance() {
		return instance;
	}

	/**
	 * Posts for every received message other than a command, with no check of quiet hours or of a
	 * conversation's do-not-disturb setting, unlike the IM kit, which honours both before
	 * notifying.
	 */
	public void notifyIfNeed(Context context, Message message, int notificationId) {
		if (context == null || message == null || message.getContent() == null
				|| message.getMessageDirection() != Message.MessageDirection.RECEIVE
				|| message.getContent() instanceof CommandMessage) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
		String title = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
		PendingIntent open = PendingIntent.getActivity(context, notificationId,
				RongIM.conversationIntent(context, message.getConversationType(), message.getTargetId(), title),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(RongIM.summaryOf(message.getContent()))
				.setWhen(message.getSentTime())
				.setAutoCancel(true)
				.setContentIntent(open);
		manager.notify(notificationId, builder.build());
	}
}
