/*
 * Splash and first-run screen: it either zooms a splash image and then forwards to NearbyActivity,
 * or shows buttons leading to RegistActivity, LoginActivity or a one-tap registration with an age
 * picked on a wheel. Entry into NearbyActivity waits on three signals: the end of the zoom, a
 * Timer countdown that posts message 333 to the main-thread handler, and the ready flag set by the
 * second a callback after initTencentPush. The one-tap path gets an id with request 122, then
 * sends it with a birth date as request 111. That date is server time from request 121 minus the
 * picked age; on success the user is saved and the app moves on. Storage and stored flags are
 * checked first in onCreate and onNewIntent and may close the app or open login instead.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppSettings;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.wheel.WheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.a.a.d;
import com.tencent.a.a.e;

import frame.analytics.service.MyBackService;
import frame.image.DraweeLoader;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;
import frame.storage.StorageCleaner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements d, whose two a methods are overridden near the end; the second one sets ready, which
 * decides whether the splash forwards by itself.
 */
public class LoadingActivity extends BaseActivity implements d {
	/**
	 * Started by checkDateChanged; cancelled there before rescheduling, by its own task when the
	 * count ends, by onAnimationEnd when ready comes first, and in onDestroy.
	 */
	private Timer countdownTimer = null;// 倒计时计时器
	/**
	 * Set on the Timer thread just before message 333 is sent, so the handler sees it true when it
	 * checks the flags.
	 */
	private Boolean countdownDone = false;// 倒计时完成
	/**
	 * Only the zoom animation's end sets this, so on the registration-button branch of
	 * loadSplashImage it stays false and message 333 never enters the app.
	 */
	private boolean animationDone = false;// 动画完成
	/**
	 * True after the a callback succeeds with code 0 and its values pass the checks; it ends the
	 * countdown early, lets onAnimationEnd forward at once, and is passed to NearbyActivity as an
	 * extra.
	 */
	private boolean ready;
	/**
	 * With the Timer's 5000 ms delay and 1000 ms period the value goes 2 to 1 at 5 s, 0 at 6 s and
	 * -1 at 7 s, when the countdown finishes unless ready ended it at an earlier tick.
	 */
	private int countdownSeconds = 2;// 倒计时秒数

	private SimpleDraweeView splashImage;

	private RelativeLayout bottomLayout;
	private Button girlButton;
	private Button boyButton;
	private TextView loginText;

	private android.app.AlertDialog ageDialog;

	private WheelView agePicker;

	private TimeSyncReceiver timeSyncReceiver;
	private e tencentClient;

	/**
	 * Shared by request 121, which parses the server timestamp with it, and by submitRegistration,
	 * which formats the birth date with the same pattern.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			StringHelper.decode(""), Locale.getDefault());
	/**
	 * Filled from the first id of a 122 response; while it is empty, submitRegistration fetches
	 * one first.
	 */
	private String pendingUserId;// 等待上传的ID

	/**
	 * Starts as current time in a decoded zone, is replaced by server time when 121 succeeds, then
	 * is shifted by the picked age and pinned to January 1 on confirm.
	 */
	private Calendar birthCalendar;
	private int pickedAge;// 已从birthCalendar减去的年龄

	/**
	 * Created with the activity on the main thread, so message 333 sent from the Timer thread is
	 * handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Besides both flags a stored boolean must be true; otherwise the message is dropped
			// and the splash stays.
			case 333:
				// 倒计时与动画都结束后进入应用
				if (countdownDone && animationDone
						&& SharedPrefs.getBoolean2(StringHelper.decode(""))) {
					tencentClient.a((d) LoadingActivity.this);
					enterNearby();
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Copies MyApplication.getStoredString4 into prefs when ready or when that string is
	 * non-empty, then opens NearbyActivity and finishes, so back does not return to the splash.
	 */
	private void enterNearby() {
		if (ready || !TextUtils.isEmpty(MyApplication.getStoredString4()))
			SharedPrefs.setString(StringHelper.decode(""), MyApplication.getStoredString4());
		startActivityWithExtra(NearbyActivity.class,
				StringHelper.decode(""), ready);
		overridePendingTransition(R.anim.push_left_in_no_alpha,
				R.anim.push_left_out_no_alpha);
		finish();
	}

