/*
 * Adds nothing to HometownDialog2 but a listener type. setOnCitySelectListener wraps the given
 * OnCitySelectListener in an OnHometownSelectedListener that forwards the province and city
 * unchanged.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/**
 * The province and city picker of the date list: the hometown picker, handing the chosen place to an
 * {@link OnCitySelectListener}.
 */
public class CityPickerDialog extends HometownDialog2 {

	public CityPickerDialog(Context context, int theme, String selectedCity) {
		super(context, theme, selectedCity);
	}

	public void setOnCitySelectListener(final OnCitySelectListener listener) {
		setListener(new OnHometownSelectedListener() {
			@Override
			public void onHometownSelected(String province, String city) {
				listener.onCitySelected(province, city);
			}
		});
	}

	public interface OnCitySelectListener {
		void onCitySelected(String province, String city);
	}
}
