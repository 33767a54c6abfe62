/*
 * Shows a paged list of DateRecord entries inside a NearbyItemListFragment and carries out the
 * actions its adapter requests. The adapter posts messages to messageHandler with the chosen
 * record in msg.obj. The handler stores that record in currentOrder and either sends an API
 * request tagged with a request code or opens a dialog or another screen. When the reply arrives,
 * handleResponse dispatches on that code, updates currentOrder's status or amount, and refreshes
 * the adapter. Because every response handler mutates currentOrder, it must still point at the
 * record the request was sent for when the reply comes back.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateRecord;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyDateListAdapter;
import cn.pelderix.meetoftuhao.module.date.cityList.NearbyItemListFragment;
import cn.pelderix.meetoftuhao.module.date.view.CreditDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateManageTopBar;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

public class ReplyDateListActivity extends BaseActivity {

	/**
	 * Passed unchanged to the fragment; nothing shown here assigns any value other than -1.
	 */
	private int listType = -1;
	private NearbyItemListFragment listFragment;
	private FragmentTransaction fragmentTransaction;
	private RelativeLayout contentLayout;
	private ReplyDateListAdapter replyAdapter;
	private PageList<DateRecord> replyList;
	private DateManageTopBar topBar;
	/**
	 * Record targeted by the most recent adapter action; starting another action before a reply
	 * arrives makes that reply update the newer record instead.
	 */
	private DateRecord currentOrder;
	private ListDialog dialog;
	private CreditDialog pickerDialog;
	/**
	 * Added to the record's amount when a refund succeeds in handleRefundResult.
	 */
	private double paidAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the launcher takes over and this instance finishes, so none of
		// the views, list or fragment below are created.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), ReplyDateListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_date_replydatelist);
			// Must run before onResume, because onResume dereferences the topBar created there.
			checkDateChanged();
			replyList = new PageList<DateRecord>();
			// The adapter gets messageHandler so its row actions reach this activity, and it
			// shares the same PageList instance that is handed to it here.
			replyAdapter = new ReplyDateListAdapter(messageHandler, getSelf(),
					replyList);
			listFragment = new NearbyItemListFragment(replyAdapter, listType);
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.replydatelist_content_rl, listFragment);
			fragmentTransaction.commit();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reselects whichever tab the top bar already has each time the activity comes back to the
		// foreground.
		topBar.selectTab(topBar.currentTab);
	}
	void checkDateChanged() {
		topBar = new DateManageTopBar(getSelf(), findViewById(R.id.datemanage_top));

		contentLayout = (RelativeLayout) findViewById(R.id.replydatelist_content_rl);
	}
	//http response
	@Override
	public void handleResponse(HttpResponse json, int code) {
		// Of these codes, only 113, 117, 118 and 119 are sent from this class; in every branch an
		// optInt result of 0 is treated as success, and any other value shows the server's message
		// as a toast.
		JSONObject jsonObj = json.getJson();
		if(code == 112){
			handleCancelResult(jsonObj);
		}else if(code == 113){
			handleDeleteResult(jsonObj);
		}else if(code == 114){
			handleHalfRefund(jsonObj);
		}else if(code == 115){
			handleStateUpdate(jsonObj);
		}else if(code == 116){
			handleRefundResult(jsonObj);
		}else if(code == 117){
			dismissProgress();
			int result = jsonObj.optInt(StringHelper.decode(""));
			if(result == 0){
				showToast(StringHelper.decode(""));
				// A successful rating from the CreditDialog flow sets the record's status to 1.
				currentOrder.setStatus(Integer.valueOf(1));
				replyAdapter.notifyDataSetChanged();
			}else{
				showToast(jsonObj.optString(StringHelper.decode("")));
			}
		}else if(code == 119){
			dismissProgress();
			int result = jsonObj.optInt(StringHelper.decode(""));
			if(result == 0){
				currentOrder.setStatus(3);
				replyAdapter.notifyDataSetChanged();
			}else{
				showToast(jsonObj.optString(StringHelper.decode("")));
			}
		}else if(code == 118){
			dismissProgress();
			int result = jsonObj.optInt(StringHelper.decode(""));
			if(result == 0){
				EventTracker.onStateChangeConfirmed();
				currentOrder.setStatus(9);
				replyAdapter.notifyDataSetChanged();
			}else{
				showToast(jsonObj.optString(StringHelper.decode("")));
			}
		}
	}
	void handleRefundResult(JSONObject jsonObj) {
		dismissProgress();
		dismissProgress();
		int result = jsonObj.optInt(StringHelper.decode(""));
		if(result == 0){
			showToast(StringHelper.decode(""));
			// Success adds paidAmount to the current amount and copies the new refund state from
			// the response.
			currentOrder.setAmount(currentOrder.getAmount() + paidAmount);
			currentOrder.setRefundState(jsonObj.optInt(StringHelper.decode("")));
			replyAdapter.notifyDataSetChanged();
		}else{
			showToast(jsonObj.optString(StringHelper.decode("")));
		}
	}
	void handleStateUpdate(JSONObject jsonObj) {
		dismissProgress();
		int result = jsonObj.optInt(StringHelper.decode(""));
		if(result == 0){
			showToast(StringHelper.decode(""));
			currentOrder.setStatus(3);
			replyAdapter.notifyDataSetChanged();
		}else{
			showToast(jsonObj.optString(StringHelper.decode("")));
		}
	}
	void handleCancelResult(JSONObject jsonObj) {
		dismissProgress();
		int result = jsonObj.optInt(StringHelper.decode(""));
		if(result == 0){
			showToast(StringHelper.decode(""));
			currentOrder.setStatus(5);
			// Cancelling also lowers the parent date's reply count by one, for example from 4 to
			// 3.
			currentOrder.getDate().setReplyCount(currentOrder.getDate().getReplyCount() - 1);
			replyAdapter.notifyDataSetChanged();
		}else{
			showToast(jsonObj.optString(StringHelper.decode("")));
		}
	}
	void handleHalfRefund(JSONObject jsonObj) {
		dismissProgress();
		int result = jsonObj.optInt(StringHelper.decode(""));
		if(result == 0){
			showToast(StringHelper.decode(""));
			currentOrder.setStatus(7);
			// The amount is halved on success, so 100 becomes 50.
			currentOrder.setAmount(currentOrder.getAmount() / 2);
			replyAdapter.notifyDataSetChanged();
		}else{
			showToast(jsonObj.optString(StringHelper.decode("")));
		}
	}
	void handleDeleteResult(JSONObject jsonObj) {
		dismissProgress();
		int result = jsonObj.optInt(StringHelper.decode(""));
		if(result == 0){
			showToast(StringHelper.decode(""));
			// Removes the record from the list the adapter displays, so the row disappears when
			// notifyDataSetChanged redraws it.
			replyAdapter.pageList.remove(currentOrder);
			replyAdapter.notifyDataSetChanged();
		}else{
			showToast(jsonObj.optString(StringHelper.decode("")));
		}
	}
	//onkey
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Collapses the top bar but still falls through to default back handling, so the key
			// is not consumed here.
			topBar.collapse();
		}
		return super.onKeyDown(keyCode, event);
	}
	//query
	protected void requestReply(String orderId,int state, int reqCode) {
		// The loading dialog opened here is closed by dismissProgress in the matching
		// handleResponse branch.
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.queryWithLimit(orderId,state).send(getSelf(), reqCode, StringHelper.decode(""));
	}

	//adapter message handler
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The msg.what values come from the adapter, and msg.obj always carries the DateRecord
			// that the action applies to.
			switch (msg.what) {
			case 10:
				EventTracker.onStateChangeRequested();
				currentOrder = (DateRecord) msg.obj;
				// Sends state 2 under request code 119; on success, handleResponse sets the
				// record's status to 3.
				requestReply(currentOrder.getRecordId(),2,119);
				break;
			case 11:
				currentOrder = (DateRecord) msg.obj;
				// Sends state 3 under request code 118; on success, an event is logged and the
				// status becomes 9.
				requestReply(currentOrder.getRecordId(),3,118);
				break;
			case 33:
				currentOrder = (DateRecord) msg.obj;
				// The other user's id is stored in SharedPrefs for OthersHomeActivity to read,
				// since nothing is passed through the launch itself.
				SharedPrefs.setLong(StringHelper.decode(""), currentOrder.getDate()
						.getUser().getUserId().longValue());
				startActivity2(OthersHomeActivity.class);
				break;
			case 35:
				currentOrder = (DateRecord) msg.obj;
				// The date id and a second string value are stored in SharedPrefs before
				// DetailTestActivitiy starts.
				SharedPrefs.setLong(StringHelper.decode(""), currentOrder.getDate()
						.getId().longValue());
				SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
				startActivity2(DetailTestActivitiy.class);
				break;
			case 37:
				currentOrder = (DateRecord) msg.obj;
				dialog = new ListDialog(ReplyDateListActivity.this,
						R.style.Dialog);
				dialog.setCustom1Text(StringHelper.decode(""));
				dialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {

					@Override
					public void onClick2() {
						showLoadingDialog(null);
					}
				});
				dialog.show();
				break;
			case 50:
				currentOrder = (DateRecord) msg.obj;
				dialog = new ListDialog(ReplyDateListActivity.this,
						R.style.Dialog);
				dialog.setCustom1Text(StringHelper.decode(""));
				dialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {

					@Override
					public void onClick2() {
						showLoadingDialog(StringHelper.decode(""));
						// The record id is concatenated onto an empty string to make it a String;
						// the reply comes back under code 113 and is handled by
						// handleDeleteResult.
						ApiRequests.submitReview("" + currentOrder.getRecordId(), (String) null, 1).send(getSelf(), 113, StringHelper.decode(""));
					}
				});
				dialog.show();
				break;
			case 51:
				currentOrder = (DateRecord) msg.obj;
				pickerDialog = new CreditDialog(ReplyDateListActivity.this, R.style.Dialog);
				pickerDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// score stays null until the user picks a value, and the toast stops the
						// request from being sent.
						if(pickerDialog.score == null) {
							showToast(StringHelper.decode(""));
							return;
						}
						// 调用后台接口
						pickerDialog.dismiss();
						showLoadingDialog(StringHelper.decode(""));
						// Scales the chosen score by 20, so a score of 3 sends 60 along with the
						// date owner's user id and the date id.
						int value = pickerDialog.score*20;
						ApiRequests.queryBetween(value,
								currentOrder.getDate().getUser().getUserId(),
								currentOrder.getDate().getId()).send(getSelf(), 117, StringHelper.decode(""));
					}
				});
				pickerDialog.show();
				break;
			default:
				break;
			}
		}
	};

}
