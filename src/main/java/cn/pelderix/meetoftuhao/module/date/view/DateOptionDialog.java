/*
 * A full-window dialog with two NumberPickers, one for a date and one for an option index.
 * Dismissing happens on a root tap, on cancel, or on confirm. Only confirm reports a result: it
 * gives the selected date string and option index to whichever of the two listeners are set.
 * Instances are built through create(), and the listeners are set afterwards.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;

import cn.pelderix.meetoftuhao.R;

/**
 * 日期和选项选择弹窗：左边选日期，右边选选项，确认后把所选日期和选项序号交给监听者
 */
public class DateOptionDialog extends Dialog {

	/**
	 * Kept so that confirm can map the picker's index back to the date string.
	 */
	private String[] dates;
	private NumberPicker datePicker;
	private NumberPicker optionPicker;
	private OnOptionSelectedListener selectedListener;
	private OnOptionClickListener clickListener;

	public static DateOptionDialog create(Context context, int theme, String defaultDate, String[] dates,
			String[] options) {
		return new DateOptionDialog(context, theme, defaultDate, dates, options);
	}

	private DateOptionDialog(Context context, int theme, String defaultDate, String[] dates, String[] options) {
		super(context, theme);
		this.dates = dates;
		View contentView = LayoutInflater.from(context).inflate(R.layout.date_option_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		datePicker = (NumberPicker) contentView.findViewById(R.id.date_option_dialog_date_picker);
		setupPicker(datePicker, dates);
		// Preselects the first date equal to defaultDate. With no match, including a null
		// defaultDate, the picker stays at index 0.
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] != null && dates[i].equals(defaultDate)) {
				datePicker.setValue(i);
				break;
			}
		}
		optionPicker = (NumberPicker) contentView.findViewById(R.id.date_option_dialog_option_picker);
		setupPicker(optionPicker, options);

		contentView.findViewById(R.id.date_option_dialog_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.date_option_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.date_option_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing does not clear the pickers, so their values can still be read after
				// it.
				dismiss();
				String date = DateOptionDialog.this.dates[datePicker.getValue()];
				// This is an index into the options array, not the option text.
				int option = optionPicker.getValue();
				if (selectedListener != null) {
					selectedListener.onOptionSelected(date, option);
				}
				if (clickListener != null) {
					clickListener.onOptionClick(date, option);
				}
			}
		});
	}

	private void setupPicker(NumberPicker picker, String[] values) {
		// Clearing the old labels before changing the range avoids NumberPicker checking a stale
		// label array against the new bounds.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// The array must hold at least one value; an empty one would make the max -1, which
		// NumberPicker rejects.
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Wheel wrapping is turned off so the first and last entries cannot be scrolled past.
		picker.setWrapSelectorWheel(false);
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		selectedListener = listener;
	}

	public void setOnOptionClickListener(OnOptionClickListener listener) {
		clickListener = listener;
	}

	public interface OnOptionSelectedListener {
		void onOptionSelected(String date, int option);
	}

	public interface OnOptionClickListener {
		/**
		 * Receives the same date string and option index as
		 * OnOptionSelectedListener.onOptionSelected, despite the parameter names.
		 */
		void onOptionClick(String option, int position);
	}
}
