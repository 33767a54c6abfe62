/*
 * Prompts the user to open a WeChat mini program. onCreate bumps a counter in SharedPrefs and
 * reports it. updateView then shows either the main layout or, when a user was passed and the
 * stored int is not 1, a profile layout with that user's nickname and avatar. Either launch button
 * calls startPayment, which sends one API request. On success, handleResponse opens the mini
 * program through the WeChat SDK, stores a flag in SharedPrefs and closes. The refuse button and a
 * request error also close the screen.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.Analytics;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

public class LaunchMiniProActivity extends BaseActivity implements View.OnClickListener{

    private User user;
    private RelativeLayout mainLayout;
    private Button launchButton;
    private RelativeLayout proLayout;
    private TextView nickText;
    private TextView contentText;
    private ImageButton proButton;
    private ImageButton refuseButton;
    private SimpleDraweeView portraitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_launch_mini_pro_layout);
        // show count ++
        SharedPrefs.setInt(StringHelper.decode(""),
                SharedPrefs.getInt3(StringHelper.decode("")) + 1);
        Analytics.trackLaunch(SharedPrefs.getInt3(StringHelper.decode("")));
        
        // The user extra may be missing. updateView then leaves the nickname and avatar unset and
        // shows the main layout.
        user = (User) getIntent().getSerializableExtra(StringHelper.decode(""));
        
        checkDateChanged();
        updateView();
    }
    
    /**
     * Binds the views and routes all three buttons to onClick in this class.
     */
    private void checkDateChanged(){
        mainLayout = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_rl);
        launchButton = (Button) findViewById(R.id.yh_launch_mini_pro_btn);
        proLayout = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_pro_rl);
        nickText = (TextView) findViewById(R.id.yh_launch_mini_pro_nick_tv);
        contentText = (TextView) findViewById(R.id.yh_launch_mini_pro_content_tv);
        proButton = (ImageButton) findViewById(R.id.yh_launch_mini_pro_pro_btn);
        refuseButton = (ImageButton) findViewById(R.id.yh_launch_mini_pro_refuse_btn);
        portraitView = (SimpleDraweeView) findViewById(R.id.yh_launch_mini_pro_portrait_sdv);

        launchButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }
    
    private void updateView() {
        if (null != user) {
            nickText.setText(user.getNickName());
            portraitView.setImageURI(ViewUtils.sanitizeUrl(user.getAvatar()));
        }

        // The profile layout needs both a user and a stored int other than 1. For example, a value
        // of 1 with a user still shows the main layout, and a value of 3 without a user does too.
        if (SharedPrefs.getInt3(StringHelper.decode("")) != 1 && null != user) {
            mainLayout.setVisibility(View.GONE);
            proLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            proLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both launch buttons share one path: report the click, then request the mini program
        // details.
        case R.id.yh_launch_mini_pro_btn:
        case R.id.yh_launch_mini_pro_pro_btn: {
            Analytics.trackClick(SharedPrefs.getInt3(StringHelper.decode("")));
            startPayment();
            break;
        }
        case R.id.yh_launch_mini_pro_refuse_btn: {
            finish();
            break;
        }
        default:
            break;
        }
    }
    
    private void startPayment(){
        // Closes without any request if the stored boolean is already true or
        // MyApplication.isConfigFlagSet() returns false. handleResponse sets a SharedPrefs boolean
        // to true after a launch.
        if(SharedPrefs.getBoolean2(StringHelper.decode("")) || !MyApplication.isConfigFlagSet()){
            finish();
            return;
        }
        int typ;
        // The channel code that PayActivity1 returns for 2 selects the query type. The 301 passed
        // to enqueue is the request code that handleResponse switches on.
        typ = PayActivity1.getPayChannelCode(2);
        ApiRequests.queryByType(typ,
                0,
                MyApplication.userConfig.getDistance())
                .enqueue(getSelf(), 301, StringHelper.decode(""));
    }
    
    @Override
    public void onRequestError(int requestCode) {
        // Any failed request closes the screen after the base class has handled it.
        super.onRequestError(requestCode);
        finish();
    }
    
    @Override
    public void handleResponse(HttpResponse httpResponse, int requestCode) {
        super.handleResponse(httpResponse, requestCode);
        // The progress indicator is dismissed before any parsing, whatever the request code.
        dismissProgress();
        JSONObject json = httpResponse.getJson();
        switch (requestCode) {
        case 301: {
            // optInt returns 0 when the field is missing, so a reply without it counts as success.
            // Any other value skips the launch and leaves the screen open.
            if (json.optInt(StringHelper.decode("")) == 0) {
                String appId = json.optString(StringHelper.decode(""));
                String userName = json.optString(StringHelper.decode(""));
                String path = json.optString(StringHelper.decode(""));
                // 调用微信小程序
                if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName)){
                    // The SDK handle is created with the appId taken from the response.
                    IWXAPI api = WXAPIFactory.createWXAPI(LaunchMiniProActivity.this, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName; // 填小程序原始id
                    req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    // The success report and the stored flag happen only after sendReq, and only
                    // when both ids were present. Once the code is 0, the screen closes either
                    // way.
                    Analytics.trackSuccess(SharedPrefs.getInt3(StringHelper.decode("")));
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                }
                finish();
            }
            break;
        }
        default:
            break;
        }
    }
    
}
