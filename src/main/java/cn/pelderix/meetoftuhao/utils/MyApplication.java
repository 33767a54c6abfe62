/*
 * onCreate fills the device info and folders and stores the version code. It registers the screen
 * tracker and loads the tables, then restores the saved state. It sets up the IM kit and connects
 * only when a user was restored. The static fields are the state shared by the whole app.
 * saveUserData writes four objects in a fixed order, and restoreState reads them back in that same
 * order. The area tables, cityMap and secondDataMap, are built on first use and kept. Screens are
 * tracked through the lifecycle callbacks so that finishAllActivities can close them.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppSettings;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.message.notification.CommandMessageHandler;
import cn.pelderix.meetoftuhao.module.message.notification.MessageRecallHelper;
import cn.pelderix.meetoftuhao.module.message.richcontent.CustomTextMessageProvider;
import cn.pelderix.meetoftuhao.module.message.richcontent.RichContentProvider;
import cn.pelderix.meetoftuhao.recevier.Receiver;

import frame.base.FrameApplication;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: the logged-in user and the server's configuration for that user (both kept in a
 * file so that they survive a restart), the app's local state, the device's screen, the stored
 * location, the label and icon tables, and the helpers around them. At start it restores the saved
 * state, sets up the IM kit, reconnects a logged-in user and checks the server address
 * ({@link UrlUpdater}).
 */
public class MyApplication extends FrameApplication {

	private static final String TAG = "MyApplication";
	/** File in the app's files folder that keeps the user, the user's configuration and the app state. */
	private static final String STATE_FILE = "my_application_state";

	/**
	 * Removed together with the other session key by clearUserSession.
	 */
	private static final String KEY_TOKEN = "my_application.token";

	/** Broadcast to {@link Receiver} when the server address has changed. */
	public static final String ACTION_SERVER_CHANGED = "cn.pelderix.meetoftuhao.SERVER_CHANGED";
	/** Broadcast to {@link Receiver} to run its start-up work again. */
	public static final String ACTION_RESTART = "cn.pelderix.meetoftuhao.RESTART";

	/** The logged-in user, null when nobody is logged in. */
	public static User currentUser;
	/** The configuration the server handed to the logged-in user. */
	public static UserDataConfig userConfig;
	/** The app's local state (news counters, red dots, what was seen). */
	public static AppSettings appSettings = new AppSettings();
	/** The device's screen and id. */
	public static ScreenInfo deviceInfo;

	/** The user whose page a gift is sent from, and the gifts sent to that user meanwhile. */
	public static User cachedUser;
	/**
	 * A Vector, so its adds and reads are synchronized; logout swaps in a new one, so anyone still
	 * holding the old list keeps its contents.
	 */
	public static Vector<Goods> goodsList = new Vector<Goods>();
	/** The user being bound to a phone, and the user chosen at registration. */
	public static User pendingUser;
	public static User selectedUser;
	/** The dynamic open in detail, the one just published, and the dynamics changed in detail. */
	public static Dynamic currentDynamic;
	public static Dynamic pendingDynamic;
	/**
	 * Null until filled elsewhere, and set back to null at logout.
	 */
	public static Map<Long, Dynamic> dynamicCache;
	/** Where the mall opens at. */
	public static JumpMall jumpMall;
	/** The screen to go back to once a payment (and the phone binding after it) is done. */
	public static Class<?> activityClassTwo;
	/** The source handed to the VIP screen, sent with the pay code. */
	public static String pendingKey;
	/** The user whose chat is open. */
	public static String lastLink;
	public static boolean readyFlag;
	public static boolean bindSucceeded;
	/** Whether the tracking points are reported (on the day of the login). */
	public static boolean reportEnabled;
	/** IM user infos known in this run, by user id. */
	public static final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();

	/** Folders for taken pictures and for downloads. */
	public static String externalDir;
	public static String downloadDir;

