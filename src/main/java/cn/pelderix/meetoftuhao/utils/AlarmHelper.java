/*
 * Sets a one-time RTC_WAKEUP alarm that starts SysTimeService at the given wall-clock time, waking
 * the device if it is asleep.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import frame.service.SysTimeService;

/**
 * Schedules the app's clock keeping: at the given time the alarm starts {@link SysTimeService}, which then
 * keeps the local time in step with the server's.
 */
public class AlarmHelper {

	public static void schedule(Context context, long triggerAtMillis) {
		Intent intent = new Intent(context, SysTimeService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call.
		// Setting an alarm with it replaces the one set before instead of adding another.
		PendingIntent operation = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
	}
}
