/*
 * Full-screen dialog that shows a gift's image, name and price, all set by the caller through the
 * public fields. A tap anywhere closes it.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 礼物信息弹窗：显示礼物图片、名称和价格，点击任意处关闭
 */
public class GoodsInfoDialog extends Dialog {

	public SimpleDraweeView imageView;
	public TextView nameText;
	public TextView priceText;

	public GoodsInfoDialog(Context context, int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.goods_info_dialog, null);
		setContentView(contentView);
		// Makes the window fill the screen, so the root view covers the whole display and can
		// catch taps anywhere.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView = (SimpleDraweeView) contentView.findViewById(R.id.goods_info_dialog_img);
		nameText = (TextView) contentView.findViewById(R.id.goods_info_dialog_name_tx);
		priceText = (TextView) contentView.findViewById(R.id.goods_info_dialog_price_tx);
		// The listener is on the root view, so any tap that no clickable child consumes dismisses
		// the dialog.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
