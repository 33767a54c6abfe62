/*
 * Shows the signed-in user's appointment list in a list fragment and reacts to row actions that
 * the adapter posts as Handler messages. onCreate hands a user with no current session to
 * ActivityLauncher and closes. Otherwise it builds an empty page list, an adapter wired to
 * messageHandler, and the fragment. Each message stores its record in selectedDate, which later
 * dialog callbacks, network replies and onActivityResult read back, so a row action must come
 * before any of them. Requests go out with codes 113, 117 and 118, and handleResponse matches each
 * code to update that record or reload the list.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter2;
import cn.pelderix.meetoftuhao.module.date.cityList.NearbyUserListFragment;
import cn.pelderix.meetoftuhao.module.date.view.CreditDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateManageTopBar;
import cn.pelderix.meetoftuhao.module.date.view.DateOptionDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CreateDateListActivity extends BaseActivity {

	/** 未选中位置 */
	private int selectedIndex = -1;
	/**
	 * Page list shared with the adapter, so the removal done for request 113 through
	 * adapter.pageList edits this same data.
	 */
	private PageList<AppointmentRecord> dateList;
	private DateListAdapter2 adapter;
	private NearbyUserListFragment listFragment;
	private RelativeLayout contentLayout;
	private DateManageTopBar topBar;
	private ReplyMessage replyMessage;

	private ListDialog confirmDialog;
	private CreditDialog durationDialog;
	/**
	 * Record from the most recent row message; dialog callbacks, responses and onActivityResult
	 * all act on it.
	 */
	private AppointmentRecord selectedDate;
	private DateOptionDialog pickerDialog;
	/**
	 * Picker labels filled by checkDateChanged; index 1 holds today and is the picker's default.
	 */
	private String[] dateItems;
	/**
	 * Four option labels, built only on the first checkDateChanged call; their positions 0 to 3
	 * are the feeOption values sendInvitation maps to request types.
	 */
	private String[] optionItems;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringHelper.decode(""));
	private SimpleDateFormat timeFormat = new SimpleDateFormat(StringHelper.decode(""));
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(StringHelper.decode(""));
	private List<String> dateStrings;
	/** 选项列表 */
	private List<String> optionList;

	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有登录，进入登录界面
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(),
					CreateDateListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_date_createdatelist);
			initViews();
			dateList = new PageList<>();
			// The adapter posts row actions to messageHandler, which dispatches them on msg.what.
			adapter = new DateListAdapter2(messageHandler, getSelf(), dateList);
			listFragment = new NearbyUserListFragment(adapter, selectedIndex);
			// The fragment goes into the createdatelist_content_rl container and shows the
			// adapter's rows.
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.createdatelist_content_rl, listFragment);
			transaction.commit();

		}
	}

	/** 构建日期选项与费用选项数组 */
	protected void checkDateChanged() {
		// 从今天开始的日期列表
		Calendar calendar = Calendar.getInstance();
		// Counting starts from the current moment, so the labels follow the device clock at each
		// call.
		calendar.setTime(new Date());
		if (dateStrings == null) {
			dateStrings = new ArrayList<String>();
		}
		// Each call appends one decoded leading entry, then today, then the next 13 days, which is
		// 15 entries per call.
		dateStrings.add(StringHelper.decode(""));
		dateStrings.add(dateFormat.format(calendar.getTime()));
		for (int i = 0; i < 13; i++) {
			// Calendar is lenient by default, so day 31 of a 30-day month rolls over to the 1st of
			// the next month.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			dateStrings.add(dateFormat.format(calendar.getTime()));
		}
		// 根据List创建数组
		int size = dateStrings.size();
		dateItems = (String[]) dateStrings.toArray(new String[size]);
		// 检查选项数组
		if (optionItems == null) {
			if (optionList == null) {
				optionList = new ArrayList<String>();
				optionList.add(StringHelper.decode(""));
				optionList.add(StringHelper.decode(""));
				optionList.add(StringHelper.decode(""));
				optionList.add(StringHelper.decode(""));
			}
			size = optionList.size();
			optionItems = (String[]) optionList.toArray(new String[size]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, the top bar is put back into date mode and the badge is
		// recomputed.
		topBar.setMode(topBar.modeDate);
		if (MyApplication.appSettings.getUnreadCount() > 0) {
			topBar.badgeText.setVisibility(View.VISIBLE);
			// An unread count of 5 shows as the text "5"; a count of 0 or less hides the badge.
			topBar.badgeText.setText("" + MyApplication.appSettings.getUnreadCount());
		} else {
			topBar.badgeText.setVisibility(View.GONE);
		}
	}

	void initViews() {
		topBar = new DateManageTopBar(getSelf(), findViewById(R.id.datemanage_top));
		contentLayout = (RelativeLayout) findViewById(R.id.createdatelist_content_rl);
	}

	/**
	 * A Handler built with no arguments is tied to the looper of the thread that creates the
	 * activity, so every case below runs on that thread.
	 */
	private android.os.Handler messageHandler = new android.os.Handler() {
		Intent intent;

		@Override
		public void handleMessage(android.os.Message msg) {

			// msg.obj is cast to AppointmentRecord in every handled case; unknown codes are
			// ignored.
			switch (msg.what) {
			case 33:
				// Marks the tapped record and redraws before leaving for the reply list.
				selectedDate = (AppointmentRecord) msg.obj;
				selectedDate.setIndex(0);
				adapter.notifyDataSetChanged();
				intent = new Intent(CreateDateListActivity.this, ReplyListActivity.class);
				// The reply list gets its ids through SharedPrefs; the Intent carries no extras.
				SharedPrefs.setLong(StringHelper.decode(""), selectedDate.getMessage().getId());
				SharedPrefs.setLong(StringHelper.decode(""), MyApplication.currentUser.getId());
				SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
				SharedPrefs.setInt(StringHelper.decode(""), 0);
				// The result comes back through onActivityResult, which checks only resultCode 3.
				startActivityForResult(intent, 3);
				break;
			// 进入用户主页
			case 34:
				selectedDate = (AppointmentRecord) msg.obj;
				// The ids are compared with equals, which matches them by value instead of by
				// reference.
				if (selectedDate.getUser().getId().equals(MyApplication.currentUser.getId())) {
					startActivity2(MeHomeActivity.class);
				} else {
					SharedPrefs.setLong(StringHelper.decode(""), selectedDate.getUser().getId());
					startActivity2(OthersHomeActivity.class);
				}
				break;
			// Writes the same message and user id keys as case 33, then opens the detail screen
			// without waiting for a result.
			case 36:
				selectedDate = (AppointmentRecord) msg.obj;
				SharedPrefs.setLong(StringHelper.decode(""), selectedDate.getMessage().getId());
				SharedPrefs.setLong(StringHelper.decode(""), MyApplication.currentUser.getId());
				SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
				startActivity2(DetailTestActivitiy.class);
				break;
			case 50:
				selectedDate = (AppointmentRecord) msg.obj;
				confirmDialog = new ListDialog(CreateDateListActivity.this, R.style.Dialog);
				confirmDialog.setCustom1Text(StringHelper.decode(""));
				confirmDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
					@Override
					public void onClick2() {
						// Runs only when the dialog's second custom action is chosen; request 113
						// removes the record once the server reports error 0.
						showLoadingDialog(null);
						ApiRequests.submitReview(null, "" + selectedDate.getMessage().getId(), 0).send(getSelf(), 113);
					}
				});
				confirmDialog.show();
				break;
			// 评价
			case 51:
				selectedDate = (AppointmentRecord) msg.obj;
				durationDialog = new CreditDialog(CreateDateListActivity.this, R.style.Dialog);
				durationDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null score means no rating was picked, so the dialog stays open and a
						// toast is shown.
						if (durationDialog.score == null) {
							showToast2(StringHelper.decode(""));
						} else {
							durationDialog.dismiss();
							showLoadingDialog(StringHelper.decode(""));
							// The score is scaled by 20, so a pick of 4 is sent as 80; the reply
							// comes back as request 117.
							ApiRequests.queryBetween(
									durationDialog.score.intValue() * 20,
									selectedDate.getUser().getId(),
									selectedDate.getMessage().getId()).send(
									getSelf(), 117, StringHelper.decode(""));
						}
					}
				});
				durationDialog.show();
				break;
			// 邀请
			case 52:
				selectedDate = (AppointmentRecord) msg.obj;
				// Called before the picker is used so that dateItems and optionItems exist.
				checkDateChanged();
				// 初始化日期选择弹窗
				if (pickerDialog == null) {
					// The picker is built only once, on the first invitation, and today
					// (dateItems[1]) is its default date.
					pickerDialog = DateOptionDialog.create(getSelf(), R.style.Dialog, dateItems[1], dateItems, optionItems);
					pickerDialog.setOnOptionSelectedListener(new DateOptionDialog.OnOptionSelectedListener() {
						@Override
						public void onOptionSelected(String date, int option) {
							// 发送邀请
							sendInvitation(date, option, selectedDate);
						}
					});
				}
				pickerDialog.show();
				break;
			default:
				break;
			}
		}
	};

	/** 按所选日期与选项发送邀请 */
	private void sendInvitation(String date, int feeOption, AppointmentRecord appointment) {
		String feeOptionMsg = null;
		int typeInvitaiton = -1;
		// Options 0, 1, 2 and 3 map to invitation types 1, 3, 4 and 5 and pick the matching
		// decoded suffix.
		switch (feeOption) {
		case 0:
			feeOptionMsg = StringHelper.decode("");
			typeInvitaiton = 1;
			break;
		case 1:
			feeOptionMsg = StringHelper.decode("");
			typeInvitaiton = 3;
			break;
		case 2:
			feeOptionMsg = StringHelper.decode("");
			typeInvitaiton = 4;
			break;
		case 3:
			feeOptionMsg = StringHelper.decode("");
			typeInvitaiton = 5;
			break;

		default:
			break;
		}
		// 邀请内容
		String msg = null;
		// When the date contains the decoded marker, type 2 overrides the option's type and the
		// text starts with the date seven days from now.
		if (date.contains(StringHelper.decode(""))) {
			msg = StringHelper.decode("");
			typeInvitaiton = 2;
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
			msg = dateFormat.format(calendar.getTime()) + msg;
		} else {
			msg = date + feeOptionMsg;
		}
		showLoadingDialog(StringHelper.decode(""));
		// The invitation text, the type and the appointment's message id go out as request 118.
		ApiRequests.queryScore(msg, typeInvitaiton, appointment.getMessage().getId().longValue()).send(getSelf(), 118, StringHelper.decode(""));
	}
	/** 点击返回键时收起顶部栏 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The top bar collapses first; super.onKeyDown then still handles the back key as
			// usual.
			topBar.collapse();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		JSONObject json = response.getJson();
		// Each branch hides the progress dialog and treats an error field of 0 as success; other
		// request codes are ignored.
		if (requestCode == 117) {
			dismissProgress();
			int error = json.optInt(StringHelper.decode(""));
			if (error == 0) {
				showToast2(StringHelper.decode(""));
				// The record is flagged as rated and the row is redrawn without reloading the
				// list.
				selectedDate.setRating(1);
				adapter.notifyDataSetChanged();
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
		}
		else if (requestCode == 118) {
			dismissProgress();
			int error = json.optInt(StringHelper.decode(""));
			if (error == 0) {
				showToast2(StringHelper.decode(""));
				// After an invitation the whole list is reloaded from the server.
				listFragment.listView.refresh();
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
		}
		else if (requestCode == 113) {
			dismissProgress();
			int error = json.optInt(StringHelper.decode(""));
			if (error == 0) {
				showToast2(StringHelper.decode(""));
				// The record is removed from the adapter's page list and the row disappears.
				adapter.pageList.remove(selectedDate);
				adapter.notifyDataSetChanged();
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 3 is handled, whichever request started the activity, and data must then
		// carry the extras.
		if (resultCode == 3) {
			replyMessage = (ReplyMessage) data.getExtras().get(StringHelper.decode(""));
			if (replyMessage != null) {
				// The returned reply's message, user and status are copied into the record that
				// started the reply list, and the row is redrawn.
				selectedDate.setTotal(1);
				selectedDate.setMessage(replyMessage.getMessage());
				selectedDate.setUser(replyMessage.getUser());
				selectedDate.setState(replyMessage.getStatus().intValue());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
