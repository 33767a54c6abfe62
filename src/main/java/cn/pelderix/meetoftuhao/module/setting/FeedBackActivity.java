/*
 * Collects a free-text message from a logged-in user and submits it with request code 111, closing
 * the screen when the server answers with a zero code. onCreate finishes early when there is no
 * current user. Otherwise checkDateChanged binds the back and submit views and fills the tip text,
 * whose middle part depends on MyApplication.hasPaidPlan().
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private LinearLayout backLayout, submitLayout;// 返回按钮和提交按钮
    private EditText suggestionEt;//提交给了后台
    private TextView tipsTv;//提示语

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no view lookups run when there is no user.
        if (MyApplication.currentUser == null) {
            //当前用户未登录
            ActivityLauncher.launchIfLoggedIn(getSelf(),FeedBackActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_feedback);
        checkDateChanged();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_feedback_back_ly://点击back 直接就finish
                    finish();
                    break;
                case R.id.setting_feedback_submit_ly://点击确认提交鸟
                    String str = suggestionEt.getText().toString().trim();//看看输入的是什么
                    // Blank input after trimming, such as only spaces, shows a toast and sends
                    // nothing.
                    if (str.equals("")) {
                        showToast2(StringHelper.decode(""));
                        return;
                    }
                    showLoadingDialog(StringHelper.decode(""));
                    // Runs the request with code 111; the answer arrives in handleResponse, which
                    // closes the loading dialog.
                    ApiRequests.searchUser(suggestionEt.getText().toString()
                            .trim()).execute(getSelf(), 111);//提交给后台
                    break;
            }
        }
    };

    void checkDateChanged() {
        backLayout = (LinearLayout) findViewById(R.id.setting_feedback_back_ly);//顶部的back赋全局变量鸟
        backLayout.setOnClickListener(clickListener);

        submitLayout = (LinearLayout) findViewById(R.id.setting_feedback_submit_ly);//提交的
        submitLayout.setOnClickListener(clickListener);

        suggestionEt = (EditText) findViewById(R.id.setting_feedback_suggestion_et);//输入框
        tipsTv = (TextView) findViewById(R.id.setting_feedback_tips_tv);//提示语

        StringBuilder sb = new StringBuilder();
        sb.append(StringHelper.decode(""));
        // The tip is three pieces joined in order, and the middle one is chosen by whether the
        // user has a paid plan.
        sb.append(MyApplication.hasPaidPlan() ? StringHelper.decode(""):StringHelper.decode(""));
        sb.append(StringHelper.decode(""));
        tipsTv.setText(sb.toString());
    }

    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        // A zero code, which is also what optInt gives for a missing field, shows a toast and
        // finishes; any other code shows the server's message.
        JSONObject json = response.getJson();
        dismissProgress();
        switch (requestCode) {
            case 111:
                int code = json.optInt(StringHelper.decode(""));
                if (code == 0) {
                    showToast2(StringHelper.decode(""));
                    finish();
                } else {
                    showToast2(json.optString(
                            StringHelper.decode("")));
                }
                break;
        }
    }
}
