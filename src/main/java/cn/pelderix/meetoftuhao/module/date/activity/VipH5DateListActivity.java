/*
 * Hosts a VipCityWebFragment in its content area, with a back bar that closes the screen and a
 * two-press rule for the system back key.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.cityList.VipCityWebFragment;

public class VipH5DateListActivity extends BaseActivity {
    private LinearLayout backLayout;
    private VipCityWebFragment listFragment;
    private long lastBackTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_activity_viph5_date_list);
        checkDateChanged();
        initFragment();
    }
    private void checkDateChanged(){
        backLayout = (LinearLayout) findViewById(R.id.vip_h5_date_list_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initFragment(){
        listFragment = VipCityWebFragment.newInstance(0);
        FragmentTransaction transactionRanking = getSupportFragmentManager()
                .beginTransaction();
        transactionRanking.replace(R.id.vip_h5_date_list_content_rl, listFragment);
        transactionRanking.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last recorded one only stores the time and shows a
        // toast. A second press within 2000 ms leaves: presses at 10000 and 11500 ms differ by
        // 1500, so the second closes. Because lastBackTime starts at 0, the first press always
        // shows the toast.
        if(System.currentTimeMillis()-lastBackTime>2000){
            lastBackTime = System.currentTimeMillis();
            showToast2(StringHelper.decode(""));
        }else {
            super.onBackPressed();
        }
    }
}
