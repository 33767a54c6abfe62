/*
 * Shows the logged-in user's profile hub: avatar, nickname, a capped coin balance, a VIP badge,
 * news badges and rows that open other screens. onCreate either sends a user without a session to
 * the login launcher and finishes, or inflates the layout and binds every view through
 * showCreateDateDialog. onResume then refreshes the views from MyApplication.currentUser and sends
 * an account query with request code 111. handleResponse handles that reply by storing the new
 * balance on the user and redrawing it. A guidance overlay appears in onStart while a preference
 * flag reads true, and launchState decides whether onDestroy may clear that flag.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class MineActivity extends BaseWithRedActivity{
	private TextView userIdText, fcoinText,giftNewsText,fansNewsText,gainFcoinNewsText,signBtn,signBtn2,phoneBoundText;
	private ImageView headImage,vipImage;
	private RelativeLayout gainFcoinLayout,dateManageLayout,personalLayout,settingLayout,cloakroomLayout,myFriendsLayout,bookstoreLayout,vipLayout,prepaidLayout,exchangeCodeLayout,phoneLayout,guidanceLayout;
	/**
	 * Shared by onResume and handleResponse so the balance is formatted the same way in both
	 * places.
	 */
	Format numberFormat = new DecimalFormat(StringHelper.decode(""));
	/**
	 * Set in showCreateDateDialog from the stored phone number; it decides whether the phone row
	 * opens CashSetActivity or PhoneBoundActivity.
	 */
	private Boolean phoneBound =false;
	private String phoneNumber;
	/**
	 * 0 when onCreate inflated the layout, 1 when it redirected and finished; onDestroy only
	 * touches the guidance flag at 0.
	 */
	private int launchState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mine news counter is reset each time this screen is created.
		MyApplication.appSettings.setMineNewsCount(0);
		Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
		// Without a current user no layout is set and every view field stays null. Calling finish
		// inside onCreate makes Android skip onStart and onResume and go straight to onDestroy, so
		// no later code reads those fields.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), MineActivity.class);
			launchState=1;
			finish();
			return;
		}else{
			setContentView(R.layout.yh_user_mine);
			launchState=0;
			// Despite its name, this only binds views and listeners and sets row visibility; no
			// dialog is shown.
			showCreateDateDialog();
		}
	}
	/**
	 * Builds a key from the formatted current date followed by the user id and compares it with a
	 * stored string. It returns false when they match or when there is no user, and true
	 * otherwise. For user 42, if the stored value equals today's date text plus "42", the result
	 * is false. The method only reads the preference.
	 */
	private Boolean showRewardDialog(){
		Boolean show=false;
		if (MyApplication.currentUser!= null) {
			DateFormat format =new SimpleDateFormat(StringHelper.decode(""));
			Date currentDate=new Date();
			String dateStr=format.format(currentDate)+MyApplication.currentUser.getUserId();
			String lastString=SharedPrefs.getString(StringHelper.decode(""));
			if (dateStr.equals(lastString)) {
				show=false;
			}else{
				show=true;
			}
		}
		return show;
	}
	@Override
	protected void onResume() {
		Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
		super.onResume();
		MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
		// viewHolder is created in showCreateDateDialog, which onCreate runs before any resume.
		viewHolder.selectTab(viewHolder.tabMine);
		if (MyApplication.currentUser!= null) {
			Logger.debug(StringHelper.decode(""),MyApplication.currentUser.getAvatar());
			new ImageLoader(MyApplication.currentUser.getAvatar(), StringHelper.decode(""))
					.load(headImage, R.drawable.login_avatar_default, 200);
			userIdText.setText(MyApplication.currentUser.getNickname());
			// Balances above 1,000,000 display as 1,000,000 followed by a suffix, so 2,500,000
			// shows the capped figure. Exactly 1,000,000 takes the else branch and shows itself.
			if (MyApplication.currentUser.getLat()>1000000) {
				fcoinText.setText(numberFormat.format(1000000)+StringHelper.decode(""));
			}else {
				fcoinText.setText(""+numberFormat.format(MyApplication.currentUser.getLat()));
			}
			// The null test must come first, because comparing the boxed value with 0 unboxes it.
			// Both null and 0 hide the VIP icon.
			if (MyApplication.currentUser.getCoin()==null||MyApplication.currentUser.getCoin()==0) {
				vipImage.setVisibility(View.GONE);
			}else {
				vipImage.setVisibility(View.VISIBLE);
			}
			// Exactly one of the two sign buttons is visible, picked by showRewardDialog; both
			// open SignActivity.
			if (signBtn!=null&&signBtn2!=null) {
				if (showRewardDialog()) {
					signBtn.setVisibility(View.VISIBLE);
					signBtn2.setVisibility(View.GONE);
				}else {
					signBtn.setVisibility(View.GONE);
					signBtn2.setVisibility(View.VISIBLE);
				}
			}
		}
		// Badges are recomputed on every resume. The account reply arrives later in handleResponse
		// under code 111.
		checkDateChanged();
		ApiRequests.queryAccount().send(getSelf(), 111, StringHelper.decode(""));
	}
	@Override
	protected void onStart() {
		Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
		// The default of true means the guidance overlay shows before the flag has ever been
		// stored. This runs before super.onStart.
		if (SharedPrefs.getBoolean3(StringHelper.decode(""), true)) {
			showSettingsDialog();
		}
		super.onStart();
	}
	/**
	 * Returning true from the touch listener consumes the touch, so the rows under the overlay get
	 * no click from it. The touch also hides the overlay and stores a false flag.
	 */
	private void showSettingsDialog(){
		guidanceLayout=(RelativeLayout) findViewById(R.id.mine_guidance_rl);
		guidanceLayout.setVisibility(View.VISIBLE);
		guidanceLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				guidanceLayout.setVisibility(View.GONE);
				SharedPrefs.setBoolean(StringHelper.decode(""), false);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
		// Only a screen that was actually shown (launchState 0) stores false here. The redirect
		// path leaves the flag as it was.
		if (SharedPrefs.getBoolean3(StringHelper.decode(""), true)&&launchState==0) {	
			SharedPrefs.setBoolean(StringHelper.decode(""), false);
		}
		super.onDestroy();
	}

	/**
	 * Must run before onResume and checkDateChanged, which read the fields assigned here. Every
	 * row shares the single clickListener, which dispatches on view id.
	 */
	void showCreateDateDialog() {
		giftNewsText =(TextView) findViewById(R.id.user_mine_gift_news_tx);
		fansNewsText=(TextView) findViewById(R.id.user_mine_fans_news_tx);
		gainFcoinNewsText=(TextView) findViewById(R.id.user_mine_gain_fcoin_news_tx);
		fcoinText=(TextView) findViewById(R.id.user_mine_fcoin_tx);
		viewHolder = new MainTabBar(getSelf(), findViewById(R.id.yh_bottom));
		gainFcoinLayout=(RelativeLayout) findViewById(R.id.user_mine_gain_fcion_rl);
		gainFcoinLayout.setOnClickListener(clickListener);
		dateManageLayout=(RelativeLayout) findViewById(R.id.user_mine_datemanage_rl);
		dateManageLayout.setOnClickListener(clickListener);
		personalLayout=(RelativeLayout) findViewById(R.id.user_mine_personal_rl);
		personalLayout.setOnClickListener(clickListener);
		settingLayout=(RelativeLayout) findViewById(R.id.user_mine_setting_rl);
		settingLayout.setOnClickListener(clickListener);
		userIdText=(TextView) findViewById(R.id.user_mine_userid_tx);
		headImage =(ImageView) findViewById(R.id.user_mine_head_img);
		cloakroomLayout =(RelativeLayout)findViewById(R.id.user_mine_cloakroom_rl);
		cloakroomLayout.setOnClickListener(clickListener);
		myFriendsLayout=(RelativeLayout) findViewById(R.id.user_mine_myfriment_rl);
		myFriendsLayout.setOnClickListener(clickListener);
		bookstoreLayout =(RelativeLayout) findViewById(R.id.user_mine_bookstore_rl);
		bookstoreLayout.setOnClickListener(clickListener);
		vipLayout=(RelativeLayout) findViewById(R.id.user_mine_vip_rl);
		vipLayout.setOnClickListener(clickListener);
		prepaidLayout=(RelativeLayout) findViewById(R.id.user_mine_prepaid_rl);
		prepaidLayout.setOnClickListener(clickListener);
		signBtn =(TextView) findViewById(R.id.user_mine_sign_btn);
		signBtn2 =(TextView) findViewById(R.id.user_mine_sign_btn2);
		signBtn.setOnClickListener(clickListener);
		signBtn2.setOnClickListener(clickListener);
		vipImage=(ImageView) findViewById(R.id.user_mine_userid_iv_vip);
		exchangeCodeLayout =(RelativeLayout) findViewById(R.id.user_mine_exchange_code_rl);
		exchangeCodeLayout.setOnClickListener(clickListener);
		// When the config hides payment, the prepaid, VIP, bookstore and gain-coin rows are all
		// hidden.
		if (MyApplication.userConfig != null && MyApplication.userConfig.isPayHidden()) {
			prepaidLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
			bookstoreLayout.setVisibility(View.GONE);
			gainFcoinLayout.setVisibility(View.GONE);
		}
		// The bookstore row is hidden whatever the config says.
		bookstoreLayout.setVisibility(View.GONE);
		// The exchange-code row stays visible only when a config exists and its switch equals
		// exactly 1.
		if (MyApplication.userConfig==null||MyApplication.userConfig.getExchangeCodeSwitch()!=1){
			exchangeCodeLayout.setVisibility(View.GONE);
		}
		// The cloakroom row is hidden under the default config, and its click case checks
		// isDefaultConfig again.
		cloakroomLayout.setVisibility(MyApplication.isDefaultConfig() ? View.GONE : View.VISIBLE);
		phoneBoundText =(TextView) findViewById(R.id.user_mine_phone_rl_tv);
		phoneLayout =(RelativeLayout) findViewById(R.id.user_mine_phone_rl);
		phoneLayout.setOnClickListener(clickListener);
		// A non-empty stored number marks the phone as bound and is kept so it can be passed as an
		// extra to CashSetActivity.
		String phoeNumber = SharedPrefs.getString(StringHelper.decode(""));
		if (!TextUtils.isEmpty(phoeNumber)) {
			phoneBound=true;
			phoneNumber = phoeNumber;
			phoneBoundText.setText(StringHelper.decode(""));
		}else {
			phoneBoundText.setText(StringHelper.decode(""));
			phoneBound=false;
		}
	}
	

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		handleBackPress();
		return true;
	}

	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		super.handleResponse(response, requestCode);
		JSONObject resp = response.getJsonObject();
		switch (requestCode) {
		case 222:
			int errcode = resp.optInt(StringHelper.decode(""));
			if (errcode == 0) {
				
			}
			break;
		case 111:
			errcode = resp.optInt(StringHelper.decode(""));
			if (errcode == 0) {
				Double lat = resp.optDouble(StringHelper.decode(""));
				 lat = resp.optDouble(StringHelper.decode(""));
				if (lat != null) {
					if (MyApplication.currentUser != null) {
						MyApplication.currentUser.setLat(lat);
						MyApplication.saveUserData();
						if (MyApplication.currentUser.getLat()>1000000) {
							fcoinText.setText(numberFormat.format(1000000)+StringHelper.decode(""));
						}else {
							fcoinText.setText(""+numberFormat.format(MyApplication.currentUser.getLat()));
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(int requestCode) {
	}

	/**
	 * Some rows reset a news counter before opening their screen: date management resets the date
	 * count and friends resets the follow count.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_mine_gain_fcion_rl:
				MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
				startActivityClearTopWithExtra(GainFcionActivity.class, StringHelper.decode(""), StringHelper.decode(""));
				break;
			case R.id.user_mine_datemanage_rl:
				MyApplication.appSettings.setDateNewsCount(0);
				startActivityClearTop(CreateDateListActivity.class);
				break;
			case R.id.user_mine_personal_rl:
				startActivityClearTop(MeHomeActivity.class);
				break;
			case R.id.user_mine_setting_rl:
				startActivityClearTop(SettingMainActivity.class);
				break;
			case R.id.user_mine_cloakroom_rl:
				if (!MyApplication.isDefaultConfig()) {
					MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
					// The cached user and goods list are cleared before PackageActivity opens, so
					// it starts from an empty list.
					MyApplication.cachedUser = null;
					MyApplication.goodsList = new Vector<>();
					startActivityClearTop(PackageActivity.class);
				}else {
					showToast2(StringHelper.decode(""));
				}
				break;
			case R.id.user_mine_myfriment_rl:
				MyApplication.appSettings.setFollowNewsCount(0);
				startActivityClearTop(MyFollowsActivity.class);
				break;
			case R.id.user_mine_bookstore_rl:
				startActivityWithExtras2(EmbedHtmlActivity.class,StringHelper.decode(""), StringHelper.decode(""),StringHelper.decode(""), StringHelper.decode(""));
				break;
			case R.id.user_mine_vip_rl:
				if (StringHelper.decode("").equals(StringHelper.decode(""))) {
					startActivityWithExtras2(VipActivity.class, StringHelper.decode(""), MineActivity.class, StringHelper.decode(""),StringHelper.decode(""));
				}else {
					MyApplication.activityClassTwo = null;
					startActivityWithExtra(VipActivity.class,StringHelper.decode(""),StringHelper.decode(""));
				}
				break;
			case R.id.user_mine_prepaid_rl:
				startActivity2(PrepaidActivity.class);
				break;
			case R.id.user_mine_sign_btn:
				startActivity2(SignActivity.class);
				break;
			case R.id.user_mine_sign_btn2:
				startActivity2(SignActivity.class);
				break;
			case R.id.user_mine_exchange_code_rl:
				startActivity2(ExchangeCodeActivity.class);
				break;
			case R.id.user_mine_phone_rl:
				// A bound phone opens CashSetActivity with the stored number; otherwise
				// PhoneBoundActivity opens to bind one.
				if (phoneBound) {
					startActivityWithExtra(CashSetActivity.class, StringHelper.decode(""),phoneNumber);
				}else {
					startActivity2(PhoneBoundActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void checkDateChanged() {
		if (MyApplication.appSettings.getDateNewsCount()>0) {
			fansNewsText.setVisibility(View.VISIBLE);
			fansNewsText.setText(""+MyApplication.appSettings.getDateNewsCount());
		}else {
			fansNewsText.setVisibility(View.GONE);
		}
		if (MyApplication.appSettings.getMineNewsCount()+MyApplication.appSettings.getFollowNewsCount()>0) {
		}
		if (MyApplication.appSettings.hasGiftNews()) {
			giftNewsText.setVisibility(View.VISIBLE);
		}else {
			giftNewsText.setVisibility(View.GONE);
		}
		if (MyApplication.appSettings.isGainFcoinViewed()) {
			gainFcoinNewsText.setVisibility(View.GONE);
		}else {
			gainFcoinNewsText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRemoteRefresh() {
		
	}
}
