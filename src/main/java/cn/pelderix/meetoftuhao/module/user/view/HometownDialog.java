/*
 * Shows a full-width pop-up with two linked wheels, one for provinces and one for cities, plus
 * cancel and confirm buttons. Province names come from MyApplication.stringTableD, and each city
 * list is looked up by province name in the map returned by MyApplication.loadBuiltinDataMap.
 * Clicking the current province item stores it in selectedProvince and reloads the city wheel with
 * that province's array. Confirm sends selectedProvince and the city wheel's current value to the
 * listener and closes, while cancel only closes. The listener must be set before confirm is
 * pressed.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class HometownDialog extends Dialog{
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private Button cancelButton;
	private Button sureButton;
	private OnHometownSelectListener selectListener;//点击调用set
	private View contentView;
	private Window window = null;
	/**
	 * Holds a decoded default until a province item is clicked; confirming earlier reports this
	 * default with whatever the city wheel shows.
	 */
	private String selectedProvince = StringHelper.decode("");
	
	public HometownDialog(Context context, int theme){
		super(context, theme);
		setCanceledOnTouchOutside(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog, null);

		setContentView(contentView);
		window = HometownDialog.this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		initViews();

		// Cancel closes without notifying the listener, the same as a touch outside.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The province is read from the field rather than from provinceWheel, so only the
				// click callback changes which province is reported.
				selectListener.onHometownSelected(selectedProvince, cityWheel.getCurrentItemValue());
				dismiss();
			}
		});
		
	}
	
	void initViews(){
		cancelButton = (Button)findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
		sureButton = (Button)findViewById(R.id.personaldetail_hometowndialog_sure_btn);
		// The wheels are found through contentView and the buttons through the dialog; both
		// searches cover the same tree because contentView is the dialog content.
		provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
		cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);

        provinceWheel.setAdapter(new WheelAdapter(MyApplication.stringTableD));
        provinceWheel.setCurrentItem(MyApplication.stringTableD.length);
        provinceWheel.setCyclic(true);
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
        provinceWheel.setNowitemClickListener(new WheelView.OnNowItemClickListener() {
			@Override
			public void onNowItemClick(String province) {
				selectedProvince = province;
				// Map values are cast to String[]; a province that is not a key gives null, and
				// the length call on the next line would then throw NullPointerException.
				cityWheel.setAdapter(new WheelAdapter((String[])MyApplication.loadBuiltinDataMap().get(province)));
                cityWheel.setCurrentItem(((String[])MyApplication.loadBuiltinDataMap().get(province)).length);
			}
		});
        
        // Fills the city wheel from a decoded key before any province is clicked, so confirm
        // always has a city value to read.
        cityWheel.setAdapter(new WheelAdapter((String[])MyApplication.loadBuiltinDataMap().get(StringHelper.decode(""))));
        cityWheel.setCurrentItem(((String[])MyApplication.loadBuiltinDataMap().get(StringHelper.decode(""))).length);
        cityWheel.setCyclic(true);
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
        
	}
	
	/**
	 * Replaces any earlier listener; the confirm handler calls whichever one is set at press time.
	 */
	public void setOnHometownSelectListener(OnHometownSelectListener listener){
		this.selectListener = listener;
	}
	
	/**
	 * Receives the province and city as plain strings, with no numeric codes.
	 */
	public interface OnHometownSelectListener{
		public void onHometownSelected(String hometownProvince, String hometownCity);
	}
	
}
