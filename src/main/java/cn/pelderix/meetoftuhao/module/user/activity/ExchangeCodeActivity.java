/*
 * Takes a redeem code typed by the user and sends it. On success it updates the current user's
 * coins and city and a location value from the reply, saves the user, shows a message and closes.
 * Back and submit clicks both go through onClick, and the reply arrives in handleResponse under
 * request code 110.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;

import org.json.JSONObject;

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeEdit;
    private Button submitButton;

    private String code;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_exchange_code);
        checkDateChanged();
    }


    private void checkDateChanged() {
        backLayout = (LinearLayout) findViewById(R.id.yh_user_exchange_code_back);
        codeEdit = (EditText) findViewById(R.id.yh_user_exchange_code_et);
        submitButton = (Button) findViewById(R.id.yh_user_exchange_code_btn);

        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_user_exchange_code_back:
                finish();
                break;
            case R.id.yh_user_exchange_code_btn:
                code = codeEdit.getText().toString();
                // Empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(code)) {
                    showToast2(StringHelper.decode(""));
                } else {
                    showLoadingDialog(StringHelper.decode(""));
                    // Request code 110 matches the only case in handleResponse.
                    ApiRequests.queryBySource(code).executeWithMessage(getSelf(), 110, StringHelper.decode(""));
                }
                break;
        }
    }

    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        switch (requestCode) {
            case 110:
                dismissProgress();
                // optInt returns 0 when the field is missing, so such a reply is handled as a
                // success.
                if (json.optInt(StringHelper.decode("")) == 0) {
                    // The first argument is null. optDouble yields NaN if the field is absent, and
                    // that NaN is what gets passed on.
                    MyApplication.updateLocation(null, json.optDouble(StringHelper.decode("")));
                    // Missing fields fall back to the optX defaults: coins become 0 and the city
                    // becomes an empty string.
                    MyApplication.currentUser.setCoin(json.optInt(StringHelper.decode("")));
                    MyApplication.currentUser.setCity(json.optString(StringHelper.decode("")));
                    // Saved after all three updates, so the saved data matches the in-memory user.
                    MyApplication.saveUserData();
                    // The reply's own message is shown when it is non-empty; otherwise a fixed
                    // success text is shown.
                    if (!TextUtils.isEmpty(json.optString(StringHelper.decode("")))) {
                        showToast2(json.optString(StringHelper.decode("")));
                    } else {
                        showToast2(StringHelper.decode(""));
                    }
                    // Closes only on success; on failure the screen stays open with the typed code
                    // for another try.
                    finish();
                } else {
                    showToast2(json.optString(StringHelper.decode("")));
                }
                break;
        }
    }

}
