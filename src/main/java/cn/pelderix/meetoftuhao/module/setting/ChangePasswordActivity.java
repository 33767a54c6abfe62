/*
 * Lets a logged-in user change a password through two text fields, a toggle that masks the new
 * one, and a submit button that checks the input and sends the old and new values to the server.
 * onCreate bails out before inflating anything when MyApplication.currentUser is null; otherwise
 * checkDateChanged binds every clickable view to the single clickListener. The submit path shows a
 * progress dialog and executes a request with code 111. handleResponse later closes that dialog
 * and either finishes on a zero result code or shows the server's message.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private ImageView eyeImg;//可见和不可见
    private EditText oldPasswordEt, newPasswordEt;//旧密码和新密码框框
    private LinearLayout backLayout;//顶部的返回
    private Button backButton, changeButton;//返回和修改按钮
    private TextView forgetPasswordTv;//这个是忘记密码的文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user the activity hands off to ActivityLauncher and finishes;
        // returning here keeps checkDateChanged from looking up views in a layout that was never
        // set.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.launchIfLoggedIn(getSelf(),
                    ChangePasswordActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_changepassword);

        checkDateChanged();
    }

    /**
     * Shared by all five clickable views; as a field initializer it already exists when
     * checkDateChanged attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {//这个是点击的监听
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_changepassword_back_ly://点击的是头部的返回
                    finish();
                    break;
                case R.id.change_pass_new_img://点击的是可见和不可见
                    // The tag starts null, so the first tap takes the else branch and masks the
                    // new password. After that the taps alternate: a true tag gives plain text and
                    // sets false, and a false tag masks again and sets true.
                    Boolean isShow = (Boolean)eyeImg.getTag();
                    if(isShow != null && isShow){
                        //显示密码
                        eyeImg.setTag(false);
                        newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }else{
                        //隐藏密码
                        eyeImg.setTag(true);
                        newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Puts the cursor back at the end of the text after the transformation is
                    // swapped.
                    int length = newPasswordEt.getText().length();
                    newPasswordEt.setSelection(length);
                    break;
                case R.id.setting_changepassword_forgetpaw_tx://忘记密码
                    // Opens the find-password screen and closes this one, so going back from there
                    // does not return here.
                    startActivityClearTop(FindPassActivity.class);
                    finish();
                    break;
                case R.id.setting_changepassword_back_btn://点击返回 代表取消鸟
                    finish();
                    break;
                case R.id.setting_changepassword_change_btn://点击修改按钮
                    //1判断旧密码鸟  2判断不能为空鸟  3校验新密码鸟
                    String newPassword = newPasswordEt.getText().toString().trim();
                    String oldPasswd = oldPasswordEt.getText().toString().trim();
                    // The checks run in order: old password empty, new password empty, then
                    // ViewUtils.isMobileNumber on the new value. The first failure shows a toast
                    // and returns without sending any request.
                    if (oldPasswd.equals("")) {
                        showToast2(StringHelper.decode(""));
                        return;
                    }
                    if (newPassword.equals("")) {
                        showToast2(StringHelper.decode(""));
                        return;
                    }
                    if (!ViewUtils.isMobileNumber(newPassword)) {
                        showToast2(StringHelper.decode(""));
                        return;
                    }
                    showProgressDialog(StringHelper.decode(""), StringHelper.decode(""));
                    // Reads both fields again with the same trim, so the values sent equal the
                    // ones just checked.
                    String paw = oldPasswordEt.getText().toString().trim();//对文子两头去空格鸟
                    String paw2 = newPasswordEt.getText().toString().trim();
                    ApiRequests.bindPhone(paw, paw2)//请求修改密码 老密码和新密码过来鸟
                            .execute(getSelf(), 111,
                                    StringHelper.decode(""));
                    break;
            }
        }
    };

    void checkDateChanged() {
        backLayout = (LinearLayout) findViewById(R.id.setting_changepassword_back_ly);//赋全局变量
        backLayout.setOnClickListener(clickListener);

        eyeImg = (ImageView) findViewById(R.id.change_pass_new_img);//可见不可见赋全局变量鸟
        newPasswordEt = (EditText) findViewById(R.id.change_pass_new_et);//新的密码框了
        oldPasswordEt = (EditText) findViewById(R.id.change_pass_old_et);//老的密码框
        eyeImg.setOnClickListener(clickListener);


        backButton = (Button) findViewById(R.id.setting_changepassword_back_btn);
        backButton.setOnClickListener(clickListener);


        changeButton = (Button) findViewById(R.id.setting_changepassword_change_btn);
        changeButton.setOnClickListener(clickListener);


        forgetPasswordTv = (TextView) findViewById(R.id.setting_changepassword_forgetpaw_tx);
        forgetPasswordTv.setOnClickListener(clickListener);
    }


    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        // Closes the progress dialog before looking at the request code, so it goes away for any
        // response delivered here.
        dismissProgress();
        switch (requestCode) {
            case 111:
                JSONObject json = response.getJson();
                int code = json.optInt(StringHelper.decode(""));
                // optInt yields 0 when the field is absent, so a reply without it also counts as
                // success and closes the screen.
                if (code == 0) {
                    showToast2(StringHelper.decode(""));
                    finish();//修改成功就完成任务
                } else {
                    showToast2(response.getJson().optString(
                            StringHelper.decode("")));
                }
                break;
        }
    }
}
