// Stand-in for the IM service's push receiver (io.rong.push.notification). RongIM hands a received message that
// the app's receive listener did not take to the app's receiver (a subclass declared in the manifest) as a push
// notice. The app's onNotificationMessageArrived shows it; when it returns false, a plain notification is posted
// here, and tapping it comes back to onNotificationMessageClicked.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
	public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
	private static final String CHANNEL = "rc_push";

	public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

	public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

	/** The intent that carries the notice to the receiver class. */
	public static Intent toIntent(Context context, Class<?> receiver, String action, PushNotificationMessage message) {
		return new Intent(context, receiver).setAction(action)
				.putExtra("conversationType", message.getConversationType().name())
				.putExtra("pushContent", message.getPushContent())
				.putExtra("pushData", message.getPushData())
				.putExtra("senderName", message.getSenderName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PushNotificationMessage message = new PushNotificationMessage();
		String type = intent.getStringExtra("conversationType");
		message.setConversationType(type == null ? RongPushClient.ConversationType.NONE
				: RongPushClient.ConversationType.valueOf(type));
		message.setPushContent(intent.getStringExtra("pushContent"));
		message.setPushData(intent.getStringExtra("pushData"));
		message.setSenderName(intent.getStringExtra("senderName"));
		if (ACTION_CLICKED.equals(intent.getAction())) {
			// The return value is ignored in this stub, while in the Rong SDK a false return lets
			// the SDK open its default conversation screen.
			onNotificationMessageClicked(context, message);
		} else if (ACTION_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, message)) {
			showNotification(context, message);
		}
	}

	private void showNotification(Context context, PushNotificationMessage message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = (int) (System.currentTimeMillis() & 0xFFFFFF);
		PendingIntent tap = PendingIntent.getBroadcast(context, id,
				toIntent(context, getClass(), ACTION_CLICKED, message),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(message.getSenderName())
				.setContentText(message.getPushContent())
				.setAutoCancel(true)
				.setContentIntent(tap);
		manager.notify(id, builder.build());
	}
}
