/*
 * Reports whether the app's notifications are enabled.
 */
package cn.pelderix.meetoftuhao.module.base.config;

import android.support.v4.app.NotificationManagerCompat;

import frame.base.FrameApplication;

/**
 * Whether the app may show notifications (the user has not turned them off for it).
 */
public class NotificationSettings {

	public static boolean isNotificationEnabled() {
		FrameApplication app = FrameApplication.getInstance();
		// False when no application instance exists yet, rather than failing.
		return app != null && NotificationManagerCompat.from(app).areNotificationsEnabled();
	}
}
