/*
 * Entry screen that offers registration or login over a full-screen background image. Each button
 * opens its activity and forwards the serializable extra from this activity's intent, so the
 * target passed in reaches RegistActivity or LoginActivity unchanged. Back behaves as in
 * LoginActivity: a boolean extra triggers relaunchLoading before the default handling.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.DraweeLoader;
import frame.storage.Logger;

public class LoginEnterActivity extends BaseActivity implements View.OnClickListener {


    private SimpleDraweeView backgroundView;
    private ImageView registIcon;
    private ImageView loginIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_enter);
        checkDateChanged();
    }

    private void checkDateChanged() {
        backgroundView = (SimpleDraweeView) findViewById(R.id.login_enter_background_iv);
        registIcon = (ImageView) findViewById(R.id.login_enter_register_iv);
        loginIcon = (ImageView) findViewById(R.id.login_enter_login_iv);

        // The background is requested at half the screen width and height.
        DraweeController controller =
                DraweeLoader.buildController(backgroundView, Uri.parse(StringHelper.decode("")),
                        MyApplication.deviceInfo.screenWidth / 2,
                        MyApplication.deviceInfo.screenHeight / 2);
        backgroundView.setController(controller);

        registIcon.setOnClickListener(this);
        loginIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; both icons register this activity as their listener,
        // and any other id does nothing.
        switch (view.getId()) {
            case R.id.login_enter_register_iv:
                startActivityWithExtra(RegistActivity.class, StringHelper.decode(""),
                        getIntent().getSerializableExtra(StringHelper.decode("")));
                break;
            case R.id.login_enter_login_iv:
                startActivityWithExtra(LoginActivity.class, StringHelper.decode(""),
                        getIntent().getSerializableExtra(StringHelper.decode("")));
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(StringHelper.decode(""),
                getIntent().getBooleanExtra(StringHelper.decode(""), false)
                        + "");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent().getBooleanExtra(StringHelper.decode(""), false)) {
                    MyApplication.relaunchLoading(getSelf());
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
