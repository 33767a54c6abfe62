/*
 * Handles password login and the screen around it. onCreate reads the target class extra, wires
 * the views and sends a config request (action 122), and onResume prefills the last saved account
 * and its avatar. The login button validates input and sends a login request (action 22).
 * handleResponse stores the config flag for 122; otherwise, on status 0, it passes the JSON to
 * applyLogin. applyLogin installs the user globally, saves the prefs used by the next onResume,
 * broadcasts to Receiver and opens NearbyActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 登录页面。
 */
public class LoginActivity extends BaseActivity {
    private ImageView headImage;
    private Button loginButton;
    private EditText passwordEdit;
    private EditText accountEdit;
    private TextView registText;
    private TextView forgetText;
    private String savedAvatar;
    private String savedAccount;
    private LinearLayout backLayout; // 返回
    /**
     * Class taken from the starting intent and forwarded unchanged to RegistActivity.
     */
    protected Class targetClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_login);
        targetClass = (Class) getIntent().getSerializableExtra(
                StringHelper.decode(""));
        checkDateChanged();
        // Sent on every creation; handleResponse handles its response apart from login.
        ApiRequests.queryConfig()
                .send(getSelf(), 122,
                        StringHelper.decode(""));
    }

    protected void onResume() {
        super.onResume();
        savedAccount = SharedPrefs.getString2(
                StringHelper.decode(""), "");
        savedAvatar = SharedPrefs.getString2(
                StringHelper.decode(""), "");
        // Nothing is prefilled when no account was saved; the avatar is loaded only alongside a
        // saved account, otherwise the default image is shown.
        if (!"".equals(savedAccount)) {
            accountEdit.setText(savedAccount);
            if (!"".equals(savedAvatar)) {
                ImageLoader drawHeader = new ImageLoader(
                        savedAvatar, StringHelper.decode(""), 0);
                drawHeader.load(headImage, R.drawable.login_avatar_default,
                        200);
            } else {
                headImage.setImageResource(R.drawable.login_avatar_default);
            }
        }
    }

    /**
     * Must run after setContentView; it also attaches accountWatcher so typing updates the avatar.
     */
    void checkDateChanged() {
        registText = (TextView) findViewById(R.id.login_regist_tx);
        forgetText = (TextView) findViewById(R.id.login_forget_tx);
        accountEdit = (EditText) findViewById(R.id.login_loginName_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        headImage = (ImageView) findViewById(R.id.login_head_img);
        loginButton = (Button) findViewById(R.id.login_login_btn);

        accountEdit.addTextChangedListener(accountWatcher);

        loginButton.setOnClickListener(loginClickListener);

        registText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithExtra(
                        RegistActivity.class,
                        StringHelper.decode(""), targetClass);
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityClearTop(FindPassActivity.class);
            }
        });
        backLayout = (LinearLayout) findViewById(R.id.user_login_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the extra set, the back button relaunches the loading flow instead of
                // finishing.
                if (getIntent().getBooleanExtra(
                        StringHelper.decode(""), false)) {
                    MyApplication.relaunchLoading(getSelf());
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * onTextChanged runs before afterTextChanged for the same edit, so text holds the field's full
     * current content when the comparison runs.
     */
    TextWatcher accountWatcher = new TextWatcher() {
        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            this.text = arg0;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // 输入的账号与保存的账号一致时显示保存的头像
            if (this.text.toString().equals(savedAccount)
                    && !"".equals(savedAccount)) {
                if (!"".equals(savedAvatar)) {
                    ImageLoader drawHeader2 = new ImageLoader(
                            savedAvatar, StringHelper.decode(""), 0);
                    drawHeader2.load(headImage,
                            R.drawable.login_avatar_default, 100);
                }
            } else {
                headImage.setImageResource(R.drawable.login_avatar_default);
            }
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Checks run in order: empty account, empty password, no network. A progress dialog is
            // shown and the request sent only when all three pass. Both fields are trimmed, so
            // surrounding spaces are never sent.
            if (v.getId() == loginButton.getId()) {
                String loginName = accountEdit.getText()
                        .toString().trim();
                String password = passwordEdit.getText().toString()
                        .trim();
                if (loginName.equals("")) {
                    showToast(StringHelper.decode(""));
                } else if (password.equals("")) {
                    showToast(StringHelper.decode(""));
                } else if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                    dismissProgress();
                    showToast(StringHelper.decode(""));
                } else {
                    showProgressDialog(StringHelper.decode(""));
                    // Action 22 identifies this as the login response in handleResponse.
                    ApiRequests.registerDevice(loginName, password)
                            .send(getSelf(), 22,
                                    StringHelper.decode(""));
                }
            }
        }
    };

    @Override
    public void handleResponse(HttpResponse res, int action) {
        JSONObject js = res.getJson();
        dismissProgress();
        int status = js.optInt(StringHelper.decode(""));
        // The config response ends here whatever its status; only status 0 stores the boolean
        // flag, and a failed config call shows no toast.
        if (action == 122) {
            if (status == 0) {
                // 这个值放到SP，下次进可以直接取
                SharedPrefs.setBoolean(
                        StringHelper.decode(""),
                        js.optBoolean(StringHelper.decode("")));
            }
            return;
        }
        // Any login failure shows the server message and keeps the user on this screen.
        if (status != 0) {
            showToast("" + js.optString(StringHelper.decode("")));
            return;
        }
        applyLogin(action, js);
    }

    /**
     * 根据登录返回的数据初始化用户信息
     */
    void applyLogin(int action, JSONObject js) {
        // avatar and email are read from the top-level JSON and set over whatever parseUser
        // produced.
        String avatar = js.optString(StringHelper.decode(""));
        String email = js.optString(StringHelper.decode(""));

        User user = JsonBeanParser.parseUser(js);
        user.setAvatar(avatar);
        user.setEmail(email);

        // The new user becomes the global current user and is persisted before the listeners and
        // broadcasts below run.
        MyApplication.currentUser = user;
        MyApplication.saveUserData();

        MyApplication.registerRongListeners();

        AdClickUtils.reset();

        // The account text is read from the field when the response arrives; it and the avatar are
        // what onResume prefills next time.
        saveLoginState(js.optString(StringHelper.decode("")));
        SharedPrefs.setString(StringHelper.decode(""),
                getTrimmedText(accountEdit));

        SharedPrefs.setString(StringHelper.decode(""),
                user.getAvatar());

        // Two separate broadcasts go to Receiver, each with its own action.
        Intent firstBroadcast = new Intent(this, Receiver.class);
        firstBroadcast.setAction(StringHelper.decode(""));
        sendBroadcast(firstBroadcast);
        Intent secondBroadcast = new Intent(this, Receiver.class);
        secondBroadcast.setAction(StringHelper.decode(""));
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        sendBroadcast(secondBroadcast);

        // When a paid plan is active, an int pref is set to 2.
        if (MyApplication.hasPaidPlan()) {
            SharedPrefs.setInt(StringHelper.decode(""), 2);
        }

        // When the boolean pref is false, the user id and token are saved and the pref is set to
        // true, so this branch runs once until it is cleared. Both branches open NearbyActivity
        // with clear-top and finish.
        if (!SharedPrefs.getBoolean2(StringHelper.decode(""))) {
            MyApplication.saveUserId(user.getUserId());
            MyApplication.saveToken(avatar);

            startActivityClearTop(NearbyActivity.class);
            SharedPrefs.setBoolean(
                    StringHelper.decode(""), true);
            this.finish();
        } else {
            startActivityClearTop(NearbyActivity.class);
            this.finish();
        }
    }

    /**
     * Formats the server time and the device's current time with their patterns and saves both
     * strings. reportEnabled is true only when the two strings are identical; any difference gives
     * false.
     */
    private void saveLoginState(String time) {
        // 记录本次登录时间
        String loginTime = DateFormatter.format(time,
                StringHelper.decode(""));
        String today = new SimpleDateFormat(StringHelper.decode(""),
                Locale.getDefault()).format(new Date());
        SharedPrefs.setString(StringHelper.decode(""),
                loginTime);
        SharedPrefs.setString(StringHelper.decode(""),
                today);
        MyApplication.reportEnabled = today.equals(loginTime);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(StringHelper.decode(""),
                getIntent().getBooleanExtra(StringHelper.decode(""), false)
                        + "");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With the extra set, back relaunches the loading flow, and the default handling
                // below still runs too.
                if (getIntent().getBooleanExtra(StringHelper.decode(""), false)) {
                    MyApplication.relaunchLoading(getSelf());
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
