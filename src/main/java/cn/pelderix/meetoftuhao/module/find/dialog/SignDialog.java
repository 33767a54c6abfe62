/*
 * Sign-in result dialog whose views are public fields that the calling screens fill in. Chained
 * assignment stores each layout view under several field names, so a change through any alias
 * affects the same view; hiding rewardLayout also hides coinLayout. It closes on its button or a
 * touch outside.
 */
package cn.pelderix.meetoftuhao.module.find.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The result of the daily sign-in: the coins won (coin icon and amount), the signed days, or a prize
 * picture, and a tip; closed with its button. The screens fill it in; each part is reachable under the
 * names they use for it.
 */
public class SignDialog extends Dialog {

	/** Coin icon and amount; coinLayout, normalLayout and descriptionLayout are the same view. */
	public View rewardLayout;
	public View coinLayout;
	public View normalLayout;
	public View descriptionLayout;
	/** The coins won; coinText and valueText are the same view. */
	public TextView rewardText;
	public TextView coinText;
	public TextView valueText;
	/** The signed days; bonusText, countText and messageText are the same view. */
	public TextView daysText;
	public TextView bonusText;
	public TextView countText;
	public TextView messageText;
	/** The coin icon; coinIcon and signedIcon are the same view. */
	public ImageView coinImage;
	public ImageView coinIcon;
	public ImageView signedIcon;
	/** The prize picture; rewardImage and imageView are the same view. */
	public ImageView prizeImage;
	public ImageView rewardImage;
	public ImageView imageView;
	/**
	 * tipText is the only view without aliases.
	 */
	public TextView tipText;

	/**
	 * The theme comes before the context, the reverse of Dialog's own (Context, int) constructor.
	 */
	public SignDialog(int theme, Context context) {
		super(context, theme);
		setContentView(R.layout.sign_dialog);
		setCanceledOnTouchOutside(true);
		// One lookup fills every alias. Assigning a different view to one of these fields later
		// changes only that field.
		rewardLayout = coinLayout = normalLayout = descriptionLayout = findViewById(R.id.sign_dialog_reward_ll);
		rewardText = coinText = valueText = (TextView) findViewById(R.id.sign_dialog_reward_tx);
		daysText = bonusText = countText = messageText = (TextView) findViewById(R.id.sign_dialog_days_tx);
		coinImage = coinIcon = signedIcon = (ImageView) findViewById(R.id.sign_dialog_coin_img);
		prizeImage = rewardImage = imageView = (ImageView) findViewById(R.id.sign_dialog_prize_img);
		tipText = (TextView) findViewById(R.id.sign_dialog_tip_tx);
		findViewById(R.id.sign_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
