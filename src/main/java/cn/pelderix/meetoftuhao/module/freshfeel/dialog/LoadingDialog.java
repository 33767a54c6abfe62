/*
 * Card-style dialog for a date invitation. Its views are public so the caller can fill them once
 * the data arrives, and it stretches to full screen width. Taps become messages on the handler
 * given at construction: the action button sends 789 and the card body sends 456, and both then
 * dismiss. The close button only dismisses, so the handler decides what each message does.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The card of a user's date invitation on the nearby page. It opens at once and is filled in when the
 * invitation has loaded: the partner (avatar, name, VIP mark, sex, age, distance) and the date (occupation,
 * district, time, text). The action button answers the invitation (message 789); a tap on the card opens
 * the invitation's page (message 456).
 */
public class LoadingDialog extends Dialog {

	public SimpleDraweeView avatarView;
	public TextView nameText;
	public View vipIcon;
	public View sexLayout;
	public ImageView sexIcon;
	public TextView levelText;
	public TextView distanceText;
	public TextView occupationText;
	public TextView districtText;
	public TextView timeText;
	public TextView contentText;
	public Button actionButton;

	public LoadingDialog(Context context, int theme, final Handler handler) {
		super(context, theme);
		setContentView(R.layout.loading_dialog);
		// Applied after setContentView, so the window takes the full width and wraps its height
		// instead of using the theme's size.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		avatarView = (SimpleDraweeView) findViewById(R.id.loading_dialog_avatar_img);
		nameText = (TextView) findViewById(R.id.loading_dialog_name_tx);
		vipIcon = findViewById(R.id.loading_dialog_vip_img);
		sexLayout = findViewById(R.id.loading_dialog_sex_ll);
		sexIcon = (ImageView) findViewById(R.id.loading_dialog_sex_img);
		// levelText holds the age text view.
		levelText = (TextView) findViewById(R.id.loading_dialog_age_tx);
		distanceText = (TextView) findViewById(R.id.loading_dialog_distance_tx);
		occupationText = (TextView) findViewById(R.id.loading_dialog_occupation_tx);
		districtText = (TextView) findViewById(R.id.loading_dialog_district_tx);
		timeText = (TextView) findViewById(R.id.loading_dialog_time_tx);
		contentText = (TextView) findViewById(R.id.loading_dialog_content_tx);
		actionButton = (Button) findViewById(R.id.loading_dialog_action_btn);

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is queued before dismiss, so the handler still receives it after the
				// dialog closes. The handler is used without a null check.
				handler.sendEmptyMessage(789);
				dismiss();
			}
		});
		findViewById(R.id.loading_dialog_card_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(456);
				dismiss();
			}
		});
		findViewById(R.id.loading_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