	/** Goods filters of the package. */
	public static String[] stringTableA;
	/** Temperament names, by number (1 to 12). */
	public static String[] stringTableB;
	/** Date type names, by type. */
	public static String[] categoryNames;
	/** Province names, from the area table. */
	public static String[] stringTableD;
	/** Icons of the date types, by type: plain, other, pressed, cover; covers of custom dates. */
	public static final Map<Integer, Integer> categoryIcons = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> categoryIconsAlt = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> categoryPressedIcons = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> categoryPicIcons = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> customPicIcons = new HashMap<Integer, Integer>();
	/** Cities of each province, and the [province id, city code] of each province and city. */
	private static Map<String, String[]> cityMap;
	public static Map<String, String[]> secondDataMap;

	/**
	 * Guarded by its own monitor; filled and emptied only by ActivityTracker.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * The cast holds when the running application object is a MyApplication, which is also the
	 * object onCreate filled in.
	 */
	public static MyApplication getInstance2() {
		return (MyApplication) FrameApplication.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getDeviceCode reads deviceInfo.deviceId and throws while it is null.
		deviceInfo = new ScreenInfo(this);
		externalDir = FrameApplication.externalFilesDir;
		downloadDir = FrameApplication.externalCacheDir;
		EnvironmentConfig.appVersionCode = String.valueOf(getVersionCode());
		// Registered before any screen is created, so the tracker sees every screen of the
		// process.
		registerActivityLifecycleCallbacks(new ActivityTracker());
		// Loads the string tables and fills stringTableD through getCityMap, so the province names
		// exist from the start.
		loadTables(getResources());
		// Must come before the IM setup below, because registerRongListeners only runs when a user
		// was read back from the file.
		restoreState();

		RongIM.init(this);
		RongIM.registerMessageTemplate(new CustomTextMessageProvider());
		RongIM.registerMessageTemplate(new RichContentProvider());
		// With no saved user, the IM stays unconnected here.
		if (currentUser != null) {
			registerRongListeners();
		}
		try {
			UrlUpdater.startUrlCheck();
		} catch (RuntimeException e) {
			// the check asks for the network service under a hidden name, which this build leaves empty
			Logger.log(TAG, "server address check not run: " + e);
		}
	}

	// ---------------------------------------------------------------------------
	// The app's package
	// ---------------------------------------------------------------------------

	private PackageInfo packageInfo() {
		// The app's own package is always installed, so the checked exception is turned into an
		// unchecked one.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getVersionCode() {
		return packageInfo().versionCode;
	}

	public String getVersionName() {
		return packageInfo().versionName;
	}

	public static String getAppVersion() {
		return getInstance2().getVersionName();
	}

	public static String getUmengChannel() {
		return EnvironmentConfig.channelId;
	}

	/** The client's platform: Android. */
	public static int getPlatformId() {
		return 1;
	}

	public static String getDeviceCode() {
		return deviceInfo.deviceId;
	}

	/** Tells {@link Receiver} that the server address changed. */
	public void notifyReceiver() {
		sendBroadcast(new Intent(this, Receiver.class).setAction(ACTION_SERVER_CHANGED));
	}

	/** Has {@link Receiver} run its start-up work again, against the new server. */
	public void notifyReceiverOnBoot() {
		sendBroadcast(new Intent(this, Receiver.class).setAction(ACTION_RESTART));
	}

	// ---------------------------------------------------------------------------
	// The logged-in user
	// ---------------------------------------------------------------------------

	public static Long getCurrentUserId() {
		// Null both when nobody is logged in and when the user has no id.
		return currentUser == null ? null : currentUser.getUserId();
	}

	/** The logged-in user's session token, sent with the user id. */
	public static String getCurrentUserName() {
		return currentUser == null ? null : currentUser.getAvatar();
	}

	/** Whether the logged-in user is a VIP. */
	public static boolean hasPaidPlan() {
		// A missing or zero VIP level counts as not VIP; levels 1 and up count.
		return currentUser != null && currentUser.getVipLevel() != null && currentUser.getVipLevel().intValue() > 0;
	}

	public static boolean isVip() {
		return hasPaidPlan();
	}

