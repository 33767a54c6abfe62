/*
 * Checks the app's background work: the server-address check started from MyApplication, the
 * Receiver that starts the clock and the analytics service, SysTimeService's alarm that leads to
 * TimerReceiver, the APK helpers, and MyBackService's handling of the splash request. Started
 * services are drained from the application's shadow queue by startedServices, so each test sees
 * only what was started since the last drain. Where the code asks for a system service under the
 * hidden name, the test first sets that service on the context concerned.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

import frame.analytics.service.MyBackService;
import frame.receiver.TimerReceiver;
import frame.service.SysTimeService;

/** The app's background parts: the server address check, Receiver, the clock keeping and the analytics service. */
public class BackgroundJobsTest extends AppTestSupport {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The services started since the last call, by class name, with the intents they were started with. */
	private Map<String, Intent> startedServices() {
		Map<String, Intent> started = new HashMap<String, Intent>();
		// Each started service is removed from the queue as it is read. If one class was started
		// twice, the later intent replaces the earlier one in the map.
		for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null;) {
			started.put(next.getComponent().getClassName(), next);
		}
		return started;
	}

	private static boolean urlCheckRunning() {
		// The check counts as running while any live thread has a frame in UrlUpdater or one of
		// its nested classes, since startsWith also matches names such as UrlUpdater$1.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(UrlUpdater.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void appStartRunsTheServerAddressCheck() {
		// MyApplication.onCreate started it; it asks for the network service under a hidden name (see README)
		boolean tried = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyApplication")) {
			// The check passes if any log line under the MyApplication tag reports the check as
			// not run and names NetworkUtils.
			tried |= item.msg.startsWith("server address check not run") && item.msg.contains("NetworkUtils");
		}
		assertTrue(tried);
	}

	@Test
	public void serverAddressCheckKeepsTheAddressAndTellsTheReceiver() {
		// the host serves the network service under the hidden name, and the start's check runs again
		((ShadowContextImpl) Shadow.extract(app().getBaseContext())).setSystemService("",
				app().getSystemService(Context.CONNECTIVITY_SERVICE));
		// The old instance is held so that its replacement can be detected by identity.
		final EnvironmentConfig before = EnvironmentConfig.instance;

		UrlUpdater.startUrlCheck();
		// Waiting for a new instance alone is not enough: the check may still be running, and its
		// Receiver start may not have happened yet.
		idleUntil(() -> EnvironmentConfig.instance != before && !urlCheckRunning());

		// no host answers the hidden ping command: the default address is applied again and Receiver told of it
		assertTrue(EnvironmentConfig.instance != before);
		// The address applied is the one built from pathOne, so loginUrl is pathOne followed by
		// "login".
		assertEquals(EnvironmentConfig.EnvironmentKeys.pathOne + "login", EnvironmentConfig.instance.loginUrl);
		assertTrue(startedServices().containsKey(SysTimeService.class.getName()));
	}

	@Test
	public void receiverStartsTheClockAndReportsTheUser() {
		signIn();
		// as the login, registration and phone binding screens tell it
		app().sendBroadcast(new Intent(app(), Receiver.class).setAction(""));
		idle();

		// Both starts come from one broadcast, so they are drained together.
		Map<String, Intent> started = startedServices();
		assertTrue(started.containsKey(SysTimeService.class.getName()));
		Intent report = started.get(MyBackService.class.getName());
		// The analytics service's intent carries the signed-in user, checked by id against
		// MyApplication.currentUser.
		assertEquals(MyApplication.currentUser.getUserId(), ((User) report.getSerializableExtra("")).getUserId());
	}

	@Test
	public void clockServiceSchedulesTheTickThatStartsTheLocalClock() {
		ServiceController<SysTimeService> clock = Robolectric.buildService(SysTimeService.class);
		// the service asks for the alarm service under a hidden name: the host serves it there
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		((ShadowContextImpl) Shadow.extract(clock.get().getBaseContext())).setSystemService("", alarms);
		long before = System.currentTimeMillis();

		clock.create();

		// both ticks carry the same hidden action, so the second alarm takes the place of the first (see README)
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Only one alarm remains, which shows that the second was scheduled with the same
		// PendingIntent and took the place of the first.
		assertEquals(1, scheduled.size());
		assertEquals(TimerReceiver.class.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
		shadowOf(alarms).fireAlarm(scheduled.get(0));
		idle();

		// TimerReceiver has started the local clock
		long localClock = app().getSharedPreferences("", Context.MODE_PRIVATE).getLong("", -1L);
		// TimerReceiver writes the current time, so the value read must lie between the time taken
		// before create and now; the default of -1 means nothing was written.
		assertTrue(localClock >= before && localClock <= System.currentTimeMillis());
	}

	@Test
	public void apkFilesAreCheckedAndHandedToTheInstaller() throws Exception {
		// what the home feed's app ads do with an offered app
		assertTrue(ApkFileUtils.isAppInstalled(app(), app().getPackageName()));
		assertFalse(ApkFileUtils.isAppInstalled(app(), "no.such.app"));
		File apk = new File(app().getCacheDir(), "offer.apk");
		// A missing file counts as not downloaded, and a single written byte makes it count as
		// downloaded.
		assertFalse(ApkFileUtils.isFileDownloaded(apk));
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(1);
		}
		assertTrue(ApkFileUtils.isFileDownloaded(apk));

		ApkFileUtils.installApk(app(), Uri.fromFile(apk));

		// The installer is started as an ACTION_VIEW activity with the package-archive MIME type.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void backServiceHandlesTheSplashRequest() {
		signIn();
		// as the splash and the registration start it
		Intent start = new Intent(app(), MyBackService.class).setAction("").putExtra("", "");
		// startCommand(0, 1) passes the start intent to the service just as a real start would.
		final MyBackService service = Robolectric.buildService(MyBackService.class, start).create().startCommand(0, 1).get();

		// The service stops itself when it has finished with the request, so this waits up to five
		// seconds for that.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());

		assertTrue(shadowOf(service).isStoppedBySelf());
		// ReportTask's HttpSender encodes the body with a hidden charset, so nothing is sent (see README)
		assertTrue(requestedPaths().isEmpty());
	}
}
