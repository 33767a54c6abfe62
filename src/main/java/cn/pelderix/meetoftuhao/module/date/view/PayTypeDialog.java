/*
 * Offers three payment choices in a full-screen dialog that does not close on an outside touch,
 * and reports the tapped one. The dialog itself is the click listener for all three text views. It
 * maps each one to a label and a number: the aa view to 2, the me view to 0 and the you view to 1.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**
 *自定义弹窗，选择支付类型
 *
 */
public class PayTypeDialog extends Dialog implements  View.OnClickListener {

	
	private TextView meText;
	private TextView youText;
	private TextView aaText;
	private Window window = null;
	private LayoutInflater inflater;
	private View contentView;
	public OnPayTypeSelectListener listener;

	public PayTypeDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		inflater = LayoutInflater.from(context);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_createdate_pay_type, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
	}

	private void initViews(){
	    
		// Uses the dialog's findViewById, so this must run after setContentView.
		aaText=(TextView) findViewById(R.id.createdate_pay_type_aa_tx);
	  
		meText=(TextView) findViewById(R.id.createdate_pay_type_me_tx);

		youText=(TextView) findViewById(R.id.createdate_pay_type_you_tx);
		
		aaText.setOnClickListener(this);
		meText.setOnClickListener(this);
		youText.setOnClickListener(this);
		
		
	}
	

	
	
	public interface OnPayTypeSelectListener {
		void onSelect(String type,Integer type_value);
	}

	public void setOnPayTypeSelectListener(OnPayTypeSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Each case dismisses first and then notifies; with no listener set, the dialog just closes.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.createdate_pay_type_aa_tx:
			this.dismiss();
			if(listener!=null){
				listener.onSelect(StringHelper.decode(""), 2);
			}
			break;
		case R.id.createdate_pay_type_me_tx:
			this.dismiss();
			if(listener!=null){
				listener.onSelect(StringHelper.decode(""), 0);
			}
			break;
		case R.id.createdate_pay_type_you_tx:
			this.dismiss();
			if(listener!=null){
				listener.onSelect(StringHelper.decode(""), 1);
			}
			break;
		default:
			break;
		}
	}
	
	
	
}
