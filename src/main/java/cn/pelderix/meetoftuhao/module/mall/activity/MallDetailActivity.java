/*
 * Lists the goods of the mall category held in MyApplication.jumpMall, and lets the user buy or
 * give them. Each tap on the sort bar (default, new, a two-way price toggle, a sex filter popup)
 * sets sortType and sex, then swaps in a new GoodsListPage that shares one GoodsAdapter. The
 * handler is given to GoodsAdapter and MallBuyGiveDialog, and its message codes move a purchase
 * along: 111/112 open the dialog, 235 picks a recipient, 411/412 place the order, and 400 opens
 * recharge. A successful order reply updates the global user's balance and VIP type, saves it, and
 * may send a rich IM message to the chosen user.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static cn.pelderix.meetoftuhao.StringHelper.decode;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.mall.adapter.GoodsAdapter;
import cn.pelderix.meetoftuhao.module.mall.fragment.GoodsListPage;
import cn.pelderix.meetoftuhao.module.mall.view.MallTopBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MallBuyGiveDialog;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城详细页
 * 
 * 
 */
public class MallDetailActivity extends BaseActivity{

	private MallTopBar mallHead;
	private TextView defaultText,newText, priceText, sexText;
	private LinearLayout defaultLayout, newLayout, priceLayout, sexLayout;// 排序
	private ImageView priceImage, sexImage;// 价格图标 性别图标
	/**
	 * 0 default, 1 new, 2 and 3 are the two price directions; it is read together with sex
	 * whenever a GoodsListPage is built.
	 */
	private int sortType;// 排序方式
	private int sex = 2;// 性别 0女 1男 2全部

	private PageList<Goods> goodsList;// 商城属性值列表
	private GoodsAdapter goodsAdapter;// 属性值列表Adapter
	private GoodsListPage goodsFragment;// 商城展示Fragment
	private FragmentTransaction fragmentTransaction;

