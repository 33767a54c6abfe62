/*
 * Replaces the push kit's default handling. When a message arrives, a notification is built
 * through NotificationHelper and true is returned. When one is tapped, the app's launcher activity
 * starts.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Shows the IM service's push messages as the app's own notifications, and opens the app when one is
 * tapped.
 */
public class RongIMNotificationReceiver extends PushMessageReceiver {

	/** The push message is shown here; the kit shows none of its own. */
	@Override
	public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
		CustomRongNotificationInterface.showNotification(context, message);
		return true;
	}

	@Override
	public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
		// Uses the package's launcher Intent, so a tap opens the app's start screen whatever the
		// message held.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			// When there is no launcher activity, nothing starts and false is returned.
			return false;
		}
		// NEW_TASK is required to start an activity from a receiver's context.
		// RESET_TASK_IF_NEEDED lets the system reset an existing task when it brings that task
		// forward.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(launch);
		return true;
	}

	/** Builds the app's notification for a push message (also for commands the app turns into one). */
	public static class CustomRongNotificationInterface {

		/** Sender as title (the app's name when there is none), the push content as text; tapping opens the app. */
		public static void showNotification(Context context, PushNotificationMessage message) {
			// Every push passes the same NotificationHelper.secondaryNotificationId and the value
			// 2, whatever its sender.
			NotificationHelper.showNotification(context, message.getSenderName(), message.getPushContent(),
					NotificationHelper.secondaryNotificationId, 2);
		}
	}
}