	public static boolean isPaidUser() {
		return hasPaidPlan();
	}

	/** Whether the user may chat, call and give gifts without the chat limits (all but the limited user type 1). */
	public static boolean hasChatPrivilege() {
		// Type 2 gets the privilege and type 1 does not; a missing type also counts as no
		// privilege.
		return currentUser != null && currentUser.getUserType() != null && currentUser.getUserType().intValue() != 1;
	}

	/** Whether the logged-in user is a woman, who hosts the paid calls. */
	public static boolean isAnchor() {
		// Sex 0 counts as a woman; a missing sex counts as not.
		return currentUser != null && currentUser.getSex() != null && currentUser.getSex().intValue() == 0;
	}

	/** Whether a call that runs out of balance goes straight to recharging. */
	public static boolean isDirectRecharge() {
		// Only a switch of exactly 1 turns it on; with no configuration it is off.
		return userConfig != null && userConfig.getRechargeSwitch() == 1;
	}

	/** Whether the server runs this user on its default configuration, which has no gifts. */
	public static boolean isDefaultConfig() {
		return SharedPrefs.getBoolean2(StringHelper.decode(""));
	}

	public static boolean isGiftEnabled() {
		return !isDefaultConfig();
	}

	/** Whether the server's configuration turned on the mini program and its pushes. */
	public static boolean isConfigFlagSet() {
		return userConfig != null && userConfig.isEnabled();
	}

	/** Sets the user's coins and balance that the server answered (null leaves one as it is) and saves them. */
	public static void updateLocation(Double coins, Double balance) {
		// With nobody logged in nothing is changed or saved.
		if (currentUser == null) {
			return;
		}
		if (coins != null) {
			currentUser.setCoins(coins.doubleValue());
		}
		if (balance != null) {
			currentUser.setBalance(balance.doubleValue());
		}
		// Rewrites the whole state file, not just the wallet.
		saveUserData();
	}

	public static void updateBalance(Double coins, Double balance) {
		updateLocation(coins, balance);
	}

	public static void updateWallet(Double coins, Double balance) {
		updateLocation(coins, balance);
	}

	/** Writes the user, the user's configuration, the app state and the mall entry to the state file. */
	public static synchronized void saveUserData() {
		// synchronized on the class, so a save and a restore never run on the file at once.
		File file = new File(getInstance2().getFilesDir(), STATE_FILE);
		ObjectOutputStream out = null;
		try {
			// Opening the stream truncates the old file. A write that fails partway would leave a
			// broken stream, so the catch deletes the file and the next start finds no state at
			// all.
			out = new ObjectOutputStream(new FileOutputStream(file));
			// The order of these four writes must match the reads in restoreState; null fields are
			// written as nulls. An object that cannot be serialized throws, and the file is
			// deleted.
			out.writeObject(currentUser);
			out.writeObject(userConfig);
			out.writeObject(appSettings);
			out.writeObject(jumpMall);
		} catch (Exception e) {
			Logger.error(TAG, "cannot save the state: " + e);
			file.delete();
		} finally {
			close(out);
		}
	}

	private static synchronized void restoreState() {
		File file = new File(getInstance2().getFilesDir(), STATE_FILE);
		if (!file.exists()) {
			return;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// A read that fails partway keeps what was read before it: if the user reads but the
			// configuration throws, the user is restored and userConfig stays null.
			currentUser = (User) in.readObject();
			userConfig = (UserDataConfig) in.readObject();
			AppSettings settings = (AppSettings) in.readObject();
			// A null settings object keeps the fresh AppSettings, so appSettings is never null.
			if (settings != null) {
				appSettings = settings;
			}
			jumpMall = (JumpMall) in.readObject();
		} catch (Exception e) {
			Logger.error(TAG, "cannot read the state: " + e);
		} finally {
			close(in);
		}
	}

