/*
 * A registration screen that collects a nickname, sex and birthday, and sometimes a phone number,
 * verification code, password and invitation code, then signs the user in by one of three routes.
 * On start it asks the server for the current date (request 121) and for a list of random
 * nicknames plus two feature flags (request 122); every server reply comes back through
 * onDataReceived, keyed by request code. A user without the phone section either goes to
 * PhoneBoundActivity (sex 0) or registers directly (request 111); a user with it logs in (333) and
 * then has the profile updated (444). Success stores the user in MyApplication, sends broadcasts,
 * starts services, opens NearbyActivity and finishes. A Timer counts down the verification-code
 * button and reaches the views only through the main-thread handler.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.user.view.AgePickerDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.analytics.service.MyBackService;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Form state lives in fields because it is read again in later callbacks: newUser and phone are
 * used after the login reply arrives.
 */
public class RegistActivity extends BaseActivity {



    private EditText nameEdit;
    private TextView randNameButton;
    private TextView ageText;
    private Button manButton;
    private Button womanButton;
    private Button registButton;
    private LinearLayout ageLayout;

    /**
     * Holds the reference date in dateFormat's pattern: first the local date from initData, then
     * the server's date from reply 121. It is handed to AgePickerDialog with defaultAge.
     */
    private String currentDate = StringHelper.decode("");

    /**
     * Only 1 and 0 are ever assigned; updateSexViews treats every value other than 1 like 0.
     */
    private int sex = 1; // 1男 0女
    /**
     * Same pattern as currentDate, twenty years earlier; shown in ageText until the picker
     * replaces it.
     */
    private String defaultAge;

    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private EditText passwordEdit;

    private LinearLayout invitationLayout;
    private EditText invitationEdit;

    private TextView termsText;

    /**
     * Shared by initData, setDefaultAge and reply 121, so the stored date strings and the parsed
     * value always use one pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringHelper.decode(""), Locale.getDefault());

    private String nickname;
    private String ageValue;
    /**
     * Set only on the phone route of the register button; case 333 saves it to preferences after a
     * successful login.
     */
    private String phone;
    /**
     * Both flags start false, so the phone and invitation sections stay hidden until reply 122
     * sets them and updateSexViews runs again.
     */
    private boolean phoneEnabled = false;
    private boolean invitationEnabled = false;
    /**
     * Profile built before the login request and sent later with updateUser in case 333, because
     * the login reply supplies the user id the update needs.
     */
    private User newUser;

    /**
     * Null until reply 122 arrives; fillRandomName consumes it from the front, and once it is
     * empty the next click asks the server again.
     */
    LinkedList<String> randomNames;

