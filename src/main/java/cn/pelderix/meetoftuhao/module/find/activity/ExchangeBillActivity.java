/*
 * Lets the user enter a value and submit it as an exchange request. The back button closes the
 * screen. The submit button checks the input, shows a loading dialog and sends a request tagged
 * 100. handleResponse closes the dialog, reads the result code, and then shows a toast or a
 * CoinPopDialog. The id sent with the request must match the 100 that handleResponse checks.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;

import org.json.JSONObject;

/**
 * 兑换话费
 */
public class ExchangeBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private EditText phoneEdit;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bill);
        checkDateChanged();
    }

    /**
     * Despite its name, this only binds the three views and registers the activity as their click
     * listener. onCreate must call it after setContentView, or findViewById returns null.
     */
    private void checkDateChanged() {
        backButton = (TextView) findViewById(R.id.exchange_bill_back_btn);
        phoneEdit = (EditText) findViewById(R.id.exchange_bill_phone_et);
        submitButton = (TextView) findViewById(R.id.exchange_bill_submit_btn);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bill_back_btn:
                finish();
                break;
           
            case R.id.exchange_bill_submit_btn:
                // The text is trimmed, so input made only of spaces counts as empty and stops at
                // the first check.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast2(StringHelper.decode(""));
                    return;
                }

                // The second check: if the text fails ViewUtils.isEmailAddress, a toast is shown
                // and nothing is sent.
                if (!ViewUtils.isEmailAddress(phone)) {
                    showToast2(StringHelper.decode(""));
                    return;
                }
                showLoadingDialog(null);
                // 100 is the request id that handleResponse matches, so changing one means
                // changing the other.
                ApiRequests.queryTopic(phone).send(getSelf(), 100, StringHelper.decode(""));
                break;
        }
    }


    @Override
    public void handleResponse(HttpResponse hr, int requestId) {
        // This runs before the request id is checked, so any response closes the loading dialog.
        dismissProgress();
        JSONObject json = hr.getJson();
        // If the response has no integer under this key, optInt returns 0 and the case 0 branch
        // runs.
        int rs = json.optInt(StringHelper.decode(""));
        if (requestId == 100) {
            switch (rs) {
                case 0:
                    showToast2(json.optString(StringHelper.decode("")));
                    // The returned number goes to MyApplication.updateLocation before the screen
                    // closes. optDouble gives NaN if the field is absent.
                    MyApplication.updateLocation(null, json.optDouble(StringHelper.decode("")));
                    finish();
                    break;
                // Codes 4 and 5 each show a CoinPopDialog with a different picture and keep this
                // screen open. Any other nonzero code shows the server's message.
                case 4:
                    new CoinPopDialog(ExchangeBillActivity.this).setContent(R.drawable.coin_pop_pic3, StringHelper.decode("")).show();
                    break;
                case 5:
                    new CoinPopDialog(ExchangeBillActivity.this).setContent(R.drawable.coin_pop_pic2, StringHelper.decode("")).show();
                    break;
                default:
                    showToast2(json.optString(StringHelper.decode("")));
                    break;
            }
        }
    }
}
