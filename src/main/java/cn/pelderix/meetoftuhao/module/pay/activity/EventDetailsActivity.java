/*
 * Shows a fixed layout of event details; its back area is the only control and closes the page.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 话费活动的详细流程说明页
 */
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_activity);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.event_details_activity_back_ly);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area has this listener, so other ids never reach here.
        switch (v.getId()) {
            case R.id.event_details_activity_back_ly:
                finish();
                break;
        }
    }
}