	/**
	 * Close errors are only logged, so a failed close never hides the result of the save or
	 * restore.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	public static void saveUserId(Long userId) {
		// A null id is stored as 0.
		SharedPrefs.setLong(StringHelper.decode(""), userId == null ? 0L : userId.longValue());
	}

	public static Long getStoredLong() {
		// Null when nothing is stored under the key, instead of the prefs' default number.
		return SharedPrefs.contains(StringHelper.decode("")) ? Long.valueOf(SharedPrefs.getLong2(StringHelper.decode(""))) : null;
	}

	public static void saveToken(String token) {
		SharedPrefs.setString(KEY_TOKEN, token);
	}

	public static String getStoredString7() {
		return SharedPrefs.getString(KEY_TOKEN);
	}

	public static void saveJumpMall(JumpMall mall) {
		// The mall entry is part of the state file, so setting it rewrites the whole file.
		jumpMall = mall;
		saveUserData();
	}

	/** Logs the user out: forgets the user and what belongs to the session, and leaves the IM. */
	public static void clearUserSession() {
		// The fields are cleared before saveUserData, so the file then holds no user or
		// configuration and the next start restores nobody. appSettings and jumpMall are kept.
		currentUser = null;
		userConfig = null;
		cachedUser = null;
		pendingUser = null;
		selectedUser = null;
		goodsList = new Vector<Goods>();
		currentDynamic = null;
		pendingDynamic = null;
		dynamicCache = null;
		activityClassTwo = null;
		lastLink = null;
		reportEnabled = false;
		userInfoCache.clear();
		SharedPrefs.remove(StringHelper.decode(""));
		SharedPrefs.remove(KEY_TOKEN);
		saveUserData();
		// The IM is left last, after the local state is already gone.
		RongIM.getInstance().disconnect();
	}

