/*
 * Posts a notification through NotificationHelper titled with the sender's cached RongIM name, or
 * with a null title when RongIM has no info for the sender.
 */
package cn.pelderix.meetoftuhao.module.message.notification;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Shows a received text message as the app's own notification (when the custom notification is on),
 * under the sender's name; tapping it opens the app.
 */
public class TextMessageNotifier {

	public static void showRecallNotice(String targetId, String content) {
		MyApplication app = MyApplication.getInstance2();
		// With no application instance no notification is posted.
		if (app == null) {
			return;
		}
		UserInfo sender = RongIM.getInstance().getUserInfo(targetId);
		String title = sender != null ? sender.getName() : null;
		NotificationHelper.showNotification(app, title, content, NotificationHelper.secondaryNotificationId, 2);
	}
}