    private AgePickerDialog agePicker;
    /**
     * Seconds left on the verification-code button; set to 61 on each send and decremented on the
     * timer thread.
     */
    private int countdown;
    private Timer timer = null;
    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the main thread; the timer task cannot touch views itself and posts 0x90 (show
     * seconds) or 0x91 (countdown finished) here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x90:
                    // countdown is read when the message is handled, not when it was posted, so it
                    // may already have reached zero; the else branch covers that case.
                    if (countdown > 0) {
                        codeButton.setText(StringHelper.decode("") + countdown + StringHelper.decode(""));
                    } else {
                        codeButton.setText(StringHelper.decode(""));
                    }
                    break;
                case 0x91:
                    // Re-enables the code button once the countdown has run out, letting the user
                    // request another code.
                    codeButton.setEnabled(true);
                    codeButton.setText(StringHelper.decode(""));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_regist);
        // Views must be looked up before updateSexViews and setDefaultAge write to them. Because
        // both flags are still false, the first updateSexViews hides the phone, invitation and
        // terms views.
        initViews();
        updateSexViews();
        // initData fills in a local date at once, so ageText shows a birthday even if reply 121
        // never arrives.
        initData();
        // Shows a loading dialog; reply 122 or onRequestError closes it and re-enables the
        // random-name button.
        requestRandomName();

        TitleBar mTitleBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
        mTitleBar.setup(Integer.valueOf(R.drawable.x_yh_top_back), StringHelper.decode(""));
        // The title bar's back view closes the screen, the same as the back key in handleBackKey.
        mTitleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.regist_editor_name_edt);
        randNameButton = (TextView) findViewById(R.id.regist_editor_rand_name_btn);
        ageText = (TextView) findViewById(R.id.regist_editor_age_tx);
        manButton = (Button) findViewById(R.id.regist_man_btn);
        manButton.setEnabled(false);
        womanButton = (Button) findViewById(R.id.regist_woman_btn);
        registButton = (Button) findViewById(R.id.regist_editor_regist_btn);
        ageLayout = (LinearLayout) findViewById(R.id.regist_editor_age_ll);

        phoneLayout = (LinearLayout) findViewById(R.id.register_phone_ly);
        phoneEdit = (EditText) findViewById(R.id.register_phone_number_edt);
        codeEdit = (EditText) findViewById(R.id.register_verification_code_edt);
        codeButton = (TextView) findViewById(R.id.register_verification_code_tv);
        passwordEdit = (EditText) findViewById(R.id.register_password_edt);

        invitationLayout = (LinearLayout) findViewById(R.id.regist_invitation_code_ll);
        invitationEdit = (EditText) findViewById(R.id.regist_invitation_code_edt);

        termsText = (TextView) findViewById(R.id.register_terms_tv);

        // A single listener serves every clickable view and dispatches on the view id.
        ButtonClickListener listener = new ButtonClickListener();
        randNameButton.setOnClickListener(listener);
        manButton.setOnClickListener(listener);
        womanButton.setOnClickListener(listener);
        registButton.setOnClickListener(listener);
        ageLayout.setOnClickListener(listener);
        codeButton.setOnClickListener(listener);
        termsText.setOnClickListener(listener);
    }

    private void initData() {
        Date date = new Date();
        currentDate = dateFormat.format(date);
        setDefaultAge(date);
        // Asks for the server date under request code 121; case 121 then replaces currentDate and
        // recomputes defaultAge from it.
        ApiRequests.queryMenu().execute(getSelf(), 121);
    }

    /**
     * Moves the given date back twenty calendar years and shows it as the default birthday: a date
     * in year Y becomes the same month and day in year Y-20, formatted with dateFormat.
     */
    private void setDefaultAge(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, -20);
        defaultAge = dateFormat.format(calendar.getTime());
        ageText.setText(defaultAge);
    }

    /**
     * Loads random nicknames and the two feature flags under request code 122, blocking the
     * random-name button until an answer or error arrives.
     */
    private void requestRandomName() {
        showLoadingDialog(null);
        ApiRequests.queryConfig().executeWithExtra(getSelf(), 122, StringHelper.decode(""));
        setCodeButtonEnabled(false);
    }

    /**
     * Despite its name, this switches randNameButton, not codeButton: text, background and enabled
     * state change together.
     */
    private void setCodeButtonEnabled(boolean enabled) {
        if (enabled) {
            randNameButton.setText(StringHelper.decode(""));
            randNameButton.setBackgroundResource(R.drawable.verification_code_green_bg);
            randNameButton.setEnabled(true);
        } else {
            randNameButton.setText(StringHelper.decode(""));
            randNameButton.setBackgroundResource(R.drawable.nearby_btn_is_bg);
            randNameButton.setEnabled(false);
        }

    }

    /**
     * Callers check first that randomNames is not empty, because getFirst throws on an empty list.
     * The cursor moves to the end of the new name, and pollFirst drops that name so the next click
     * shows the next one.
     */
    private void fillRandomName() {
        nameEdit.setText(randomNames.getFirst());
        nameEdit.setSelection(nameEdit.getText().length());
        randomNames.pollFirst();
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        finish();
        return true;
    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int serverId, int requestCode) {
        switch (requestCode) {
            // Reply to the direct registration sent for sex 1 when the phone section is hidden.
            case 111:
                dismissProgress();
                if (serverId == 0) {
                    showToast2(StringHelper.decode(""));
                    String id = jsonObject.optString(StringHelper.decode(""));
                    String plain = jsonObject.optString(StringHelper.decode(""));

                    // The parsed user gets its avatar and email overwritten with two separate
                    // fields of the same reply before it is stored.
                    User user = JsonBeanParser.parseUser2(jsonObject);
                    user.setAvatar(id);
                    user.setEmail(plain);

                    // The user is published and saved, and listeners are registered, before the
                    // broadcasts and the service start below.
                    MyApplication.currentUser = user;
                    MyApplication.saveUserData();
                    MyApplication.registerRongListeners();

                    // Three broadcasts with separate actions go to Receiver, one after another,
                    // each with a fresh Intent.
                    Intent receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    // A timestamp is saved, then MyBackService is started with an action and one
                    // extra.
                    SharedPrefs.setLong(StringHelper.decode(""), System.currentTimeMillis());
                    startService(new Intent(this, MyBackService.class).setAction(StringHelper.decode("")).putExtra(StringHelper.decode(""), StringHelper.decode("")));

                    // The flag is written only when channelId is one of
                    // EnvironmentConfig.probePaths.
                    if (Arrays.asList(EnvironmentConfig.probePaths).contains(EnvironmentConfig.channelId)) {
                        SharedPrefs.setInt(StringHelper.decode(""), 1);
                    }
                    // NearbyActivity opens with the back stack cleared above it, and the shared
                    // selectedUser is reset.
                    startActivityClearTop(NearbyActivity.class);
                    MyApplication.selectedUser = null;

                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                    // The alarm is scheduled only once: the flag is read and, if false, set before
                    // AlarmHelper.schedule runs from the current time.
                    boolean isSwitch = SharedPrefs.getBoolean2(StringHelper.decode(""));
                    if (!isSwitch) {
                        SharedPrefs.setBoolean(StringHelper.decode(""), true);
                        AlarmHelper.schedule(this.getSelf(), System.currentTimeMillis());
                    }
                    // saveSession runs before finish so the login date and the event reports are
                    // recorded.
                    saveSession();
                    finish();
                } else {
                    showToast2(jsonObject.optString(StringHelper.decode("")));
                }
                break;
            // The random-name button is re-enabled on success and on failure alike.
            case 122:
                dismissProgress();
                setCodeButtonEnabled(true);
                if (serverId == 0) {
                    randomNames = JsonBeanParser.parseStringList(jsonObject);
                    // An empty list shows a toast instead of calling fillRandomName, which would
                    // throw on it.
                    if (!randomNames.isEmpty()) {
                        fillRandomName();
                    } else {
                        showToast2(StringHelper.decode(""));
                    }

                    // Both flags are read even when the name list is empty; updateSexViews then
                    // redraws the phone, invitation and terms sections for the sex now chosen.
                    phoneEnabled = jsonObject.optBoolean(StringHelper.decode(""));
                    invitationEnabled = jsonObject.optBoolean(StringHelper.decode(""));
                    updateSexViews();
                } else {
                    showToast2(jsonObject.optString(StringHelper.decode("")));
                }
                break;
            // No progress dialog goes with request 121, so nothing is dismissed; if parsing fails,
            // the default birthday stays the one taken from the local date.
            case 121:
                if (serverId == 0) {
                    currentDate = jsonObject.optString(StringHelper.decode(""));
                    try {
                        setDefaultAge(dateFormat.parse(currentDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to the phone-route login: the same user setup, broadcasts and service start as
            // case 111, but the user is also kept in selectedUser and the phone saved. Navigation
            // waits for the follow-up profile update, sent with newUser under code 444.
            case 333:
                dismissProgress();
                int status = jsonObject.optInt(StringHelper.decode(""));
                if (status == 0) {
                    String id = jsonObject.optString(StringHelper.decode(""));
                    String plain = jsonObject.optString(StringHelper.decode(""));
                    User user = JsonBeanParser.parseUser2(jsonObject);
                    user.setAvatar(id);
                    user.setEmail(plain);
                    MyApplication.currentUser = user;
                    MyApplication.saveUserData();
                    MyApplication.registerRongListeners();

                    Intent receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    receiverIntent = new Intent(this, Receiver.class);
                    receiverIntent.setAction(StringHelper.decode(""));
                    sendBroadcast(receiverIntent);

                    SharedPrefs.setLong(StringHelper.decode(""), System.currentTimeMillis());
                    startService(new Intent(this, MyBackService.class).setAction(StringHelper.decode("")).putExtra(StringHelper.decode(""), StringHelper.decode("")));

                    if (Arrays.asList(EnvironmentConfig.probePaths).contains(EnvironmentConfig.channelId)) {
                        SharedPrefs.setInt(StringHelper.decode(""), 1);
                    }

                    MyApplication.selectedUser = user;
                    SharedPrefs.setString(StringHelper.decode(""), phone);
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                    saveSession();
                    showLoadingDialog(null);
                    ApiRequests.updateUser(user.getUserId().longValue(), id, newUser).execute(getSelf(), 444);
                } else {
                    showToast2(jsonObject.optString(StringHelper.decode("")));
                }
                break;
            // Reply to the profile update. On success currentUser is rebuilt from the reply,
            // keeping the user id and avatar that case 333 put in selectedUser. Whatever the
            // status, NearbyActivity opens, the alarm is scheduled once, and the screen finishes.
            case 444:
                dismissProgress();
                int status2 = jsonObject.optInt(StringHelper.decode(""));
                if (status2 == 0) {
                    showToast2(StringHelper.decode(""));
                    MyApplication.currentUser = JsonBeanParser.parseUser2(jsonObject);
                    MyApplication.currentUser.setUserId(MyApplication.selectedUser.getUserId());
                    MyApplication.currentUser.setAvatar(MyApplication.selectedUser.getAvatar());
                    MyApplication.currentUser.setEmail(jsonObject.optString(StringHelper.decode("")));
                    MyApplication.saveUserData();
                    MyApplication.registerRongListeners();
                    MyApplication.selectedUser = null;
                } else {
                    showToast2(jsonObject.optString(StringHelper.decode("")));
                }
                startActivityClearTop(NearbyActivity.class);
                boolean isSwitch = SharedPrefs.getBoolean2(StringHelper.decode(""));
                if (!isSwitch) {
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                    AlarmHelper.schedule(this.getSelf(), System.currentTimeMillis());
                }
                finish();
                break;
            // The server's message is shown either way; only a failure stops the countdown and
            // resets the button, so a successful send keeps counting down.
            case 123://获取验证码
                showToast2(jsonObject.optString(StringHelper.decode("")));
                if(serverId != 0){
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    codeButton.setEnabled(true);
                    codeButton.setText(StringHelper.decode(""));
                }

                break;
        }
    }

    @Override
    public void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
        switch (requestCode) {
            case 122:
                setCodeButtonEnabled(true);
                break;
            case 123:
                // Stops the timer as well as resetting the button, so no later 0x90 message
                // overwrites the restored text.
                codeButton.setEnabled(true);
                codeButton.setText(StringHelper.decode(""));
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                break;
        }
    }

    /**
     * Stores the current login date and reports the tracked events.
     */
    private void saveSession() {
        // The local variable hides the currentDate field, so the field used by the age picker is
        // not changed. The same formatted date is written under two keys, and reportEnabled is set
        // before the event reports run.
        String currentDate = new SimpleDateFormat(StringHelper.decode(""), Locale.getDefault()).format(new Date());
        SharedPrefs.setString(StringHelper.decode(""), currentDate);
        SharedPrefs.setString(StringHelper.decode(""), currentDate);
        MyApplication.reportEnabled = true;
        EventTracker.reportHomeEvents();
        EventTracker.reportTabEvents();
    }

    /**
     * Reads form values only when clicked, so the fields hold whatever the user last entered.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.regist_editor_rand_name_btn:
                    // Asks the server again only when no cached name is left; otherwise it shows
                    // the next cached one without a request.
                    if (randomNames == null || randomNames.isEmpty()) {
                        requestRandomName();
                    } else {
                        fillRandomName();
                    }
                    break;
                case R.id.regist_man_btn:
                    // Changing sex reruns updateSexViews, which may show or hide the phone,
                    // invitation and terms views.
                    sex = 1;
                    updateSexViews();
                    break;
                case R.id.regist_woman_btn:
                    sex = 0;
                    updateSexViews();
                    break;
                case R.id.regist_editor_age_ll:
                    // A new dialog is built on every click from currentDate and defaultAge; the
                    // chosen date goes into ageText, which the register button reads as the
                    // birthday.
                    agePicker = new AgePickerDialog(RegistActivity.this, R.style.Dialog, currentDate, defaultAge);
                    agePicker.setListener(new AgePickerDialog.BirthdayListener() {
                        @Override
                        public void onBirthdaySelected(StringBuffer date) {
                            ageText.setText(date);
                        }
                    });
                    if (!agePicker.isShowing()) {
                        agePicker.show();
                    }
                    break;
                case R.id.register_verification_code_tv: {
                    // This local phone hides the phone field; sending a code does not change the
                    // value that case 333 saves.
                    String phone = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        showToast2(StringHelper.decode(""));
                    } else if (!ViewUtils.isEmailAddress(phone)) {
                        showToast2(StringHelper.decode(""));
                    } else {
                        ApiRequests.queryPlain(phone).execute(getSelf(), 123);
                        // The timer's first run comes at once and drops 61 to 60, so the button
                        // shows 60 at first. About sixty seconds later 1 drops to 0, the timer
                        // cancels itself and posts 0x91.
                        countdown = 61;
                        codeButton.setEnabled(false);
                        checkDateChanged();
                    }
                    break;
                }
                case R.id.regist_editor_regist_btn:
                    // Nickname and birthday are checked first; after that, the route depends on
                    // whether updateSexViews left the phone section visible.
                    nickname = nameEdit.getText().toString();
                    ageValue = ageText.getText().toString();
                    if (TextUtils.isEmpty(nickname)) {
                        showToast2(StringHelper.decode(""));
                    } else if (sex == -1) {
                        showToast2(StringHelper.decode(""));
                    } else if (TextUtils.isEmpty(ageValue)) {
                        showToast2(StringHelper.decode(""));
                    } else {
                        // Phone route: phone number, code and password are checked in that order,
                        // and only the first failing check shows a toast.
                        if (phoneLayout.getVisibility() == View.VISIBLE) {
                            phone = phoneEdit.getText().toString();
                            String id = codeEdit.getText().toString();
                            String plain = passwordEdit.getText().toString();
                            if (TextUtils.isEmpty(phone)) {
                                showToast2(StringHelper.decode(""));
                            } else if (!ViewUtils.isEmailAddress(phone)) {
                                showToast2(StringHelper.decode(""));
                            } else if (TextUtils.isEmpty(id)) {
                                showToast2(StringHelper.decode(""));
                            } else if (TextUtils.isEmpty(plain)) {
                                showToast2(StringHelper.decode(""));
                            } else {
                                if (sex == 0 && invitationLayout.getVisibility() == View.VISIBLE) {
                                    if (TextUtils.isEmpty(invitationEdit.getText().toString().trim())) {
                                        showToast2(StringHelper.decode(""));
                                    } else {
                                        showLoadingDialog(null);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast2(StringHelper.decode(""));
                                            }
                                        }, 1000);
                                    }
                                } else {
                                    // newUser is kept in a field for case 333; the login request
                                    // carries the phone number, the password and the code under
                                    // request code 121's sibling code 333.
                                    newUser = new User();
                                    newUser.setNickname(nickname);
                                    newUser.setSex(sex);
                                    newUser.setBirthday(ageValue);
                                    showLoadingDialog(null);
                                    ApiRequests.login(phone, plain, id).execute(getSelf(), 333);
                                }

                            }
                        } else {
                            if (sex == 0 && invitationLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(invitationEdit.getText().toString().trim())) {
                                    showToast2(StringHelper.decode(""));
                                } else {
                                    showLoadingDialog(null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast2(StringHelper.decode(""));
                                        }
                                    }, 1000);
                                }
                            } else {
                                // Sex 0 without the phone section passes the profile to
                                // PhoneBoundActivity as an extra; sex 1 registers at once under
                                // code 111.
                                if (sex == 0) {
                                    User user = new User();
                                    user.setNickname(nickname);
                                    user.setSex(sex);
                                    user.setBirthday(ageValue);
                                    startActivityWithExtra(PhoneBoundActivity.class, StringHelper.decode(""), user);
                                } else {
                                    showLoadingDialog(null);
                                    ApiRequests.reportAction(nickname, sex, ageValue, null).executeWithExtra(getSelf(), 111, StringHelper.decode(""));
                                }
                            }
                        }
                    }
                    break;
                case R.id.register_terms_tv:
                    // Opens the terms screen with two extras, one carrying the registration terms
                    // text resource.
                    startActivityWithExtras2(TermsServiceActivity.class,StringHelper.decode(""),StringHelper.decode(""),
                            StringHelper.decode("") , getString(R.string.terms_service_content_register));
                    break;
            }
        }
    }

    /**
     * For sex 1 the phone section depends only on phoneEnabled and the invitation section is
     * hidden. For sex 0 the phone section shows if either flag is set, and the invitation section
     * shows when invitationEnabled is set. Example: phoneEnabled false and invitationEnabled true
     * hide the phone and terms views for sex 1 but show the phone and invitation views for sex 0.
     */
    private void updateSexViews() {
        if (sex == 1) {
            manButton.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_pressed);
            womanButton.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_normal);
            manButton.setTextColor(getResources().getColor(R.color.default_text));
            womanButton.setTextColor(getResources().getColor(R.color.default_grey));
            phoneLayout.setVisibility(!phoneEnabled ? View.GONE : View.VISIBLE);
            invitationLayout.setVisibility(View.GONE);
        } else {
            womanButton.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_pressed);
            manButton.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_normal);
            womanButton.setTextColor(getResources().getColor(R.color.default_text));
            manButton.setTextColor(getResources().getColor(R.color.default_grey));
            phoneLayout.setVisibility(!phoneEnabled && !invitationEnabled ? View.GONE : View.VISIBLE);
            invitationLayout.setVisibility(invitationEnabled ? View.VISIBLE : View.GONE);
        }

        // The terms link always copies the phone section's visibility, so it must come after both
        // branches set it.
        termsText.setVisibility(phoneLayout.getVisibility());
    }

    /**
     * Cancels any running timer first, so repeated taps never leave two tasks decrementing
     * countdown. The new task runs at once and then every 1000 ms on the Timer's own thread.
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
                // Below 1 the task stops its own timer and posts the finish message; otherwise it
                // posts a tick for the handler to draw.
                if (countdown < 1) {
                    timer.cancel();
                    handler.sendEmptyMessage(0x91);
                } else {
                    handler.sendEmptyMessage(0x90);
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the task from posting more handler messages after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super means these keys never reach any view, so Enter
        // cannot trigger a focused button or move out of an edit field.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:  //  屏蔽中键
            case KeyEvent.KEYCODE_ENTER:  //  屏蔽回车键
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

}
