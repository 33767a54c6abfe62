/*
 * Full-screen payment dialog for paying with a deduction. It shows the price, the deductible note,
 * a check image, the amount to pay and a recharge tip. All controls are public fields, so the
 * caller fills in the text and sets the check and confirm listeners. Only the cancel button is
 * wired here. The second group of fields are aliases that point to the same view objects as the
 * first group, so a change made through either name affects one widget.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 抵扣支付弹窗：价格、可抵扣说明、抵扣勾选框、实际支付和余额不足提示；
 * 勾选和确认的处理由调用者设置，取消键关闭
 */
public class DeductionDialog extends Dialog {

	public TextView priceText;
	public TextView deductibleDescText;
	public ImageView deductionCheckImg;
	public TextView payAmountText;
	public View rechargeTipView;
	public Button confirmButton;
	// 同一组控件在各调用处的另一些名字
	public TextView actualPayText;
	public TextView deductibleText;
	public ImageView deductionCheckbox;
	public View shortageView;
	public TextView confirmText;

	public DeductionDialog(Context context, int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.deduction_dialog, null);
		setContentView(contentView);
		// Called after setContentView so the window fills the whole screen, whatever size the
		// theme would give it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		priceText = (TextView) contentView.findViewById(R.id.deduction_dialog_price_tx);
		deductibleDescText = (TextView) contentView.findViewById(R.id.deduction_dialog_deductible_tx);
		deductionCheckImg = (ImageView) contentView.findViewById(R.id.deduction_dialog_check_img);
		// The check image always starts from the deduction_box drawable. Changing it on a tap is
		// up to the caller's listener.
		deductionCheckImg.setImageResource(R.drawable.deduction_box);
		payAmountText = (TextView) contentView.findViewById(R.id.deduction_dialog_pay_tx);
		rechargeTipView = contentView.findViewById(R.id.deduction_dialog_recharge_tip);
		confirmButton = (Button) contentView.findViewById(R.id.deduction_dialog_confirm_btn);
		// These are plain references, not copies: confirmText is the same Button as confirmButton,
		// only typed as a TextView.
		actualPayText = priceText;
		deductibleText = deductibleDescText;
		deductionCheckbox = deductionCheckImg;
		shortageView = rechargeTipView;
		confirmText = confirmButton;
		// Cancel only dismisses the dialog and does not notify the caller.
		contentView.findViewById(R.id.deduction_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
