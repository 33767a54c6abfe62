/*
 * Shows a full-screen menu with up to two custom options and a back row, all handled by one shared
 * ClickListener. The constructor creates that listener before initViews so it can be attached to
 * the three rows. Callers fill the options through the setters and register one listener interface
 * per option. Tapping an option calls its listener and then dismisses, while the back row only
 * dismisses.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**
 *自定义弹窗，列表显示两个自定义选项和取消
 *
 */
public class ListDialog extends Dialog {

	
	private LinearLayout custom1Layout;
	private LinearLayout custom2Layout;
	private LinearLayout backLayout;
	//自定义1
	private TextView custom1Text;
	//自定义2
	private TextView custom2Text;
	private TextView custom2StringText;	
	private Window window = null;
	private View contentView;
	private OnCustomClickListener customListener1;
	private OnCustom2ClickListener customListener2;
	private ClickListener clickListener;

	public ListDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_listdialog, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Created before initViews, which attaches it to all three rows.
		clickListener=new ClickListener();
		initViews();
		
	}

	void initViews() {
		custom1Layout=(LinearLayout) contentView.findViewById(R.id.date_listdialog_custom_ly);
		custom1Layout.setOnClickListener(clickListener);
		custom2Layout=(LinearLayout) contentView.findViewById(R.id.date_listdialog_custom2_ly);
		custom2Layout.setOnClickListener(clickListener);
		custom1Text = (TextView) contentView.findViewById(R.id.date_listdialog_custom_tx);
		custom2Text =(TextView) contentView.findViewById(R.id.date_listdialog_custom2_tx);
		custom2StringText =(TextView) contentView.findViewById(R.id.date_listdialog_stringcustom2_tx);
		backLayout=(LinearLayout) contentView.findViewById(R.id.date_listdialog__back_ly);
		backLayout.setOnClickListener(clickListener);
	}

	public void setCustom1Text(String text){
		custom1Text.setText(text);
	}
	
	/**
	 * Accepts the formats Color.parseColor understands, such as #RRGGBB or #AARRGGBB, and throws
	 * IllegalArgumentException for anything else.
	 */
	public void setCustom1Color(String color){
	    
	   custom1Text.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * Besides the text, this makes the second option's row and its extra text view visible.
	 */
	public void setCustom2Text(String text){
		 custom2Text.setText(text);
		 custom2Layout.setVisibility(View.VISIBLE);
		 custom2StringText.setVisibility(View.VISIBLE);
	}
	/**
	 * 自定义选项单击监听
	 * 
	 *
	 */
	public interface OnCustomClickListener {
		void onClick2();
	}
	
	public void setOnCustomClickListener(OnCustomClickListener listener) {
		this.customListener1 = listener;
	}
	/**
	 * 自定义选项单击监听
	 * 
	 *
	 */
	public interface OnCustom2ClickListener {
		void onClick3();
	}
	
	public void setOnCustom2ClickListener(OnCustom2ClickListener listener) {
		this.customListener2 = listener;
	}
	/**
	 * 点击监听器
	 *
	 */
	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Expects setOnCustomClickListener to have been called; the listener runs before the
			// dialog is dismissed.
			case R.id.date_listdialog_custom_ly:
				customListener1.onClick2();
				ListDialog.this.dismiss();
				break;
				
			case R.id.date_listdialog_custom2_ly:
				// Expects setOnCustom2ClickListener to have been called; this option is reachable
				// only when its row is visible.
				customListener2.onClick3();
				ListDialog.this.dismiss();
				break;
				
			case R.id.date_listdialog__back_ly:
				// The back row closes the dialog without notifying either listener.
				ListDialog.this.dismiss();
				break;
			default:
				break;
			}	
		}	
	}		
}
