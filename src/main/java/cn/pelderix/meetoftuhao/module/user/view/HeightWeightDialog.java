/*
 * Shows a full-width dialog with height and weight text fields and hands both raw strings to
 * HeightWeightListener on confirm. Both buttons first try to hide the soft keyboard and then
 * dismiss. No value is checked or parsed here, so empty or non-numeric text reaches the listener
 * exactly as typed.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/** 
 * 身高体重选择器
 */
public class HeightWeightDialog extends Dialog
{

	private View contentView;
	private Context context;
	private Button cancelButton, confirmButton;
	private Window window = null;
	private HeightWeightListener listener;
	/**
	 * Public, so other classes can prefill or read both fields directly.
	 */
	public EditText heightEdit;
	public EditText weightEdit;

	public HeightWeightDialog(Context context, int theme)
	{
		super(context, theme);
		//设置点击窗口之外时，可以取消  
		this.setCanceledOnTouchOutside(true);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));

		contentView = inflater.inflate(R.layout.yh_user_personaldetail_heightweightdialog, null);

		this.setContentView(contentView);
		/**
		 * 获取窗口对象,修改对话框的布局设置
		 */
		window = this.getWindow();
		//设置窗口宽度为充满全屏，高度为包裹内容
		window.setLayout(-1, -2);

		initViews();
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				// Closes the keyboard through heightEdit's window token; any exception is
				// swallowed so the dismiss still happens.
				try
				{
					((InputMethodManager) context.getSystemService(StringHelper.decode(""))).hideSoftInputFromWindow(heightEdit.getWindowToken(), 0); //强制隐藏键盘 
				}
				catch (Exception e)
				{
				}
				HeightWeightDialog.this.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The keyboard is hidden before the fields are read; the listener is called
				// without a null check, so setListener must have run.
				try
				{
					((InputMethodManager) context.getSystemService(StringHelper.decode(""))).hideSoftInputFromWindow(heightEdit.getWindowToken(), 0); //强制隐藏键盘 
				}
				catch (Exception e)
				{
				}
				//返回身高体重

				listener.onHeightWeightConfirmed(heightEdit.getText().toString(), weightEdit.getText().toString());
				HeightWeightDialog.this.dismiss();
			}
		});
	}

	/**
	 * 初始化组件
	 */
	void initViews()
	{
		heightEdit = (EditText) findViewById(R.id.personaldetail_heightdialog_edt);
		weightEdit = (EditText) findViewById(R.id.personaldetail_weightdialog_edt);
		cancelButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_true_btn);
	}

	/**
	 * 用户输入身高体重后回调接口
	 */
	public interface HeightWeightListener
	{
		public void onHeightWeightConfirmed(String height, String weight);
	}

	public void setListener(HeightWeightListener l)
	{
		this.listener = l;
	}
}
