/*
 * Keeps a stored clock in shared preferences and corrects it against a server. Broadcasts of the
 * first action advance the stored time by the real time elapsed since the previous tick.
 * Broadcasts of the other action post a request on a background task, and a fast successful reply
 * overwrites the stored time and resets the static tick mark.
 */
package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.BackgroundTask;
import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerReceiver extends BroadcastReceiver {
	
	/**
	 * Set on every broadcast and read later by the background task, after onReceive has returned.
	 */
	private Context context;
	// elapsed real time of the last tick or server time, in this process
	private static volatile long lastTick;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (StringHelper.decode("").equals(intent.getAction())
				&& !SharedPrefs.getBoolean2(StringHelper.decode(""))) {
			// 本地加上距上次的时长 (the system spaces repeating alarms a minute or more apart; one second on a first tick)
			long now = SystemClock.elapsedRealtime();
			// A stored -1 means no value yet, so the wall clock seeds it; otherwise, e.g. stored
			// 1,000,000 with lastTick 50,000 and now 110,000, the new value is 1,060,000.
			long aTime = SharedPrefs.getLong4(context, StringHelper.decode(""), -1);
			if(aTime == -1) {
				aTime = System.currentTimeMillis();
			} else {
				aTime = aTime + (lastTick > 0 ? now - lastTick : 1 * 1000);
			}
			lastTick = now;
			// While this flag reads true, the tick still moves lastTick but writes no time.
			if (!SharedPrefs.getBoolean5(context, StringHelper.decode(""))) {
				SharedPrefs.setLong(context, StringHelper.decode(""), aTime);
			}
		} else if (StringHelper.decode("").equals(intent.getAction())) {
			// 请求服务器获取当前服务器时间
			requestServerTime();
		}
	}
	
	private void requestServerTime() {
		new BackgroundTask() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				HttpClient hc = new HttpClient();
				JSONObject data = new JSONObject();
				try {
					data.put(StringHelper.decode(""), StringHelper.decode(""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpResponse hr = hc.postJson(StringHelper.decode(""), data);
				long end = System.currentTimeMillis();
				// The reply counts only if its JSON holds a true boolean and the round trip took
				// under 5 seconds, which bounds the error of the half-trip correction.
				if (hr.getJson() != null && hr.getJson().optBoolean(StringHelper.decode(""))
						&& (end - start) < 5 * 1000) {
					SharedPrefs.setBoolean(context, StringHelper.decode(""), true);
					long st = hr.getJson().optLong(StringHelper.decode("")) * 1000;
					Logger.log(StringHelper.decode(""), StringHelper.decode("") + st);
					// Adds half the round trip as the one-way delay: a server time of 1,700,000 ms
					// with a 400 ms trip stores 1,700,200.
					st = st + (end - start)/2;
					SharedPrefs.setLong(context, StringHelper.decode(""), st);
					// Resets the tick mark so the next tick adds only the time since this reply.
					lastTick = SystemClock.elapsedRealtime();
					SharedPrefs.setBoolean(context, StringHelper.decode(""), false);
				} else {
					if(!retry(3)) {
						Logger.log(StringHelper.decode(""), StringHelper.decode("") + hr.getJson());
					}
				}
			}
		}.start();
	}

}
