/*
 * First step of password recovery: it sends an SMS code to a phone number, then asks the server to
 * check the phone and code together. If the check passes, it saves both and opens
 * ResetPassActivity. Sending starts a one-second Timer on a background thread that counts down and
 * posts 144 for a tick or 145 for done to a main-thread Handler, which is where the views are
 * changed. Request 100 is the code send and 101 is the check. A failed or rejected send cancels
 * the timer and restores the send button.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;

import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassActivity extends BaseActivity {


    private Button nextButton;
    private Button sendCodeButton;
    private EditText phoneEdit;
    private EditText smsCodeEdit;

    private LinearLayout countdownLayout;
    private TextView countdownText;

    /**
     * Seconds left; decremented on the timer thread and shown by the handler on the main thread.
     */
    public int countdown;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 144:
                    // The handler reads countdown later than the timer wrote it, so a tick can
                    // find it already below zero; the layout is then hidden instead of showing a
                    // negative number.
                    if (countdown >= 0) {
                        countdownText.setText(countdown + "");
                    } else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                    break;
                case 145:
                    // Posted once countdown goes below zero: the send button works again and the
                    // countdown is hidden.
                    sendCodeButton.setEnabled(true);
                    countdownLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * At most one timer runs, because checkDateChanged and both failure paths cancel and clear it
     * before it is replaced.
     */
    public Timer timer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_findpass);

        phoneEdit = (EditText) findViewById(R.id.findpass_loginname_et);
        smsCodeEdit = (EditText) findViewById(R.id.findpass_code_et);

        sendCodeButton = (Button) findViewById(R.id.findpass_yzm_btn);
        nextButton = (Button) findViewById(R.id.findpass_next_btn);

        countdownLayout = (LinearLayout) findViewById(R.id.findpass_time_ly);
        countdownText = (TextView) findViewById(R.id.findpass_time_tx);


        TitleBar topBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
        topBar.setLeft(R.drawable.x_yh_top_back, StringHelper.decode(""));
        topBar.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = getTrimmedText(phoneEdit);
                // An empty phone number is reported first; the code is checked only when a phone
                // number is present.
                if (phone.length() == 0) {
                    showToast2(StringHelper.decode(""));
                } else {
                    String code = getTrimmedText(smsCodeEdit);
                    if (code.length() == 0) {
                        showToast2(StringHelper.decode(""));
                    } else {
                        showLoadingDialog(StringHelper.decode(""));
                        ApiRequests.queryPair(phone, code).executeWithMessage(getSelf(), 101, StringHelper.decode(""));
                    }
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = getTrimmedText(phoneEdit);
                if (phone.length() == 0) {
                    showToast2(StringHelper.decode(""));
                } else {
                    // The countdown starts as the request is sent, not when the reply arrives;
                    // onRequestError and handleResponse undo it if the send fails.
                    ApiRequests.queryKeyword(phone).executeWithMessage(getSelf(), 100, StringHelper.decode(""));
                    countdownLayout.setVisibility(View.VISIBLE);
                    // Example: 61 becomes 60 on the first tick, which runs with no delay, and 60
                    // is shown. The 61st tick shows 0, and the 62nd makes it -1, cancels the timer
                    // and posts 145, about 61 seconds in all.
                    countdown = 61;
                    sendCodeButton.setEnabled(false);
                    checkDateChanged();
                }
            }
        });
    }

    @Override
    public void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
        // Only a failed send resets the countdown; a failed check (101) is left to the base class.
        if (requestCode == 100) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            sendCodeButton.setEnabled(true);
            countdownLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        switch (requestCode) {
            case 100:
                // A successful send changes nothing here and the countdown keeps running.
                int retCode = response.getJson().optInt(StringHelper.decode(""));
                if (retCode != 0) {
                    showToast2(response.getMessage(StringHelper.decode("")));
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    sendCodeButton.setEnabled(true);
                    countdownLayout.setVisibility(View.GONE);
                }
                break;
            case 101:
                dismissProgress();
                if (response.getJson().optInt(StringHelper.decode("")) == 0) {
                    // Phone and code are kept in shared preferences for the next screen; both are
                    // read again from the fields, not from the request.
                    SharedPrefs.setString(StringHelper.decode(""), getTrimmedText(phoneEdit));
                    SharedPrefs.setString(StringHelper.decode(""), getTrimmedText(smsCodeEdit));
                    startActivity2(ResetPassActivity.class);
                } else {
                    showToast2(response.getMessage(StringHelper.decode("")));
                }
                break;
        }
    }


    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // The back key always closes the screen and reports the key as handled.
        finish();
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Restarts the countdown timer; the old one is cancelled first so two timers never decrement
     * the same counter twice a second.
     */
    public void checkDateChanged() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                countdown--;
                if (countdown < 0) {
                    // A Timer may cancel itself from inside its own task, so this tick is the last
                    // to run.
                    timer.cancel();
                    handler.sendEmptyMessage(145);
                } else {
                    handler.sendEmptyMessage(144);
                }
            }
        }, 0, 1000);

    }

}
