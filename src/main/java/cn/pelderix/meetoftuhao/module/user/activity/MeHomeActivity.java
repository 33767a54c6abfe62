/*
 * Shows the signed-in user's own profile home screen and opens the edit, photo wall, date,
 * want-to-go, posts, gift and avatar screens from it. onCreate binds the views, fills them from
 * the globally held current user, then sends a request with code 111. handleResponse parses the
 * reply into personalHome, copies several locally held user fields onto it, stores the result as
 * the global current user and refreshes the screen. checkDateChanged redraws every section from
 * personalHome. onRestart, handleResponse and onActivityResult (request codes 1 and 2) each update
 * that state first and then call it. toConstellation maps a date string to a constellationNames
 * entry using per-month day bounds.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class MeHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds 13 entries, one more than the 12 month bounds below, so that toConstellation can
	 * return index 12 for late-December dates without going past the end.
	 */
	private static final String[] constellationNames = {
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""),
			StringHelper.decode(""), };

	/**
	 * One bound per month, indexed by month - 1. A day below the bound keeps the previous entry; a
	 * day on or after it moves to the next one.
	 */
	private static final int[] constellationDayBounds = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private LinearLayout backLayout;// 返回上一级
	private SimpleDraweeView headBgImg;//头像背景
	
	private TextView fansNoText, followsNoText;// 粉丝数量 关注数量
	private LinearLayout fansLayout, followsLayout;// 粉丝布局  关注布局

	private TextView nicknameText;// 昵称
	private ImageView vipImg;// VIP
	private TextView womanAgeText;// 女用户年龄
	private LinearLayout womanLayout; // 女用户布局
	private TextView manAgeText;// 男用户年龄
	private LinearLayout manLayout;// 男用户布局

	private TextView temperamentText; // 气质
	private RelativeLayout temperamentLayout;
	private TextView constellationText;// 星座
	
	private ImageView editImg; // 编辑按钮
	private TextView signatureText;// 编辑个性签名

	private SimpleDraweeView headImg;// 头像
	private TextView headAuditText;// 审核标识
	
	
	private ImageView pic1Img;// 图片1
	private ImageView pic1PlayImg;// 视频播放图标
	private ImageView pic2Img;// 图片2
	private ImageView pic2PlayImg;// 视频播放图标
	private ImageView pic3Img;// 图片3
	private ImageView pic3PlayImg;// 视频播放图标

	private LinearLayout pictureWallLayout;// 照片墙的布局
	private RelativeLayout pictureWallPtLayout; // 照片墙提示布局

	private TextView userDataAuditText;// 资料审核
	private TextView userIdText;// ID
	private RelativeLayout userIdLayout;
	private TextView maritalStatusText;// 婚姻状况
	private RelativeLayout maritalStatusLayout;
	private TextView heightWeightText;// 身高-体重
	private RelativeLayout heightWeightLayout;
	private TextView occupationText;// 当前职业
	private RelativeLayout occupationLayout;
	private TextView hometownText;// 家乡
	private RelativeLayout hometownLayout;
	private TextView interestText;// 爱好
	private RelativeLayout interestLayout;
	private TextView oftenText;// 嗜好
	private RelativeLayout oftenLayout;

	private TextView dateNoText;// 约会数量
	private TextView themeText;// 约会主题
	private TextView payTypeText;// 约会  付款方式
	private TextView dateTimeText;// 约会时间
	private TextView addressText;// 约会地点
	private TextView dateTypeText;// 约会类型
	private LinearLayout datePtLayout;// 约会提示布局
	private RelativeLayout dateLayout;// 约会布局

	private ImageView wantGoImg;// 想去
	private TextView wantThemText; // 想去主题
	private TextView wantAddressText; // 想去地点
	private LinearLayout wantGoLayout; // 想去布局

	private ImageView situationImg; // 心情配图
	private TextView situationContentText;// 心情内容
	private TextView situationTimeText;// 发表时间
	private LinearLayout dynamicLayout;// 动态布局

	private TextView giftNoText;// 礼物数
	private ImageView gift1Img;// 礼物1
	private ImageView gift2Img;// 礼物2
	private ImageView gift3Img;// 礼物3
	private LinearLayout giftPtLayout;// 礼物提示布局
	private RelativeLayout giftLayout;// 礼物布局

	private TextView detailText;// 爱宠
	private LinearLayout detailLayout;// 爱宠布局

	/**
	 * Starts as an empty object so that onCreate can attach the current user and draw the screen
	 * before the server reply arrives. handleResponse replaces it, and the parser may return null;
	 * checkDateChanged checks for that null.
	 */
	public PersonalHome personalHome = new PersonalHome();
	/**
	 * Reused by every click branch that builds an Intent; it holds only the most recently launched
	 * one.
	 */
	private Intent launchIntent;
	
	private RelativeLayout infoWeightLayout;//体重布局
	private RelativeLayout infoHeightLayout;//身高布局
	private TextView infoNicknameText;//昵称
	private TextView infoWeightText;//体重
	private TextView infoHeightText;//身高

	/**
	 * Created in onCreate only on the logged-in path. Its handler passes every message straight to
	 * the base class.
	 */
	public Handler handler;

	/**
	 * Rounds half up when converting dp to pixels. For example, density 2.0 and 94 dp give 2.0 *
	 * 94 + 0.5 = 188.5, which truncates to 188 px.
	 */
	public int dpToPx(Context context, float valueInDp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    return (int) (displayMetrics.density * valueInDp + 0.5f);
	}
	/**
	 * With no current user, hands off to the launcher helper and finishes without binding any
	 * views. Otherwise the order matters: views are found first, then listeners are attached and a
	 * first draw from local data runs, and only then is the network request sent.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_user_me_home);
		// Resets the application-wide cached user and goods list on every entry to this screen.
		MyApplication.cachedUser = null;
		MyApplication.goodsList = new Vector<>();
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(),MeHomeActivity.class);
			finish();
		} else {
			// Attaches the global current user before the first draw, so the header and info rows
			// have data while the request is still in flight.
			handler = new MessageHandler();
			personalHome.setUser(MyApplication.currentUser);
			initViews();
			bindClickListeners();
			checkDateChanged();
			userIdText.setText(MyApplication.getCurrentUserId()+"");
			
			// The dialog opened here is closed in handleResponse when the code-111 reply arrives.
			// The request is keyed by the current user id.
			showLoadingDialog(null);// 加载进度条 
			ApiRequests.queryFans(MyApplication.getCurrentUserId()).send(
					getSelf(), 111,StringHelper.decode("")+MyApplication.getCurrentUserId());
			
		}
	}

	/**
	 * Looks up every view in the inflated layout. This must run before bindClickListeners and
	 * checkDateChanged, which both dereference these fields.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.user_me_home_back_ly);
		
		fansNoText = (TextView) findViewById(R.id.user_me_home_fans_no_tx);
		fansLayout = (LinearLayout) findViewById(R.id.user_me_home_fans_ly);
		followsNoText = (TextView) findViewById(R.id.user_me_home_follows_no_tx);
		followsLayout = (LinearLayout) findViewById(R.id.user_me_home_follows_ly);
		nicknameText = (TextView) findViewById(R.id.user_me_home_nickname_tx);
		vipImg = (ImageView) findViewById(R.id.user_me_home_vip_img);
		womanAgeText = (TextView) findViewById(R.id.user_me_home_woman_age_tx);
		womanLayout = (LinearLayout) findViewById(R.id.user_me_home_woman_ly);
		manAgeText = (TextView) findViewById(R.id.user_me_home_man_age_tx);
		manLayout = (LinearLayout) findViewById(R.id.user_me_home_man_ly);
		temperamentText = (TextView) findViewById(R.id.user_me_home_temperament_tx);
		temperamentLayout = (RelativeLayout) findViewById(R.id.user_me_home_temperament_rl);
		constellationText = (TextView) findViewById(R.id.user_me_home_constellation_tx);
		
		editImg = (ImageView) findViewById(R.id.user_me_home_edit_img);
		signatureText = (TextView) findViewById(R.id.user_me_home_signature_tx);
		headImg = (SimpleDraweeView) findViewById(R.id.user_me_home_personal_detail_head_iv);
		headAuditText = (TextView) findViewById(R.id.user_me_home_personal_detail_head_audit_tv);

		pic1Img = (ImageView) findViewById(R.id.user_me_home_pic_img1);
		pic1PlayImg = (ImageView) findViewById(R.id.user_me_home_pic_play_img1);
		pic2Img = (ImageView) findViewById(R.id.user_me_home_pic_img2);
		pic2PlayImg = (ImageView) findViewById(R.id.user_me_home_pic_play_img2);
		pic3Img = (ImageView) findViewById(R.id.user_me_home_pic_img3);
		pic3PlayImg = (ImageView) findViewById(R.id.user_me_home_pic_play_img3);

		pictureWallLayout = (LinearLayout) findViewById(R.id.personal_me_home_picture_wall_ll);
		pictureWallPtLayout = (RelativeLayout) findViewById(R.id.user_me_home_picture_wall_pt_rl);
		
		userDataAuditText = (TextView) findViewById(R.id.user_me_home_user_data_audit_tv);
		userIdText = (TextView) findViewById(R.id.user_me_home_user_id_tx);
		userIdLayout = (RelativeLayout) findViewById(R.id.user_me_home_user_id_rl);
		
		maritalStatusText = (TextView) findViewById(R.id.user_me_home_maritalStatus_text);
		maritalStatusLayout = (RelativeLayout) findViewById(R.id.user_me_home_maritalStatus_rl);
		heightWeightText = (TextView) findViewById(R.id.user_me_home_height_weight_text);
		heightWeightLayout = (RelativeLayout) findViewById(R.id.user_me_home_height_weight_rl);
		occupationText = (TextView) findViewById(R.id.user_me_home_occupation_text);
		occupationLayout = (RelativeLayout) findViewById(R.id.user_me_home_occupation_rl);
		hometownText = (TextView) findViewById(R.id.user_me_home_hometown_text);
		hometownLayout = (RelativeLayout) findViewById(R.id.user_me_home_hometown_rl);
		interestText = (TextView) findViewById(R.id.user_me_home_interest_text);
		interestLayout = (RelativeLayout) findViewById(R.id.user_me_home_interest_rl);
		oftenText = (TextView) findViewById(R.id.user_me_home_often_text);
		oftenLayout = (RelativeLayout) findViewById(R.id.user_me_home_often_rl);

		dateNoText = (TextView) findViewById(R.id.user_me_home_date_no_tx);
		themeText = (TextView) findViewById(R.id.user_me_home_theme_tx);
		payTypeText = (TextView) findViewById(R.id.user_me_home_pay_type_tx);
		dateTimeText = (TextView) findViewById(R.id.user_me_home_date_time_tx);
		addressText = (TextView) findViewById(R.id.user_me_home_address_tx);
		dateTypeText = (TextView) findViewById(R.id.user_me_home_date_type_tx);
		datePtLayout = (LinearLayout) findViewById(R.id.user_me_home_date_pt_ly);
		dateLayout = (RelativeLayout) findViewById(R.id.user_me_home_date_rl);

		wantGoImg = (ImageView) findViewById(R.id.user_me_home_want_go_img);
		wantThemText = (TextView) findViewById(R.id.user_me_home_want_them_tx);
		wantAddressText = (TextView) findViewById(R.id.user_me_home_want_address_tx);
		wantGoLayout = (LinearLayout) findViewById(R.id.user_me_home_want_go_ly);
		
		situationImg = (ImageView) findViewById(R.id.user_me_home_situation_img);
		situationContentText = (TextView) findViewById(R.id.user_me_home_situation_content_tx);
		situationTimeText = (TextView) findViewById(R.id.user_me_home_situation_time_tx);
		dynamicLayout = (LinearLayout) findViewById(R.id.user_me_home_dynamic_ly);
		
		giftNoText = (TextView) findViewById(R.id.user_me_home_gift_no_tx);
		gift1Img = (ImageView) findViewById(R.id.user_me_home_gift1_img);
		gift2Img = (ImageView) findViewById(R.id.user_me_home_gift2_img);
		gift3Img = (ImageView) findViewById(R.id.user_me_home_gift3_img);
		giftPtLayout = (LinearLayout) findViewById(R.id.user_me_home_gif_tpt_ly);
		giftLayout = (RelativeLayout) findViewById(R.id.yh_personal_me_home_gift_rl);
		detailText = (TextView) findViewById(R.id.user_me_home_detail_tx);
		detailLayout=(LinearLayout)findViewById(R.id.user_me_home_detail_ly);
		
		// Sets the photo wall and its empty-state prompt to a height of one third of the screen
		// width left after a fixed 94 dp margin.
		int dpToPx = dpToPx(MeHomeActivity.this, 94);
		// For example, a 1080 px wide screen at density 3 loses 282 px, giving (1080 - 282) / 3 =
		// 266 px.
		int ww=(getWindowManager().getDefaultDisplay().getWidth()-dpToPx)/3;// 处理新的尺寸
		pictureWallLayout.getLayoutParams().height = ww;
		pictureWallPtLayout.getLayoutParams().height =ww;
		// Under the default configuration the gift section is hidden. checkDateChanged applies the
		// same rule again on each refresh.
		giftLayout.setVisibility(MyApplication.isDefaultConfig()?View.GONE:View.VISIBLE);
		
		headBgImg=(SimpleDraweeView)findViewById(R.id.user_me_home_head_bg);		
		infoNicknameText=(TextView)findViewById(R.id.user_me_home_info_nickname_tx);
		infoWeightText=(TextView)findViewById(R.id.user_me_home_info_weight_tx);
		infoHeightText=(TextView)findViewById(R.id.user_me_home_info_height_tx);
		infoWeightLayout=(RelativeLayout)findViewById(R.id.user_me_home_info_weight_rl);
		infoHeightLayout=(RelativeLayout)findViewById(R.id.user_me_home_info_height_rl);
	}

	/**
	 * Registers this activity as the single listener. onClick tells the sources apart by view id.
	 */
	private void bindClickListeners() {
		headImg.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		editImg.setOnClickListener(this);
		pictureWallLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		wantGoLayout.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
	}

	/**
	 * Every branch except back and edit either records the current user id in shared preferences
	 * before launching, or checks personalHome state. Request codes 1 and 2 here must match the
	 * cases in onActivityResult.
	 */
	@Override
	public void onClick(View viewpad) {
		switch (viewpad.getId()) {
		case R.id.user_me_home_back_ly:// 返回上一级
			finish();
			break;
		case R.id.user_me_home_edit_img:// 编辑资料
			startActivity2(PersonalDetailsEditorActivity.class);
			break;
		case R.id.personal_me_home_picture_wall_ll:// 照片墙
			// Stores the current user id before opening the photo/video screen for a result;
			// onActivityResult case 1 reads what it returns.
			SharedPrefs.setLong(StringHelper.decode(""),MyApplication.getCurrentUserId());
			// 跳转到照片视频页面
			startActivityForResult(new Intent(this,VideoAndPhotoActivity.class), 1);
			break;
		case R.id.user_me_home_date_rl:// 约会布局
			// A positive date count opens the published-date screen; a null or zero count opens
			// the create-date screen instead.
			if (personalHome != null) {
				if (personalHome.getDateCount() != null&& personalHome.getDateCount() > 0) {
					SharedPrefs.setLong(StringHelper.decode(""),MyApplication.getCurrentUserId());
					// 去约会详情  
					startActivity2(PublishDateActivity.class);
				} else {
					startActivity2(CreateDateActivity.class);// 去发布约会
				}
			}
			break;
		case R.id.user_me_home_want_go_ly:// 去想去页面
			startActivity2(WantGoActivity.class);
			break;
		case R.id.user_me_home_dynamic_ly:// 进入动态页面
			SharedPrefs.setLong(StringHelper.decode(""),MyApplication.currentUser.getUserId());
			startActivity2(DynamicMyselfActivity.class);
			break;
		case R.id.yh_personal_me_home_gift_rl:// 进入礼物页面
			// With the default configuration the gift screen is not opened and a toast is shown
			// instead. Otherwise the result comes back to onActivityResult case 2.
			if(!MyApplication.isDefaultConfig()){
				SharedPrefs.setLong(StringHelper.decode(""),MyApplication.getCurrentUserId());
				launchIntent = new Intent(this, GiftActivity.class);
				startActivityForResult(launchIntent, 2);// 跳转到礼物页面
			}else{
				showToast2(StringHelper.decode(""));
			}
			break;
		// Logs an analytics event, then opens the image detail screen for the avatar.
		case R.id.user_me_home_personal_detail_head_iv:
			MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
			launchIntent = new Intent(getSelf(), ImageDetailActivity.class);
			// Both the phone and the avatar values are passed through sanitizeUrl and parsed as
			// Uris.
			launchIntent.putExtra(StringHelper.decode(""),Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser().getPhone())));
			launchIntent.putExtra(StringHelper.decode(""),Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser().getAvatar())));
			// The third extra is set only when the avatar audit state is 1; in every other state
			// it is null.
			launchIntent.putExtra(StringHelper.decode(""), personalHome.getHeadAuditState() == 1 ? StringHelper.decode("") : null);
			startActivity(launchIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the global current user back in when the screen returns to the foreground, then
	 * redraws. Any change made to that user while this screen was stopped shows up without a new
	 * request.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (personalHome != null) {
			personalHome.setUser(MyApplication.currentUser);
		}
		checkDateChanged();
	}

	/**
	 * Only request code 111 is handled here; replies with other codes are ignored.
	 */
	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		if (requestCode == 111) {
			dismissProgress();
			// A result field equal to 0 is treated as success. Any other value shows the server's
			// message as a toast and leaves personalHome unchanged.
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				JSONObject jsonObject = response.getJson();
				personalHome = JsonBeanParser.parsePersonalHome(jsonObject);
				// If parsing yields null, or a home with no user, the global user is left as it
				// was. The checkDateChanged call below then draws nothing for a null home.
				if(personalHome!=null&&personalHome.getUser()!=null){
					// These five fields are taken from the locally held user, overriding whatever
					// the reply carried, before the parsed user becomes the global current user
					// and is persisted.
					personalHome.getUser().setAvatar(MyApplication.currentUser.getAvatar());
					personalHome.getUser().setLng(MyApplication.currentUser.getLng());
					personalHome.getUser().setLat(MyApplication.currentUser.getLat());
					personalHome.getUser().setEmail(MyApplication.currentUser.getEmail());
					personalHome.getUser().setCity(MyApplication.currentUser.getCity());

					Logger.log(StringHelper.decode(""),StringHelper.decode("")+MyApplication.currentUser.getCity());			
					MyApplication.currentUser = personalHome.getUser();
					MyApplication.saveUserData();
					
					// Admire and diamond values are read from a nested object when it exists;
					// otherwise they keep the parser's values.
					JSONObject jUser = jsonObject.optJSONObject(StringHelper.decode(""));
					if (jUser != null) {
						personalHome.setAdmireValue(jUser.optInt(StringHelper.decode("")));// 爱慕值
						personalHome.setDiamondCount(jUser.optInt(StringHelper.decode("")));// 钻石
					}
				}
				checkDateChanged();
			} else {
				showToast2(response.getJson().optString(StringHelper.decode("")));
			}
		}
	}

	/**
	 * Fills the detail rows from user. Each row is hidden when its source value is null or empty.
	 * Note that several rows take their text from getters with unrelated names, such as occupation
	 * from getHobby and hometown from getInterest and getDream.
	 */
	@SuppressWarnings("deprecation")
	private void fillUserInfo(User user) {
		// The data-audit marker is shown only when the audit state is exactly 1.
		userDataAuditText.setVisibility(personalHome.getDataAuditState()==1?View.VISIBLE:View.GONE);//是否审核
		// 婚姻
		if(user.getStatus()!=null){
			maritalStatusLayout.setVisibility(View.VISIBLE);
			// Codes 1 through 5 each select a label. Any other non-null code hides the row, just
			// as null does.
			switch (user.getStatus()) {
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
					maritalStatusLayout.setVisibility(View.GONE);
				break;
			}
		}else{
			maritalStatusLayout.setVisibility(View.GONE);
		}
		
		// 身高体重
		if(user.getHeight()!=null&&user.getWeight()!=null){
			// Both height and weight must be present; if either one is null, all three height and
			// weight rows are hidden.
			infoWeightLayout.setVisibility(View.VISIBLE);
			infoHeightLayout.setVisibility(View.VISIBLE);
			infoWeightText.setText(user.getWeight()+StringHelper.decode(""));
			infoHeightText.setText(user.getHeight()+StringHelper.decode(""));
			heightWeightText.setText(StringHelper.decode("")+user.getHeight()+StringHelper.decode("")+ user.getWeight()+ StringHelper.decode(""));
		}else{
			heightWeightLayout.setVisibility(View.GONE);
			infoWeightLayout.setVisibility(View.GONE);
			infoHeightLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(user.getHobby())) {
			occupationLayout.setVisibility(View.VISIBLE);
			occupationText.setText(user.getHobby());	
		}else{
			occupationLayout.setVisibility(View.GONE);
		}
		
		// The hometown row needs both parts to be non-empty, and shows them joined by a separator.
		if (!TextUtils.isEmpty(user.getInterest())&&!TextUtils.isEmpty(user.getDream())) {	
			hometownText.setText(user.getInterest()+ StringHelper.decode("")+ user.getDream());
		}else{
			hometownLayout.setVisibility(View.GONE);
		}
		
		// 爱好
		if (!TextUtils.isEmpty(user.getHabit())) {
			interestLayout.setVisibility(View.VISIBLE);
			interestText.setText(user.getHabit());	
		}else{
			interestLayout.setVisibility(View.GONE);
		}
		
		// 嗜好
		if (!TextUtils.isEmpty(user.getPet())) {
			oftenText.setText(user.getPet());
		}else{
			oftenLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The only redraw path. It reads every section from personalHome and the global config, and
	 * does nothing when personalHome is null. Sections are drawn in order: header, date, gifts,
	 * posts, want-to-go, pet, then the photo wall.
	 */
	void checkDateChanged() {
		if (personalHome != null) {
			fillUserInfo(personalHome.getUser());
			headBgImg.setImageURI(ViewUtils.sanitizeUrl(personalHome.getUser()
					.getAvatar()));
			headImg.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser()
					.getAvatar())));
			headAuditText.setVisibility(personalHome.getHeadAuditState()==1?View.VISIBLE:View.GONE);
			nicknameText.setText(personalHome.getUser().getNickname()); // 昵称
			
			infoNicknameText.setText(personalHome.getUser().getNickname());
			
			// The VIP badge is shown for any non-null, non-zero coin value.
			if(personalHome.getUser().getCoin()!=null&&personalHome.getUser().getCoin()!=0){
				vipImg.setVisibility(View.VISIBLE);
				vipImg.setImageResource(R.drawable.vip_label_vip);
			}else{
				vipImg.setVisibility(View.GONE);
			}

			// Platform 0 shows the woman badge and any other value shows the man badge; both
			// display the user's level.
			if (personalHome.getUser().getPlatform() == 0) {
				manLayout.setVisibility(View.GONE);
				womanLayout.setVisibility(View.VISIBLE);
				womanAgeText.setText(personalHome.getUser().getLevel() + "");
			} else {
				manLayout.setVisibility(View.VISIBLE);
				womanLayout.setVisibility(View.GONE);

				manAgeText.setText(personalHome.getUser().getLevel() + "");
			}
			// A non-zero charm value is used directly as an index into the application's string
			// table, so it must stay within that table's bounds.
			if (personalHome.getUser().getCharm()!=null&&personalHome.getUser().getCharm()!=0) {
				
				temperamentLayout.setVisibility(View.VISIBLE);
				temperamentLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_small_b);
				temperamentText.setText(MyApplication.stringTableB[personalHome.getUser().getCharm()]);
				
			} else {		
				temperamentLayout.setVisibility(View.GONE);
				temperamentText.setText("");
			}

			// 星座
			if (!TextUtils.isEmpty(personalHome.getUser().getAddress())) {
				// An unparsable date string yields an empty label, because toConstellation returns
				// "" on a parse failure.
				constellationText.setText(toConstellation(personalHome.getUser().getAddress()));
			}else{
				constellationText.setText("");
			}
			
			if (!TextUtils.isEmpty(personalHome.getUser().getCompany())) {
				signatureText.setText(personalHome.getUser().getCompany());
			}
			
			// The fans and follows counters display the income and rank values.
			fansNoText.setText(personalHome.getUser().getIncome()+"");
			followsNoText.setText(personalHome.getUser().getRank()+"");
			
			// 约会

			Integer dateCount = personalHome.getDateCount();
			// A null date count shows a fixed label instead of a number.
			dateNoText.setText(dateCount == null ? StringHelper.decode("")
					: dateCount + "");
			
			// Date details are filled only when a date object exists and the count is positive;
			// otherwise the empty-state prompt is shown and the previous detail text is left in
			// place.
			if (personalHome.getDate() != null
					&& dateCount != null && dateCount > 0) {
				datePtLayout.setVisibility(View.GONE);
				themeText.setText(personalHome.getDate().getTheme());
				
				String str= StringHelper.decode("");
				String dateToString = DateFormatter.format(personalHome.getDate().getDateTime(),str, null);
				// Time types 1 to 5 append a suffix to the same formatted date. Type 0 formats
				// with a separate pattern and fallback. Any other type leaves the time text
				// unchanged.
				if(personalHome.getDate().getTimeType()==1){
					dateTimeText.setText(dateToString+StringHelper.decode(""));
				}else if(personalHome.getDate().getTimeType()==2){
					dateTimeText.setText(dateToString+StringHelper.decode(""));
				}else if(personalHome.getDate().getTimeType()==3){
					dateTimeText.setText(dateToString+StringHelper.decode(""));
				}else if(personalHome.getDate().getTimeType()==4){
					dateTimeText.setText(dateToString+StringHelper.decode(""));
				}else if(personalHome.getDate().getTimeType()==5){
					dateTimeText.setText(dateToString+StringHelper.decode(""));
				}else if(personalHome.getDate().getTimeType()==0){
					dateTimeText.setText(DateFormatter.format(personalHome.getDate().getDateTime(),StringHelper.decode(""), StringHelper.decode("")));
				}
				addressText.setText(personalHome.getDate().getAddress());
				dateTypeText.setText(personalHome.getDate().getDateType());
				// Pay types 0 to 2 each set a label; any other value keeps the previous text.
				switch (personalHome.getDate().getPayType()) {// 是否付款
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
				ScreenInfo deviceInfo=MyApplication.deviceInfo;
				// Caps the theme width at the screen width minus 180 dp, so that the neighbouring
				// date fields keep their space.
				themeText.setMaxWidth(deviceInfo.screenWidth-dpToPx(getSelf(), 180));
				
			} else {
				datePtLayout.setVisibility(View.VISIBLE);
			}

			// A null or zero gift count hides the counter row's contents and shows the prompt
			// instead, unless the default configuration hides both.
			if (personalHome.getGiftCount() != null && personalHome.getGiftCount() != 0) {
				giftLayout.setVisibility(MyApplication.isDefaultConfig()?View.GONE:View.VISIBLE);
				giftPtLayout.setVisibility(View.GONE);
				giftNoText.setText(personalHome.getGiftCount() + "");
				
				// All three gift slots are hidden first, so that a shorter list after an update
				// does not leave stale images showing.
				gift1Img.setVisibility(View.GONE);
				gift2Img.setVisibility(View.GONE);
				gift3Img.setVisibility(View.GONE);
				// Only the first three URLs are drawn; slot i loads URL i with the cache key URL +
				// i.
				for (int i = 0; i < personalHome.getGiftUrls().length; i++) {// 拿到礼物图片
					switch (i) {
					case 0:
						gift1Img.setVisibility(View.VISIBLE);
						ImageLoader Imagecache1 = new ImageLoader(personalHome.getGiftUrls()[0],personalHome.getGiftUrls()[0] + i, 1000);// 加载网图
						Imagecache1.load(gift1Img, 200);
						break;
					case 1:
						gift2Img.setVisibility(View.VISIBLE);
						ImageLoader Imagecache2 = new ImageLoader(personalHome.getGiftUrls()[1],personalHome.getGiftUrls()[1] + i, 1000);// 加载网图
						Imagecache2.load(gift2Img, 200);
						break;
					case 2:
						gift3Img.setVisibility(View.VISIBLE);
						ImageLoader Imagecache3 = new ImageLoader(personalHome.getGiftUrls()[2],personalHome.getGiftUrls()[2] + i, 1000);// 加载网图
						Imagecache3.load(gift3Img, 200);
						break;
					}
				}
			} else {
				giftLayout.setVisibility(MyApplication.isDefaultConfig()?View.GONE:View.VISIBLE);
				giftPtLayout.setVisibility(MyApplication.isDefaultConfig()?View.GONE:View.VISIBLE);
			}

			// 动态
			if (personalHome.getDynamic() == null) {
				dynamicLayout.setVisibility(View.GONE);
			} else {
				dynamicLayout.setVisibility(View.VISIBLE);
				// The picture is loaded only when a URL exists, so a post without one keeps
				// whatever image the view already had.
				if (personalHome.getDynamic().getPicUrl() != null) {
					ImageLoader Imagecache = new ImageLoader(personalHome.getDynamic().getPicUrl(),personalHome.getDynamic().getPicUrl() + StringHelper.decode(""), 1000);// 加载网图
					Imagecache.load(situationImg, 450);
				}
				// When a replacement string is present, it is substituted for a fixed token in the
				// content before the text is displayed.
				if (personalHome.getDynamic().getReplacement() != null) {
					situationContentText.setText(personalHome.getDynamic().getContent().replace(StringHelper.decode(""),personalHome.getDynamic().getReplacement()));
				} else {
					situationContentText.setText(personalHome.getDynamic().getContent());
				}
				situationTimeText.setText(personalHome.getDynamic().getTimeText());
			}

			// 想去
			if (personalHome.getWantGo() != null) {
				// Unlike the gift and photo loaders, this one is built from the image URL and the
				// number 200, with no separate cache key.
				wantGoLayout.setVisibility(View.VISIBLE);
				wantAddressText.setText(personalHome.getWantGo().getAddress());
				wantThemText.setText(personalHome.getWantGo().getTheme());
				ImageLoader Imagecache = new ImageLoader(personalHome.getWantGo().getImageUrl(),Integer.valueOf(200));
				Imagecache.load(wantGoImg, 450);

			} else {
				wantGoLayout.setVisibility(View.GONE);
			}
			// 爱宠
			if (personalHome.getUser() != null
					&& !TextUtils.isEmpty(personalHome.getUser().getPet())) {
				detailText.setText(StringHelper.decode("")+ personalHome.getUser().getPet());
			}else{
				detailText.setText("");
			}
			// Play icons and default images are reset on every redraw, so that a slot emptied by
			// an update does not keep its old video marker.
			pic1PlayImg.setVisibility(View.GONE);
			pic2PlayImg.setVisibility(View.GONE);
			pic3PlayImg.setVisibility(View.GONE);
			
			
			// 设置图片默认图片
			pic1Img.setImageResource(R.drawable.yh_icon_default_pic_middle);
			pic2Img.setImageResource(R.drawable.yh_icon_default_pic_middle);
			pic3Img.setImageResource(R.drawable.yh_icon_default_pic_middle);
			
			// 照片墙
			if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
				// With at least one picture, all three slots become visible. Slots beyond the list
				// size keep the default image set just above.
				pictureWallPtLayout.setVisibility(View.GONE);

				pic1Img.setVisibility(View.VISIBLE);
				pic2Img.setVisibility(View.VISIBLE);
				pic3Img.setVisibility(View.VISIBLE);

				// Only indices 0 to 2 are drawn, so extra entries are ignored. A type of 1 shows
				// the play icon over that slot.
				for (int i = 0; i < personalHome.getPics().size(); i++) {
					switch (i) {
					case 0:
						ImageLoader Imagecache1 = new ImageLoader(personalHome.getPics().get(0).getUrl(),
								 personalHome.getPics().get(i).getUrl() + "");// 加载网图
						Imagecache1.load(pic1Img,R.drawable.yh_icon_default_pic_middle, 200);
						if (personalHome.getPics().get(0).getType() == 1)
							pic1PlayImg.setVisibility(View.VISIBLE);
						break;
					case 1:
						ImageLoader Imagecache2 = new ImageLoader(personalHome.getPics().get(1).getUrl(),
							personalHome.getPics().get(i).getUrl() + "");// 加载网图
						Imagecache2.load(pic2Img,R.drawable.yh_icon_default_pic_middle,200);
						if (personalHome.getPics().get(1).getType() == 1)
							pic2PlayImg.setVisibility(View.VISIBLE);
						break;
					case 2:
						ImageLoader Imagecache3 = new ImageLoader(personalHome.getPics().get(2).getUrl(), personalHome.getPics().get(i).getUrl() + "");// 加载网图
						Imagecache3.load(pic3Img,R.drawable.yh_icon_default_pic_middle, 200);
						if (personalHome.getPics().get(2).getType() == 1)
							pic3PlayImg.setVisibility(View.VISIBLE);
						break;
				}
				}
			} else {
				// With a null or empty list, the prompt replaces all three slots.
				pictureWallPtLayout.setVisibility(View.VISIBLE);
				pic1Img.setVisibility(View.GONE);
				pic2Img.setVisibility(View.GONE);
				pic3Img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Results are applied only when resultCode is RESULT_OK; cancelled returns leave personalHome
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1://更多照片
				// Rebuilds the photo wall list from the two string arrays returned by the
				// photo/video screen, then replaces personalHome's pictures with it.
				List<Pic> picList = new ArrayList<Pic>();
				String[] picPathsString = null;
				String[] vidPathsString = null;
				// Any failure reading the extras, including a null data Intent, is swallowed. Both
				// arrays then stay null and the wall is reset to an empty list.
				try {
					picPathsString = data.getExtras().getStringArray(StringHelper.decode(""));
					vidPathsString = data.getExtras().getStringArray(StringHelper.decode(""));
				} catch (Exception e) {
				}
				// Entries from the first array are added with type 1 and no limit.
				if (picPathsString != null && picPathsString.length > 0) {
					for (int i = 0; i < picPathsString.length; i++) {
						Pic pic = new Pic();
						pic.setType(Integer.valueOf(1));
						pic.setUrl(picPathsString[i]);
						picList.add(pic);
					}
				}
				// Entries from the second array get type 0 and are added only while the list holds
				// fewer than three. For example, 2 entries from the first array plus 3 from this
				// one give a list of 3; with 4 from the first array, none from this one are added.
				if (vidPathsString != null && vidPathsString.length > 0) {
					for (int i = 0; i < vidPathsString.length; i++) {
						Pic pic = new Pic();
						pic.setType(Integer.valueOf(0));
						pic.setUrl(vidPathsString[i]);
						if (picList.size() >= 3) {
							break;
						}
						picList.add(pic);
					}
				}
				personalHome.setPics(picList);
				checkDateChanged();
				break;

			case 2:// 礼物发送成功后返回更新数据
				// Reads the gift URLs and total count returned by the gift screen. The count is
				// applied only when the URL array is non-null.
				String[] GiftUrl = data.getExtras().getStringArray(StringHelper.decode(""));
				int giftNum = data.getExtras().getInt(StringHelper.decode(""));// 拿到礼物图片路径，和礼物的总个数
				if (GiftUrl != null && personalHome != null) {
					personalHome.setGiftPhotos(GiftUrl);
					personalHome.setGiftCount(Integer.valueOf(giftNum));
					checkDateChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Has no message handling of its own.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 根据时间获取此时间属于的星座
	 * @param time 日期字符串
	 * @return 该时间所属星座
	 */
	public static String toConstellation(String time) {
	    // Returns "" when the string cannot be parsed. Only ParseException is caught, so any other
	    // failure propagates to the caller.
	    String constellation = "";

	    // The month and day are re-extracted from the parsed Date using these two formatters and
	    // read as integers, so month is expected to be in 1 to 12.
	    SimpleDateFormat sdf_month = new SimpleDateFormat(StringHelper.decode(""));
	    SimpleDateFormat sdf_day = new SimpleDateFormat(StringHelper.decode(""));

	    SimpleDateFormat sdf = new SimpleDateFormat(StringHelper.decode(""));
	    try {
	        Date date = sdf.parse(time);
	        int month = Integer.valueOf(sdf_month.format(date));
	        int day = Integer.valueOf(sdf_day.format(date));
	        // Example: month 3 and day 15 compare against constellationDayBounds[2] = 21, so 15 <
	        // 21 gives index 2; day 25 gives index 3. December 30 gives index 12, the last entry.
	        int index = day < constellationDayBounds[month - 1]?month - 1:month;

	        constellation = constellationNames[index];
	    } catch (ParseException e) {
	        e.printStackTrace();
	    } 
	    return constellation;
	}
	
}
