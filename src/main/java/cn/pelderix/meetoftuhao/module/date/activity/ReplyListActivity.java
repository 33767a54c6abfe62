/*
 * Shows the replies to one date, whose id is read from shared preferences, in a pull-to-refresh
 * list that loads a page at a time. Taps on a reply reach the activity as messages that
 * ReplyAdapter posts to the handler. Each server request carries an integer request id, and
 * handleResponse switches on it: 111 replaces the list, 115 appends a page, 114 sets a reply's
 * status to 1, 117 sets it to 8, and 113 only reports errors. The handler stores currentReply and
 * currentPosition before sending a request, and the response reads them back, so a newer action
 * overwrites the target of one still waiting. After a successful 114 the activity updates the
 * local reply count and the conversation flags, then sends a RongIM text message to the reply's
 * author.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.module.base.view.TopBarView;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DeductionDialog;
import cn.pelderix.meetoftuhao.module.date.view.GoodsInfoDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.date.view.VipConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;
import frame.view.RefreshListView.LoadListener;
import frame.view.RefreshListView.RefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看回复列表
 */
public class ReplyListActivity extends BaseActivity implements OnClickListener {

	private TopBarView titleBar;
	private ReplyAdapter replyAdapter;
	private RefreshListView listView;
	private Button buyVipButton;
	/**
	 * The adapter is built over this list. A refresh (111) points this field at a freshly parsed
	 * list, so the adapter only sees the new one through setData.
	 */
	private ArrayList<ReplyMessage> replies = new ArrayList<ReplyMessage>(); // 请求数据

	// 是否还有更多的
	private boolean hasMore;
	/**
	 * Page to ask for on the next load-more: the page number the server returns plus one, e.g. it
	 * reports 2, so the next load asks for page 3.
	 */
	private int nextPage;
	/**
	 * The reply the last handler action targeted. Together with currentPosition it tells responses
	 * 114 and 117 which list slot to overwrite.
	 */
	private ReplyMessage currentReply;
	private long dateId;