	/**
	 * Connects the logged-in user to the IM with the IM token the server gave (kept as the user's email) and
	 * hands each arriving message to the command, message-state and recall handlers.
	 */
	public static void registerRongListeners() {
		// Without a user nothing is registered, and no connection is made.
		if (currentUser == null) {
			return;
		}
		// The listener is set before connecting, so messages that arrive right after the
		// connection are handled.
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				// Command messages are consumed here and never reach MessageHelper or the recall
				// handler. Every other message goes to both, and the recall handler's answer
				// becomes the listener's result.
				if (message.getContent() instanceof CommandMessage) {
					CommandMessageHandler.handleCommand(message, (CommandMessage) message.getContent());
					return true;
				}
				MessageHelper.handleIncomingMessage(message);
				return MessageRecallHelper.handleCommand(message, message.getMessageId());
			}
		});
		RongIM.connect(currentUser.getEmail(), new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				Logger.info(TAG, "IM connected: " + userId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Logger.error(TAG, "IM connection failed: " + errorCode);
			}

			@Override
			public void onTokenIncorrect() {
				Logger.error(TAG, "IM token refused");
			}
		});
		// the call signalling logs the user in with the user's id as its account (SignalingService action 1000)
		Intent signaling = new Intent(getInstance2(), SignalingService.class);
		signaling.putExtra(StringHelper.decode(""), String.valueOf(currentUser.getUserId()));
		signaling.putExtra(SignalingService.actionKey, 1000);
		getInstance2().startService(signaling);
	}

	// ---------------------------------------------------------------------------
	// The running screens
	// ---------------------------------------------------------------------------

	/** Keeps the screens that are alive, for finishAllActivities. */
	private static class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Locked because finishAllActivities copies the list under the same monitor.
			synchronized (activities) {
				activities.add(activity);
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			synchronized (activities) {
				activities.remove(activity);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	public static void finishAllActivities() {
		List<Activity> alive;
		synchronized (activities) {
			// The copy lets finish run without holding the lock, and the loop never sees the list
			// change as screens are destroyed.
			alive = new ArrayList<Activity>(activities);
		}
		for (Activity activity : alive) {
			// Screens already finishing are skipped, so none is finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Closes every screen and ends the app's process. */
	public static void exitApp(Context context) {
		finishAllActivities();
		// Runs after the screens were asked to finish; the process then ends.
		Process.killProcess(Process.myPid());
	}

	/** Starts the app again from the loading screen, on a new task, and closes the given screen. */
	public static void relaunchLoading(Activity activity) {
		Intent intent = new Intent(activity, LoadingActivity.class);
		// CLEAR_TASK together with NEW_TASK empties the old task, so the loading screen starts
		// alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	// ---------------------------------------------------------------------------
	// The stored location
	// ---------------------------------------------------------------------------

	public static String getLatitude() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	public static String getLongitude() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	public static String getProvince() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	public static String getProvinceId() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	public static String getCity() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	public static String getStoredString4() {
		return getCity();
	}

	public static String getCityCode() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	/** The city the device was located in. */
	public static String getLocationCity() {
		return SharedPrefs.getString(StringHelper.decode(""));
	}

	// ---------------------------------------------------------------------------
	// Tables
	// ---------------------------------------------------------------------------

	private static void loadTables(Resources res) {
		stringTableA = res.getStringArray(R.array.my_application_goods_filters);
		stringTableB = res.getStringArray(R.array.my_application_temperaments);
		categoryNames = res.getStringArray(R.array.my_application_date_types);
		// Every date type gets the same four drawables, keyed by its position: five names give
		// keys 0 to 4 in each map.
		for (int type = 0; type < categoryNames.length; type++) {
			categoryIcons.put(type, R.drawable.my_application_category_icon);
			categoryIconsAlt.put(type, R.drawable.my_application_category_icon_alt);
			categoryPressedIcons.put(type, R.drawable.my_application_category_icon_pressed);
			categoryPicIcons.put(type, R.drawable.yh_icon_default_pic_middle);
		}
		// The custom covers are keyed 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			customPicIcons.put(i, R.drawable.yh_icon_default_pic_middle);
		}
		// Called here so that stringTableD is filled at start, not on the first use of the area
		// table.
		getCityMap();
	}

	/** Cities by province, from the area table; each line is "province|city|city…". */
	public static Map<String, String[]> getCityMap() {
		// Built once, on the first call, and the same map is returned after that.
		if (cityMap == null) {
			String[] lines = getInstance2().getResources().getStringArray(R.array.my_application_areas);
			Map<String, String[]> map = new LinkedHashMap<String, String[]>();
			for (String line : lines) {
				// The bar is escaped because split takes a regular expression. "A|B|C" gives the
				// key "A" and the cities [B, C]; a line without a bar gives a province with no
				// cities.
				String[] parts = line.split("\\|");
				String[] cities = new String[parts.length - 1];
				System.arraycopy(parts, 1, cities, 0, cities.length);
				// A LinkedHashMap keeps the table's order, which stringTableD and the ids in
				// loadAreaData depend on. A repeated province name replaces the earlier cities but
				// keeps its first place.
				map.put(parts[0], cities);
			}
			stringTableD = map.keySet().toArray(new String[map.size()]);
			cityMap = map;
		}
		return cityMap;
	}

	public static Map<String, String[]> loadBuiltinDataMap() {
		return getCityMap();
	}

	/**
	 * Fills {@link #secondDataMap}: for each province and city of the area table, [province id, city code]
	 * (a province's own code is its id followed by "00"; its cities follow it: 01, 02…).
	 */
	public static Map<String, String[]> loadAreaData() {
		if (secondDataMap == null) {
			Map<String, String[]> map = new HashMap<String, String[]>();
			// Ids count from 1 in the table's order.
			int provinceId = 0;
			for (Map.Entry<String, String[]> province : getCityMap().entrySet()) {
				provinceId++;
				String id = String.valueOf(provinceId);
				map.put(province.getKey(), new String[] { id, id + "00" });
				String[] cities = province.getValue();
				for (int i = 0; i < cities.length; i++) {
					// For the second province with three cities: the province gets "2" and "200",
					// and its cities get "201", "202" and "203". A name that appears twice, as a
					// province or a city, keeps only its last entry.
					map.put(cities[i], new String[] { id, id + String.format("%02d", i + 1) });
				}
			}
			secondDataMap = map;
		}
		return secondDataMap;
	}
}
