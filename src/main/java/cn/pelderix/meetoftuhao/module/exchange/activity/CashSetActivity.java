/*
 * Settings screen for the cash account: rows for going back, changing the login password and
 * binding a phone, plus the bound phone number. onCreate sets the layout and calls
 * checkDateChanged, which finds the rows, attaches one shared listener and hides both phone rows.
 * onResume then fills in the number from SharedPrefs and shows the bound-phone row. A reply to
 * request 111 picks the bound-number row or the bind-new-phone row, depending on whether the reply
 * has a phone.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import frame.storage.SharedPrefs;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class CashSetActivity extends BaseActivity {

	/** 绑定手机相关 */
	private LinearLayout returnLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout bindPhoneLayout;
	private TextView bindPhoneText;
	private RelativeLayout newBindPhoneLayout;
	/** 注册的手机号 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_cash_account_set);
		// 初始化控件
		checkDateChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新显示的手机号
		bindPhoneText.setText(SharedPrefs.getString(StringHelper.decode("")));
		bindPhoneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run before onResume uses bindPhoneText and bindPhoneLayout; both phone rows start
	 * hidden here.
	 */
	private void checkDateChanged() {
		
		returnLayout = (LinearLayout) this.findViewById(R.id.pay_account_set_return_ll);
		returnLayout.setOnClickListener(clickListener);
		
		accountLayout = (RelativeLayout) this.findViewById(R.id.pay_account_set_account_rl);
		accountLayout.setOnClickListener(clickListener);
		
		passwordLayout = (RelativeLayout) this.findViewById(R.id.pay_account_set_password_rl);
		passwordLayout.setOnClickListener(clickListener);
		
		bindPhoneLayout = (RelativeLayout) this.findViewById(R.id.pay_account_bind_phone_rl);
		bindPhoneLayout.setVisibility(View.GONE);
		
		bindPhoneText = (TextView) this.findViewById(R.id.pay_account_bind_phone_tx);
		
		newBindPhoneLayout = (RelativeLayout) this.findViewById(R.id.pay_bind_phone_new_rl);
		newBindPhoneLayout.setVisibility(View.GONE);
		newBindPhoneLayout.setOnClickListener(clickListener);
		
	}

	/**
	 * Shared by all rows; it picks the action from the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_account_set_return_ll:
				finish();
				break;
			case R.id.pay_account_set_password_rl:
				// 跳转修改登录密码
				startActivity2(ChangePasswordActivity.class);
				break;
			case R.id.pay_bind_phone_new_rl:
				// 跳转到绑定手机页面
				startActivity2(PhoneBoundActivity.class);
				break;
			default:

				break;
			}
		}
	};
	
	@Override
	public void onDataReceived(JSONObject object, int code, int requestCode) {
		super.onDataReceived(object, code, requestCode);
		// Only request 111 is handled here; every reply first goes to the base class.
		switch (requestCode) {
		case 111:
			dismissProgress();
			if (code == 0) {
				// 获取成功
				phone = object.optString(StringHelper.decode(""),null);
				if(phone == null){
					bindPhoneLayout.setVisibility(View.GONE);
					newBindPhoneLayout.setVisibility(View.VISIBLE);
				} else {
					newBindPhoneLayout.setVisibility(View.GONE);
					bindPhoneLayout.setVisibility(View.VISIBLE);
					bindPhoneText.setText("" + phone);
				}
			}
			break;
		}
	}

}
