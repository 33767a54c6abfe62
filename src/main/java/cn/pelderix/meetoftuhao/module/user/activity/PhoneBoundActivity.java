/*
 * Lets a user bind a phone number by typing it, optionally requesting a verification code,
 * entering a password and submitting. A click on the code button sends request 111 and starts a
 * one-second Timer. The Timer's background task counts countdownSeconds down and posts messages to
 * handler, which updates the button on the main thread. Submitting sends request 333 when a User
 * came in the launching Intent, otherwise request 222, and handleResponse switches on these tags.
 * A successful 333 stores the new user globally and chains request 444, whose reply always ends by
 * opening BindInvitationCodeActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneBoundActivity extends BaseActivity {
	
	private LinearLayout backLayout;
	private EditText phoneEdit,verificationEdit,passwordEdit;
	private Button verificationButton,completeButton;
	private LinearLayout verificationLayout;
	/**
	 * Read from the Intent in onCreate with false as the default; when true, a successful 222
	 * reply opens MyApplication.activityClassTwo instead of finishing.
	 */
	private Boolean jumpAfterBind;
	/**
	 * Non-null only if the launching Intent carried it; it decides whether submit sends 333 or
	 * 222, and it is passed to updateUser in the 333 branch.
	 */
	private User user;
	/**
	 * Set on the submit click, not the code click, so the value saved to SharedPrefs in the 222
	 * and 333 replies is the number that was actually submitted.
	 */
	private String phoneNumber;
	private Timer timer = null;// 倒计时:验证码重获时间
	/**
	 * Set to 61 on each code request; the first tick runs immediately and lowers it to 60 before
	 * the first message is sent.
	 */
	private int countdownSeconds;
	
	/**
	 * Runs on the thread that created the activity, so the Timer thread changes the button only
	 * through these messages.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent on each tick while time remains; the count is read when the message is handled,
			// so the else branch covers a count that has already reached 0.
			case 144:
				if(countdownSeconds > 0){
					verificationButton.setText(StringHelper.decode("")+countdownSeconds+StringHelper.decode(""));
					verificationButton.setBackgroundResource(R.drawable.verification_code_ash_bg);
				}else{
					verificationButton.setText(StringHelper.decode(""));
					verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				}
				break;
			// Sent once, when the count drops below 1 and the timer has cancelled itself; it
			// re-enables the button that was disabled on click.
			case 145:
				verificationButton.setEnabled(true);
				verificationButton.setText(StringHelper.decode(""));
				verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bound_main);
		initViews();
		
		Intent intent = getIntent();
		jumpAfterBind = intent.getBooleanExtra(StringHelper.decode(""), false);
		user = (User) intent.getSerializableExtra(StringHelper.decode(""));
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.phone_bound_back_ly);
		backLayout.setOnClickListener(clickListener);
		phoneEdit = (EditText) findViewById(R.id.phone_bound_phone_edt);
		verificationEdit = (EditText) findViewById(R.id.phone_bound_verification_edt);
		passwordEdit = (EditText) findViewById(R.id.phone_bound_password_edt);
		verificationButton = (Button) findViewById(R.id.phone_bound_verification_btn);
		verificationButton.setOnClickListener(clickListener);
		completeButton = (Button) findViewById(R.id.phone_bound_complete_btn);
		completeButton.setOnClickListener(clickListener);
		verificationLayout = (LinearLayout) findViewById(R.id.phone_bound_verification_ll);
		// Hides the code row when the current user's verify mode is 1; submit then skips the
		// empty-code check because it tests this row's visibility.
		if(MyApplication.currentUser != null)
			if(MyApplication.currentUser.getVerifyMode()==1)
				verificationLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void handleResponse(HttpResponse hr, int method) {
		JSONObject obj = hr.getJson();
		switch (method) {
			case 111:
				showToast2(hr.getString(StringHelper.decode("")));
				// A nonzero code field means the send failed, so the countdown stops and the
				// button is usable again at once; the reply's message is shown in either case.
				if (obj.optInt(StringHelper.decode("")) != 0) {
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					verificationButton.setEnabled(true);
					verificationButton.setText(StringHelper.decode(""));
					verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				}
				break;
			case 222:
				dismissProgress();
				if (obj.optInt(StringHelper.decode("")) == 0) {
					showToast2(StringHelper.decode(""));
					SharedPrefs.setString(StringHelper.decode(""), phoneNumber);
					if(jumpAfterBind && MyApplication.activityClassTwo != null){
						Intent intent = new Intent(getSelf(), MyApplication.activityClassTwo);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(536870912);
						getSelf().startActivity(intent);
						// Cleared after use so a later bind does not jump to the same screen
						// again.
						MyApplication.activityClassTwo = null;
					}else{
						finish();
					}
				} else {
					showToast2(hr.getString(StringHelper.decode("")));
				}
				break;
			case 333:
				dismissProgress();
				if (obj.optInt(StringHelper.decode("")) == 0) {
					// Both strings are read before parsing and set on the parsed user, so they are
					// carried in pendingUser into the 444 step.
					final String token = obj.optString(StringHelper.decode(""));
					final String rongYunToken = obj.optString(StringHelper.decode(""));
					
					User u = JsonBeanParser.parseUser2(obj);
					u.setAvatar(token);
					u.setEmail(rongYunToken);
					MyApplication.currentUser = u;
					MyApplication.saveUserData();
					MyApplication.registerRongListeners();
					
					Intent intent2 = new Intent(this, Receiver.class);
					intent2.setAction(StringHelper.decode(""));
					sendBroadcast(intent2);
					
					Logger.log(StringHelper.decode(""),
							StringHelper.decode(""));

					Intent intent = new Intent(this, Receiver.class);
					intent.setAction(StringHelper.decode(""));
					sendBroadcast(intent);
					
					// Held until the 444 reply, which copies the user id and avatar from it onto
					// the newly parsed user and then sets it back to null.
					MyApplication.pendingUser = u;
					SharedPrefs.setString(StringHelper.decode(""), phoneNumber);
					SharedPrefs.setBoolean(StringHelper.decode(""), true);
					saveBindTime();
					showLoadingDialog(null);
					// Sent only after the user, prefs and bind time are saved, so a failed 444
					// leaves the 333 state in place.
					ApiRequests.updateUser(u.getUserId(), token, user).execute(getSelf(), 444);
				} else {
					showToast2(hr.getString(StringHelper.decode("")));
				}
				break;
			case 444:
				dismissProgress();
				if (obj.optInt(StringHelper.decode("")) == 0) {
					showToast2(StringHelper.decode(""));
					
					// Replaces the user stored by the 333 branch; the id and avatar are copied
					// over from pendingUser.
					MyApplication.currentUser = JsonBeanParser.parseUser2(obj);
					MyApplication.currentUser.setUserId(MyApplication.pendingUser.getUserId());
					MyApplication.currentUser.setAvatar(MyApplication.pendingUser.getAvatar());
					MyApplication.currentUser.setEmail(obj.optString(StringHelper.decode("")));
					MyApplication.saveUserData();
					MyApplication.registerRongListeners();
					MyApplication.pendingUser = null;
				} else {
					showToast2(hr.getString(StringHelper.decode("")));
				}
				// Runs whether 444 succeeded or not, so this flow always moves on to the
				// invitation code screen.
				startActivityClearTopWithExtra(BindInvitationCodeActivity.class, StringHelper.decode(""), true);
				break;
		}
	}
	
	private void saveBindTime() { // 将用户绑定成功的时间保存到SharedPreferences
		// One formatted time is stored under two keys, and the global success flag is raised
		// before the tracker reports.
		String bindTime = new SimpleDateFormat(StringHelper.decode(""),Locale.getDefault()).format(new Date());
		SharedPrefs.setString(StringHelper.decode(""), bindTime);
		SharedPrefs.setString(StringHelper.decode(""), bindTime);
		MyApplication.bindSucceeded = true;
		EventTracker.reportHomeEvents();
		EventTracker.reportTabEvents();
	}
	
	@Override
	public void onRequestError(int method) {
		super.onRequestError(method);
		switch (method) {
			// Only the code request needs cleanup here; it is the same reset as a failed 111
			// reply, so the user can ask for a code again.
			case 111:
				verificationButton.setEnabled(true);
				verificationButton.setText(StringHelper.decode(""));
				verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer thread; without it the ticks would keep posting to the
		// handler after the views are gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.phone_bound_back_ly:
					finish();
					break;
				case R.id.phone_bound_verification_btn:
					String phoneNumber = phoneEdit.getText().toString();
					if (TextUtils.isEmpty(phoneNumber)) {
						showToast2(StringHelper.decode(""));
						return;
					} else if (!ViewUtils.isMobileNumber(phoneNumber)) {
						showToast2(StringHelper.decode(""));
						return;
					} else {
						// The countdown starts at once without waiting for the reply; a failed
						// reply or a request error later undoes it.
						ApiRequests.queryPlain(phoneNumber).execute(getSelf(), 111);
						countdownSeconds = 61;
						verificationButton.setEnabled(false);
						checkDateChanged();
					}
					break;
				case R.id.phone_bound_complete_btn:
					PhoneBoundActivity.this.phoneNumber = phoneEdit.getText().toString();
					String verificationCode = verificationEdit.getText().toString();
					String password = passwordEdit.getText().toString();
					// Checks run in order: empty number, number format, missing code only while
					// the code row is visible, then empty password; the first failure shows a
					// toast and returns without a request.
					if (PhoneBoundActivity.this.phoneNumber.length() == 0) {
						showToast2(StringHelper.decode(""));
						return;
					} else if (!ViewUtils.isMobileNumber(PhoneBoundActivity.this.phoneNumber)) {
						showToast2(StringHelper.decode(""));
						return;
					} else if (verificationLayout.getVisibility() == View.VISIBLE && verificationCode.length() == 0) {
						showToast2(StringHelper.decode(""));
						return;
					} else if (password.length() == 0) {
						showToast2(StringHelper.decode(""));
						return;
					} else {
						showLoadingDialog(null);
						if(user != null){
							ApiRequests.login(PhoneBoundActivity.this.phoneNumber, password, verificationCode).execute(getSelf(), 333);
						}else{
							ApiRequests.postTriple(PhoneBoundActivity.this.phoneNumber, verificationCode, password).execute(getSelf(), 222);
						}
					}
					break;
			}
		}
	};
	
	public void checkDateChanged() {// 启动验证码倒计时,每秒一次
		// Cancelling any previous timer first keeps only one countdown running, so repeated starts
		// do not speed up the count.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread every 1000 ms, starting at once; from 61 it sends 144
				// for the counts 60 down to 1, and on the tick that reaches 0, about 60 seconds
				// after the click, it cancels and sends 145.
				countdownSeconds -= 1;
				if (countdownSeconds < 1) {
					timer.cancel();
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}
}
