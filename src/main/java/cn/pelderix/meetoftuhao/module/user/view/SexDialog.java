/*
 * Shows a full-width pop-up with two tappable rows and passes a decoded label for the tapped row
 * to a listener supplied by the caller, then closes. Unlike the other choice dialogs, it sends no
 * numeric code, only the string. The listener must be set before a row is tapped, since the
 * handlers call it without a null check.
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

public class SexDialog extends Dialog{

	private LinearLayout manLayout;
	private LinearLayout womanLayout;
	private OnSexSelectListener selectListener;//点击调用set
	private View contentView;
	private Window window = null;

	public SexDialog(Context context, int theme){
		super(context, theme);
		setCanceledOnTouchOutside(true);

		// The service is cast to LayoutInflater, so any other type would throw ClassCastException.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_sexdialog, null);

		setContentView(contentView);
		window = SexDialog.this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Must follow setContentView so the two row lookups do not return null.
		initViews();

		manLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The man row and the woman row each send their own decoded label; the listener
				// runs before dismiss().
				selectListener.onSexSelected(StringHelper.decode(""));
				dismiss();
			}
		});

		womanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectListener.onSexSelected(StringHelper.decode(""));
				dismiss();
			}
		});

	}

	/**
	 * Binds both row fields by id for the click wiring above.
	 */
	void initViews(){
		manLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_sexdialog_manll);
		womanLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_sexdialog_womanll);
	}

	public void setOnSexSelectListener(OnSexSelectListener listener){
		this.selectListener = listener;
	}

	/**
	 * Receives only the label string for the chosen row.
	 */
	public interface OnSexSelectListener{
		public void onSexSelected(String sex);
	}
}
