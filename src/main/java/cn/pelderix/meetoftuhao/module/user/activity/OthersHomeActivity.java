/*
 * Shows another user's profile page and the actions a viewer can take on it. onCreate sends a
 * login redirect when there is no current user and opens MeHomeActivity when the stored id is the
 * viewer's own; otherwise it issues profile request 111. Every server call passes an integer
 * request code to send(), and handleResponse switches on that code to update personalHome and
 * otherUser and then call refreshUi. onClick covers following, the block/report popup, gifts,
 * greetings and chat through RongIM, voice calls, and date agreements. resultIntent gathers flags
 * that finish() returns, and MyApplication.cachedUser/goodsList carry bought gifts back for
 * onRestart.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.view.DeductionDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.Analytics;
import frame.image.ImageLoader;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in initViews; the voice call row reaches it through a
 * DebounceClickListener wrapper instead of directly.
 */
public class OthersHomeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Starts as an empty PersonalHome so the null checks in onRestart and onClick pass before the
	 * profile arrives; the 111 branch replaces the whole object.
	 */
	private PersonalHome personalHome = new PersonalHome();
	private LinearLayout backLl;
	//地址
	private TextView locCityText;
	//距离
	private TextView distanceText;
	//头像更多
	private RelativeLayout moreRl;
	private TextView fansCountText;
	private LinearLayout fansLl;
	private TextView followsCountText;
	private LinearLayout followsLl;
	private TextView nicknameText;
	private ImageView vipIcon;
	private TextView womanAgeText;
	private LinearLayout womanLl;
	private TextView manAgeText;
	private LinearLayout manLl;
	private TextView temperamentText;
	private RelativeLayout temperamentRl;
	//星座
	private TextView constellationText;
	private TextView timeText;
	private ImageView attendImg; //关注
	private TextView signatureText;
	/**
	 * Read from SharedPrefs in onCreate and unboxed with longValue() in several request builders,
	 * so it must be present once the page is past the self and login checks.
	 */
	private Long userId;
	private SimpleDraweeView headImg;//头像
	private TextView headAuditText;//头像待审核
	private ImageView pic1Img;//更多照片
	private ImageView pic1PlayImg;//更多照片播放
	private ImageView pic2Img;//更多照片
	private ImageView pic2PlayImg;//更多照片播放
	private ImageView pic3Img;//更多照片
	private ImageView pic3PlayImg;//更多照片播放
	private LinearLayout pictureWallLl;//更多照片
	private RelativeLayout pictureWallRl;//图片墙为空
	/**
	 * Copied from otherUser in the 111 branch and passed on to WantGoActivity.
	 */
	private int otherPlatform;
	/**
	 * Null until response 111 succeeds, and refreshUi returns at once while it is null; the
	 * follow, chat and call paths read it afterwards.
	 */
	private User otherUser;
	/**
	 * Conversation state read back from MessageHelper after a message is sent; handleGreetResult
	 * builds a fresh map when none is stored.
	 */
	private ConcurrentHashMap<String, Object> conversationInfo;
	//头部
	private SimpleDraweeView headBgImg;
	private TextView infoNicknameText;
	private TextView infoWeightText;
	private TextView infoHeightText;
	private RelativeLayout infoWeightRl;
	private RelativeLayout infoHeightRl;

	private TextView userDataAuditText;//资料待审核
	private TextView userIdText;//用户id
	private RelativeLayout userIdRl;//用户id的容器
	private TextView maritalStatusText;//婚姻状态
	private RelativeLayout maritalStatusRl;//婚姻状态容器
	private TextView heightWeightText;//身高体重
	private RelativeLayout heightWeightRl;//身高体重容器
	private TextView occupationText;//职业
	private RelativeLayout occupationRl;//职业容器
	private TextView hometownText;//家乡
	private RelativeLayout hometownRl;//家乡容器
	private TextView interestText;//兴趣爱好
	private RelativeLayout interestRl;//兴趣爱好容器
	private TextView oftenText;//经常去的地方
	private RelativeLayout oftenRl;//经常去的地方容器
	//约会
	private TextView dateNoText;//约会数
	private TextView themeText;//约会主题
	private TextView payTypeText;//付款方式
	private TextView datetimeText;//日期
	private TextView addressText;//地点
	private TextView dateTypeText;//想约类型
	private LinearLayout datePtLl;//约会占位
	private RelativeLayout dateRl;//约会内容
	//想去
	private ImageView wantGoImg;//想去的照片
	private TextView wantThemText;//想去主题
	private TextView wantAddressText;//想去地点
	private LinearLayout wantGoLl;//想去内容
	//动态
	private ImageView situationImg;//动态照片
	private TextView situationContentText;//动态内容
	private TextView situationTimeText;//动态时间
	private LinearLayout dynamicLl;//动态
	//礼物
	private TextView giftNoText;//礼物数
	private ImageView gift1Img;//礼片1
	private ImageView gift2Img;//礼片2
	private ImageView gift3Img;//礼片3
	private LinearLayout giftPtLl;//礼物占位
	private RelativeLayout personalGiftRl;//查看更多礼物
	private TextView detailText;
	private LinearLayout detailLl;

	/**
	 * Created in onCreate before initViews; its only handled message, 33, opens MallActivity.
	 */
	private Handler handler;
	private ImageView sayHelloImg;
	private TextView sayHelloText;
	private LinearLayout chatLl;//聊天容器
	private ImageView chatImg;//聊天图标
	private LinearLayout chatVoiceCallLl;//语音通话容器
	private LinearLayout sayHelloLl;//打招呼

	private RelativeLayout bottomAgreeAmRl;//约他按钮
	private RelativeLayout bottomDateDetailRl;//约会详情
	private LinearLayout bottomAgreeAmMainLl;//约他按钮的容器

	/**
	 * Created elsewhere; this class only refreshes and dismisses it, and every access to its
	 * fields assumes it is non-null.
	 */
	private DeductionDialog deductionDialog;  //约TA弹窗
	/**
	 * Set in updateDeductionState to totalPrice, or to totalPrice minus deductible when the
	 * deduction is ticked.
	 */
	private long payAmount; //实付多少元
	private long totalPrice; //总价格
	/**
	 * Computed in refreshDateDialog from the capped price. deductedAmount mirrors it while the
	 * deduction is ticked and is 0 otherwise.
	 */
	private long deductible; //抵扣价
	private long deductedAmount;//抵扣的价格

	/**
	 * Filled from response 110 (where only the remaining count is logged) and from response 331
	 * (where it is passed to the call screen).
	 */
	private Agora agora;
	
	private CacheStore<ConcurrentHashMap<String, Object>> cacheStore = new CacheStore<>();
	/**
	 * No code in this class reassigns it, so the 119 branch reports the comment event each time
	 * the agreement succeeds.
	 */
	private boolean reportAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: login check, then the self-view redirect, and only then view binding
		// and the profile request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_others_home);
		if (MyApplication.currentUser == null) {
			// Without a logged-in user, every later step that reads MyApplication.currentUser
			// would fail, so the page hands off to login and closes.
			ActivityLauncher.launchLoginWithFlag(getSelf(), OthersHomeActivity.class);
			finish();
		} else {
			userId = SharedPrefs.getLong2(StringHelper.decode(""));
			// Viewing your own id opens MeHomeActivity instead, so this page only ever shows other
			// users.
			if (userId != null && MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
				startActivity2(MeHomeActivity.class);
				finish();
			} else {
				handler = new MallHandler();
				initViews();
				// The loading dialog is closed by the dismissProgress call at the top of
				// handleResponse.
				showLoadingDialog(null);
				ApiRequests.queryFans(userId).send(getSelf(),111, StringHelper.decode("") + MyApplication.getCurrentUserId());
				// Unless response 111 has already been handled, otherUser is still null here and
				// refreshUi returns right away; the real binding happens in the 111 branch.
				refreshUi();
				Analytics.trackOthersHome();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
		// When the user comes back with the agreement dialog still open, the price and coin
		// balance are recomputed so the recharge tip and confirm button match the current balance.
		if((deductionDialog != null && deductionDialog.isShowing())){
			refreshDateDialog();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Runs only when gifts were bought for this same user: GiftActivity is started with
		// cachedUser set to otherUser and an empty goodsList, so a matching cachedUser id marks
		// the purchase as being for this page.
		if (personalHome != null && MyApplication.goodsList != null && MyApplication.goodsList.size() > 0
				&& MyApplication.cachedUser != null && userId != null
				&& userId.longValue() == MyApplication.cachedUser.getUserId()) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < MyApplication.goodsList.size(); i++) {
				// Reads goodsList from the end, so the newest purchase comes first. For goods [A,
				// B] and existing gift photos [X], the merged array is [B, A, X] and the gift
				// count rises by 2.
				list.add(MyApplication.goodsList.get(MyApplication.goodsList.size() - 1 - i).getImageUrl());
			}
			if (personalHome.getGiftPhotos() != null && personalHome.getGiftPhotos().length > 0) {
				for (int i = 0; i < personalHome.getGiftPhotos().length; i++) {
					list.add(personalHome.getGiftPhotos()[i]);
				}
			}
			String[] photos = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				photos[i] = list.get(i);
			}
			personalHome.setGiftPhotos(photos);
			personalHome.setGiftCount((personalHome.getGiftCount() == null ? 0 : personalHome.getGiftCount()) + MyApplication.goodsList.size());
			// Clearing both statics makes the merge run once; a later restart fails the size and
			// cachedUser checks and adds nothing.
			MyApplication.cachedUser = null;
			MyApplication.goodsList = new Vector<>();
			refreshUi();
		}
	}

	/**
	 * Builds a fresh popup on each tap of the more button, so the block label always reflects the
	 * current blackState; onClick guarantees blackState is non-null before calling this.
	 */
	private PopupWindow createMorePopup() {
		View contentView = LayoutInflater.from(getSelf()).inflate(R.layout.yh_user_othershome_pop, null, false);
		// -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable.
		final PopupWindow pop = new PopupWindow(contentView, -2, -2, true);
		LinearLayout blockLl = (LinearLayout) contentView.findViewById(R.id.user_othershome_pop_block_ll);
		LinearLayout reportLl = (LinearLayout) contentView.findViewById(R.id.user_othershome_pop_report_ll);
		TextView  blockText = (TextView) contentView.findViewById(R.id.user_othershome_pop_block_tx);
		if (personalHome.getBlackState() == 0) {
			blockText.setText(StringHelper.decode(""));
		} else {
			blockText.setText(StringHelper.decode(""));
		}
		// A non-null background lets a PopupWindow close on outside touches on older Android
		// versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		blockLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The decision is made when the item is clicked, so a state change between opening
				// and tapping is respected: blackState 0 sends request 115, anything else sends
				// 116.
				if (personalHome.getBlackState() == 0) {
					showLoadingDialog(StringHelper.decode(""));
					ApiRequests.addToBlacklist(userId.longValue()).send(getSelf(),115, StringHelper.decode(""));
				} else {
					showLoadingDialog(StringHelper.decode(""));
					ApiRequests.markUnread(userId.longValue()).send(getSelf(),116, StringHelper.decode(""));
				}
			}
		});
		reportLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				showLoadingDialog(StringHelper.decode(""));
				// The report is sent with no confirmation step, and its result is only shown as a
				// toast in the 117 branch.
				ApiRequests.report(userId.longValue()).send(getSelf(),117, StringHelper.decode(""));
			}
		});
		return pop;
	}

	/**
	 * Must run before refreshUi does any real work, because refreshUi writes to these fields
	 * without null checks.
	 */
	private void initViews() {
		backLl = (LinearLayout) findViewById(R.id.user_others_home_back_ly);
		locCityText = (TextView) findViewById(R.id.user_others_home_loc_city_tx);
		distanceText = (TextView) findViewById(R.id.user_others_home_distance_tx);
		timeText = (TextView) findViewById(R.id.user_others_home_time_tx);
		moreRl = (RelativeLayout) findViewById(R.id.user_others_home_top_main_more_img_rl);
		fansCountText = (TextView) findViewById(R.id.user_others_home_fans_no_tx);
		fansLl = (LinearLayout) findViewById(R.id.user_others_home_fans_ly);
		followsCountText = (TextView) findViewById(R.id.user_others_home_follows_no_tx);
		followsLl = (LinearLayout) findViewById(R.id.user_others_home_follows_ly);
		nicknameText = (TextView) findViewById(R.id.user_others_home_nickname_tx);
		vipIcon = (ImageView) findViewById(R.id.user_others_home_vip_img);
		womanAgeText = (TextView) findViewById(R.id.user_others_home_woman_age_tx);
		womanLl = (LinearLayout) findViewById(R.id.user_others_home_woman_ly);
		manAgeText = (TextView) findViewById(R.id.user_others_home_man_age_tx);
		manLl = (LinearLayout) findViewById(R.id.user_others_home_man_ly);
		temperamentText = (TextView) findViewById(R.id.user_others_home_temperament_tx);
		temperamentRl = (RelativeLayout) findViewById(R.id.user_others_home_temperament_rl);
		constellationText = (TextView) findViewById(R.id.user_others_home_constellation_tx);
		attendImg = (ImageView) findViewById(R.id.user_others_home_attend_img);
		signatureText = (TextView) findViewById(R.id.user_others_home_signature_tx);
		headImg = (SimpleDraweeView)findViewById(R.id.user_others_home_personal_detail_head_iv);
		headAuditText = (TextView)findViewById(R.id.user_others_home_personal_detail_head_audit_tv);
		pic1Img = (ImageView)findViewById(R.id.user_others_home_pic_img1);
		pic1PlayImg = (ImageView)findViewById(R.id.user_others_home_pic_play_img1);
		pic2Img = (ImageView)findViewById(R.id.user_others_home_pic_img2);
		pic2PlayImg = (ImageView)findViewById(R.id.user_others_home_pic_play_img2);
		pic3Img = (ImageView)findViewById(R.id.user_others_home_pic_img3);
		pic3PlayImg = (ImageView)findViewById(R.id.user_others_home_pic_play_img3);
		pictureWallLl = (LinearLayout)findViewById(R.id.user_others_home_personal_picture_wall_ll);//更多照片
		pictureWallRl = (RelativeLayout)findViewById(R.id.user_others_home_picture_wall_pt_rl);
		userDataAuditText = (TextView)findViewById(R.id.user_others_home_user_data_audit_tv);
		userIdText = (TextView)findViewById(R.id.user_others_home_user_id_tx);
		userIdRl = (RelativeLayout)findViewById(R.id.user_others_home_user_id_rl);
		maritalStatusText = (TextView)findViewById(R.id.user_others_home_marital_status_text);
		maritalStatusRl = (RelativeLayout)findViewById(R.id.user_others_home_marital_status_rl);
		heightWeightText = (TextView)findViewById(R.id.user_others_home_height_weight_text);
		heightWeightRl = (RelativeLayout)findViewById(R.id.user_others_home_height_weight_rl);
		occupationText = (TextView)findViewById(R.id.user_others_home_occupation_text);
		occupationRl = (RelativeLayout)findViewById(R.id.user_others_home_occupation_rl);
		hometownText = (TextView)findViewById(R.id.user_others_home_hometown_text);
		hometownRl = (RelativeLayout)findViewById(R.id.user_others_home_hometown_rl);
		interestText = (TextView)findViewById(R.id.user_others_home_interest_text);
		interestRl = (RelativeLayout)findViewById(R.id.user_others_home_interest_rl);
		oftenText = (TextView)findViewById(R.id.user_others_home_often_text);
		oftenRl = (RelativeLayout)findViewById(R.id.user_others_home_often_rl);
		dateNoText = (TextView)findViewById(R.id.user_others_home_date_no_tx);
		themeText = (TextView)findViewById(R.id.user_others_home_theme_tx);
		payTypeText = (TextView)findViewById(R.id.user_others_home_pay_type_tx);
		datetimeText = (TextView)findViewById(R.id.user_others_home_datetime_tx);
		addressText = (TextView)findViewById(R.id.user_others_home_address_tx);
		dateTypeText = (TextView)findViewById(R.id.user_others_home_date_type_tx);
		datePtLl = (LinearLayout)findViewById(R.id.user_others_home_date_pt_ly);
		dateRl = (RelativeLayout)findViewById(R.id.user_others_home_date_rl);
		wantGoImg = (ImageView)findViewById(R.id.user_others_home_want_go_img);
		wantThemText = (TextView)findViewById(R.id.user_others_home_want_them_tx);
		wantAddressText = (TextView)findViewById(R.id.user_others_home_want_address_tx);
		wantGoLl = (LinearLayout)findViewById(R.id.user_others_home_want_go_ll);
		situationImg = (ImageView)findViewById(R.id.user_others_home_situation_img);
		situationContentText = (TextView)findViewById(R.id.user_others_home_situation_content_tx);
		situationTimeText = (TextView)findViewById(R.id.user_others_home_situation_time_tx);
		dynamicLl = (LinearLayout)findViewById(R.id.user_others_home_dynamic_ly);
		giftNoText = (TextView)findViewById(R.id.user_others_home_gift_no_tx);
		gift1Img = (ImageView)findViewById(R.id.user_others_home_gift1_img);
		gift2Img = (ImageView)findViewById(R.id.user_others_home_gift2_img);
		gift3Img = (ImageView)findViewById(R.id.user_others_home_gift3_img);
		giftPtLl = (LinearLayout)findViewById(R.id.user_others_home_gift_pt_ly);
		personalGiftRl = (RelativeLayout)findViewById(R.id.user_others_home_personal_gift_rl);
		detailText = (TextView)findViewById(R.id.user_others_home_detail_tx);
		detailLl = (LinearLayout)findViewById(R.id.user_others_home_detail_ly);
		sayHelloImg = (ImageView)findViewById(R.id.user_others_home_chat_say_hello_iv);
		sayHelloText = (TextView)findViewById(R.id.user_others_home_chat_say_hello_tv);
		chatLl = (LinearLayout)findViewById(R.id.user_others_home_chat_ly);
		chatImg = (ImageView)findViewById(R.id.user_others_home_chat_iv);
		chatVoiceCallLl = (LinearLayout)findViewById(R.id.user_others_home_chat_voice_call_ll);
		sayHelloLl = (LinearLayout)findViewById(R.id.user_others_home_chat_say_hello_ly);
		bottomAgreeAmRl = (RelativeLayout)findViewById(R.id.user_others_home_personal_buttom_agreeAm_rl);
		bottomDateDetailRl = (RelativeLayout)findViewById(R.id.user_others_home_personal_buttom_date_detail_rl);
		bottomAgreeAmMainLl = (LinearLayout)findViewById(R.id.user_others_home_personal_buttom_agreeAm_main_ll);

		headImg.setOnClickListener(this);
		backLl.setOnClickListener(this);
		moreRl.setOnClickListener(this);
		fansLl.setOnClickListener(this);
		followsLl.setOnClickListener(this);
		attendImg.setOnClickListener(this);
		pictureWallLl.setOnClickListener(this);
		dateRl.setOnClickListener(this);
		wantGoLl.setOnClickListener(this);
		dynamicLl.setOnClickListener(this);
		personalGiftRl.setOnClickListener(this);
		detailLl.setOnClickListener(this);
		chatLl.setOnClickListener(this);
		// Only the voice call row is wrapped, so a quick double tap cannot start two call dialogs.
		chatVoiceCallLl.setOnClickListener(new DebounceClickListener(this, 1000));
		sayHelloLl.setOnClickListener(this);
		bottomAgreeAmRl.setOnClickListener(this);
		bottomDateDetailRl.setOnClickListener(this);
		// The picture row height is a third of the screen width minus 94dp. On a 1080px screen at
		// density 3, 94dp is 282px, so (1080 - 282) / 3 = 266px.
		int w = dipToPx(this,94);
		int width = (getWindowManager().getDefaultDisplay().getWidth()) - w ;
		//设置高度
		pictureWallLl.getLayoutParams().height = width/3;
		pictureWallRl.getLayoutParams().height = width/3;
		// The gift entry is hidden when MyApplication reports the default config; refreshUi and
		// the gift click apply the same test.
		personalGiftRl.setVisibility(!MyApplication.isDefaultConfig() ? View.VISIBLE : View.GONE);
		headBgImg = (SimpleDraweeView)findViewById(R.id.user_others_home_head_bg);
		infoNicknameText = (TextView)findViewById(R.id.user_others_home_info_nickname_tx);
		infoWeightText = (TextView)findViewById(R.id.user_others_home_info_weight_tx);
		infoHeightText = (TextView)findViewById(R.id.user_others_home_info_height_tx);
		infoWeightRl = (RelativeLayout)findViewById(R.id.user_others_home_info_weight_rl);
		infoHeightRl = (RelativeLayout)findViewById(R.id.user_others_home_info_height_rl);
	}
	/**
	 * onClick calls this for a date agreement, passing the agreement flag as lat, the agreement id
	 * as lng, and code 119, so the reply is handled by the 119 branch.
	 */
	protected void postLocation(String lat, long lng,final Double realLoc, final Double displayLoc, final int code) {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.updateLocation(lat, lng,realLoc,displayLoc).send(getSelf(), code, StringHelper.decode(""));
	}

	/**
	 * Only called while deductionDialog is showing. formatNumber must return a plain integer
	 * string here, because Long.parseLong accepts nothing else.
	 */
	private void refreshDateDialog(){
		deductible = ViewUtils.getCappedValue(personalHome.getPrice()) ;
		totalPrice = Long.parseLong(ViewUtils.formatNumber(personalHome.getPrice()));
		// The description gets two numbers: ten times the deductible and the deductible itself.
		// For a deductible of 5 those are "50" and "5".
		deductionDialog.deductibleDescText.setText(ViewUtils.getFormattedString(getSelf(), new String[]{deductible*10+"",deductible+""},R.string.reply_date_deductible_desc));
		payAmount = totalPrice;
		deductionDialog.priceText.setText(ViewUtils.getFormattedString(getSelf(),new String[]{totalPrice+""}, R.string.agree_date_novip_num));
		// The checkbox keeps its state in its own tag, so passing that tag back in keeps the
		// user's choice across refreshes.
		updateDeductionState(deductionDialog.deductionCheckImg.getTag());
	}

	/**
	 * Chooses the payable amount from the checkbox tag, then compares the coin balance with it to
	 * set the recharge tip and the confirm button. If the tag matches neither value, payAmount
	 * keeps its earlier value.
	 */
	private void updateDeductionState(Object tag) {//更新状态，数据
		String str = (String)tag;
		if(TextUtils.equals(str, StringHelper.decode(""))){//没勾选抵扣
			payAmount = totalPrice;
			deductedAmount = 0;
			deductionDialog.deductionCheckImg.setImageResource(R.drawable.deduction_box);
			deductionDialog.payAmountText.setText(payAmount + StringHelper.decode("")); //实际花费
		}else if(TextUtils.equals(str,StringHelper.decode(""))){//勾选了抵扣
			// Example: a total of 100 and a deductible of 10 give payAmount 90 and deductedAmount
			// 10 while ticked, and 100 and 0 when unticked.
			payAmount = totalPrice - deductible;
			deductedAmount = deductible;//抵扣的金额
			deductionDialog.deductionCheckImg.setImageResource(R.drawable.deduction_box_selct);//勾选
			deductionDialog.payAmountText.setText(payAmount + StringHelper.decode("")); //实际花费
		}
		deductionDialog.payAmountText.setText(payAmount + StringHelper.decode("")); //实际花费
		double fcoin = MyApplication.currentUser.getLng();//具有的币
		// The balance goes through the same formatNumber and parseLong path as the price, so both
		// sides are compared as whole numbers. A balance of 95 against 90 hides the tip; against
		// 100 it shows it.
		if (Long.parseLong(ViewUtils.formatNumber(fcoin)) >= payAmount) {
			deductionDialog.rechargeTipView.setVisibility(View.GONE);
			deductionDialog.confirmText.setText(StringHelper.decode(""));
			// The confirm button's tag records which of the two states was chosen, so a click
			// handler can tell a pay action from a recharge action without reading the label.
			deductionDialog.confirmText.setTag(StringHelper.decode(""));
		} else {
			deductionDialog.rechargeTipView.setVisibility(View.VISIBLE);
			deductionDialog.confirmText.setText(StringHelper.decode(""));
			deductionDialog.confirmText.setTag(StringHelper.decode(""));
		}

	}


	/**
	 * Converts dp to pixels with the screen density; adding 0.5 before the int cast rounds to the
	 * nearest pixel. For example, 94dp at density 2.75 gives 258.5 + 0.5, which becomes 259.
	 */
	public int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		super.handleResponse(response, requestCode);
		// The progress dialog is closed for every request code, whether it succeeded or failed.
		dismissProgress();
		JSONObject object;
		// Read once up front for the shared branches; 119 and 331 read it again from the same JSON
		// object, which gives the same value.
		int statusCode = response.getJson().optInt(StringHelper.decode(""));
		switch (requestCode) {
		case 110:
			if(response.getJson().optInt(StringHelper.decode("")) == 0){
				// Reached after a failed 331 call. The parsed count is only written to the log.
				agora = JsonBeanParser.parseAgoraWithId(response.getJson());
				int remaining = agora.getRemainCount();   //剩余次数
				Logger.log(StringHelper.decode(""),StringHelper.decode("")+remaining);
			}
			break;
		case 111: //获取用户信息
			if (statusCode == 0) {
				JSONObject body = response.getJson();
				personalHome = JsonBeanParser.parsePersonalHome(body);
				otherUser = personalHome.getUser();
				// When both the viewer and this user have platform 1, the page shows a toast and
				// closes before anything is cached or displayed.
				if (MyApplication.currentUser.getPlatform() == 1 && otherUser.getPlatform() == 1) {
					showToast2(StringHelper.decode(""));
					finish();
					return;
				}
				// Saves the nickname and avatar under the id string so later chat screens can show
				// them.
				UserInfoDao.save(new UserInfo(userId + "", otherUser.getNickname(), Uri.parse(otherUser.getAvatar())));
				// Chooses between the chat row and the agreement bar from the agreement flag
				// before the rest of the page is bound.
				updateChatButtons(personalHome.getAgreementFlag());
				otherPlatform = otherUser.getPlatform();
				// A nested object, when present, overrides the watch and follow counts parsed by
				// parsePersonalHome.
				object = body.optJSONObject(StringHelper.decode(""));
				if (object != null) {
					personalHome.setWatchCount(object.optInt(StringHelper.decode("")));
					personalHome.setFollowCount(object.optInt(StringHelper.decode("")));
				}
				refreshUi();
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 112: //删除
			if (statusCode == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 113:
			if (statusCode == 0) {
				// Follow succeeded: followState becomes 1 and the income counter, shown as the
				// fans count by refreshUi, goes up by one before the page is rebound.
				personalHome.setFollowState(1);
				otherUser.setIncome(otherUser.getIncome() + 1);
				refreshUi();
				showToast2(StringHelper.decode(""));
				attendImg.setImageResource(R.drawable.profile_btn_attended);
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 114:
			if (statusCode == 0) {
				personalHome.setFollowState(0);
				// Reverses the follow update: followState becomes 0 and the fans count goes down
				// by one.
				otherUser.setIncome(otherUser.getIncome() - 1);
				refreshUi();
				showToast2(StringHelper.decode(""));
				attendImg.setImageResource(R.drawable.profile_btn_attend);
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 115:
			if (statusCode == 0) {
				personalHome.setBlackState(1);
				// Blacklisting succeeded. finish() sets RESULT_OK only when one of its two checked
				// extras is true, so storing false here alone does not produce a result.
				resultIntent.putExtra(StringHelper.decode(""), false);
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 116:
			if (statusCode == 0) {
				personalHome.setBlackState(0);
				resultIntent.putExtra(StringHelper.decode(""), true);
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 117:
			if (statusCode == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 118:  //聊天
			if (statusCode == 0) {
				// Chat permission was granted. Setting coupons to 0 makes updateSayHelloButton
				// take its granted branch, and the greeting returned by the server is then sent
				// over RongIM.
				resultIntent.putExtra(StringHelper.decode(""), true);
				otherUser.setCoupons(0);
				sendGreetMessage(JsonBeanParser.parseGreet(response.getJson()));
				Analytics.trackChatRequest();
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 119: //约TA
			object = response.getJson();
			statusCode = object.optInt(StringHelper.decode(""));
			if (statusCode == 0) {
				showToast2(StringHelper.decode(""));
				// A successful agreement clears the flag, id and price, so updateChatButtons(0L)
				// swaps the agreement bar for the chat row.
				personalHome.setAgreementFlag(0L);
				personalHome.setAgreementId(0L);
				personalHome.setPrice(0.0);
				updateChatButtons(0L);
				if((deductionDialog != null && deductionDialog.isShowing())){
					deductionDialog.dismiss();
				}
				// A plan limit of -1 means no count is kept (onClick skips the limit check for
				// it); otherwise the used count goes up so the next tap can hit the limit.
				if(MyApplication.userConfig.getPlanLimit() != -1){
					MyApplication.userConfig.setUsedCount(MyApplication.userConfig.getUsedCount()+1);
				}
				if(reportAgree){
					EventTracker.reportCommentEvents();
				}
				MyApplication.updateLocation(Double.valueOf(object.optDouble(StringHelper.decode(""))),Double.valueOf(object.optDouble(StringHelper.decode(""))));
				// The agreement id was set to 0 just above, so the extra sent by checkDateChanged
				// carries "0".
				checkDateChanged();
			} else {
				showToast2(object.optString(StringHelper.decode("")));
			}
			break;
		case 331: //一键拨打语音
			dismissProgress();
			object = response.getJson();
			statusCode = object.optInt(StringHelper.decode(""));
			if (statusCode == 0){
				// Inside a successful reply, a separate integer field decides whether the call can
				// go ahead; only the value 1 opens the call screen.
				if (object.optInt(StringHelper.decode("")) == 1) {
					Analytics.trackVoiceCallSuccess();
					agora = JsonBeanParser.parseAgora(response.getJson());
					// When the caller and callee ids match, a toast is shown and the method
					// returns before the location update below.
					if (TextUtils.equals(agora.getCallerId(), agora.getCalleeId())) {
						showToast2(StringHelper.decode(""));
						return;
					}
					otherUser.setCallState(1);
					// otherUser is marked as being in a call before the call screen starts; the
					// screen is started with request code 1002.
					startActivityWithExtras4(ChatSingleCallActivity.class, StringHelper.decode(""), otherUser, StringHelper.decode(""), agora, StringHelper.decode(""), false, StringHelper.decode(""), 1002);
				} else {
					Analytics.trackVoiceCallFailed();
					showToast2(StringHelper.decode(""));
				}
				// The location is updated only when that field is present, on both the success and
				// the failure path.
				if(!object.isNull(StringHelper.decode(""))){
					MyApplication.updateLocation(null, Double.valueOf(object.optDouble(StringHelper.decode(""))));
				}
			} else {
				showToast2(StringHelper.decode(""));
				// A failed call request is followed by a payment query; its reply comes back under
				// code 110.
				ApiRequests.queryPayment(2, 4, System.currentTimeMillis(),0,0).send(getSelf(), 110, StringHelper.decode(""));
			}
			break;
		}
	}
	/**
	 * Sends a text message to this user over RongIM with the agreement extra. On success it marks
	 * a flag in SharedPrefs and updates the stored conversation state; send errors are ignored.
	 */
	protected void checkDateChanged() {
		final TextMessage message = TextMessage.obtain(StringHelper.decode(""));
		message.setExtra(buildSayHelloExtra());
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, otherUser.getUserId() + "", message, null, null, new RongIMClient.SendMessageCallback(){
			@Override
			public void onSuccess(Integer arg0) {
				handleSendResult(arg0);
			}

			private void handleSendResult(Integer integer) {
				SharedPrefs.setBoolean(StringHelper.decode(""),true);
				conversationInfo = MessageHelper.getConversationState(otherUser.getUserId()+"");
				String conversationState = conversationInfo == null ? null : (String) conversationInfo.get(StringHelper.decode(""));
				// The stored state decides what is saved: if it matches either of two values the
				// second argument is null, otherwise it is a fixed value. A missing map counts as
				// a null state and takes the else branch.
				if(TextUtils.equals(conversationState,StringHelper.decode("")) || TextUtils.equals(conversationState,StringHelper.decode(""))){
					MessageHelper.saveConversationState(otherUser.getUserId()+"",null,null,null,null,otherUser.getPlatform()+"",false,true,null);
				}else{
					MessageHelper.saveConversationState(otherUser.getUserId()+"",StringHelper.decode(""),null,null,null,otherUser.getPlatform()+"",false,true,null);
				}
			}

			@Override
			public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

			}
		},null);
	}

	/**
	 * Builds the JSON extra attached by checkDateChanged. If put throws, the partly filled object
	 * is still returned.
	 */
	private String buildSayHelloExtra(){
		JSONObject object = new JSONObject();
		try {
			object.put(StringHelper.decode(""),StringHelper.decode(""));
			object.put(StringHelper.decode(""),personalHome.getAgreementId()+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Called with the agreement flag. Any positive value shows only the agreement bar; 0 or below
	 * shows the chat row, and the voice call entry appears only when calls are enabled and the
	 * viewer has a paid plan.
	 */
	private void updateChatButtons(long locationCode) {
		if(locationCode >0L){
			chatLl.setVisibility(View.GONE);
			bottomAgreeAmMainLl.setVisibility(View.VISIBLE);
		}else{
			chatLl.setVisibility(View.VISIBLE);
			sayHelloLl.setVisibility(View.VISIBLE);
			if(CallState.isEnabled() && MyApplication.hasPaidPlan()){
				chatVoiceCallLl.setVisibility(View.VISIBLE);
				chatImg.setVisibility(View.VISIBLE);
			}else{
				chatVoiceCallLl.setVisibility(View.GONE);
				chatImg.setVisibility(View.GONE);
			}
			bottomAgreeAmMainLl.setVisibility(View.GONE);
		}
	}

	protected void sendGreetMessage(Greet greet) {
		greet.getData();
		// Captured as final so the send callback can write it into the conversation state later; a
		// null type is stored as a fixed string.
		final Integer state = greet.getGreetType();
		TextMessage message = TextMessage.obtain(greet.getContent());
		message.setExtra(greet.getExtra());
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,  otherUser.getUserId() + "", message, null, null, new RongIMClient.SendMessageCallback(){
			@Override
			public void onSuccess(Integer arg0) {
				handleGreetResult(arg0);
			}

			private void handleGreetResult(Integer integer) {
				SharedPrefs.setBoolean(StringHelper.decode(""),true);
				conversationInfo = MessageHelper.getConversationState(otherUser.getUserId()+"");
				// With no stored conversation, a full map is built and saved; otherwise only the
				// changed fields are written through saveConversationState, with nulls for the
				// fields left alone.
				if(conversationInfo == null){
					conversationInfo = new ConcurrentHashMap<>();
					conversationInfo.put(StringHelper.decode(""),otherUser.getMarriage() == null?StringHelper.decode(""): otherUser.getMarriage()+"");
					conversationInfo.put(StringHelper.decode(""),StringHelper.decode(""));
					conversationInfo.put(StringHelper.decode(""),state == null?StringHelper.decode(""):state+"");
					conversationInfo.put(StringHelper.decode(""),true);
					conversationInfo.put(StringHelper.decode(""),otherUser.getPlatform() == null?StringHelper.decode(""):otherUser.getPlatform()+"");
					MessageHelper.saveConversationMap(otherUser.getUserId()+"",conversationInfo);
				}else {
					MessageHelper.saveConversationState(otherUser.getUserId() + "", null, state == null ? StringHelper.decode("") : state + "", true, otherUser.getMarriage() == null ? StringHelper.decode("") : otherUser.getMarriage() + "", otherUser.getPlatform() == null ? StringHelper.decode("") : otherUser.getPlatform() + "", null, null, null);
				}
				MessageHelper.initConversationValue(otherUser.getUserId()+"",1);
				//判断是否有效消息
				RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, otherUser.getUserId() + "", 2, new RongIMClient.ResultCallback() {
					@Override
					public void onSuccess(Object o) {
						List<Message> list = (List<Message>) o;
						boolean isGreet = true;
						if (list == null || list.size() <= 1) { //对方没有回复
							isGreet = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Conversation removal is posted to the UI thread.
									RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,otherUser.getUserId() + "", null);
								}
							});
						}
						updateSayHelloButton(isGreet);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// If the history cannot be read, the button is set as though the
						// conversation had replies.
						updateSayHelloButton(true);
					}
				});
			}
			@Override
			public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
				showToast2(StringHelper.decode(""));
			}
		},null);
	}

	protected void requestChatPermission() {//聊天请求权限
		showLoadingDialog(null);
		// The reply comes back under code 118; the current coupons value is sent with the request.
		ApiRequests.sendVerifyCode(otherUser.getUserId()+"", otherUser.getPlatform()+"",otherUser.getCoupons()).send(getSelf(), 118, StringHelper.decode(""));
	}
	void refreshUi() {
		if (personalHome == null || otherUser == null) {
			return;
		}
		// Both header images use the same sanitized avatar URL.
		headBgImg.setImageURI(ViewUtils.sanitizeUrl(personalHome.getUser().getAvatar()));
		headImg.setImageURI(ViewUtils.sanitizeUrl(personalHome.getUser().getAvatar()));
		headAuditText.setVisibility(personalHome.getHeadAuditState() == 1?View.VISIBLE:View.GONE);
		nicknameText.setText(personalHome.getUser().getNickname());
		infoNicknameText.setText(personalHome.getUser().getNickname());
		// The VIP badge shows only when the coin value is non-null and non-zero.
		if ((personalHome.getUser().getCoin() == null || personalHome.getUser().getCoin() == 0)) {
			vipIcon.setVisibility(View.GONE);

		} else {
			vipIcon.setVisibility(View.VISIBLE);
			vipIcon.setImageResource(R.drawable.vip_label_vip);
		}
		// Platform 0 shows the woman block and any other value shows the man block; either one
		// displays the level number.
		if (personalHome.getUser().getPlatform() == 0) {
			womanLl.setVisibility(View.VISIBLE);
			manLl.setVisibility(View.GONE);
			womanAgeText.setText(personalHome.getUser().getLevel() + "");
		} else {
			womanLl.setVisibility(View.GONE);
			manLl.setVisibility(View.VISIBLE);
			manAgeText.setText(personalHome.getUser().getLevel() + "");
		}
		if (personalHome.getUser().getCharm() != null && personalHome.getUser().getCharm().intValue() != 0) {
			temperamentRl.setVisibility(View.VISIBLE);
			temperamentRl.setBackgroundResource(R.drawable.x_yh_icon_sex_man_small_b);
			// The charm value is used directly as an index into MyApplication.stringTableB, so it
			// must fall within that table's bounds.
			temperamentText.setText(MyApplication.stringTableB[personalHome.getUser().getCharm()]);
		} else {
			temperamentRl.setVisibility(View.GONE);
			temperamentText.setText("");
		}
		if(!TextUtils.isEmpty(personalHome.getUser().getAddress())){
			// The address value is turned into a constellation by MeHomeActivity.toConstellation;
			// an empty value clears the text.
			constellationText.setText(MeHomeActivity.toConstellation(personalHome.getUser().getAddress()));
		}else {
			constellationText.setText("");
		}
		// A null follow state leaves the icon as it was.
		if (personalHome.getFollowState() != null && personalHome.getFollowState() == 0) {
			attendImg.setImageResource(R.drawable.profile_btn_attend);
		} else if (personalHome.getFollowState() != null && personalHome.getFollowState() == 1) {
			attendImg.setImageResource(R.drawable.profile_btn_attended);
		}
		if (!TextUtils.isEmpty(personalHome.getUser().getCompany())) {
			signatureText.setText(personalHome.getUser().getCompany());
		}

		userDataAuditText.setVisibility(personalHome.getDataAuditState() == 1?View.VISIBLE:View.GONE);
		userIdText.setText(userId+"");
		// Job values 1 to 5 each choose one fixed text for the marital status row; any other
		// value, or null, hides the row.
		if(otherUser.getJob() != null){
			maritalStatusRl.setVisibility(View.VISIBLE);
			switch (otherUser.getJob()){
				case 1:
					maritalStatusText.setText(StringHelper.decode(""));
					break;
				case 2:
					maritalStatusText.setText(StringHelper.decode(""));
					break;
				case 3:
					maritalStatusText.setText(StringHelper.decode(""));
					break;
				case 4:
					maritalStatusText.setText(StringHelper.decode(""));
					break;
				case 5:
					maritalStatusText.setText(StringHelper.decode(""));
					break;
				default:
					maritalStatusRl.setVisibility(View.GONE);
					break;

			}
		}else {
			maritalStatusRl.setVisibility(View.GONE);
		}
		// Both height and weight must be present; if either is missing, the header chips and the
		// detail row are hidden together.
		if(otherUser.getHeight() != null && otherUser.getWeight() != null){
			infoWeightRl.setVisibility(View.VISIBLE);
			infoHeightRl.setVisibility(View.VISIBLE);
			infoWeightText.setText(otherUser.getWeight()+StringHelper.decode(""));
			infoHeightText.setText(otherUser.getHeight()+StringHelper.decode(""));
			heightWeightText.setText(StringHelper.decode("")+otherUser.getHeight()+StringHelper.decode("")+otherUser.getWeight()+StringHelper.decode(""));
		}else {
			heightWeightRl.setVisibility(View.GONE);
			infoWeightRl.setVisibility(View.GONE);
			infoHeightRl.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(otherUser.getHobby())){
			occupationRl.setVisibility(View.VISIBLE);
			occupationText.setText(otherUser.getHobby());
		}else {
			occupationRl.setVisibility(View.GONE);
		}
		// The hometown row needs both the interest and dream values, which are joined with a fixed
		// separator.
		if(TextUtils.isEmpty(otherUser.getInterest()) || TextUtils.isEmpty(otherUser.getDream())){
			hometownRl.setVisibility(View.GONE);
		}else {
			hometownText.setText(otherUser.getInterest()+StringHelper.decode("")+otherUser.getDream());
		}
		if(!TextUtils.isEmpty(otherUser.getHabit())){
			interestRl.setVisibility(View.VISIBLE);
			interestText.setText(otherUser.getHabit());
		}else {
			interestRl.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(otherUser.getPet())){
			oftenText.setText(otherUser.getPet());
		}else {
			oftenRl.setVisibility(View.GONE);
		}
		
		Integer dateCount = personalHome.getDateCount();
		dateNoText.setText(dateCount == null ? StringHelper.decode("") : dateCount + "");
		// The date card is filled only when a date exists and the count is positive; otherwise the
		// placeholder is shown.
		if (personalHome.getDate() != null && dateCount !=null && dateCount > 0) {
			datePtLl.setVisibility(View.GONE);
			themeText.setText(personalHome.getDate().getTheme());
			String timeStr = DateFormatter.format(personalHome.getDate().getTime(), StringHelper.decode(""), null);
			// Time types 1 to 5 add one of five fixed suffixes to the formatted time; type 0
			// formats the whole string with a different pattern, and other types leave the text
			// unchanged.
			if (personalHome.getDate().getTimeType() == 1) {
				datetimeText.setText(timeStr + StringHelper.decode(""));
			} else if (personalHome.getDate().getTimeType() == 2) {
				datetimeText.setText(timeStr + StringHelper.decode(""));
			} else if (personalHome.getDate().getTimeType() == 3) {
				datetimeText.setText(timeStr + StringHelper.decode(""));
			} else if (personalHome.getDate().getTimeType() == 4) {
				datetimeText.setText(timeStr + StringHelper.decode(""));
			} else if (personalHome.getDate().getTimeType() == 5) {
				datetimeText.setText(timeStr + StringHelper.decode(""));
			} else if (personalHome.getDate().getTimeType() == 0) {
				datetimeText.setText(DateFormatter.format(personalHome.getDate().getTime(), StringHelper.decode(""), StringHelper.decode("")));
			}
			addressText.setText(personalHome.getDate().getAddress());
			dateTypeText.setText(personalHome.getDate().getDateTypeName());
			switch (personalHome.getDate().getPayType()) {
			case 0:
				payTypeText.setText(StringHelper.decode(""));
				break;
			case 1:
				payTypeText.setText(StringHelper.decode(""));
				break;
			case 2:
				payTypeText.setText(StringHelper.decode(""));
				break;
			}
			ScreenInfo screenInfo = MyApplication.deviceInfo;
			// The theme text is capped at the screen width minus 180dp so it cannot push the rest
			// of the row off screen.
			themeText.setMaxWidth(screenInfo.width-dipToPx(getSelf(),180));
		} else {
			datePtLl.setVisibility(View.VISIBLE);
		}
		
		// With gifts present, only the placeholder changes; the gift entry's visibility still
		// follows the default config test in both branches.
		if (personalHome.getGiftCount() == null || personalHome.getGiftCount() == 0) {
			personalGiftRl.setVisibility(!MyApplication.isDefaultConfig() ? View.VISIBLE : View.GONE);
			giftPtLl.setVisibility(!MyApplication.isDefaultConfig() ? View.VISIBLE : View.GONE);
		} else {
			personalGiftRl.setVisibility(!MyApplication.isDefaultConfig() ? View.VISIBLE : View.GONE);
			giftPtLl.setVisibility(View.GONE);
			giftNoText.setText(personalHome.getGiftCount() + "");
			// All three slots are hidden first, so a shorter photo list leaves no image from an
			// earlier refresh. getGiftPhotos() must be non-null whenever the count is positive.
			gift1Img.setVisibility(View.GONE);
			gift2Img.setVisibility(View.GONE);
			gift3Img.setVisibility(View.GONE);
			// The loop runs over every photo, but only indexes 0 to 2 match a case, so at most
			// three are shown. Each load key is the URL plus its index.
			for (int i = 0; i < personalHome.getGiftPhotos().length; i++) {
				switch (i) {
				case 0:
					gift1Img.setVisibility(View.VISIBLE);
					new ImageLoader(personalHome.getGiftPhotos()[0], personalHome.getGiftPhotos()[0] + i,1000).load(gift1Img,200);
					break;
				case 1:
					gift2Img.setVisibility(View.VISIBLE);
					new ImageLoader(personalHome.getGiftPhotos()[1], personalHome.getGiftPhotos()[1] + i,1000).load(gift2Img,200);
					break;
				case 2:
					gift3Img.setVisibility(View.VISIBLE);
					new ImageLoader(personalHome.getGiftPhotos()[2], personalHome.getGiftPhotos()[2] + i,1000).load(gift3Img,200);
					break;
				}
			}
		}
		if(personalHome.getDynamic() == null){
			dynamicLl.setVisibility(View.GONE);
		}else {
			dynamicLl.setVisibility(View.VISIBLE);
			if(personalHome.getDynamic().getImageUrl() != null){
				new ImageLoader(personalHome.getDynamic().getImageUrl(), personalHome.getDynamic().getImageUrl() + StringHelper.decode(""),1000).load(situationImg,450);
			}
			if (personalHome.getDynamic().getTargetName() != null) {
				// When a target name is present, a fixed placeholder in the content is replaced by
				// that name.
				situationContentText.setText(personalHome.getDynamic().getContent().replace(StringHelper.decode(""), personalHome.getDynamic().getTargetName()));
			} else {
				situationContentText.setText(personalHome.getDynamic().getContent());
			}
			situationTimeText.setText(personalHome.getDynamic().getTimeText());
		}
		if(personalHome.getWantGo() != null){
			wantGoLl.setVisibility(View.VISIBLE);
			wantAddressText.setText(personalHome.getWantGo().getAddress());
			wantThemText.setText(personalHome.getWantGo().getTheme());
			new ImageLoader(personalHome.getWantGo().getImageUrl(),200).load(wantGoImg,450);
		}else {
			wantGoLl.setVisibility(View.GONE);
		}
		if(otherUser != null && !TextUtils.isEmpty(otherUser.getPet())){
			detailText.setText(StringHelper.decode("")+otherUser.getPet());
		}else {
			detailText.setText("");
		}

		// Play markers and default backgrounds are reset before filling, so a video marker from an
		// earlier refresh cannot stay on a slot that now holds a photo.
		pic1PlayImg.setVisibility(View.GONE);
		pic2PlayImg.setVisibility(View.GONE);
		pic3PlayImg.setVisibility(View.GONE);

		pic1Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
		pic2Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
		pic3Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
		
		// Any picture makes all three slots visible. With two pictures, slots 1 and 2 load images
		// and slot 3 shows only the default background. Type 1 adds the play marker to that slot.
		if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
			for (int i = 0; i < personalHome.getPics().size(); i++) {
				pictureWallRl.setVisibility(View.GONE);
				pic1Img.setVisibility(View.VISIBLE);
				pic2Img.setVisibility(View.VISIBLE);
				pic3Img.setVisibility(View.VISIBLE);
				switch (i) {
				case 0:
					new ImageLoader(personalHome.getPics().get(0).getUrl(), personalHome.getPics().get(i).getUrl() + "").loadWithPlaceholder(pic1Img,R.drawable.yh_icon_default_pic_middle,200);
					if(personalHome.getPics().get(0).getType() == 1){
						pic1PlayImg.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					new ImageLoader(personalHome.getPics().get(1).getUrl(), personalHome.getPics().get(i).getUrl() + "").loadWithPlaceholder(pic2Img,R.drawable.yh_icon_default_pic_middle,200);
					if(	personalHome.getPics().get(1).getType() == 1){
						pic2PlayImg.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					new ImageLoader(personalHome.getPics().get(2).getUrl(), personalHome.getPics().get(i).getUrl() + "").loadWithPlaceholder(pic3Img,R.drawable.yh_icon_default_pic_middle,200);
					if(	personalHome.getPics().get(2).getType() == 1){
						pic3PlayImg.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		} else {
			pictureWallRl.setVisibility(View.VISIBLE);
			pic1Img.setVisibility(View.GONE);
			pic2Img.setVisibility(View.GONE);
			pic3Img.setVisibility(View.GONE);
		}
		if(otherUser != null){
			// The fans count shows income, which the follow and unfollow branches change, and the
			// follows count shows rank.
			fansCountText.setText(otherUser.getIncome()+"");
			followsCountText.setText(otherUser.getRank()+"");

			String cityName = otherUser.getSignature();
			String subLocality = otherUser.getHometown();
			// When both location strings equal a fixed value, the viewer's own city and province
			// from MyApplication are shown instead.
			if (TextUtils.equals(cityName, StringHelper.decode("")) && TextUtils.equals(subLocality,StringHelper.decode(""))) {
				cityName = MyApplication.getCity();
				subLocality = MyApplication.getProvince();
			}
			if(cityName != null && subLocality != null){
				locCityText.setText(ViewUtils.formatPrefixedCode(subLocality, cityName));
			}else {
				locCityText.setText("");
			}
		}
		if(otherUser != null && !TextUtils.isEmpty(otherUser.getOccupation())){
			timeText.setText(otherUser.getOccupation());
		}
		if(otherUser != null && otherUser.getDistance() != null){
			distanceText.setVisibility(View.VISIBLE);
			// The distance is divided by 1000 before formatting, so 2500 becomes 2.5 followed by a
			// fixed unit suffix.
			distanceText.setText(ViewUtils.formatNumber(otherUser.getDistance().doubleValue()/1000)+StringHelper.decode(""));
		}
		// Ends each refresh by deciding the greeting button's state from the chat history.
		checkLastMessage();//是否有消息
	}

	/**
	 * Decides whether a real conversation exists. Only when the history holds exactly one message,
	 * sent by the viewer as text, with an extra whose marker field equals a fixed value, is
	 * hasChatted false; every other case, including a failed read, counts as chatted.
	 */
	private void checkLastMessage(){
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, otherUser.getUserId() + "", 2, new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				List<Message> list = (List<Message>) o;
				boolean hasChatted = true;
				if (list != null && list.size() == 1) {
					Message message = list.get(0);
					if (message.getMessageDirection() == Message.MessageDirection.SEND && (message.getContent() instanceof TextMessage)) {
						String extra = ((TextMessage) message.getContent()).getExtra();
						try {
							// A null or malformed extra is caught below and leaves hasChatted
							// true.
							JSONObject extraObject = new JSONObject(extra);
							if(TextUtils.equals(extraObject.optString(StringHelper.decode("")),StringHelper.decode(""))){
								hasChatted = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (NullPointerException s){
							s.printStackTrace();
						}
					}
				}
				updateSayHelloButton(hasChatted);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				updateSayHelloButton(true);
			}
		});
	}

	/**
	 * Coupons equal to 0 means chat has been granted; the 118 branch sets it. The tag set here is
	 * what onClick compares to choose between opening the private chat and calling
	 * requestChatPermission.
	 */
	private void updateSayHelloButton(boolean hasNewMis){
		if(otherUser != null && otherUser.getCoupons() != null && otherUser.getCoupons() == 0){
			if(hasNewMis){
				sayHelloText.setText(StringHelper.decode(""));
				sayHelloImg.setImageResource(R.drawable.talk_icon_quick_reply);
				sayHelloLl.setTag(StringHelper.decode(""));
			}else{
				sayHelloText.setText(StringHelper.decode(""));
				// Only this branch changes the text color, so the grey color stays until the
				// activity is recreated.
				sayHelloText.setTextColor(getResources().getColor(R.color.font_gray));
				sayHelloImg.setImageDrawable(null);
				sayHelloLl.setTag(StringHelper.decode(""));
			}
		}else{
			sayHelloText.setText(StringHelper.decode(""));
			sayHelloImg.setImageResource(R.drawable.icon_greet_yellow);
			sayHelloLl.setTag(StringHelper.decode(""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_others_home_back_ly:////返回上一页
			finish();
			break;
		case R.id.user_others_home_personal_picture_wall_ll://其他人的视频资源
			// The target activity is given the user id through SharedPrefs, not through intent
			// extras; the same pattern is used for dates, dynamics and gifts.
			if(personalHome != null && personalHome.getPics() != null && personalHome.getPics().size() > 0){
				MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
			  	SharedPrefs.setLong(StringHelper.decode(""),userId);
				startActivity2(VideoAndPhotoActivity.class);
			}
			break;
		case R.id.user_others_home_date_rl://约会
			// Opens only when refreshUi would have shown a filled date card: a date exists and the
			// count is positive.
			if(personalHome != null && personalHome.getDate() != null && personalHome.getDateCount() > 0){
				MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
				SharedPrefs.setLong(StringHelper.decode(""),userId);
				startActivity2(PublishDateActivity.class);
			}
			break;
		case R.id.user_others_home_want_go_ll://想去
			MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
			startActivityWithExtras2(WantGoActivity.class, StringHelper.decode(""), userId, StringHelper.decode(""), otherPlatform);
			break;
		case R.id.user_others_home_dynamic_ly://动态
			MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
			SharedPrefs.setLong(StringHelper.decode(""),userId);
			startActivity2(DynamicMyselfActivity.class);
			break;
		case R.id.user_others_home_top_main_more_img_rl://点击更多
			// A null blackState means the profile has not loaded, so the popup is not built and a
			// toast is shown instead.
			if (personalHome == null || personalHome.getBlackState() == null) {
				showToast2(StringHelper.decode(""));
				return;
			}
			createMorePopup().showAsDropDown(moreRl);
			break;
		case R.id.user_others_home_attend_img://关注引导
			MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
			// Only state 0 sends the follow request (code 113). State 1 makes the icon
			// unclickable, and a missing state shows a toast.
			if (personalHome != null && personalHome.getFollowState() != null && personalHome.getFollowState() == 0) {
				attendImg.setClickable(true);
				showLoadingDialog(StringHelper.decode(""));
				ApiRequests.queryHistory(userId.longValue()).send(getSelf(),113, StringHelper.decode(""));
			} else if (personalHome != null && personalHome.getFollowState() != null && personalHome.getFollowState() == 1) {
				attendImg.setClickable(false);
			}else {
				showToast2(StringHelper.decode(""));
			}
			break;
		case R.id.user_others_home_personal_detail_head_iv://头部头像展示
			MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
			if(personalHome.getUser() != null){
				Intent intent = new Intent(getSelf(), ImageDetailActivity.class);
				// Passes both the phone and avatar values as URIs, plus an audit marker that is
				// set only when the head audit state is 1.
				intent.putExtra(StringHelper.decode(""),Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser().getPhone())));
				intent.putExtra(StringHelper.decode(""),Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser().getAvatar())));
				String oidStr = personalHome.getHeadAuditState() == 1?StringHelper.decode(""):null;
				intent.putExtra(StringHelper.decode(""), oidStr);
				startActivity(intent);
			}else {
				showToast2(StringHelper.decode(""));
			}
			break;

		case R.id.user_others_home_personal_gift_rl: //送礼
			if (!MyApplication.isDefaultConfig()) {
				MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
				SharedPrefs.setLong(StringHelper.decode(""), userId);
				// Sets the statics that onRestart later checks to merge purchased gifts into this
				// page.
				MyApplication.cachedUser = otherUser;
				MyApplication.goodsList = new Vector<>();
				startActivity2(GiftActivity.class);
			} else {
				showToast2(StringHelper.decode(""));
			}
			break;
		case R.id.user_others_home_chat_voice_call_ll://点击语音拨打
			if (CallState.isCallEnabled()) {
				// The viewer's getLat() value is compared with the configured call price. Type 1
				// asks the viewer to confirm the call; type 2 offers a recharge instead.
				if (MyApplication.currentUser.getLat() >= MyApplication.userConfig.getCallPrice()) {
					showCallPayDialog(1,1);
				} else {
					Analytics.trackVoiceCallRecharge();
					showCallPayDialog(2,1);
				}
			} else {
				showToast2(StringHelper.decode(""));
			}
			break;
		case R.id.user_others_home_chat_say_hello_ly: //打招呼

			MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
			if(personalHome == null || otherUser == null){
				showToast2(StringHelper.decode(""));
				return;
			}
			//开始聊天
			UserInfoDao.save(new UserInfo(userId + "", otherUser.getNickname(), Uri.parse(otherUser.getAvatar())));
			if (StringHelper.decode("").equals(sayHelloLl.getTag())) {
				RongIM.getInstance().startPrivateChat(OthersHomeActivity.this,userId + "", otherUser.getNickname());
			} else  if (StringHelper.decode("").equals(sayHelloLl.getTag())) {
				EventTracker.reportLaunchEvents();
				requestChatPermission();
			}
			break;
		case R.id.user_others_home_personal_buttom_agreeAm_rl: //约他
			EventTracker.reportOptionEvents(3);
			// A limit of -1 skips the check. Otherwise, reaching the limit sends the viewer to
			// VipActivity, passing this class as the return target.
			if(MyApplication.userConfig.getPlanLimit() == -1){
				postLocation(personalHome.getAgreementFlag()+"", personalHome.getAgreementId(), null, null, 119);
			}else {
				if(MyApplication.userConfig.getUsedCount() >= MyApplication.userConfig.getPlanLimit()){
					startActivityWithClassExtra(VipActivity.class, StringHelper.decode(""), OthersHomeActivity.class);
				}else {
					postLocation(personalHome.getAgreementFlag() + "", personalHome.getAgreementId(), null, null, 119);
				}
			}
			break;
		case R.id.user_others_home_personal_buttom_date_detail_rl://约会邀请
			// The agreement id, the viewer's own id and a fixed string are stored in SharedPrefs
			// for DetailTestActivitiy to pick up.
			SharedPrefs.setLong(StringHelper.decode(""), personalHome.getAgreementId());
			SharedPrefs.setLong(StringHelper.decode(""), MyApplication.currentUser.getUserId());
			SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
			startActivity2(DetailTestActivitiy.class);
			break;
		}
	}

	/**
	 * Type 1 starts the voice call request and type 2 opens the recharge screen. state is passed
	 * on as the call type, and the dialog is closed either way.
	 */
	private void showCallPayDialog(final int type,final int state) {
		final  FcoinPromptDialog dialog = new FcoinPromptDialog(getSelf(),type);
		dialog.setListener(new FcoinPromptDialog.ActionListener() {
			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type) {
					case 1:
						requestVoiceCall(state,0); //state 表示通话type
						dialog.dismiss();
						break;
					case 2:
						startActivityWithExtra(RechargeVoiceActivity.class, StringHelper.decode(""), 1);
						dialog.dismiss();
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Sends voice call request
	 *
	 * @param callType
	 */
	private void requestVoiceCall(int callType,int ifplan) {
		// Returns without showing a dialog when calls are disabled or the signaling client is
		// missing or not online (isOnline() must be 1); the tap then has no visible effect.
		if (!CallState.isEnabled()) {
			return;
		}
		if (SignalingService.agoraSignal == null || SignalingService.agoraSignal.isOnline() != 1) {
			return;
		}
		showLoadingDialog(StringHelper.decode(""));
		// The reply is handled by the 331 branch of handleResponse.
		ApiRequests.queryPaged(otherUser.getUserId().longValue(), callType,ifplan).send(getSelf(), 331, StringHelper.decode(""));
	}
	/**
	 * The field initializer runs at construction, so this exists even when onCreate closes early;
	 * the 115, 116 and 118 branches add flags to it.
	 */
	Intent resultIntent = new Intent();
	@Override
	public void finish() {
		// Every exit goes through this override, but RESULT_OK is set only when one of the two
		// flags is true; otherwise no result is set.
		if (resultIntent.getBooleanExtra(StringHelper.decode(""), false) || resultIntent.getBooleanExtra(StringHelper.decode(""), false)) {
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}
	/**
	 * A non-static inner class, so it can read this activity's personalHome and otherUser; message
	 * 33 opens MallActivity with the same static hand-off used for gifts.
	 */
	public class MallHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33:
				MobclickAgent.onEvent(getSelf(),StringHelper.decode(""));
				if(personalHome != null && otherUser != null){
					MyApplication.cachedUser = otherUser;
					MyApplication.goodsList = new Vector<>();
					startActivity2(MallActivity.class);
				}else {
					showToast2(StringHelper.decode(""));
				}
				break;
			}
		}
	}
}
