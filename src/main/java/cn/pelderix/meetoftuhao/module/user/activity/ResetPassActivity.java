/*
 * Collects a new password twice, checks the two fields, then sends the new password with a phone
 * number and verification code from shared preferences as a server request. The request is
 * enqueued with flag 200, and its answer comes back through handleResponse. That method closes the
 * loading dialog. A result code of zero shows a message and starts HomeActivity through
 * launchLoginNewTask; any other code shows a string taken from the response.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.storage.SharedPrefs;

public class ResetPassActivity extends BaseActivity {
	
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;
	private String phone;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yh_user_resetpass);

		this.newPwdEdit = (EditText) this.findViewById(R.id.find_new_pwd);
		this.confirmPwdEdit = (EditText) this.findViewById(R.id.find_confirm_new_pwd);
		this.submitButton = (Button) this.findViewById(R.id.resetpass_submit_btn);
		// Both values are read once when the screen is created, so they must already be stored in
		// shared preferences; later changes are not picked up here.
		this.phone = SharedPrefs.getString(StringHelper.decode(""));
		this.verifyCode = SharedPrefs.getString(StringHelper.decode(""));
		
		final TitleBar titleBar = new TitleBar(this.getSelf(),
				this.findViewById(R.id.yh_top));
		titleBar.setLeft(R.drawable.x_yh_top_back,  StringHelper.decode(""));

		titleBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		this.submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each check shows a toast and returns early, so only the first failing check is
				// reported and no request is sent.
				String newPwd = getTrimmedText(newPwdEdit);
				if(newPwd.length()==0){
					showToast(StringHelper.decode(""));
					return;
				}
				String confirmPwd = getTrimmedText(confirmPwdEdit);
				if(confirmPwd.length()==0){
					showToast(StringHelper.decode(""));
					return;
				}
				if(!ViewUtils.isMobileNumber(newPwd)){
					showToast(StringHelper.decode(""));
					return;
				}
				if(!newPwd.equals(confirmPwd)){
					showToast(StringHelper.decode(""));
					return;
				}
				
				// The dialog opened here is closed by dismissProgress at the start of
				// handleResponse.
				showLoadingDialog(StringHelper.decode(""));
				// Flag 200 tags this request, and handleResponse acts only on that flag.
				ApiRequests.queryTriple(phone, verifyCode, newPwd).enqueue(getSelf(), 200, StringHelper.decode(""));
			}
		});
		
	}

	@Override
	public void handleResponse(frame.net.HttpResponse rp,int flag) {
		// The dialog is dismissed for every response, whatever its flag.
		dismissProgress();
		if (flag == 200) {
			JSONObject json = rp.getJson();
			// optInt returns 0 when the key is absent, so a response without it takes the success
			// branch.
			int code = json.optInt(StringHelper.decode(""));
			if(code==0){
				showToast(StringHelper.decode(""));
				ActivityLauncher.launchLoginNewTask(this.getSelf(), HomeActivity.class);
			} else {
				showToast(rp.getString(StringHelper.decode("")));
			}
		}
	}
}
