/*
 * Full-screen dialog that asks the user to become a VIP. The left button only closes it, and the
 * right button closes it and opens VipActivity.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;

/**
 * 开通会员确认弹窗：左键关闭，右键进入会员页面
 */
public class VipConfirmDialog extends Dialog {

	public VipConfirmDialog(final Context context, int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.vip_confirm_dialog, null);
		setContentView(contentView);
		// Makes the window fill the screen instead of using the theme's default size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.findViewById(R.id.yh_confirm_reply_vip_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.vip_confirm_dialog_right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the new activity starts, using the context given
				// to the constructor.
				dismiss();
				context.startActivity(new Intent(context, VipActivity.class));
			}
		});
	}
}
