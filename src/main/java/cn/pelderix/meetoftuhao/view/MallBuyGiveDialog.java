/*
 * Shows a purchase or gift confirmation for one Goods item. It lets the user pick between the two
 * price options and reports the outcome to the caller's Handler as messages. The constructor
 * inflates the layout, and initViews wires the views, fills in balances and prices and picks the
 * starting payment type. refreshButtons then decides which of the confirm, recharge and select
 * buttons is visible from payType, buyType, the current balance and whether a recipient row is
 * shown. bindUser fills in the recipient. payType, userId and the anonymous checkbox are read when
 * confirm is clicked.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

public class MallBuyGiveDialog extends Dialog
{
	private Window window = null;

	public TextView priceFcoinText;
	private TextView nameText;
	private TextView fcoinText;
	private TextView coinText;
	public Button cancelButton;
	public Button confirmButton;
	public Button rechargeButton;
	public Button selectButton;
	private LinearLayout giveWhoLayout;
	private LinearLayout giveWhoLayout2;
	private LinearLayout anonymousLayout;

	private CheckBox anonymousCheckBox;
	/**
	 * Defaults to 1; initViews switches it to 0 when the goods has no coin price.
	 */
	public int payType = 1;// 0Fcoin,1Coin
	/**
	 * 赠送的对象
	 */
	public long userId = -1;

	/**
	 * Value 1 turns on the recipient path (select button, cachedUser, bindUser) and the isPaidUser
	 * check on the fcoin option; other values go straight to confirm once the balance suffices.
	 */
	private int buyType;

	private Context context;
	private Handler handler;
	private View contentView;

	private ButtonClickListener clickListener;
	
	private String coinPriceText;
	private String fcoinPriceText;
	
	/**
	 * Formatter for the two balances shown in coinText and fcoinText.
	 */
	Format format = new DecimalFormat(StringHelper.decode(""));

	private Goods goods;
	


	public MallBuyGiveDialog(Context context, int theme, int buyType,Goods goods, Handler handler)
	{
		super(context, theme);
		this.buyType = buyType;
		this.context = context;
		this.handler = handler;
		this.goods = goods;
		setCanceledOnTouchOutside(false);
		contentView = LayoutInflater.from(context).inflate(R.layout.mallbuygivedialog, null);
		this.setContentView(contentView);
		window = getWindow();
		// The dialog window fills the screen in both directions, and touches outside it do not
		// cancel it.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Must exist before initViews, which attaches this listener to the cancel, confirm and
		// recharge buttons and the anonymous row.
		clickListener = new ButtonClickListener();
		initViews(buyType);
	}
	
	/**
	 * Snapshot of giveWhoLayout's visibility, retaken on each refreshButtons call; a visible
	 * recipient row makes confirm win over select and recharge.
	 */
	private int giveWhoVisibility;

	void initViews(final int type)
	{
		giveWhoLayout = (LinearLayout) contentView.findViewById(R.id.ll_mall_dialog_give_who);
		TextView titleText = (TextView) contentView.findViewById(R.id.dialog_buy_title_tx);
		TextView priceText = (TextView) contentView.findViewById(R.id.dialog_buy_price_tx);
		nameText = (TextView) contentView.findViewById(R.id.text_mall_dialog_name);
		cancelButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_cancel);
		confirmButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_confirm);
		rechargeButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_recharge);
		selectButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_select);
		fcoinText = (TextView) contentView.findViewById(R.id.dialog_buy_fcoin_tx);
		coinText = (TextView) contentView.findViewById(R.id.dialog_buy_coin_tx);
		priceFcoinText = (TextView) contentView.findViewById(R.id.dialog_buy_price_fcoin_tx);
		giveWhoLayout2 = (LinearLayout) contentView.findViewById(R.id.mall_dialog_give_who_ll2);
		anonymousLayout = (LinearLayout) contentView.findViewById(R.id.mall_dialog_anonymous_ll);
		anonymousCheckBox = (CheckBox) contentView.findViewById(R.id.mall_dialog_anonymous_btn);
		// Toggling only requests a relayout of the box; the checked state itself is read when
		// confirm is clicked.
		anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				buttonView.requestLayout();
			}
		});
		anonymousLayout.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);
		
		// Balances come from MyApplication.currentUser, which must be set before the dialog is
		// built; refreshButtons compares the coin price with getLng and the fcoin price with
		// getLat, the same values shown here.
		coinText.setText(format.format(MyApplication.currentUser.getLng())+StringHelper.decode(""));
		fcoinText.setText(format.format(MyApplication.currentUser.getLat())+StringHelper.decode(""));

		titleText.setText(goods.getName()+"");
		
		// Chooses which price options exist. Both prices nonzero shows both; coin only hides the
		// fcoin option; otherwise (fcoin only, or both zero) the coin option is hidden and payType
		// becomes 0. Example: coin 0, fcoin 30 takes the last branch.
		if(goods.getCoinPrice()!=0&&goods.getFcoinPrice()!=0){
			coinPriceText=formatPrice(goods.getCoinPrice())+StringHelper.decode("");
			fcoinPriceText=StringHelper.decode("")+formatPrice(goods.getFcoinPrice())+StringHelper.decode("");
		}else if(goods.getCoinPrice()!=0&&goods.getFcoinPrice()==0){
			coinPriceText=formatPrice(goods.getCoinPrice())+StringHelper.decode("");
			fcoinText.setVisibility(View.GONE);
		}else{
			fcoinPriceText=formatPrice(goods.getFcoinPrice())+StringHelper.decode("");
			coinText.setVisibility(View.GONE);
			payType=0;
		}
		// Runs after payType is final, so the highlighted option and the buttons match the prices
		// shown.
		refreshButtons();
		
		coinText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				payType = 1;
				refreshButtons();
			}
		});
		
		fcoinText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In mode 1, a user for whom isPaidUser is false cannot pick fcoin; message 234 is
				// posted and the dialog closes instead.
				if (type == 1 && !MyApplication.isPaidUser())
				{
					handler.obtainMessage(234).sendToTarget();
					dismiss();
				}else {
					payType = 0;
					refreshButtons();
				}
			}
		});
		
		priceText.setText(coinPriceText);
		priceFcoinText.setText(fcoinPriceText);
		nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The confirm tag set here is what ButtonClickListener compares to choose message 412 or
		// 411.
		if (type == 1)
		{
			confirmButton.setText(StringHelper.decode(""));
			confirmButton.setTag(StringHelper.decode(""));
			// With no cachedUser the select button is how a recipient is picked; otherwise the
			// cached user is bound at once.
			if (MyApplication.cachedUser == null)
			{
				refreshButtons();
				selectButton.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Same paid-user rule as the fcoin option. Otherwise message 235 is posted
						// and the dialog stays open, so bindUser can later be called with the
						// chosen user.
						if((!MyApplication.isPaidUser())&&payType==0){
							handler.obtainMessage(234).sendToTarget();
							dismiss();
						}else{
							handler.obtainMessage(235).sendToTarget();
						}
					}
				});
			}else
			{
				bindUser(MyApplication.cachedUser);
			}
		}else
		{
			confirmButton.setText(StringHelper.decode(""));
			confirmButton.setTag(StringHelper.decode(""));
			refreshButtons();
		}
	}
	
	/**
	 * Prices below 10000 go through the DecimalFormat pattern. At 10000 and above the raw double
	 * quotient is concatenated with the suffix, so 25000 gives "2.5" followed by the suffix.
	 */
	public String formatPrice(double money)
	{
		DecimalFormat df = new DecimalFormat(StringHelper.decode(""));
		new DecimalFormat(StringHelper.decode(""));
		if (money >= 10000)
		{// amounts of 10000 and more are shown divided by 10000
			return money / 10000 + StringHelper.decode("");
		} else
		{
			return df.format(money);
		}
	}

	/**
	 * Shows the recipient and forces confirm visible; giveWhoLayout also keeps the User as its
	 * tag, and userId becomes the value sent with the confirm message.
	 */
	public void bindUser(User user)
	{
		selectButton.setVisibility(View.GONE);
		rechargeButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		userId = user.getUserId();
		giveWhoLayout.setVisibility(View.VISIBLE);
		giveWhoLayout.setTag(user);
		nameText.setText(user.getNickname());
		// refreshButtons now sees the visible recipient row, so confirm stays unless the balance
		// is short, in which case recharge replaces it.
		refreshButtons();
	}

	/**
	 * Recomputes the footer buttons from scratch. select starts hidden and is shown only in mode 1
	 * with no cachedUser and enough balance. For either pay type a short balance shows recharge
	 * instead of confirm, and a visible recipient row overrides to confirm.
	 */
	private void refreshButtons()
	{
		selectButton.setVisibility(View.GONE);
		if (payType == 0)
		{
			giveWhoVisibility = giveWhoLayout.getVisibility();
			fcoinText.setBackgroundResource(R.drawable.yh_default_checkbox2);
			coinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
			// 判断当前座椅额是否够
			if (goods.getFcoinPrice() > MyApplication.currentUser.getLat())
			{
				confirmButton.setVisibility(View.GONE);
				rechargeButton.setVisibility(View.VISIBLE);
			} else
			{
				if (1 != buyType)
				{
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				} else
				{
					if (buyType == 1)
					{
						if (MyApplication.cachedUser == null)
						{
							confirmButton.setVisibility(View.GONE);
							rechargeButton.setVisibility(View.GONE);
							selectButton.setVisibility(View.VISIBLE);
						}
					}
				}
				// Checked after the mode branch, so a bound recipient beats the select button.
				if (giveWhoVisibility == View.VISIBLE)
				{
					selectButton.setVisibility(View.GONE);
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (payType == 1)
		{
			giveWhoVisibility = giveWhoLayout.getVisibility();
			fcoinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
			coinText.setBackgroundResource(R.drawable.yh_default_checkbox2);
			// 判断当前座椅额是否够
			if (goods.getCoinPrice() > MyApplication.currentUser.getLng())
			{
				confirmButton.setVisibility(View.GONE);
				rechargeButton.setVisibility(View.VISIBLE);
			} else
			{
				if (1 != buyType)
				{
					confirmButton.setVisibility(View.VISIBLE);
					rechargeButton.setVisibility(View.GONE);
				} else
				{
					if (buyType == 1)
					{
						if (MyApplication.cachedUser == null)
						{
							confirmButton.setVisibility(View.GONE);
							selectButton.setVisibility(View.VISIBLE);
							rechargeButton.setVisibility(View.GONE);
						}
					}
				}
				if (giveWhoVisibility == View.VISIBLE)
				{
					selectButton.setVisibility(View.GONE);
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shared by the cancel, confirm and recharge buttons and the anonymous row; it dispatches on
	 * view id.
	 */
	public class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_mall_dialog_cancel:
				dismiss();
				break;
			// A tap anywhere on the row flips the checkbox.
			case R.id.mall_dialog_anonymous_ll:
				if (anonymousCheckBox.isChecked())
				{
					anonymousCheckBox.setChecked(false);
				} else
				{
					anonymousCheckBox.setChecked(true);
				}
				break;
			case R.id.btn_mall_dialog_confirm:
				// The dialog closes before the message is built. arg1 carries payType, arg2 is 1
				// when anonymous is checked and 0 otherwise, and obj is the boxed userId, which
				// stays -1 if no recipient was bound.
				dismiss();
				String tag = (String) confirmButton.getTag();
				if (handler != null)
				{
					int anonymous = anonymousCheckBox.isChecked() ? 1 : 0;
					if (TextUtils.equals(tag, StringHelper.decode("")))
					{
						handler.obtainMessage(412, payType, anonymous, userId).sendToTarget();
					} else if (TextUtils.equals(tag, StringHelper.decode("")))
					{
						handler.obtainMessage(411, payType, anonymous, userId).sendToTarget();
					}
				}
				break;
			case R.id.btn_mall_dialog_recharge:
				dismiss();
				// arg1 carries the pay type whose balance fell short.
				handler.obtainMessage(400, payType).sendToTarget();
				break;
			}
		}

	}

}
