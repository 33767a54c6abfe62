/*
 * Displays a title and body text taken from the launching intent and closes itself when the back
 * area is tapped; each extra that is missing or empty leaves the layout's own text in place.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 声明：服务条款
 */
public class TermsServiceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleTv;
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_service_main);
        // Binds the three views; initContent dereferences them, so this call must come first.
        checkDateChanged();
        initContent();
    }

    private void checkDateChanged() {
        backLayout = (LinearLayout) findViewById(R.id.terms_service_back_ly);
        titleTv = (TextView)findViewById(R.id.terms_service_title_tv);
        contentTv = (TextView)findViewById(R.id.terms_service_content_tv);
    }

    private void initContent() {
        // The activity itself serves as the click listener for the back area.
        backLayout.setOnClickListener(this);
        String title = getIntent().getStringExtra(StringHelper.decode(""));
        String content = getIntent().getStringExtra(StringHelper.decode(""));
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Only backLayout registers this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.terms_service_back_ly:
                finish();
                break;
        }
    }
}
