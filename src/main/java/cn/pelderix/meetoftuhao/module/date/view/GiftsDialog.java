/*
 * Builds a full-width gift panel anchored to the bottom of the screen that closes on an outside
 * touch. It holds a horizontal gift list plus recharge, balance, give and cancel widgets. The
 * constructor inflates and sizes the window, then initViews looks up the widgets and fixes the
 * list height. No clicks are wired here, so callers attach behavior through the public fields.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

public class GiftsDialog extends Dialog {
	
	//礼物列表
    public HorizontalListView giftsList;
	//充值
	public TextView rechargeText;
	//余额
	public TextView balanceText;
	//赠送按钮
	public Button giveButton;
	//取消按钮
	public Button cancelButton;
	
	private Window window = null;
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private int itemHeight;
	private ArrayList<Goods> goods;
	
	public GiftsDialog(final Context context, int theme,ArrayList<Goods> goods) {
		super(context, theme);
		this.context = context;
		this.goods=goods;
		setCanceledOnTouchOutside(true);
		inflater = LayoutInflater.from(context);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.jm_gifts_dialog, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		initViews();
	}

	

	void initViews() {
		// The list height is a third of the screen width, so a screen 1080 px wide gives 360 px;
		// it is set on the list's existing layout params before layout.
		itemHeight=MyApplication.deviceInfo.screenWidth/3;
		giftsList=(HorizontalListView) contentView.findViewById(R.id.jm_gifts_hlv);
		giftsList.getLayoutParams().height = itemHeight;
		rechargeText=(TextView) contentView.findViewById(R.id.jm_gifts_recharge_tx);
		balanceText=(TextView) contentView.findViewById(R.id.jm_gifts_balance_tx);
		giveButton=(Button) contentView.findViewById(R.id.jm_gifts_give_btn);
		cancelButton=(Button) contentView.findViewById(R.id.jm_gifts_cancle_btn);
	}


}
