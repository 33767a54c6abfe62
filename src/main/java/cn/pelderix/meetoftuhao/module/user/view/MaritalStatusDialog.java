/*
 * Shows a full-width pop-up with five tappable rows and reports the chosen row to a listener
 * supplied by the caller. The constructor inflates and sets the layout, widens the window, binds
 * the rows in initViews and gives each a click handler. Each handler passes a decoded label and a
 * code from 1 to 5, in row order, to the listener and then closes the dialog. A touch outside
 * closes it with no callback. The listener must be set before any row is tapped, because it is
 * called without a null check.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

public class MaritalStatusDialog extends Dialog{
	
	private LinearLayout unmarriedLayout;
	private LinearLayout loveLayout;
	private LinearLayout marriedLayout;
	private LinearLayout divorceLayout;
	private LinearLayout secretLayout;
	private OnMaritalStatusSelectListener selectListener;//点击调用set
	private View contentView;
	private Window window = null;
	
	public MaritalStatusDialog(Context context,int theme){
		super(context, theme);
		setCanceledOnTouchOutside(true);

		// The service is cast to LayoutInflater; any other type would throw ClassCastException.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_maritalstatusdialog, null);

		setContentView(contentView);
		window = MaritalStatusDialog.this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Runs after setContentView so the id lookups find the inflated rows instead of returning
		// null.
		initViews();

		unmarriedLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The codes run in row order: unmarriedLayout 1, loveLayout 2, marriedLayout 3,
				// divorceLayout 4, secretLayout 5.
				selectListener.onMaritalStatusSelected(StringHelper.decode(""), 1);
				dismiss();
			}
		});
		
		loveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onMaritalStatusSelected(StringHelper.decode(""), 2);
				dismiss();
			}
		});
		
		marriedLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onMaritalStatusSelected(StringHelper.decode(""), 3);
				dismiss();
			}
		});
		
		divorceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onMaritalStatusSelected(StringHelper.decode(""), 4);
				dismiss();
			}
		});
		
		secretLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onMaritalStatusSelected(StringHelper.decode(""), 5);
				dismiss();
			}
		});
		
	}
	
	/**
	 * Binds the five row fields by id; each must be found, or the wiring in the constructor
	 * throws.
	 */
	void initViews(){
		unmarriedLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_unmarried_ll);
		loveLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_love_ll);
		marriedLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_married_ll);
		divorceLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_divorce_ll);
		secretLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_secret_ll);
	}
	
	/**
	 * Only the listener set last receives selections.
	 */
	public void setOnMaritalStatusSelectListener(OnMaritalStatusSelectListener listener){
		this.selectListener = listener;
	}
	
	/**
	 * The code is a primitive int here, while the temperament dialogs pass an Integer.
	 */
	public interface OnMaritalStatusSelectListener{
		public void onMaritalStatusSelected(String maritalStatus, int maritalStatusNum);
	}

}
