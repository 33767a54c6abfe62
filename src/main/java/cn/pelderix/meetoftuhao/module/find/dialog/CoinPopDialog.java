/*
 * Dialog showing one picture and one message. It is built from its layout in the constructor and
 * filled by setContent, which returns the dialog so a caller can chain show(). It closes on its
 * close button or a touch outside.
 */
package cn.pelderix.meetoftuhao.module.find.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * A small notice about coins: a picture and a message, closed with its button.
 */
public class CoinPopDialog extends Dialog {

	private final ImageView imageView;
	private final TextView contentText;

	public CoinPopDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.coin_pop_dialog);
		setCanceledOnTouchOutside(true);
		// The lookups follow setContentView because findViewById only finds views after the layout
		// is set.
		imageView = (ImageView) findViewById(R.id.coin_pop_dialog_img);
		contentText = (TextView) findViewById(R.id.coin_pop_dialog_content_tx);
		findViewById(R.id.coin_pop_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Sets the picture and the message; returns this dialog to be shown. */
	public CoinPopDialog setContent(int imageRes, CharSequence content) {
		imageView.setImageResource(imageRes);
		contentText.setText(content);
		// Returning this lets the content be set and the dialog shown in one expression.
		return this;
	}
}
