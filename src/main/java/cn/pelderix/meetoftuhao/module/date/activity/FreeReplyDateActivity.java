/*
 * Lets the user answer a date invitation with typed text or a recorded voice clip, with an
 * optional gift attached. On creation it reads a date id from SharedPrefs, asks the server for the
 * gift list (request 456) and binds the views in checkDateChanged. Each resume reloads the reply
 * target, session id, cached text and timestamp from SharedPrefs. Sending runs submitReply, then
 * an upload (455) when a clip is recorded, then sendReply (444), whose response builds a
 * ReplyData, posts a chat message through MessageHelper and finishes the screen. A shared Handler
 * receives gift picks from AdditionalGiftsAdapter and the send callback from MessageHelper.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.AdditionalGiftsAdapter;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.analytics.Analytics;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/*
 * 回复界面
 */
public class FreeReplyDateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView themeTx, timeTx, replyRemindTx, balanceCoinNumTx,
			additionalGiftPromptTx, goChargeTx;

	private LinearLayout giftListLayout,
			additionalGiftLayout, additionalGiftTipLayout;
	private RelativeLayout messageVoiceLayout;
	private EditText messageEdit;
	private RelativeLayout playLayout;
	private ImageView modeSwitchImg, additionalGiftTipImg, twinkleImg;
	private Button replyBtn, recordBtn, playBtn;
	private HorizontalListView giftList;
	private RelativeLayout balanceRemindLayout;
	/**
	 * Read again on every onResume and used as the receiver in sendReply and as the suffix of the
	 * per-target SharedPrefs key checked after a reply succeeds.
	 */
	private Long targetId;// 回复接受者的id

	/**
	 * Set only by a successful voice upload (455); sendReply sends no audio or duration while it
	 * is still empty.
	 */
	public String uploadedVoiceUrl = "";
	private String uploadedVoiceName = "";
	Date recordStartDate, recordEndDate;
	long recordStartMillis, recordEndMillis;
	int recordSeconds;

	private ReplyData replyData;
	private long dateId; // 用于查看约会信息的id
	public int giftIndex = 0;
	/**
	 * Set to true here and not changed anywhere in this class.
	 */
	public boolean hasSent = true;

	private PromptDialog promptDialog;
	private ArrayList<Goods> goodsList;

	private String giftBenefitUrl;
	/**
	 * Written by refreshBalance and cleared when a gift is deselected; when true, the reply button
	 * shows a confirm dialog instead of sending.
	 */
	private boolean needCharge;
	private Goods selectedGoods; // 选中的
	private String chargeTag;

	private long sessionId;
	private long timeStamp;
	private String cachedValue;
	/**
	 * Set after a successful reply when the attached goods has a non-zero id; it picks the text of
	 * the follow-up chat message and gates the state save in the handler.
	 */
	private boolean hasExtraGift;
	private AnimationDrawable speakAnimation;

	/**
	 * Created on the main thread, so messages from the gift adapter and MessageHelper are handled
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {
		// 消息类型
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by MessageHelper.sendTextMessage with what = 1 after a reply; the conversation
			// state is saved with the cached timestamp only when a gift was attached.
			case 1:
				if (hasExtraGift) {
					MessageHelper.saveConversationState("" + sessionId, null, null, null, null,
							timeStamp + "", null, null, null);

				}
				break;
			// Sent by AdditionalGiftsAdapter: a non-negative arg1 selects msg.obj and shows the
			// balance row, a negative arg1 clears the selection and any charge requirement.
			case 12:
				selectedGoods = (Goods) msg.obj;
				if (msg.arg1 >= 0) {
					balanceRemindLayout.setVisibility(View.VISIBLE);
					refreshBalance(selectedGoods);
				} else {
					balanceRemindLayout.setVisibility(View.GONE);
					selectedGoods = null;
					needCharge = false;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_free_replydate);

		// The date id must be read before requestReplyInfo, which sends it to the server.
		dateId = SharedPrefs.getLong2(StringHelper.decode(""));

		// Under the default config the gift list is never requested, so the gift section keeps its
		// layout visibility.
		if (!MyApplication.isDefaultConfig()) {

			requestReplyInfo();
		}

		checkDateChanged();
	}

	/**
	 * Picks the balance to show and the charge check by whether the selected goods is free. A free
	 * reply formats getLat and tests getFreeReplyPrice with exceedsLimitL; a paid one formats
	 * getLng and tests getPrice with exceedsMaxK. The tag put on goChargeTx tells onClick which
	 * recharge path to take.
	 */
	protected void refreshBalance(Goods g) {
		if (isFreeReply(g)) {
			balanceCoinNumTx.setText(ViewUtils
					.getFormattedString(
							getSelf(),
							new String[] { ViewUtils.formatNumber(MyApplication.currentUser
									.getLat().doubleValue()) }, R.string.free_reply_date_balance_remind)
					+ StringHelper.decode(""));
			if (ViewUtils.exceedsLimitL(g.getFreeReplyPrice())) {
				goChargeTx.setVisibility(View.VISIBLE);
				goChargeTx.setTag(StringHelper.decode(""));
				needCharge = true;
			} else {
				goChargeTx.setVisibility(View.GONE);
				needCharge = false;
			}
		} else {
			balanceCoinNumTx
					.setText(ViewUtils.getFormattedString(getSelf(), new String[] { ViewUtils
							.formatNumber(MyApplication.currentUser.getLng().doubleValue()) },
							R.string.free_reply_date_balance_remind)
							+ StringHelper.decode(""));
			if (ViewUtils.exceedsMaxK(g.getPrice())) {
				goChargeTx.setVisibility(View.VISIBLE);
				goChargeTx.setTag(StringHelper.decode(""));
				needCharge = true;
			} else {
				goChargeTx.setVisibility(View.GONE);
				needCharge = false;
			}
		}
	}

	/**
	 * Reads the price of selectedGoods, not of the argument, so selectedGoods must be non-null; a
	 * price of 0 counts as a free reply.
	 */
	private boolean isFreeReply(Goods g) {
		if (selectedGoods.getPrice() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private void requestReplyInfo() {
		showLoadingDialog(StringHelper.decode(""));
		// Request code 456 routes the response to the gift-list branch of handleResponse.
		ApiRequests.queryPrivacy(dateId).execute(getSelf(), 456, StringHelper.decode(""));
	}

	@Override
	protected void onResume() {
		// Read before super.onResume so the values written by the screen that launched this one
		// are current.
		targetId = SharedPrefs.getLong2(StringHelper.decode(""));
		sessionId = SharedPrefs.getLong2(StringHelper.decode(""));
		cachedValue = SharedPrefs.getString(StringHelper.decode(""));
		timeStamp = SharedPrefs.getLong2(StringHelper.decode(""));

		// Recomputes needCharge after returning, for example from RechargeVoiceActivity, so a
		// top-up is reflected before the next send.
		if (selectedGoods != null) {
			refreshBalance(selectedGoods);
		}
		super.onResume();
	}

	/**
	 * Binds every view and listener; handleResponse and the handler assume these fields are set.
	 */
	void checkDateChanged() {

		goChargeTx = (TextView) findViewById(R.id.date_replydate_gocharge_tx);

		balanceCoinNumTx = (TextView) findViewById(R.id.date_replydate_balance_coin_num_tx);
		balanceRemindLayout = (RelativeLayout) findViewById(R.id.date_replydate_balance_remind_rl);

		replyRemindTx = (TextView) findViewById(R.id.date_replydate_reply_remind_tx);

		additionalGiftPromptTx = (TextView) findViewById(R.id.date_replydate_additional_gift_promt_tx);
		giftListLayout = (LinearLayout) findViewById(R.id.date_replydate_gift_hlv_ll);
		additionalGiftTipImg = (ImageView) findViewById(R.id.date_replydate_additional_gift_tine_img);
		additionalGiftTipLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_tine_ll);
		additionalGiftLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_ll);
		giftList = (HorizontalListView) findViewById(R.id.date_replydate_gift_hlv);
		// Height is a third of the screen width, for example 1080 px wide gives a 360 px tall gift
		// strip.
		giftList.getLayoutParams().height = MyApplication.deviceInfo.screenWidth / 3;
		timeTx = (TextView) findViewById(R.id.date_replydate_time_tx);
		themeTx = (TextView) findViewById(R.id.date_replydate_theme_tx);
		backLayout = (LinearLayout) findViewById(R.id.setting_replydate_back_ly);
		backLayout.setOnClickListener(this);
		messageEdit = (EditText) findViewById(R.id.date_replydate_message_et);
		messageVoiceLayout = (RelativeLayout) findViewById(R.id.date_replydate_message1_rl);
		playLayout = (RelativeLayout) findViewById(R.id.date_replydate_play_rl);
		modeSwitchImg = (ImageView) findViewById(R.id.date_replydate_message1_right_img);
		// The initial tag selects the first branch of switchMode on the first tap of this image.
		modeSwitchImg.setTag(StringHelper.decode(""));
		modeSwitchImg.setOnClickListener(this);
		replyBtn = (Button) findViewById(R.id.date_replydate_reply_btn);
		replyBtn.setOnClickListener(this);
		recordBtn = (Button) findViewById(R.id.date_replydate_record_btn);
		// A touch listener rather than a click listener, because recording runs from press to
		// release.
		recordBtn.setOnTouchListener(recordTouchListener);
		playBtn = (Button) findViewById(R.id.date_replydate_play_btn);
		playBtn.setOnClickListener(this);

		additionalGiftTipLayout.setOnClickListener(this);
		goChargeTx.setOnClickListener(this);
		additionalGiftPromptTx.setOnClickListener(this);

		twinkleImg = (ImageView) findViewById(R.id.date_replydate_twinkle_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_replydate_back_ly:
			InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
			// The keyboard is hidden before finishing so it does not remain on the previous
			// screen.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getSelf().getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏
			}
			finish();
			break;
		case R.id.date_replydate_message1_right_img:
			switchMode(modeSwitchImg.getTag());
			break;
		case R.id.date_replydate_play_btn:
			if (recordPath != null) {

				playVoice(recordPath);
			}
			break;

		case R.id.date_replydate_additional_gift_tine_ll:
			// Toggles the gift strip, its prompt and the reply reminder together; the show event
			// is tracked only when the strip opens.
			if (giftListLayout.getVisibility() == View.VISIBLE) {
				giftListLayout.setVisibility(View.GONE);
				additionalGiftPromptTx.setVisibility(View.GONE);

				replyRemindTx.setVisibility(View.GONE);
			} else {
				EventTracker.trackGiftListShown();
				giftListLayout.setVisibility(View.VISIBLE);
				additionalGiftPromptTx.setVisibility(View.VISIBLE);
				replyRemindTx.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.date_replydate_additional_gift_promt_tx:
			// The benefits URL comes from the 456 response, so nothing opens until the gift list
			// has loaded.
			if (!TextUtils.isEmpty(giftBenefitUrl))
				startActivityWithExtra(GiftbenefitsActivity.class,
						StringHelper.decode(""), giftBenefitUrl);
			break;

		case R.id.date_replydate_gocharge_tx:
			chargeTag = (String) goChargeTx.getTag();
			// The tag was set by refreshBalance; both branches open RechargeVoiceActivity with
			// this class as an extra, and only the second records a recharge-click event.
			if (TextUtils.equals(chargeTag, StringHelper.decode(""))) {
				startActivityWithClassExtra(RechargeVoiceActivity.class,
						StringHelper.decode(""), FreeReplyDateActivity.class);

			} else if (TextUtils.equals(chargeTag, StringHelper.decode(""))) {
				EventTracker.trackRechargeClick();
				startActivityWithClassExtra(RechargeVoiceActivity.class,
						StringHelper.decode(""), FreeReplyDateActivity.class);
			}
			break;
		case R.id.date_replydate_reply_btn:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(StringHelper.decode(""));
			if (imm2.isActive()) {
				imm2.hideSoftInputFromWindow(messageEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏
			}

			// When the balance does not cover the selected gift, the user must confirm before
			// sending.
			if (!needCharge) {
				submitReply();
			} else {
				showConfirmDialog();
			}

			break;
		case R.id.jm_main_prompt_cancle_btn:// 取消回复
			if (promptDialog != null && promptDialog.isShowing()) {
				promptDialog.dismiss();
			}
			break;
		// Confirming drops the gift, so sendReply sends gift id 0 and no charge applies.
		case R.id.jm_main_prompt_confirm_btn:// 确认回复
			selectedGoods = null;
			submitReply();
			break;

		}
	}

	/**
	 * The progress dialog stays up across the upload and is dismissed by the 444 response or by a
	 * failed 455 response.
	 */
	private void submitReply() {
		showProgressDialog(StringHelper.decode(""),
				StringHelper.decode(""));
		// In the recorded-clip mode the file at recordPath is uploaded first, and the 455 response
		// then calls sendReply; in any other mode the reply is sent at once.
		if (TextUtils.equals((String) modeSwitchImg.getTag(),
				StringHelper.decode(""))) {
			File uploadFile = new File(recordPath);
			ApiRequests.uploadAvatar(uploadFile).execute(getSelf(), 455,
					StringHelper.decode(""));
		} else {
			sendReply();
		}
	}

	private void showConfirmDialog() {
		promptDialog = new PromptDialog(getSelf(),
				R.style.Dialog);
		promptDialog.confirmButton.setText(StringHelper.decode(""));
		promptDialog.contentText
				.setText(StringHelper.decode(""));
		promptDialog.confirmButton
				.setTextColor(getResources().getColor(R.color.subject_color));
		promptDialog.cancelButton.setOnClickListener(this);
		promptDialog.confirmButton.setOnClickListener(this);
		promptDialog.show();
	}

	/**
	 * Assembles the reply fields. Text is sent only while the edit box is visible, audio and
	 * duration only after an upload, and gift id 0 when no goods is selected.
	 */
	public void sendReply() {
		String updateMessage = null;
		Long giftId = 0l;// 设置一个默认的礼物ID
		if (messageEdit.getVisibility() == View.VISIBLE) {
			updateMessage = messageEdit.getText().toString();
		}

		String myCustomAudio = uploadedVoiceUrl;
		String voiceDuration = String.valueOf(recordSeconds);
		if (uploadedVoiceUrl.equals("") || uploadedVoiceUrl == null) {
			myCustomAudio = null;
			voiceDuration = null;
		}
		if (selectedGoods == null) {
			giftId = 0l;
		} else {
			giftId = selectedGoods.getId();
		}

		ApiRequests.updateProfile(targetId, updateMessage, myCustomAudio,
				voiceDuration, giftId, 0).execute(getSelf(), 444,
				StringHelper.decode(""));
	}

	/**
	 * The tag of modeSwitchImg is a small state machine with four branches: text to record, record
	 * to text, clip back to record (hiding the player), and a finished clip to the player view
	 * with a delete icon. Each branch writes the tag for the next tap and swaps the icon.
	 */
	protected void switchMode(Object obj) {
		String tag_mode = (String) obj;
		if (TextUtils.equals(tag_mode, StringHelper.decode(""))) {
			messageEdit.setVisibility(View.GONE);
			recordBtn.setVisibility(View.VISIBLE);
			// 加上这一行代码就是从文字模式到录音模式了
			modeSwitchImg.setTag(StringHelper.decode(""));
			modeSwitchImg
					.setBackgroundResource(R.drawable.btn_leave_message_word1);
			InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
			// In text-to-record mode the keyboard is always hidden, not just when active, since
			// the edit box is gone.
			imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);// 强制隐藏键盘
		} else if (TextUtils.equals(tag_mode, StringHelper.decode(""))) {
			// 加上这一行代码就是从录音模式到文字模式了
			messageEdit.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			modeSwitchImg.setTag(StringHelper.decode(""));
			modeSwitchImg
					.setBackgroundResource(R.drawable.btn_leave_message_voice1);
		} else if (TextUtils.equals(tag_mode, StringHelper.decode(""))) {
			messageEdit.setVisibility(View.GONE);
			playLayout.setVisibility(View.GONE);
			recordBtn.setVisibility(View.VISIBLE);
			modeSwitchImg.setTag(StringHelper.decode(""));
			modeSwitchImg
					.setBackgroundResource(R.drawable.btn_leave_message_word1);
		} else if (TextUtils.equals(tag_mode, StringHelper.decode(""))) {
			messageEdit.setVisibility(View.GONE);
			recordBtn.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			modeSwitchImg.setTag(StringHelper.decode(""));
			modeSwitchImg
					.setBackgroundResource(R.drawable.x_yh_btn_leave_message_deleat);
		}
	}

	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		JSONObject jb = null;
		jb = response.getJson();

		switch (requestCode) {

		// Reply result. On success it builds ReplyData from the parsed users, a message id and the
		// goods with the returned amount, counts the reply for non-paid users and updates the
		// stored location. Then it either opens DetailTestActivitiy or returns the data as the
		// activity result, posts the follow-up chat message and finishes.
		case 444:
			dismissProgress();
			if (jb.optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));

				replyData = new ReplyData();
				List<User> user = JsonBeanParser.parseUserList(jb);
				replyData.setUsers(user);

				ReplyMessage m = new ReplyMessage();
				m.setId(jb.optString(StringHelper.decode("")));

				Goods g;
				// Reuses the selected goods object so its id still shows whether a gift went with
				// the reply.
				if (selectedGoods != null)
					g = selectedGoods;
				else {
					g = new Goods();
				}
				g.setAmount(jb.optLong(StringHelper.decode("")));
				m.setGoods(g);

				replyData.setMessage(m);
				if (!MyApplication.isPaidUser()) {
					MyApplication.userConfig
							.setReplyCount(MyApplication.userConfig.getReplyCount() + 1);
					Logger.log(StringHelper.decode(""),
							StringHelper.decode("")
									+ MyApplication.userConfig.getReplyCount());
				}
				if (promptDialog != null && promptDialog.isShowing()) {
					promptDialog.dismiss();
				}

				MyApplication.updateLocation(jb.optDouble(StringHelper.decode("")),
						jb.optDouble(StringHelper.decode("")));
				// A per-target SharedPrefs value decides the route: when it matches, its number is
				// reported, the key is cleared and the detail screen opens; otherwise event 0 is
				// reported and replyData is returned through setResult.
				if (TextUtils.equals(
						SharedPrefs.getString(StringHelper.decode("")
								+ targetId), StringHelper.decode(""))) {
					EventTracker.reportChoiceEvents(Integer.parseInt(SharedPrefs
							.getString(StringHelper.decode("") + targetId)));
					SharedPrefs.setString(StringHelper.decode("") + targetId,
							null);
					startActivityWithFlagsAndExtra(DetailTestActivitiy.class,
							StringHelper.decode(""), replyData);
				} else {
					EventTracker.reportChoiceEvents(0);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(StringHelper.decode(""), replyData);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// Reset before the check so only a goods with a non-zero id marks the reply as
				// carrying a gift.
				hasExtraGift = false;
				MessageHelper.saveConversationFlags("" + sessionId, null, true, false, targetId + "");
				if (g != null && g.getId() != 0) {
					EventTracker.trackGiftReplySent();

					hasExtraGift = true;
				}
				String cusTxt = hasExtraGift ? StringHelper.decode("")
						+ cachedValue + StringHelper.decode("")
						: StringHelper.decode("");
				String target = JsonBuilder.buildRequestJson(StringHelper.decode(""),
						targetId.longValue(),
						Long.parseLong(jb.optString(StringHelper.decode(""))),
						MyApplication.currentUser.getUserId().longValue(), StringHelper.decode(""));

				// Passing the handler with what = 1 makes MessageHelper report back into
				// handleMessage case 1.
				MessageHelper.sendTextMessage(cusTxt, sessionId + "", target, handler, 1);

				MessageHelper.initConversationValue(sessionId + "", 1);

				MessageHelper.markConversationNotified(sessionId + "");

				Analytics.onDateReplied();

				finish();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}

			break;
		// Voice upload result: on success the returned URL and name are stored and sendReply
		// continues with the progress dialog still showing.
		case 455:

			if (response.getJson().optInt(StringHelper.decode("")) == 0) {

				uploadedVoiceUrl = response.getJson().optString(StringHelper.decode(""));
				uploadedVoiceName = response.getJson().optString(StringHelper.decode(""));

				sendReply();
			} else {
				dismissProgress();
				showToast2(response.getString(StringHelper.decode("")));
			}

			break;
		// Gift-list result: a non-empty list fills the strip and shows the gift section unless the
		// default config is active; an empty or missing list hides it.
		case 456:
			dismissProgress();

			if (jb.optInt(StringHelper.decode("")) == 0) {
				goodsList = JsonBeanParser.parseGoodsList(response.getJson());

				if (goodsList != null && goodsList.size() > 0) {
					showGifts(goodsList);
					additionalGiftLayout
							.setVisibility(MyApplication.isDefaultConfig() ? View.GONE
									: View.VISIBLE);
				} else {
					additionalGiftLayout.setVisibility(View.GONE);
				}

				giftBenefitUrl = response.getJson().optString(StringHelper.decode(""));

			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}

			break;
		}
	}

	/**
	 * The adapter gets the activity handler so taps on gifts arrive as what = 12 messages.
	 */
	private void showGifts(ArrayList<Goods> goodsList) {
		AdditionalGiftsAdapter adapter = new AdditionalGiftsAdapter(getSelf(),
				handler, goodsList);
		giftList.setAdapter(adapter);
	}

	private MediaRecorder recorder = null;
	private boolean recording = false;
	public String recordPath = null;

	/**
	 * Press starts a recording, dragging outside the button cancels it, and release keeps it.
	 * Returning false leaves the button's own touch handling in place.
	 */
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		private Rect visibleRect = new Rect();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The visible bounds are captured at press time and used for every later move test
				// in this gesture.
				v.getLocalVisibleRect(visibleRect);

				// Any recorder left from an earlier gesture is stopped and released, and recorder
				// set to null, so startRecording always builds a new one.
				if (recording) {
					try {
						recorder.stop();
					} catch (Exception e) {
					}
					try {
						recorder.release();
					} catch (Exception e) {
					}
				}
				recorder = null;
				recordStartDate = new Date();
				recordStartMillis = recordStartDate.getTime();
				startRecording();
				break;

			case MotionEvent.ACTION_MOVE:
				// The 40-second limit is checked only when a move event arrives.
				if (recording) {
					if (x > visibleRect.right || x < visibleRect.left
							|| y < visibleRect.top || y > visibleRect.bottom) {
						stopRecording();
						showToast2(StringHelper.decode(""));
					}
					checkRecordTimeout();
				}
				break;
			case MotionEvent.ACTION_UP:
				// After a cancel or a timeout, recording is already false, so release does
				// nothing.
				if (recording) {
					finishRecording();

				}
				break;
			}
			return false;
		}
	};

	/**
	 * Does nothing unless recorder is null. Any existing file at recordPath is deleted first. If
	 * prepare or start throws, recording stays false, so move and release events are ignored for
	 * this press.
	 */
	public void startRecording() {
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recordPath = Environment.getExternalStorageDirectory()
					+ StringHelper.decode("");
			File myRecAudioFile = new File(recordPath);

			File myRecAudioDir = myRecAudioFile.getParentFile();
			myRecAudioDir.mkdirs();

			if (myRecAudioFile.exists()) {
				myRecAudioFile.delete();
			}
			recorder.setOutputFile(recordPath);
			try {
				recorder.prepare();
				recorder.start();
				recording = true;
			} catch (Exception e) {
				e.printStackTrace();
				showToast2(StringHelper.decode(""));
			}
		}
	}

	/**
	 * Both calls are wrapped because stop can throw when little or no audio was captured.
	 */
	private void stopRecording() {
		recording = false;
		try {
			recorder.stop();
		} catch (Exception e) {
		}
		try {
			recorder.release();
		} catch (Exception e) {
		}
		recorder = null;
	}

	private void finishRecording() {
		stopRecording();
		recordEndDate = new Date();
		recordEndMillis = recordEndDate.getTime();
		// Clips under one second are dropped, for example 800 ms only shows a toast and leaves the
		// mode unchanged.
		if (recordEndMillis - recordStartMillis < 1000) {
			showToast2(StringHelper.decode(""));
			return;
		}
		// Whole seconds, truncated: 2500 ms gives 2 and 1999 ms gives 1.
		recordSeconds = (int) ((recordEndMillis - recordStartMillis) / 1000);
		// The tag chosen here sends switchMode into the player-view branch.
		modeSwitchImg.setTag(StringHelper.decode(""));
		switchMode(modeSwitchImg.getTag());

		twinkleImg
				.setBackgroundResource(R.drawable.content_chat_speak_1);
		timeTx.setText(String.valueOf(recordSeconds) + StringHelper.decode(""));

	}

	private void checkRecordTimeout() {
		recordEndDate = new Date();
		recordEndMillis = recordEndDate.getTime();
		// At 40000 ms or more the clip is kept as if released, for example 40300 ms gives
		// recordSeconds 40; stopRecording clears the flag so the later release adds nothing.
		if (recordEndMillis - recordStartMillis >= 40 * 1000) {
			stopRecording();

			recordSeconds = (int) ((recordEndMillis - recordStartMillis) / 1000);
			modeSwitchImg.setTag(StringHelper.decode(""));
			switchMode(modeSwitchImg.getTag());
			timeTx.setText(String.valueOf(recordSeconds) + StringHelper.decode(""));

		}
	}

	private MediaPlayer player = null;

	/**
	 * Any earlier player is released before a new one is made, so at most one clip plays. prepare
	 * runs on the calling thread before start, and the completion listener restores the still
	 * speaker image.
	 */
	private void playVoice(String path) {
		if (path != null) {
			try {
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setDataSource(path);
				player.prepare();

				player.start();

				twinkleImg.setBackgroundDrawable(speakAnimation);
				if (speakAnimation != null) {
					speakAnimation.start();
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (speakAnimation != null) {
							speakAnimation.stop();
						}
						twinkleImg
								.setBackgroundResource(R.drawable.content_chat_speak_1);
					}

				});
			} catch (Exception e) {
				player.release();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Nulling the field after release stops playVoice from releasing the same player again.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Playback stops when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 屏蔽按键效果
		switch (event.getKeyCode()) {
		// Both keys are consumed here, so Enter does not reach the message box or click a focused
		// view.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}
}
