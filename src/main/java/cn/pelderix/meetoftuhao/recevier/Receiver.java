/*
 * On any broadcast it logs the action and starts SysTimeService. When a user is signed in, it also
 * reports that user to AnalyticsTracker with the reportEnabled flag. Nothing here depends on which
 * action arrived.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.AnalyticsTracker;
import frame.service.SysTimeService;
import frame.storage.Logger;

/**
 * Told by the login, registration, phone binding and payment screens that the account has changed: it
 * starts the clock keeping with the server ({@link SysTimeService}; starting it again does no harm) and
 * sends the account's tracking points with its new data.
 */
public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// String.valueOf turns a null action into the text "null" instead of passing null to the
		// log call.
		Logger.log("Receiver", String.valueOf(intent.getAction()));
		context.startService(new Intent(context, SysTimeService.class));
		if (MyApplication.currentUser != null) {
			AnalyticsTracker.reportUser(MyApplication.currentUser, MyApplication.reportEnabled);
		}
	}
}
