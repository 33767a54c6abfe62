/*
 * Lets the user type an invitation code and submit it. On success it stores the code on the
 * current user and either goes on to the date list or closes. A boolean intent extra, read in
 * onCreate, sets mandatory mode. That mode decides whether back or skip is shown, whether the back
 * key is swallowed, and where a successful reply leads. onCreate reads the flag before
 * checkDateChanged builds the views, because that setup hides a control based on it; the reply
 * comes back to handleResponse under request code 333.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;

import org.json.JSONObject;

public class BindInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView skipView;
    private EditText codeEdit;
    private Button confirmButton;
    private boolean mandatory = false;
    private String invitationCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, so a plain launch is optional mode, with a
        // back button and no skip.
        mandatory = getIntent().getBooleanExtra(StringHelper.decode(""), false);
        setContentView(R.layout.yh_user_bind_invitation_code);

        checkDateChanged();
    }


    /**
     * Finds the four views and routes their clicks to onClick. It then hides exactly one of back
     * and skip: mandatory mode hides back, so the user can only skip or submit, while optional
     * mode hides skip.
     */
    private void checkDateChanged() {
        backLayout = (LinearLayout) findViewById(R.id.bind_invitation_code_back_ly);
        skipView = (TextView) findViewById(R.id.bind_invitation_code_skip_tv);
        codeEdit = (EditText) findViewById(R.id.bind_invitation_code_edt);
        confirmButton = (Button) findViewById(R.id.bind_invitation_code_btn);

        backLayout.setOnClickListener(this);
        skipView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (mandatory == true) {
            backLayout.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bind_invitation_code_back_ly:
                finish();
                break;

            case R.id.bind_invitation_code_skip_tv:
                startActivity2(DateListActivity.class);
                break;

            case R.id.bind_invitation_code_btn:
                // Kept in a field because handleResponse needs the submitted code once the reply
                // arrives, not whatever the edit text holds by then.
                invitationCode = codeEdit.getText().toString();
                // Empty input only shows a toast and sends nothing; text made only of spaces is
                // not empty and is sent as typed.
                if (TextUtils.isEmpty(invitationCode)) {
                    showToast2(StringHelper.decode(""));
                } else {
                    showLoadingDialog(null);
                    // Request code 333 matches the only case in handleResponse.
                    ApiRequests.queryToken(invitationCode).execute(getSelf(), 333);
                }
                break;
        }
    }

    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        JSONObject json = null;
        json = response.getJson();
        switch (requestCode) {
            case 333://邀请码

                dismissProgress();
                // optInt returns 0 for a missing field, so a reply without this field is handled
                // the same as a success.
                if (json.optInt(StringHelper.decode("")) == 0) {
                    MyApplication.currentUser.setInvitationCode(invitationCode);
                    MyApplication.saveUserData();
                    // Mandatory mode continues to the date list, just as skip does; optional mode
                    // returns to the caller.
                    if (mandatory == true) {
                        startActivity2(DateListActivity.class);
                    } else {
                        finish();
                    }
                } else {
                    showToast2(response.getMessage(StringHelper.decode("")));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In mandatory mode the back key is consumed, so the screen can only be left by
                // skip or by a successful submit; other keys and optional mode fall through.
                if (mandatory == true) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
