/*
 * Shows a rating dialog whose two rating bars feed one signed score: touching the first bar clears
 * the second and scores its rating minus five, while touching the second fills the first to five
 * and scores its own rating. The constructor inflates the layout and sizes the window to full
 * width and content height. It then calls initViews to look up the widgets and wire the bars and
 * the cancel button. The score, the bars and the confirm button are public for the caller to read
 * or wire.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import frame.storage.Logger;

/**
 *自定义弹窗，显示评价数和评分
 *
 */
public class CreditDialog extends Dialog {

	//确认
	public Button confirmButton;
	//取消
	public Button cancelButton;
	//内容文字
	private TextView noText;
	//内容文字
	private TextView promptText;
	//积分一
	public RatingBar credit1Bar;
	//积分二
	public RatingBar credit2Bar;
	//评分
	public Integer score;
		
	private Window window = null;
	private View contentView;
	/**
	 * The constructor builds this listener before initViews, which attaches it to the cancel
	 * button.
	 */
	private CancelClickListener cancelListener;

	public CreditDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_creditdialog, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		cancelListener = new CancelClickListener();
		initViews();
		
	}

	void initViews() {
		cancelButton = (Button) contentView.findViewById(R.id.date_prompt_cancel_btn);
		cancelButton.setOnClickListener(cancelListener);
		confirmButton = (Button) contentView.findViewById(R.id.date_prompt_confirm_btn);
		noText = (TextView) contentView.findViewById(R.id.date_credit_dialog_no_tx);
		// Stays hidden until the first rating change shows it in place of the prompt text.
		noText.setVisibility(View.GONE);
		promptText = (TextView) contentView.findViewById(R.id.date_credit_dialog_promptb_tx);
		credit1Bar = (RatingBar) contentView.findViewById(R.id.date_credit1_ratingbar);
		credit2Bar = (RatingBar) contentView.findViewById(R.id.date_credit2_ratingbar);
		
		credit1Bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar arg0, float arg1,
					boolean arg2) {
				// The reset comes before score is set: setRating fires the second bar's listener
				// with fromUser false, which writes score from that bar, so assigning score
				// afterwards keeps this bar's value.
				if (arg2) credit2Bar.setRating(0);
				promptText.setVisibility(View.GONE);
				noText.setVisibility(View.VISIBLE);
				// Example: three stars on this bar gives 3 - 5 = -2, so this bar only yields
				// values of zero or below; score stays null until a bar first changes.
				score=(int) credit1Bar.getRating()-5;
				noText.setText(score+StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), credit1Bar.getRating()+"");
				
			}
		});
		
		credit2Bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar arg0, float arg1,
					boolean arg2) {
				promptText.setVisibility(View.GONE);
				noText.setVisibility(View.VISIBLE);
				// Filling the first bar to five runs its listener, which sets score to 5 - 5 = 0;
				// the line below then overwrites it with this bar's value, so four stars gives 4.
				if (arg2) credit1Bar.setRating(5);
				score=(int) credit2Bar.getRating();
				noText.setText(score+StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), credit2Bar.getRating()+"");
				
			}
		});
	}

	/**
	 * 取消按钮监听器
	 *
	 */
	public class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_prompt_cancel_btn:
				CreditDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	
}
