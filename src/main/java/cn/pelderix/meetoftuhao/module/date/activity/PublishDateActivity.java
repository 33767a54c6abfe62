/*
 * Shows one user's appointment list in an AppointmentListFragment and lets the viewer accept
 * appointments from it. The user id comes from SharedPrefs; when it equals the current user, the
 * adapter and fragment get an extra string key built from it, and the gallery entry is shown. A
 * tap on an item reaches handler as code 36 with its index. handleAppointment then shows a toast
 * or calls submitAppointment, depending on the item's status. submitAppointment sends request 444,
 * and its reply in handleResponse updates counters, the conversation and the item.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.cityList.AppointmentListFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.analytics.Analytics;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

public class PublishDateActivity extends BaseActivity {

	private LinearLayout topLayout;
	private LinearLayout galleryLayout;
	private LinearLayout backLayout;
	private FragmentTransaction fragmentTransaction;
	private PushListDateAdapter pushAdapter;
	private AppointmentListFragment listFragment;
	private PageList<AppointmentMessage> appointmentList;
	/**
	 * Time of the last accepted tap on the top bar, used for a 500 ms debounce.
	 */
	long lastClickTime;
	private long userId;
	/**
	 * Set by message 36 and read by handleResponse, so the 444 reply applies to the last item
	 * tapped.
	 */
	private AppointmentMessage selectedMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_publishdate);
		// userId must be read before checkDateChanged, which compares it with the current user to
		// decide whether the gallery entry is shown.
		this.userId = SharedPrefs.getLong2(StringHelper.decode(""));
		checkDateChanged();
		appointmentList = new PageList<>();
		if (MyApplication.currentUser.getUserId() == userId) {
			pushAdapter = new PushListDateAdapter(getSelf(), appointmentList, StringHelper.decode("") + userId, handler);
			listFragment = new AppointmentListFragment(pushAdapter, StringHelper.decode("") + userId, userId, true);
			// The handler looks up tapped items by index in appointmentList, so in this branch it
			// points at the list the adapter exposes.
			appointmentList = pushAdapter.getPageList();
		} else {
			pushAdapter = new PushListDateAdapter(getSelf(), appointmentList, null, handler);
			listFragment = new AppointmentListFragment(pushAdapter, null, userId, true);
		}

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.date_publishdate_cont_rl, listFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Binds the header views and their click listeners after setContentView; the gallery layout is
	 * made visible and clickable only on one's own list.
	 */
	void checkDateChanged() {
		backLayout = (LinearLayout) findViewById(R.id.date_publishdate_back_ly);
		topLayout = (LinearLayout) findViewById(R.id.date_publishdate_top_ly);
		galleryLayout = (LinearLayout) findViewById(R.id.date_publishdate_gl_ly);
		backLayout.setOnClickListener(clickListener);
		topLayout.setOnClickListener(clickListener);
		if (MyApplication.currentUser.getUserId() == userId) {
			galleryLayout.setVisibility(View.VISIBLE);
			galleryLayout.setOnClickListener(clickListener);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 36: { // 用户点击约会
				// msg.obj carries the tapped item's list index as an Integer.
				selectedMessage = (AppointmentMessage) appointmentList.get(((Integer) msg.obj).intValue());
				handleAppointment(selectedMessage);
			}
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_publishdate_back_ly:
				finish();
				break;
			case R.id.date_publishdate_top_ly:
				long current = System.currentTimeMillis();
				// Taps within 500 ms of the last accepted one are ignored; for example, of taps at
				// 1000 and 1300 ms only the first runs. At the top of the list a tap refreshes it;
				// anywhere else it scrolls back to position 0.
				if (Math.abs(current - lastClickTime) > 500) {
					lastClickTime = current;
					if (listFragment == null || listFragment.adapter == null || listFragment.listView == null)
						return;
					if (listFragment.listView.getFirstVisiblePosition() == 0) {
						listFragment.listView.refresh();
					} else {
						ViewUtils.fixListViewFling(listFragment.listView);
						listFragment.listView.setSelection(0);
					}
				}
				break;
			case R.id.date_publishdate_gl_ly:
				// Resets the new-date counter before opening CreateDateListActivity.
				MyApplication.appSettings.setNewDateCount(0);
				Intent intent = new Intent(getSelf(), CreateDateListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 处理约会点击
	private void handleAppointment(AppointmentMessage msg) {
		// getAge is read as the appointment status. If the partner is oneself, only a toast is
		// shown. Status 0 with target 0 submits, and target 1, which is set after a successful
		// accept, shows a toast instead. Statuses 1 to 6 show a toast, and any other status does
		// nothing.
		int age = msg.getAge(); // 约会状态
		if (msg.getPartner().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast2(StringHelper.decode(""));
		} else {
			switch (age) {
			case 0:
				if (msg.getTarget() == 0) {
					submitAppointment(msg);
				} else if (msg.getTarget() == 1) {
					showToast2(StringHelper.decode(""));
				}
				break;
			case 1:
				showToast2(StringHelper.decode(""));
				break;
			case 2:
				showToast2(StringHelper.decode(""));
				break;
			case 3:
				showToast2(StringHelper.decode(""));
				break;
			case 4:
			case 5:
			case 6:
				showToast2(StringHelper.decode(""));
				break;

			default:
				break;
			}
		}
	}

	// 提交约会
	protected void submitAppointment(AppointmentMessage msg) {
		// A null price, or one whose integer part is 0, counts as free; for example, 0.5 truncates
		// to 0 and passes, while 20.0 sends a non-paid user to VipActivity. Otherwise a loading
		// dialog is shown and request 444 is sent.
		Double price = msg.getPrice();
		if (!MyApplication.isPaidUser() && price != null && price.intValue() != 0) {
			startActivity2(VipActivity.class);
		} else {
			showLoadingDialog(StringHelper.decode(""));
			// 同意约会
			ApiRequests.updateProfile(msg.getMessageId(), null, null, null, 0, 0).send(getSelf(), 444, StringHelper.decode(""));

		}
	}

	/**
	 * Reply 444 hides the dialog. On status 0, a non-paid user's accepted-date count goes up by
	 * one, and the partner's conversation is flagged, sent a JSON text message, initialised and
	 * marked notified. The item's target then becomes 1, so a second tap shows a toast instead of
	 * resubmitting. Any other status shows the message text from the reply.
	 */
	@Override
	public void handleResponse(HttpResponse response, int id) {
		super.handleResponse(response, id);
		JSONObject obj = response.getJsonObject();
		switch (id) {
		case 444:
			dismissProgress();
			int status = obj.optInt(StringHelper.decode(""));
			if (status == 0) {
				if (!MyApplication.isPaidUser()) {
					MyApplication.userConfig.setAcceptedDateCount(MyApplication.userConfig.getAcceptedDateCount() + 1);
					Log.e(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getAcceptedDateCount());
				}
				MessageHelper.saveConversationFlags(selectedMessage.getPartner().getUserId() + "", null, true, false,
						selectedMessage.getMessageId() + "");
				String messageType = StringHelper.decode("");
				String content = JsonBuilder.buildRequestJson(StringHelper.decode(""), selectedMessage.getMessageId(),
						Long.parseLong(obj.optString(StringHelper.decode(""))), MyApplication.currentUser.getUserId(), StringHelper.decode(""));
				MessageHelper.sendTextMessage(messageType, selectedMessage.getPartner().getUserId() + "", content, null, 0);
				MessageHelper.initConversationValue(selectedMessage.getPartner().getUserId() + "", 1);
				MessageHelper.markConversationNotified(selectedMessage.getPartner().getUserId() + "");
				Analytics.trackAcceptDate();

				selectedMessage.setTarget(1);
				pushAdapter.notifyDataSetChanged();
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(obj.optString(StringHelper.decode("")));
			}
			break;
		}
	}

}