	/**
	 * Set by message 34 and read by the option dialog's click listeners, so a later 34 message
	 * changes which reply they act on.
	 */
	private ReplyMessage pendingReply;
	private int currentPosition;
	private ListDialog optionDialog;
	private RelativeLayout buyVipLayout;
	private View headerView;
	private VipConfirmDialog vipConfirmDialog;
	private ConcurrentHashMap<String, Object> chatExtras;
	/**
	 * Never reassigned in this class; it gates comment-event reporting after a successful 114.
	 */
	private boolean shouldNotify = true;
	private DeductionDialog deductionDialog;
	/**
	 * coinPrice, maxDeduction, payAmount and usedDeduction are recomputed together by
	 * refreshDeductionDialog and updateDeductionSelection.
	 */
	long coinPrice;
	long maxDeduction;
	long payAmount; // 实际支付消钻
	private long usedDeduction;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in user the activity hands off towards CreateDateActivity and closes
		// without setting a layout, so no view field is initialised.
		if(MyApplication.currentUser==null){
			ActivityLauncher.launchIfLoggedIn(getSelf(), CreateDateActivity.class);
			finish();
		}else{
			setContentView(R.layout.yh_date_replylist);
			initTitleBar();
			initViews();
			// dateId must be read before loadPage, because the page request is keyed by it.
			checkDateChanged();
			loadPage(1, 111);
		}
	}

	/**
	 * The price text is set only for price types 1 and 2, each with its own text around the capped
	 * price; any other type leaves it empty.
	 */
	protected void showGoodsDialog(Goods goods) {
		GoodsInfoDialog goodsInfoDialog = new GoodsInfoDialog(getSelf(), R.style.Dialog);
		goodsInfoDialog.imageView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(goods.getImageUrl())));
		goodsInfoDialog.nameText.setText(goods.getName());
		if(goods.getPriceType()==1){
			goodsInfoDialog.priceText.setText(StringHelper.decode("") + ViewUtils.getCappedValue(goods.getPrice()) + StringHelper.decode(""));
		}else if(goods.getPriceType()==2){
			goodsInfoDialog.priceText.setText(StringHelper.decode("") + ViewUtils.getCappedValue(goods.getPrice()) + StringHelper.decode(""));
		}
		goodsInfoDialog.show();
	}

	/**
	 * The response comes back under id 117, which dismisses the loading dialog and, on success,
	 * sets status 8 on currentReply.
	 */
	protected void reportReply(String rid) {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.queryWithLimit(rid, 1).send(getSelf(), 117, StringHelper.decode(""));
	}

	/**
	 * The caller picks the request id; the handler always passes 114 with null for both Double
	 * arguments.
	 */
	protected void payForReply(String rid, long cid, Double pic, Double stat, int requestId) {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.updateLocation(rid, cid, pic, stat).send(getSelf(), requestId, StringHelper.decode(""));
	}

	private void initViews() {
		listView = (RefreshListView) findViewById(R.id.yh_reply_list_content_listview);
		buyVipButton = (Button) findViewById(R.id.yh_reply_list_buy_vip_btn);
		buyVipLayout = (RelativeLayout) findViewById(R.id.yh_reply_list_buy_vip_rl);
		setButtonListeners();
		addListHeader();
		initListView();
	}

	/**
	 * Called from onResume, so the buy bar matches the VIP state each time the screen returns,
	 * e.g. after VipActivity.
	 */
	private void updateVipButtonVisibility() {
		if (MyApplication.isVip()) {
			buyVipLayout.setVisibility(View.GONE);
		} else {
			buyVipLayout.setVisibility(View.VISIBLE);
		}

	}

	private void setButtonListeners() {
		buyVipButton.setOnClickListener(this);
	}

	private void addListHeader() {
		headerView = this.getSelf().getLayoutInflater().inflate(R.layout.yh_date_replylist_header, null);
		listView.addHeaderView(headerView);
	}

	/**
	 * Load-more starts disabled with no listener; a response with hasMore turns it on.
	 */
	private void initListView() {
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
		replyAdapter = new ReplyAdapter(handler,this.getSelf(), replies);
		listView.setAdapter(replyAdapter);
	}

	/**
	 * With a network connection, page 1 is requested again under id 111. Without one, the refresh
	 * animation is ended after 200 ms and a toast is shown.
	 */
	public RefreshListener refreshListener = new RefreshListener() {

		@Override
		public void onRefresh() {
			showMessage(StringHelper.decode(""));
			listView.resetFooterState();
			if (NetworkUtils.isNetworkAvailable(getSelf()) == true) {
				loadPage(1, 111);	
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						listView.onRefreshComplete();
					}
				}, 200);
				showToastCenter(StringHelper.decode(""));
			}
		}
	};

	/**
	 * Requests nextPage under id 115. Offline, the footer is reset after 200 ms so the user can
	 * try again.
	 */
	LoadListener loadMoreListener = new LoadListener() {

		@Override
		public void onLoad() {
			showMessage(StringHelper.decode(""));
			listView.onRefreshComplete();
			if (NetworkUtils.isNetworkAvailable(getSelf()) == true) {
				loadPage(nextPage, 115);	
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.resetFooterState();
					}
				}, 200);
				showToastCenter(StringHelper.decode(""));

			}
		}
	};

	/**
	 * The result arrives in handleResponse under the given request id.
	 */
	private void loadPage(int page, int requestId) {
		ApiRequests.queryRecord(dateId, page)
				.send(getSelf(), requestId);
	}

	private void initTitleBar() {
		titleBar = new TopBarView(getSelf(), findViewById(R.id.yh_reply_list_top));
		titleBar.leftLayout.setVisibility(View.VISIBLE);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.rightView.setVisibility(View.GONE);
		titleBar.leftLayout.setOnClickListener(this);
		titleBar.titleText.setText(StringHelper.decode(""));
	}

	/**
	 * Runs after an appended page (115). The adapter is notified because replies was changed in
	 * place. The load listener is attached only while hasMore is true.
	 */
	private void onRefreshFinished() {
		replyAdapter.notifyDataSetChanged();
		listView.resetFooterState();
		if (hasMore == true) {
			listView.setOnLoadListener(loadMoreListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	/**
	 * Runs after a refresh (111). replies now refers to a new list, so it is handed to the adapter
	 * with setData rather than by notification.
	 */
	private void onLoadMoreFinished() {
		replyAdapter.setData(replies);	
		listView.onRefreshComplete();
		if (hasMore == true) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}


	void checkDateChanged() {
		dateId =  SharedPrefs.getLong2(StringHelper.decode("")); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateVipButtonVisibility();
		
		// While the dialog is open, its amounts are recomputed from the current balance each time
		// the screen returns.
		if(deductionDialog!=null && deductionDialog.isShowing()){
			refreshDeductionDialog();
		}
	}

	/**
	 * coinPrice is the capped reply price and maxDeduction is the price formatted and parsed as a
	 * long. The deductible text shows coinPrice times ten and coinPrice, e.g. 5 gives 50 and 5.
	 * parseLong throws if the formatted text is not a whole number.
	 */
	private void refreshDeductionDialog() {
		coinPrice = ViewUtils.getCappedValue(currentReply.getPrice());
	    maxDeduction = Long.parseLong(ViewUtils.formatNumber(currentReply.getPrice().doubleValue()));
		
	    deductionDialog.deductibleText.setText(ViewUtils.getFormattedString(getSelf(), new String[]{""+(coinPrice * 10),""+coinPrice},R.string.reply_date_deductible_desc));
	
	    // payAmount is reset to the full price before the checkbox state is applied.
	    payAmount = maxDeduction;// 初始实际支付
		deductionDialog.actualPayText.setText(ViewUtils.getFormattedString(getSelf(), new String[]{""+maxDeduction},R.string.agree_date_novip_num));// 实际支付
		
		updateDeductionSelection(deductionDialog.deductionCheckbox.getTag());
	}

	/**
	 * The tag is cast to String, so a non-String tag throws. The first match pays the full
	 * maxDeduction. The second subtracts coinPrice, e.g. 20 − 5 leaves payAmount 15 with
	 * usedDeduction 5. A tag matching neither keeps the previous payAmount.
	 */
	private void updateDeductionSelection(Object tag) {
		String t = (String) tag;
		if(TextUtils.equals(t, StringHelper.decode(""))){
			payAmount = maxDeduction;// 实际支付
			usedDeduction = 0; 
			deductionDialog.deductionCheckbox.setImageResource(R.drawable.deduction_box);
			deductionDialog.payAmountText.setText(payAmount+StringHelper.decode(""));// 待消钻
		}else if(TextUtils.equals(t,StringHelper.decode(""))){
			payAmount = maxDeduction-coinPrice;
			usedDeduction = coinPrice; 
			deductionDialog.deductionCheckbox.setImageResource(R.drawable.deduction_box_selct);
			deductionDialog.payAmountText.setText(payAmount+StringHelper.decode(""));// 待消钻
		}
		deductionDialog.payAmountText.setText(payAmount+StringHelper.decode(""));// 待消钻
		
		long hasCoin = Long.parseLong(ViewUtils.formatNumber(MyApplication.currentUser.getBalance().doubleValue()));
		// An equal balance counts as enough, e.g. balance 15 against payAmount 15 hides the
		// shortage view.
		if(hasCoin>=payAmount){
			deductionDialog.shortageView.setVisibility(View.GONE);
			deductionDialog.confirmButton.setText(StringHelper.decode(""));
			deductionDialog.confirmButton.setTag(StringHelper.decode(""));
		}else{
			deductionDialog.shortageView.setVisibility(View.VISIBLE);
			deductionDialog.confirmButton.setText(StringHelper.decode(""));
			deductionDialog.confirmButton.setTag(StringHelper.decode(""));
		}
	}

	@Override
	public void handleResponse(HttpResponse response, int requestId) {
		JSONObject json = response.getJson();
		switch (requestId) {
		case 111: // 刷新
			 // A code of 0 means success in every branch. optInt returns 0 for a missing key, so a
			 // reply without the code also counts as success.
			 if (json.optInt(StringHelper.decode("")) == 0) {
				 replies.clear();
				 replies = JsonBeanParser.parseReplyMessages(response.getJson());
				 hasMore = json.optBoolean(StringHelper.decode(""));
				 // e.g. the server reports page 1, so the next load-more asks for page 2.
				 nextPage = json.optInt(StringHelper.decode(""))+1;
				 onLoadMoreFinished();
			 } else {
				 showToast2(json.optString(StringHelper.decode("")));
				 listView.onRefreshComplete();
			 }
			break;


		case 113:
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) != 0) {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;

		case 114: 
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) == 0) {
				EventTracker.reportBannerEvents();
				showToast2(StringHelper.decode(""));
				
				// The changed reply is written back at the position the handler stored.
				currentReply.setStatus(1);
				replies.set(currentPosition, currentReply);
				replyAdapter.setData(replies);
				if(deductionDialog!=null && deductionDialog.isShowing()){
					deductionDialog.dismiss();
				}
				
				// A limit of −1 means no limit, as in message 41. Otherwise this local count is
				// what message 41 checks against the limit.
				if (MyApplication.userConfig.getReplyLimit() == -1) {
					// 无限次数时不计数
				}else{
					MyApplication.userConfig.setReplyCount(MyApplication.userConfig.getReplyCount() + 1);
				}
				
				if(shouldNotify){
					EventTracker.reportCommentEvents();
				}
				
				// optDouble returns NaN for a missing key, and that value is passed on unchanged.
				MyApplication.updateLocation(json.optDouble(StringHelper.decode("")), json.optDouble(StringHelper.decode("")));
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getReplyLimit() + StringHelper.decode("") + MyApplication.userConfig.getReplyCount()); 
					
				
				// A null state becomes an empty map, so both lookups below return null and both
				// flags are false.
				chatExtras = MessageHelper.getConversationState("" + currentReply.getUser().getUserId().longValue());
				if (chatExtras == null) {
					chatExtras = new ConcurrentHashMap<String, Object>();
				}
				boolean tc = (TextUtils.equals((String) chatExtras.get(StringHelper.decode("")),StringHelper.decode("")));
				boolean tc2 = (TextUtils.equals((String) chatExtras.get(StringHelper.decode("")),StringHelper.decode("")));
				// Either flag matching saves a null second argument; otherwise a fixed string is
				// saved. Both calls record dateId.
				if (tc ||tc2 ) {
					MessageHelper.saveConversationFlags("" + currentReply.getUser().getUserId().longValue(), null, false, true, "" + dateId);
				} else {
					MessageHelper.saveConversationFlags("" + currentReply.getUser().getUserId().longValue(), StringHelper.decode(""), false, true, "" + dateId);
				}

				// The chat message is sent last, after the list, the counter and the conversation
				// flags are updated.
				sendReplyMessage(currentReply);
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;
		case 115: // 加载更多
			if (json.optInt(StringHelper.decode("")) == 0) {
				ArrayList<ReplyMessage> rs = JsonBeanParser.parseReplyMessages(response.getJson());
				// The new page is appended in place, which is why onRefreshFinished only needs to
				// notify the adapter.
				replies.addAll(rs);
				hasMore = json.optBoolean(StringHelper.decode(""));
				nextPage = json.optInt(StringHelper.decode(""))+1;
				onRefreshFinished();
			} else {
				// On failure the footer is reset so another load can be started.
				listView.resetFooterState();
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;
	
		case 117:
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) == 0) {
				if (vipConfirmDialog != null && vipConfirmDialog.isShowing()) {
					vipConfirmDialog.dismiss();
				}
				currentReply.setStatus(8);
				replies.set(currentPosition, currentReply);
				replyAdapter.setData(replies);
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;
		default:
			break;
      }
	}

	
	

	/**
	 * Messages come from ReplyAdapter with what selecting the action. For 35, 41, 42 and 43, obj
	 * is the ReplyMessage; for 41 to 43, arg1 is its position in replies.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor") @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
				if(deductionDialog!=null && deductionDialog.isShowing()){
				}
				break;
			case 34:
				pendingReply = (ReplyMessage) msg.obj;
				optionDialog = new ListDialog(ReplyListActivity.this,R.style.Dialog);
				optionDialog.setCustom1Text(StringHelper.decode(""));
				optionDialog.setCustom2Text(StringHelper.decode(""));
				optionDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {

					@Override
					public void onClick2() {
						showToast2(StringHelper.decode(""));
						replyAdapter.notifyDataSetChanged();
						// Request id 112 has no case in handleResponse, so its response falls to
						// default.
						ApiRequests.sendGift(pendingReply.getReplyId(), dateId).send(getSelf(), 112, StringHelper.decode(""));
					}
				});
				optionDialog.setOnCustom2ClickListener(new ListDialog.OnCustom2ClickListener() {

					@Override
					public void onClick3() {
						showLoadingDialog(StringHelper.decode(""));
						// The 113 response only dismisses the progress dialog and shows the
						// server's message when the code is not 0.
						ApiRequests.sendChat(pendingReply.getReplyId(), dateId).send(getSelf(), 113, StringHelper.decode(""));
					}
				});
				optionDialog.show();
				break;
			case 35:
				currentReply = (ReplyMessage)msg.obj;

				// The chat target id is the author's numeric user id as a string, and the nickname
				// is passed as the chat title.
				RongIM.getInstance().startPrivateChat(getSelf(), "" + currentReply.getUser().getUserId().longValue(), 
						currentReply.getUser().getNickname());// 开始聊天

				break;
			case 41:
				EventTracker.reportOptionEvents(1);
				currentReply = (ReplyMessage)msg.obj;
				currentPosition = msg.arg1;
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getReplyLimit() + StringHelper.decode("") + MyApplication.userConfig.getReplyCount()); 
				// e.g. with a limit of 3, a count of 2 sends the pay request under 114, while a
				// count of 3 opens VipActivity instead.
				if (MyApplication.userConfig.getReplyLimit() == -1) {
					payForReply(currentReply.getReplyId(), dateId, null, null, 114);
				}else{
					if (MyApplication.userConfig.getReplyCount() >= MyApplication.userConfig.getReplyLimit()) {
						startActivityWithClassExtra(VipActivity.class,StringHelper.decode(""), ReplyListActivity.class);
					} else {
						payForReply(currentReply.getReplyId(), dateId, null, null, 114);
					}
				}
				break;
			case 42:
				currentReply = (ReplyMessage)msg.obj;
				currentPosition = msg.arg1;
				EventTracker.reportGuideEvents();
				// Message 42 reports by reply id and 43 by target id; both results arrive under
				// 117.
				reportReply(currentReply.getReplyId());
				break;
			case 43:
				ReplyMessage replyMessage = (ReplyMessage)msg.obj;
				currentReply = replyMessage;
				currentPosition = msg.arg1;
				reportReply(replyMessage.getTargetId());
				break;
			}
		}

	};
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes on back, yet the key still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		// Any exception from release is swallowed, so super.onPause, which Android requires, is
		// still reached.
		try {
			ReplyAdapter.release();
		} catch (Exception e) {
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// As in onPause, a failing release cannot stop super.onDestroy from running.
			ReplyAdapter.release();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.yh_reply_list_buy_vip_btn:
			startActivityWithClassExtra(VipActivity.class, StringHelper.decode(""), ReplyListActivity.class);
			break;
		// The left button of the VIP confirm dialog only closes that dialog.
		case R.id.yh_confirm_reply_vip_left_btn:
			if (vipConfirmDialog != null && vipConfirmDialog.isShowing()) {
				vipConfirmDialog.dismiss();
			}
			break;
		case R.id.top_main_left_ll:
			finish();
			break;
		default:
			break;
		}
	}
	


	protected void sendReplyMessage(ReplyMessage replyMessage) {
		// The message carries the JSON from buildMessageExtra as its extra, tying it to this date.
		TextMessage myTextMessage = TextMessage.obtain(StringHelper.decode(""));
		myTextMessage.setExtra(buildMessageExtra());
		// The callbacks are empty, so neither success nor failure of the send is acted on.
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + replyMessage.getUser().getUserId().longValue(), 
				myTextMessage, null, null, new RongIMClient.SendMessageCallback() {

					@Override
					public void onSuccess(Integer messageId) {
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
					}
				}, null);
	}

	/**
	 * The second key holds dateId as text. A JSONException is only printed, and the object built
	 * so far is still returned.
	 */
	private String buildMessageExtra() {
		JSONObject extra = new JSONObject();
		try {
			extra.put(StringHelper.decode(""), StringHelper.decode(""));
			extra.put(StringHelper.decode(""), "" + dateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extra.toString();
	}
}
