/*
 * Runs the settings screen for a logged-in user: account binding, cache cleaning, feedback,
 * blacklist, version checking and a hidden channel display. onCreate finishes early when there is
 * no current user. Otherwise checkDateChanged binds the views to clickListener and starts
 * cacheThread, which measures the cache off the main thread and posts the size to handler for
 * display. onResume reloads the phone-binding state from SharedPrefs, and the account row picks
 * its target from that state. The version row sends a request with code 113, and handleResponse
 * stores the result, refreshes the version label and may open an UpdateAppDialog.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;
import frame.storage.CacheManager;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.File;

import org.json.JSONObject;

public class SettingMainActivity extends BaseActivity {
    private Button saveButton;//保存按钮
    private ImageView backImage;//返回的按钮
    /**
     * clickCount and lastClickTime track fast taps on the title; see the title's listener.
     */
    int clickCount;//点击次数
    long lastClickTime;//上次点击的时间
    private RelativeLayout cleanLayout, accountLayout, feedbackLayout, versionLayout, blackLayout;//清空 账户设置 意见反馈 版本更新 黑名单
    private TextView versionSmTv, versionTv, versionValueTv;//这个是概要说明的提示语   这个是版本号鸟  这个是新版本的说明
    /**
     * Set only in onResume from the stored phone value; the account row branches on it.
     */
    private Boolean loggedIn = false;//是否绑定手机
    private String phoneNumber;//电话号码鸟
    private TextView businessTv;//商务合作的文字
    private TextView versionNewsTv;//版本信息鸟
    private UpdateAppDialog updateDialog;//更新版本的对话框
    private TextView cacheSizeTv, phoneBoundTv;//这个是垃圾的大小说明  这个是绑定的说明
    private ImageView phoneBoundImg;//这个是绑定的图片鸟
    private UpdateInfo updateInfo;//这个是更新版本鸟
    private TextView titleTv;//头部的标题鸟
    private View channelView;//频道的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {
            ActivityLauncher.launchIfLoggedIn(getSelf(),
                    SettingMainActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_mian);
        checkDateChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from PhoneBoundActivity shows the new binding
        // without recreating the screen.
        if (!TextUtils.isEmpty(SharedPrefs.getString(StringHelper.decode("")))) {//判断是否绑定鸟
            loggedIn = true;
            phoneNumber = SharedPrefs.getString(StringHelper.decode(""));
            phoneBoundTv.setText(StringHelper.decode(""));
            phoneBoundImg.setImageResource(R.drawable.setting_icon_account);
        } else {
            phoneBoundTv.setText(StringHelper.decode(""));
            phoneBoundImg.setImageResource(R.drawable.setting_icon_bind_phone);
            loggedIn = false;
        }
    }

    void checkDateChanged() {
        phoneBoundTv = (TextView) findViewById(R.id.setting_mian_phone_bound_tx);//全局变量控件赋值鸟
        phoneBoundImg = (ImageView) findViewById(R.id.setting_mian_phone_bound_img);
        cacheSizeTv = (TextView) findViewById(R.id.setting_main_cacheSize);//这个是缓存的大小
        versionNewsTv = (TextView) findViewById(R.id.setting_main_version_news_tx);//这个是有新版本时的提示
        blackLayout = (RelativeLayout) findViewById(R.id.setting_mian_black);
        titleTv = (TextView) findViewById(R.id.title);
        blackLayout.setOnClickListener(clickListener);

        backImage = (ImageView) findViewById(R.id.setting_back_img);//顶部的返回
        backImage.setOnClickListener(clickListener);


        cleanLayout = (RelativeLayout) findViewById(R.id.setting_mian_cleaning_rl);//清空缓存
        cleanLayout.setOnClickListener(clickListener);

        accountLayout = (RelativeLayout) findViewById(R.id.setting_mian_accountsettings_rl);//账户设置
        accountLayout.setOnClickListener(clickListener);

        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_main_feedback_rl);//意见反馈
        feedbackLayout.setOnClickListener(clickListener);

        versionSmTv = (TextView) findViewById(R.id.setting_main_version_sm_tx);//这个是版本的小黑字
        versionTv = (TextView) findViewById(R.id.setting_main_version_tx);//这个是版本号

        channelView = findViewById(R.id.setting_main_show_channel_v);//频道的
        channelView.setOnClickListener(clickListener);

        // Started exactly once here; the clean action later reuses its body by calling run().
        cacheThread.start();//执行的缓存鸟

        versionTv.setText(MyApplication.getInstance2().getVersionName() + "");//这个是本版的名子鸟
        versionValueTv = (TextView) findViewById(R.id.setting_mian_versionp_tx);//显示是否有新版本
        versionLayout = (RelativeLayout) findViewById(R.id.setting_main_version_rl);//这个是版本更新
        versionLayout.setOnClickListener(clickListener);
        // The label and news marker come from a stored value that defaults to empty. The marker
        // shows only when that value equals one particular decoded string, the same test
        // handleResponse repeats after a check.
        String newVer = SharedPrefs.getString2(StringHelper.decode(""), "");//这个是新版本中的
        versionValueTv.setText(newVer);
        if(newVer.equals(StringHelper.decode(""))){//有新版本时显示提示
            versionNewsTv.setVisibility(View.VISIBLE);
        }else{
            versionNewsTv.setVisibility(View.GONE);
        }

        saveButton = (Button) findViewById(R.id.setting_main_btn);//这个保存按钮点击
        saveButton.setOnClickListener(clickListener);

        // Only users without a paid plan can see the business text.
        if (!MyApplication.hasPaidPlan()) {
            String text = null;//文本鸟
            try {
                // A non-numeric channel id throws NumberFormatException, which is logged and
                // leaves text null. Two pairs of id ranges pick two different texts; for example,
                // 3061060 falls in the first pair and 3061040 in the second. Any other id also
                // leaves text null, and the view then stays as the layout sets it.
                int channelId = Integer.parseInt(EnvironmentConfig.channelId);
                if ((channelId >= 3061051 && channelId <= 3061070) ||
                        (channelId >= 3061121 && channelId <= 3061140)) {
                    text = StringHelper.decode("");
                } else if ((channelId >= 3061031 && channelId <= 3061050) ||
                        (channelId >= 3061081 && channelId <= 3061100)) {
                    text = StringHelper.decode("");
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //根据渠道号显示商务合作的文字
            if (!TextUtils.isEmpty(text)) {
                businessTv = (TextView) findViewById(R.id.setting_main_business_cooperation_tv);
                businessTv.setVisibility(View.VISIBLE);
                businessTv.setText(text);
            }
        }

        titleTv.setOnClickListener(new View.OnClickListener() {//这个是渠道点击鸟
            @Override
            public void onClick(View v) {
                // A tap more than 3000 ms after lastClickTime restarts the count at 0 and becomes
                // the new reference, while faster taps only increment, so the window is measured
                // from that first tap. Example: taps at 0, 100, …, 1000 ms give counts 0 through
                // 10, so the eleventh tap shows the channel toast; a tap at 3500 ms would reset
                // instead.
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 3000) {
                    lastClickTime = now;//赋值过去了
                    clickCount = 0;
                } else {
                    clickCount++;
                    //连续快速点击十次，显示渠道号
                    if (clickCount == 10) {
                        Toast.makeText(getSelf(), MyApplication.getUmengChannel() + "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Created as a field on the main thread, so its messages are handled there and may touch
     * views. A message with what 1 carries the size string, and null shows empty; what 0 reports a
     * failure and also shows empty. Both cases close any progress dialog left by the clean action.
     */
    private Handler handler = new Handler() {//显示缓存大小
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProgress();
                    cacheSizeTv.setText("");
                    break;
                case 1:
                    dismissProgress();
                    String size = (String) msg.obj;
                    if (size == null) {
                        cacheSizeTv.setText("");
                    } else {
                        cacheSizeTv.setText(size);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean deleteFile(String paramString) {
        File file = new File(paramString);
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] list = file.list();
                for (int i = 0; i < list.length; i++) {
                    new File(file, list[i]).delete();
                }
            }
            file.delete();
        }
        return true;
    }

    /**
     * Measures the cache size and posts it with what 1, or posts what 0 if CacheManager throws.
     */
    private Thread cacheThread = new Thread() {
        @Override
        public void run() {
            try {
                String size = CacheManager.getCacheSize(SettingMainActivity.this);//执行的缓存鸟
                handler.obtainMessage(1, size).sendToTarget();//去handler中显示鸟
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(0).sendToTarget();
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_back_img:
                    finish();
                    break;
                case R.id.setting_main_show_channel_v:
                    new PassComparisonDialog(SettingMainActivity.this).show();
                    break;
                // Bound users go to CashSetActivity with the stored phone number as an extra;
                // others go to PhoneBoundActivity.
                case R.id.setting_mian_accountsettings_rl://是否已绑定手机
                    if (loggedIn) {
                        //已绑定
                        startActivityWithExtra(CashSetActivity.class, StringHelper.decode(""), phoneNumber);
                    }else {
                        //未绑定
                        startActivity2(PhoneBoundActivity.class);
                    }
                    break;
                case R.id.setting_mian_cleaning_rl://清空缓存
                    showProgressDialog(StringHelper.decode(""));
                    // The worker clears the cache and then calls cacheThread.run() directly,
                    // re-measuring on this same worker. It cannot start cacheThread again because
                    // that thread has already been started and a Thread can be started only once.
                    new Thread() {
                        @Override
                        public void run() {
                            CacheManager.clearCache(SettingMainActivity.this);
                            cacheThread.run();
                        }
                    }.start();
                    break;
                case R.id.setting_mian_black:
                    startActivityClearTop(BlackListActivity.class);
                    break;
                case R.id.setting_main_feedback_rl:
                    startActivity2(FeedBackActivity.class);
                    break;
                case R.id.setting_main_version_rl:
                    showLoadingDialog(StringHelper.decode(""));
                    // Request code 113 routes the answer to the version branch of handleResponse.
                    ApiRequests.checkVersion(StringHelper.decode(""))
                            .execute(getSelf(), 113,
                                    StringHelper.decode(""));
                    break;
            }
        }
    };

    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        switch (requestCode) {
            case 113://检查版本更新
                dismissProgress();
                // optInt gives 0 for a missing field, so such a reply also takes the success
                // branch.
                int code = json.optInt(StringHelper.decode(""));
                if (code == 0) {
                    updateInfo = JsonBeanParser
                            .parseUpdateInfo(response.getJson());
                    Logger.log(StringHelper.decode(""), updateInfo.getVersionCode() + StringHelper.decode("") + MyApplication.getInstance2().getVersionCode());
                    // Integer.valueOf throws NumberFormatException if the server's version code is
                    // not numeric. A larger remote code stores the new-version marker and shows
                    // the dialog; an equal or smaller code stores the other value.
                    if (Integer.valueOf(updateInfo.getVersionCode()) > MyApplication
                            .getInstance2().getVersionCode()) {
                        SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                        showUpdateDialog();
                    } else {
                        SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                    }

                    // Re-reads the value just stored, so the label and marker match what onCreate
                    // will show next time.
                    String newVer = SharedPrefs.getString2(StringHelper.decode(""), "");
                    versionValueTv.setText(newVer);
                    if(newVer.equals(StringHelper.decode(""))){//有新版本时显示提示
                        versionNewsTv.setVisibility(View.VISIBLE);
                    }else{
                        versionNewsTv.setVisibility(View.GONE);
                    }
                } else {
                    showToast2(json.optString(
                            StringHelper.decode("")));
                }
                break;
        }
    }

    /**
     * 显示更新版本的对话框
     */
    void showUpdateDialog() {
        // Needs updateInfo from the last successful check, because every listener below reads it.
        updateDialog = new UpdateAppDialog(getSelf(), R.style.Dialog);
        updateDialog.contentText.setText(updateInfo.getContent());//详细的内容
        updateDialog.promptText.setText(StringHelper.decode(""));

        updateDialog.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update the left button restarts the app through
                // MyApplication.relaunchLoading before closing; otherwise it only closes the
                // dialog.
                if (updateInfo.isForceUpdate()) {// 强制升级时关闭程序重新打开
                    MyApplication.relaunchLoading(getSelf());
                    updateDialog.dismiss();
                } else {// 非强制升级时关闭对话框
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure in parsing the URL or starting the activity is ignored, and the
                // dialog closes either way.
                try {
                    Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                    Intent intent = new Intent(StringHelper.decode(""), uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
                updateDialog.dismiss();
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every key, back included, so keys cannot dismiss a
                // forced update; otherwise keys behave normally.
                return (updateInfo.isForceUpdate());// 强制升级时屏蔽返回键
            }
        });
        updateDialog.show();
    }

}
