/*
 * Shows a full-width pop-up with six tappable rows and reports the chosen row to a listener
 * supplied by the caller. The constructor inflates the layout, makes it the dialog content,
 * stretches the window to screen width, looks up the rows in initViews and attaches one click
 * handler per row. Each handler passes a decoded label and a fixed number from 1 to 6 to the
 * listener, then closes the dialog. The listener must be set before any row is tapped, because the
 * handlers call it without a null check. Tapping outside closes the dialog with no callback.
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

public class FemaleTemperamentDialog extends Dialog{

	private LinearLayout temperament1Layout;
	private LinearLayout temperament2Layout;
	private LinearLayout temperament3Layout;
	private LinearLayout temperament4Layout;
	private LinearLayout temperament5Layout;
	private LinearLayout temperament6Layout;
	private OnTemperamentSelectListener selectListener;//点击调用set
	private View contentView;
	private Window window = null;
	
	public FemaleTemperamentDialog(Context context, int theme){
		super(context, theme);
		setCanceledOnTouchOutside(true);

		// The service is cast to LayoutInflater, so a service of any other type would throw
		// ClassCastException here.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));
		// Inflating with a null parent drops the root's layout params, so the width comes from
		// window.setLayout below instead.
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_womanpiontdialog, null);

		setContentView(contentView);
		window = FemaleTemperamentDialog.this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Must run after setContentView, because the lookups search the dialog content and would
		// return null before it is set, failing at the first setOnClickListener.
		initViews();

		temperament1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Row 1 reports code 1, and rows 2 to 6 below report codes 2 to 6; the listener is
				// always notified before dismiss().
				selectListener.onTemperamentSelected(StringHelper.decode(""), 1);
				dismiss();
			}
		});
		
		temperament2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onTemperamentSelected(StringHelper.decode(""), 2);
				dismiss();
			}
		});
		
		temperament3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onTemperamentSelected(StringHelper.decode(""), 3);
				dismiss();
			}
		});
		
		temperament4Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onTemperamentSelected(StringHelper.decode(""), 4);
				dismiss();
			}
		});
		
		temperament5Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onTemperamentSelected(StringHelper.decode(""), 5);
				dismiss();
			}
		});
		
		temperament6Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectListener.onTemperamentSelected(StringHelper.decode(""), 6);
				dismiss();
			}
		});
		
	}
	
	/**
	 * Binds the six row fields by id; every field must be non-null for the click wiring in the
	 * constructor.
	 */
	void initViews(){
		temperament1Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament1_ll);
		temperament2Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament2_ll);
		temperament3Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament3_ll);
		temperament4Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament4_ll);
		temperament5Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament5_ll);
		temperament6Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament6_ll);
	}
	
	/**
	 * Replaces any earlier listener, so only the one set last receives selections.
	 */
	public void setOnTemperamentSelectListener(OnTemperamentSelectListener listener){
		this.selectListener = listener;
	}
	
	/**
	 * Receives the decoded label and its numeric code boxed as Integer; this dialog only sends 1
	 * to 6.
	 */
	public interface OnTemperamentSelectListener{
		public void onTemperamentSelected(String temperament, Integer temperamentNum);
	}
	

}
