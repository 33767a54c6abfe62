/*
 * Schedules two repeating wake-up alarms when the service is created, both broadcasting to
 * TimerReceiver: a one-second one for the local clock tick and a ten-minute one for the server
 * time request. onDestroy only calls super, and binding is not supported because onBind returns
 * null.
 */
package frame.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.receiver.TimerReceiver;

public class SysTimeService extends Service {
	
	@Override
    public void onCreate() {
        startAlarms();
        super.onCreate();
    }
	
	public void startAlarms() {
		// 定时1秒一次，将时间同步到本地
		PendingIntent operation = createSyncIntent();
		AlarmManager am = (AlarmManager) getSystemService(StringHelper.decode(""));
		// RTC_WAKEUP with the current wall time as first trigger fires the first broadcast at once
		// and wakes the device for each one.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				1 * 1000, operation);
		
		PendingIntent operation2 = createHeartbeatIntent();
		AlarmManager am2 = (AlarmManager) getSystemService(StringHelper.decode(""));
		am2.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				10 * 60 * 1000, operation2);
	}
	
	private PendingIntent createSyncIntent() {
		Intent intent = new Intent(this, TimerReceiver.class);
		intent.setAction(StringHelper.decode(""));
		// Both PendingIntents use request code 0 and flags 0, so they differ only by the intent
		// action.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		return sender;
	}
	
	private PendingIntent createHeartbeatIntent() {
		Intent intent = new Intent(this, TimerReceiver.class);
		intent.setAction(StringHelper.decode(""));
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		return sender;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