	/**
	 * 管理Animation运动效果
	 */
	private TranslateAnimation createSlideAnimation() {
		// Slides the view from one full height below its place up to its place in 800 ms at
		// constant speed.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(800);
		return translateAnimation;
	}

	/**
	 * Zooms from 100% to 120% around the centre over 2000 ms and keeps the last frame, so the
	 * image stays enlarged until the screen leaves.
	 */
	private ScaleAnimation createScaleAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(2000);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If ready already holds there is no need to wait: the running Timer is stopped so
				// it cannot post 333 later, and the app is entered at once; otherwise entry waits
				// for message 333.
				animationDone = true;
				if (ready) {
					if (!countdownDone) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
					Logger.log(StringHelper.decode(""), StringHelper.decode(""));
					enterNearby();
				}
			}
		});
		return scaleAnimation;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brings an existing task to the front finishes this copy at once,
		// leaving the screen already on top.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		// 检查设备状态
		if (checkDeviceState() || autoLogin()) {
			finish();
			return;
		}
		setContentView(R.layout.yh_base_loading);
		// Views must be bound before loadSplashImage uses them, and birthCalendar exists before
		// any age can be picked.
		bindViews();
		loadServerTime();
		loadSplashImage();

		// Posting with delay 0 runs the push setup and countdown on a later loop turn, after
		// onCreate returns.
		scheduleStart();
	}
 
	private void loadServerTime() {
		// Device time in this zone is the birth base if request 121 fails or its timestamp does
		// not parse.
		birthCalendar = Calendar
				.getInstance(TimeZone.getTimeZone(StringHelper.decode("")));
		ApiRequests.queryMenu().request(getSelf(), 121);
	}

	private void bindViews() {
		splashImage = (SimpleDraweeView) findViewById(R.id.start_id_img);
		bottomLayout = (RelativeLayout) findViewById(R.id.loading_bottom_rl);
		girlButton = (Button) findViewById(R.id.yh_user_regist_btn_girl);
		boyButton = (Button) findViewById(R.id.yh_user_regist_btn_boy);
		loginText = (TextView) findViewById(R.id.yh_user_regist_login);
		loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		loginText.getPaint().setAntiAlias(true);// 抗锯齿

		girlButton.setOnClickListener(clickListener);
		boyButton.setOnClickListener(clickListener);
		loginText.setOnClickListener(clickListener);
	}

	private void loadSplashImage() {
		// The stored flag picks the path: true plays the zoom that leads into the app, false shows
		// the sliding registration buttons; both images decode at half the screen width and
		// height.
		boolean splashShown = SharedPrefs.getBoolean2(StringHelper.decode(""));

		if (splashShown) {

			com.facebook.drawee.interfaces.DraweeController controller = DraweeLoader
					.buildController(splashImage,
							Uri.parse(StringHelper.decode("")),
							MyApplication.deviceInfo.width / 2, MyApplication.deviceInfo.height / 2);

			splashImage.setController(controller);

			splashImage.startAnimation(createScaleAnimation());
		} else {
			com.facebook.drawee.interfaces.DraweeController controller = DraweeLoader
					.buildController(splashImage,
							Uri.parse(StringHelper.decode("")),
							MyApplication.deviceInfo.width / 2, MyApplication.deviceInfo.height / 2);

			splashImage.setController(controller);

			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(createSlideAnimation());
		}
	}

	private void scheduleStart() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Stores the launch time, then sets up the client and starts the countdown.
				long launchTime = System.currentTimeMillis();
				SharedPrefs.setLong(StringHelper.decode(""), launchTime);
				initTencentPush();
				checkDateChanged();
			}
		}, 0);
	}

	/**
	 * Builds a new client and request each run, from scheduleStart and TimeSyncReceiver; an
	 * exception from the call is printed and ready keeps its value.
	 */
	private void initTencentPush() {
		tencentClient = e.a((Context) this);
		com.tencent.a.a.g request = com.tencent.a.a.g
				.a();
		request.a(0L);
		request.a(3);
		try {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			tencentClient.a(request, LoadingActivity.this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no id yet the call goes through fetchRecommendation, whose 122 handler stores the first
	 * id and calls back here, so the upload happens on the second pass; an empty id list stops
	 * after a toast.
	 */
	private void submitRegistration() {
		if (TextUtils.isEmpty(pendingUserId)) {
			fetchRecommendation();
		} else {
			// 上传注册资料
			String birthDate = dateFormat.format(birthCalendar.getTime());
			showLoadingDialog(null);
			// Sends the id, action code 1 and the formatted birth date; the reply arrives as
			// request 111.
			ApiRequests.reportAction(pendingUserId, 1, birthDate, null).requestWithTag(
					getSelf(), 111, StringHelper.decode(""));
		}
	}

	private void fetchRecommendation() {
		showLoadingDialog(null);
		ApiRequests.queryConfig().requestWithTag(getSelf(), 122, StringHelper.decode(""));
	}

	@Override
	public void handleResponse(HttpResponse response, int what) {

		// Each case reads its status code from this JSON.
		JSONObject obj = response.getJson();

		switch (what) {

		// On success the parsed user, with avatar and email copied in, becomes the current user,
		// three broadcasts go to Receiver, a background service starts, and NearbyActivity is
		// opened with clear-top before this screen finishes.
		case 111:
			dismissProgress();
			if (obj.optInt(StringHelper.decode("")) == 0) {

				showToast2(StringHelper.decode(""));

				String avatar = obj.optString(StringHelper.decode(""));
				String email = obj.optString(StringHelper.decode(""));
				User user = JsonBeanParser.parseUser2(obj);
				user.setAvatar(avatar);
				user.setEmail(email);
				MyApplication.currentUser = user;
				MyApplication.saveUserData();
				MyApplication.registerRongListeners();
				Intent infoIntent = new Intent(LoadingActivity.this, Receiver.class);
				infoIntent.setAction(StringHelper.decode(""));
				sendBroadcast(infoIntent);
				Intent infoIntent2 = new Intent(LoadingActivity.this,
						Receiver.class);
				infoIntent2.setAction(StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				sendBroadcast(infoIntent2);
				Intent infoIntent3 = new Intent(LoadingActivity.this,
						Receiver.class);
				infoIntent3.setAction(StringHelper.decode(""));
				sendBroadcast(infoIntent3);
				SharedPrefs.setLong(StringHelper.decode(""), System.currentTimeMillis());
				LoadingActivity.this.startService(new Intent(
						LoadingActivity.this, MyBackService.class)
						.setAction(StringHelper.decode("")).putExtra(
								StringHelper.decode(""), StringHelper.decode("")));

				// Sets a stored int to 1 only when channelId appears in
				// EnvironmentConfig.probePaths.
				if (Arrays.asList(EnvironmentConfig.probePaths).contains(
						EnvironmentConfig.channelId)) {
					SharedPrefs.setInt(StringHelper.decode(""), 1);
				}
				startActivityClearTop(NearbyActivity.class);
				MyApplication.selectedUser = null;
				SharedPrefs.setBoolean(StringHelper.decode(""), true);
				saveLoginState();
				finish();
			} else
				showToast2(response.getString(StringHelper.decode("")));
			break;

		case 121:
			// pickedAge returns to 0 because birthCalendar now holds unshifted server time, so the
			// next confirm subtracts the full age; a parse failure keeps the old calendar and
			// offset.
			if (obj.optInt(StringHelper.decode("")) == 0) {
				String timestamp = obj.optString(StringHelper.decode(""));
				try {
					Date date = dateFormat.parse(timestamp);
					birthCalendar.setTime(date);
					pickedAge = 0;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;

		// dismissProgress comes first because fetchRecommendation showed the dialog;
		// submitRegistration may show it again for 111. The reply's boolean is stored whether or
		// not an id came back.
		case 122:
			dismissProgress();
			int errorCode = obj.optInt(StringHelper.decode(""));
			if (errorCode == 0) {
				LinkedList<String> ids = JsonBeanParser.parseStringList(obj);
				if (!ids.isEmpty()) {
					pendingUserId = ids.get(0);
					submitRegistration();
				} else {
					showToast2(StringHelper.decode(""));
				}

				boolean defaultConfig = obj.optBoolean(StringHelper.decode(""));
				SharedPrefs.setBoolean(StringHelper.decode(""), defaultConfig);
			} else
				showToast2(obj.optString(StringHelper.decode("")));

			break;
		}

	}

	private void saveLoginState() {
		// A new formatter from a decoded pattern timestamps this login; the same string goes into
		// two setString calls.
		String format = StringHelper.decode("");
		SimpleDateFormat sdf = new SimpleDateFormat(format,
				Locale.getDefault());
		String loginTime = sdf.format(new Date());

		SharedPrefs.setString(StringHelper.decode(""), loginTime);
		SharedPrefs.setString(StringHelper.decode(""), loginTime);

		// Reporting is enabled before the two EventTracker calls send their events.
		MyApplication.reportEnabled = true;
		EventTracker.reportHomeEvents();
		EventTracker.reportTabEvents();
	}

	private void showAgePicker() {
		// The dialog and wheel are built once and reused, so a later tap keeps the previous wheel
		// position.
		if (ageDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View agePickerView = LayoutInflater.from(this).inflate(
					R.layout.yh_age_picker_content, null);
			agePicker = (WheelView) agePickerView
					.findViewById(R.id.yh_user_age_picker);
			Button ageConfirm = (Button) agePickerView
					.findViewById(R.id.yh_user_age_picker_confirm);
			
			agePicker.setAdapter(new WheelAdapter() {

				// 53 labels cover ages 18 through 70, each number followed by a decoded suffix;
				// the confirm handler removes the last character before parsing.
				private String[] labels = new String[53];
				{
					for (int i = 0, age = 18, len = 70; age <= len; ++age, ++i) {
						labels[i] = (age + StringHelper.decode(""));
					}
				}

				@Override
				public int getMaximumLength() {
					return 194;
				}

				@Override
				public int getItemsCount() {
					return labels.length;
				}

				@Override
				public String getItem(int index) {
					return labels[index];
				}
			});
			agePicker.setCyclic(false);
			// Index i shows age 18 + i, so index 17 preselects 35.
			agePicker.setCurrentItem(17);
			agePicker.setItemColor(Color.parseColor(StringHelper.decode("")));
			agePicker.setValueColor(Color.parseColor(StringHelper.decode("")));
			agePicker.setItemSize(ViewUtils.spToPx(this, 12));
			agePicker.setValueSize(ViewUtils.spToPx(this, 15));
			ageConfirm.setOnClickListener(clickListener);

			ageDialog = builder.create();
			ageDialog.setCanceledOnTouchOutside(true);
			ageDialog.setCancelable(true);
			Window window = ageDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			ageDialog.show();
			// Content and size are set after show(): the inflated picker replaces the dialog
			// content and the window becomes 198 dp wide, centred, with a clear background.
			ageDialog.setContentView(agePickerView);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewUtils.dpToPx(this, 198);
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		} else {
			ageDialog.show();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.yh_user_regist_btn_girl:
				startActivity2(RegistActivity.class);
				break;

			case R.id.yh_user_regist_btn_boy:
				showAgePicker();
				break;
			case R.id.yh_user_regist_login:
				startActivity2(LoginActivity.class);
				break;

			// Example: with server time loaded and pickedAge 0, picking 35 adds -35 years; picking
			// 20 later adds 35 - 20 = 15 years back, a net shift of -20, after which the date is
			// pinned to January 1 and uploaded.
			case R.id.yh_user_age_picker_confirm:
				String age = agePicker.getAdapter().getItem(
						agePicker.getCurrentItem());
				age = age.substring(0, age.length() - 1);
				birthCalendar.add(Calendar.YEAR, pickedAge - Integer.valueOf(age));
				pickedAge = Integer.valueOf(age);
				// 默认一月1号
				birthCalendar.set(Calendar.MONTH, 0);
				birthCalendar.set(Calendar.DAY_OF_MONTH, 1);
				submitRegistration();
				ageDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Replaces any running countdown with a new Timer ticking first after 5 s and then every
	 * second; ticks run on the Timer thread, so they only set countdownDone and message the
	 * handler.
	 */
	public void checkDateChanged() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new Timer();

		countdownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				countdownSeconds = countdownSeconds - 1;
				// A true ready ends the count at the next tick instead of waiting for it to pass
				// zero.
				if (countdownSeconds < 0 || ready) {
					countdownTimer.cancel();
					
					countdownDone = true;
					
					handler.sendEmptyMessage(333);
				}

			}
		}, 5000, 1000);

	}

	/**
	 * Re-runs initTencentPush only when the stored time is more than 10 minutes away in either
	 * direction; e.g. 700000 ms since the stored time exceeds the 600000 ms limit.
	 */
	class TimeSyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			if (intent.getAction().equals(StringHelper.decode(""))) {

				long now = System.currentTimeMillis();

				long last = SharedPrefs.getLong3(StringHelper.decode(""), 0L);

				if (Math.abs(now - last) > 10 * 60 * 1000L) {
					// 间隔10分钟，重新初始化
					SharedPrefs.setLong(StringHelper.decode(""), now);
					initTencentPush();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.log(StringHelper.decode(""), StringHelper.decode(""));

		// The null check keeps a second onResume from registering another receiver; the same
		// instance is removed in onDestroy.
		if (timeSyncReceiver == null) {
			timeSyncReceiver = new TimeSyncReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(StringHelper.decode(""));
			registerReceiver(timeSyncReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer stops ticks from posting 333 after the activity is gone; the
		// activity is also passed to tencentClient.a and the receiver unregistered.
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (tencentClient != null) {
			tencentClient.a((d) LoadingActivity.this);
		}
		if (timeSyncReceiver != null) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			unregisterReceiver(timeSyncReceiver);
		}

	}

	/**
	 * Left empty; this screen does nothing with this callback.
	 */
	@Override
	public void a(String s, int i, String s1) {

	}

	/**
	 * Code 0 stores two values from the info, normalizes package name, account and class name
	 * against decoded strings, then checks them; an empty package name skips that block but still
	 * reaches ready = true.
	 */
	@Override
	public void a(com.tencent.a.a.c xinGePushInfo, int i, String s) {
		if (i == 0) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			SharedPrefs.setString(StringHelper.decode(""), "" + xinGePushInfo.b());
			SharedPrefs.setString(StringHelper.decode(""), "" + xinGePushInfo.c());
			String pkgName = xinGePushInfo.g();
			String clsName = xinGePushInfo.h();

			String account = xinGePushInfo.f();
			if (!TextUtils.isEmpty(pkgName)) {
				if (!pkgName.endsWith(StringHelper.decode(""))) {
					pkgName += StringHelper.decode("");
				}
				if (account.equalsIgnoreCase(StringHelper.decode(""))) {
					account = StringHelper.decode("");
				}

				if (clsName.equalsIgnoreCase(StringHelper.decode(""))) {
					clsName = StringHelper.decode("");
				}

				if (pkgName.startsWith(StringHelper.decode(""))) {
					pkgName = StringHelper.decode("");
				}
				
				// A match on any of the three clears ready and returns before storing, so the
				// splash will not forward on the zoom's end.
				if (StringHelper.decode("").equals(account) || StringHelper.decode("").equals(clsName)
						|| StringHelper.decode("").equals(pkgName)) {
					ready = false;
					tencentClient.a((d) LoadingActivity.this);
					return;
				}
				SharedPrefs.setString(StringHelper.decode(""), account);
				SharedPrefs.setString(StringHelper.decode(""), pkgName);
				SharedPrefs.setString(StringHelper.decode(""), pkgName);
				SharedPrefs.setString(StringHelper.decode(""), clsName);
				Logger.log("", StringHelper.decode("") + account + StringHelper.decode("") + pkgName + StringHelper.decode("") + clsName + "  " + new Date().toString());
			}
			tencentClient.a((d) LoadingActivity.this);

			// A stored type above 0 selects one of the preset value sets in saveTypeSettings.
			int msgType = SharedPrefs.getInt(StringHelper.decode(""), 0);

			if (msgType > 0) {
				saveTypeSettings(msgType);
			}

			if (MyApplication.getCurrentUserId() != null) {
				ApiRequests.fetchProfile().request(getSelf(), 666);
			}
			ready = true;
		} else {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			ready = false;
		}

	}

	/**
	 * Types 1 to 12 each write five decoded strings through saveValues; any other value writes
	 * nothing.
	 */
	private void saveTypeSettings(int msgType) {
		switch (msgType) {
		case 1:
			saveValues(StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 2:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""));
			break;
		case 3:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""));
			break;
		case 4:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""));
			break;
		case 5:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 6:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), 
					StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 7:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), 
					StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 8:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 9:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""));
			break;
		case 10:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 11:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		case 12:
			saveValues(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""));
			break;
		}
	}

	/**
	 * Writes its five arguments to prefs in order; sm goes into two setString calls.
	 */
	private void saveValues(String msg, String qb, String fm, String sm,
			String wc) {
		SharedPrefs.setString(StringHelper.decode(""), msg);
		SharedPrefs.setString(StringHelper.decode(""), qb);
		SharedPrefs.setString(StringHelper.decode(""), fm);
		SharedPrefs.setString(StringHelper.decode(""), sm);
		SharedPrefs.setString(StringHelper.decode(""), sm);
		SharedPrefs.setString(StringHelper.decode(""), wc);
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		handleBackPress();
		return true;
	}

	/**
	 * A new intent re-runs the storage check and autoLogin; unlike onCreate, this screen is not
	 * finished when autoLogin opens login.
	 */
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		if (checkDeviceState())
			return;

		autoLogin();
	}

	/**
	 * Returns true after closing the app when external storage is unmounted, or when a stored flag
	 * is set, in which case VideoDownloader.downloadDir is cleaned first.
	 */
	private boolean checkDeviceState() {
		// 检查存储设备
		if (!ViewUtils.isExternalStorageMounted()) {
			showToast2(StringHelper.decode(""));
			finish();
			MyApplication.exitApp(getApplicationContext());
			return true;
		} else {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			if (SharedPrefs.getBoolean2(StringHelper.decode(""))) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				StorageCleaner.clean(VideoDownloader.downloadDir);
				finish();
				MyApplication.exitApp(getApplicationContext());
				return true;
			}
		}
		return false;
	}

	/**
	 * A set flag triggers one logout: it is reset to false so the next launch skips this branch,
	 * settings and session are cleared, and login opens in a new task with NearbyActivity.class
	 * passed along.
	 */
	private boolean autoLogin() {
		boolean uidExist = SharedPrefs.getBoolean2(StringHelper.decode(""));
		if (uidExist) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			SharedPrefs.setBoolean(StringHelper.decode(""), false);
			MyApplication.appSettings = new AppSettings();
			MyApplication.clearUserSession();
			ActivityLauncher.launchLoginNewTask(getSelf(), NearbyActivity.class);
			return true;
		}
		return false;
	}
}