	/**
	 * Set only by handler codes 111/112; codes 411, 412 and 235, the order reply and the IM
	 * message all read it, so one of those codes must come first.
	 */
	private Goods selectedGoods;// 购买的商品实体类
	private MallBuyGiveDialog goodsDialog;// 商城购买对话框
	/**
	 * Overwritten only when an order message carries an id other than -1; the order reply compares
	 * it with cachedUser's id.
	 */
	private Long targetUserId;// 目标用户id
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity, the main
	 * thread here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Codes 111 and 112 differ only in the third dialog argument, 1 versus 0.
			case 111:
				if (MyApplication.currentUser == null)
					ActivityLauncher.launchIfLoggedIn(getSelf(), null);
				else {
					selectedGoods = (Goods) msg.obj;
					goodsDialog = new MallBuyGiveDialog(getSelf(),
							R.style.Dialog, 1, selectedGoods, handler);
					goodsDialog.show();

				}
				break;
			case 112:
				if (MyApplication.currentUser == null)
					ActivityLauncher.launchIfLoggedIn(getSelf(), null);
				else {
					selectedGoods = (Goods) msg.obj;
					goodsDialog = new MallBuyGiveDialog(getSelf(),
							R.style.Dialog, 0, selectedGoods, handler);
					goodsDialog.show();

				}
				break;
			// msg.obj must be a non-null Long, because it is unboxed for the -1 check; it goes to
			// payOrder unchanged, together with arg1 and arg2.
			case 411:
				showLoadingDialog(decode(""));
				if((Long)msg.obj != -1){
					targetUserId = (Long)msg.obj;
				}
				// Codes 411 and 412 differ only in the fifth payOrder argument (1 versus 2), and
				// both send with action 411, so handleResponse treats their replies the same way.
				ApiRequests.payOrder(selectedGoods.getId(),
						msg.arg1, msg.arg2, (Long)msg.obj,1,0L)
					.send(getSelf(), 411, decode(""));
				break;
			case 412:
				showLoadingDialog(decode(""));
				if((Long)msg.obj != -1){
					targetUserId = (Long)msg.obj;
				}
				ApiRequests.payOrder(selectedGoods.getId(),
						msg.arg1, msg.arg2, (Long)msg.obj,2,0L)
					.send(getSelf(), 411, decode(""));
				break;
			case 400: {
				// obj must be an Integer; either branch opens RechargeVoiceActivity with this
				// class passed as an extra.
				int content = (Integer)msg.obj;
				if(content == 1){
					startActivityWithClassExtra(RechargeVoiceActivity.class,
							decode(""), MallDetailActivity.class);
				}else{
					startActivityWithClassExtra( RechargeVoiceActivity.class,
							decode(""), MallDetailActivity.class);
				}
				break;
			}
			case 235:
				Intent intent = new Intent(getSelf(),
						ChoiceFollowActivity.class);
				intent.putExtra(decode(""),selectedGoods);
				// Request code 222 is matched in onActivityResult, which binds the chosen user
				// into goodsDialog.
				startActivityForResult(intent, 222);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Starts as cachedUser and is replaced by the recipient returned from ChoiceFollowActivity;
	 * sendPurchaseMessage addresses the IM message to this user's id.
	 */
	private User currentUser = MyApplication.cachedUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(),
					MallDetailActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_mall_detail);

			mallHead = new MallTopBar(getSelf(), findViewById(R.id.mall_head));
			defaultText = (TextView) findViewById(R.id.mall_detail_default_tx);
			newText = (TextView) findViewById(R.id.mall_detail_new_tx);
			priceText = (TextView) findViewById(R.id.mall_detail_price_tx);
			sexText = (TextView) findViewById(R.id.mall_detail_sex_tx);

			defaultLayout = (LinearLayout) findViewById(R.id.mall_detail_default_ly);
			newLayout = (LinearLayout) findViewById(R.id.mall_detail_new_ly);
			priceLayout = (LinearLayout) findViewById(R.id.mall_detail_price_ly);
			sexLayout = (LinearLayout) findViewById(R.id.mall_detail_sex_ly);
			priceImage = (ImageView) findViewById(R.id.mall_detail_price_img);
			sexImage = (ImageView) findViewById(R.id.mall_detail_sex_img);
			// String concatenation turns a null title into the text "null" instead of throwing.
			mallHead.titleText.setText("" + MyApplication.jumpMall.title);
			mallHead.searchButton.setVisibility(View.GONE);
			defaultLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each sort tap follows the same order: reset every highlight, color the
					// tapped label, set sortType, then rebuild the fragment.
					resetSortColors();
					defaultText.setTextColor(Color.parseColor(decode("")));
					sortType = 0;
					checkDateChanged();
				}
			});
			newLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resetSortColors();
					newText.setTextColor(Color.parseColor(decode("")));
					sortType = 1;
					checkDateChanged();
				}
			});
			priceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the direction this tap will apply, and it is read before
					// resetSortColors forces it to 1. Trace: first tap, null becomes 1, so
					// sortType is 2 and the tag becomes 2; second tap gives 3 and the tag goes
					// back to 1. A tap on default or new resets it, so the next price tap gives 2
					// again.
					int checkType = 0;
					if (priceText.getTag() == null) {
						checkType = 1;
						priceText.setTag(1);
					} else {
						checkType = (Integer) priceText.getTag();
					}
					resetSortColors();
					priceText.setTextColor(Color.parseColor(decode("")));
					if (checkType == 1) {
						priceImage
								.setBackgroundResource(R.drawable.yh_mall_price2);
						priceText.setTag(2);
						sortType = 2;
						checkDateChanged();

					} else if (checkType == 2) {
						priceImage
								.setBackgroundResource(R.drawable.yh_mall_price3);
						priceText.setTag(1);
						sortType = 3;
						checkDateChanged();
					}
				}
			});
			sexLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int checkType = 0;
					// The tag mirrors the current sex filter, and a missing tag counts as 2 (all);
					// the popup hides the option that is already chosen.
					if (sexLayout.getTag() == null) {
						checkType = 2;
						sexLayout.setTag(2);
					} else {
						checkType = (Integer) sexLayout.getTag();
					}
					PopupWindow sexPopupWindow = createSexPopup(checkType);
					sexPopupWindow.showAsDropDown(sexLayout);
				}
			});

			// One empty PageList and one adapter are shared by every GoodsListPage this activity
			// creates.
			goodsList = new PageList<Goods>();
			goodsAdapter = new GoodsAdapter(getSelf(), goodsList,
					handler);

			// The first fragment uses sortType 0 and sex 2.
			goodsFragment = new GoodsListPage(
					goodsAdapter, sortType, sex);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.mall_detail_rl,
					goodsFragment);
			fragmentTransaction.commit();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// If the stored flag reads true, it is written back as false before the activity is torn
		// down.
		if (SharedPrefs.getBoolean3(decode(""), true)) {
			SharedPrefs.setBoolean(decode(""),false);
		}
		super.onDestroy();
	}

	/**
	 * A new fragment is built from the current sortType and sex and replaces the old one in the
	 * container; the adapter it gets is the same one each time.
	 */
	private void checkDateChanged() {
		goodsFragment = new GoodsListPage(
				goodsAdapter, sortType, sex);
		fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.mall_detail_rl,
				goodsFragment);
		fragmentTransaction.commit();
	}

	// 排序
	private void resetSortColors() {
		// Resets the three sort labels, the price tag (to 1) and the price icon; the sex filter
		// and its label are left alone.
		defaultText.setTextColor(Color.parseColor(decode("")));
		newText.setTextColor(Color.parseColor(decode("")));
		priceText.setTextColor(Color.parseColor(decode("")));
		priceText.setTag(1);
		priceImage
				.setBackgroundResource(R.drawable.yh_mall_price1);
	}

	// 商城购买回调
	@Override
	public void handleResponse(HttpResponse response, int action) {
		dismissProgress();
		JSONObject json = response.getJson();
		// Any non-zero result shows the server's message; only action 411 with result 0 goes on to
		// the purchase bookkeeping.
		int result = json.optInt(decode(""));
		if (result != 0) {
			showToast("" + json.optString(decode("")));
		}
		if (action == 411 && result == 0) {
			// 扣除当前余额
			if(goodsDialog.payType == 0){
				MyApplication.currentUser.setLat(MyApplication.currentUser.getLat()
						- selectedGoods.getCoinPrice());
			}else if(goodsDialog.payType == 1){
				MyApplication.currentUser.setLng(MyApplication.currentUser.getLng()
						- selectedGoods.getTokenPrice());
			}
			// A dialog userId of -1 only shows a toast and refreshes; any other value also sends
			// the IM message.
			if (goodsDialog.userId == -1) {
				showToast(decode(""));
				goodsAdapter.refresh();
			} else {
				// 目标用户即当前用户
				if(targetUserId != null && 
						MyApplication.cachedUser != null && 
						targetUserId.longValue() == MyApplication.cachedUser.getUserId().longValue()){
					// Reached only when targetUserId equals cachedUser's id. The shared Vector is
					// created lazily, and the same goods can be appended more than once.
					if (MyApplication.goodsList == null) {
						MyApplication.goodsList = new Vector<Goods>();
					}
					MyApplication.goodsList.add(selectedGoods);
				}
				showToast(decode(""));

				// The two longs read from the reply become buyRecordId and userId in the message
				// extra.
				sendPurchaseMessage(json.optLong(decode("")), json.optLong(decode("")));
				goodsAdapter.refresh();
			}
			// 刷新VIP等级
			MyApplication.currentUser.setVipType(json.optInt(decode("")));
			// Runs on both branches, so the new balance and VIP type are saved.
			MyApplication.saveUserData();

		}

	}

	protected void sendPurchaseMessage(long buyRecordId, long userId) {
		// The extra JSON, the goods name, a fixed string and the goods image URL make up one
		// RichContentMessage.
		String extra = buildPurchaseExtra(selectedGoods, buyRecordId, userId);
		String signature = decode("");
		String icon = selectedGoods.getImageUrl();

		RichContentMessage msg = RichContentMessage.obtain(
				selectedGoods.getName(), 
				signature, icon);
		msg.setExtra(extra);
		
		// If RongIM isn't CONNECTED, or currentUser is null, nothing is sent and no toast appears.
		boolean isConnected = RongIM.getInstance()
				.getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
		if (isConnected && currentUser != null) {
			// The private conversation goes to currentUser, meaning the picked recipient or
			// cachedUser if none was picked.
			RongIM.getInstance().sendMessage(
					Conversation.ConversationType.PRIVATE,
					"" + currentUser.getUserId().longValue(), msg, "", "",
					new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Object arg0) {
							onSendSuccess((Integer) arg0);
						}

						public void onSendSuccess(Integer integer) {
							showToast(decode(""));
						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
							showToast(decode(""));
						}
					}, null);
		}

	}

	private String buildPurchaseExtra(Goods goods, long buyRecordId, long userId) {
		// Nine fields go in; a JSONException is only printed, so the fields put before the failure
		// are still returned.
		JSONObject json = new JSONObject();
		try {
			json.put(decode(""), decode(""));
			json.put(decode(""), MyApplication.currentUser.getNickname());
			json.put(decode(""), buyRecordId);
			json.put(decode(""), userId);
			json.put(decode(""), goods.getName());
			json.put(decode(""), goods.getDescription());
			json.put(decode(""), goods.getImageUrl());
			json.put(decode(""), goods.getTokenPrice());
			json.put(decode(""), goods.getCoinPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 创建性别pop
	private PopupWindow createSexPopup(int checkType) {
		// Options hide by checkType: 2 hides all, 1 hides man, and 0 hides woman together with its
		// divider line. The sex icon shows the close image while the popup is open and the open
		// image after dismissal.
		View contentView = LayoutInflater.from(getSelf()).inflate(
				R.layout.yh_mall_sex_pop, null, false);
		PopupWindow pop = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout man = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_man_rl);
		LinearLayout all = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_all_rl);
		LinearLayout woman = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_woman_rl);
		View line = contentView.findViewById(R.id.sex_pop_man_line);
		if (checkType == 2) {
			all.setVisibility(View.GONE);
		} else if (checkType == 1) {
			man.setVisibility(View.GONE);
		} else if (checkType == 0) {
			woman.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		sexImage.setImageResource(R.drawable.yh_img_close);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				sexImage
						.setImageResource(R.drawable.yh_img_open);
			}
		});
		man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option sets the tag, label and sex together, dismisses the popup, then
				// rebuilds the list.
				sexLayout.setTag(1);
				sexText.setText(decode(""));
				pop.dismiss();
				sex = 1;// 男
				checkDateChanged();
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexLayout.setTag(0);
				sexText.setText(decode(""));
				pop.dismiss();
				sex = 0;// 女
				checkDateChanged();
			}
		});
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexLayout.setTag(2);
				sexText.setText(decode(""));
				pop.dismiss();
				sex = 2;// 全部
				checkDateChanged();
			}
		});

		// The popup is created focusable and given a background drawable here.
		pop.setBackgroundDrawable(new BitmapDrawable());
		return pop;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 222:
				// goodsDialog must already exist (made by code 111 or 112); the returned User
				// replaces currentUser and sets the dialog's userId.
				currentUser = (User) data.getSerializableExtra(decode(""));
				goodsDialog.userId = currentUser.getUserId();
				goodsDialog.bindUser(currentUser);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As on the home screen, Enter and D-pad center are swallowed here.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	
}
