/*
 * Builds a list of tappable rows at run time from parallel arrays of labels and values, in a
 * full-width dialog that closes on an outside touch. initItems makes one centered row per label
 * and value pair and separates the rows with thin lines. Each row gets a click handler that
 * reports its label and value to the OnItemSelectListener and then dismisses.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class TypeListDialog extends Dialog {

	private Window window = null;
	private View contentView;
	private OnItemSelectListener listener;
	/**
	 * Both arrays are kept by reference. Labels are drawn at construction, but clicks read the
	 * arrays at tap time.
	 */
	public String [] types;
	public int[] typeValues;
	private LinearLayout typeLayout;

	public TypeListDialog(final Context context, int theme,String [] types,int[] typeValues) {
		super(context, theme);
		this.types=types;
		this.typeValues=typeValues;
		setCanceledOnTouchOutside(true);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_datalist_typedialog, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initItems();
	}

	/**
	 * 遍历类型
	 */
	void initItems() {
		typeLayout = (LinearLayout) findViewById(R.id.date_typedialog_ll);
		int length=0;
		// Only pairs present in both arrays get a row, so five labels and three values give three
		// rows.
		if(types.length<=typeValues.length){
			length=types.length;
		}else{
			length=typeValues.length;
		}
		for(int i=0;i<length;i++){
			LinearLayout layout=new LinearLayout(getContext());
			layout.setGravity(Gravity.CENTER);
			TextView typeText=new TextView(getContext());
			typeText.setText(types[i]);
			typeText.setTextColor(Color.parseColor(StringHelper.decode("")));
			// Text size is 16 in scaled pixels, so it follows the user's font-size setting.
			typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout.addView(typeText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Each row is 48 dp tall, converted to pixels through the app's device info.
			typeLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.deviceInfo.dpToPx(48)));
			// Lines go only between rows, so three rows get two separators.
			if(i<length-1){
			View lineView=new View(getContext());
			lineView.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
			typeLayout.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.deviceInfo.dpToPx(1)));
			}
			// A final copy of i gives each anonymous handler its own index.
			final int position=i;
			layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Expects setOnItemSelectListener to have been called before any tap; the
					// listener runs before dismiss.
					listener.onSelect(types[position],typeValues[position]);
					TypeListDialog.this.dismiss();
				}
				
			});
			
		}
		
	}
	public interface OnItemSelectListener {
		void onSelect(String type, int type_value);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
}
