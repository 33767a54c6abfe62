/*
 * Pages through a list of Dynamic items passed in the launching intent, starting at a given index.
 * The shared AudioPlayer is stopped whenever the page changes or the screen pauses, so sound from
 * one item does not carry over. On any key press the current list is put into a result intent with
 * code -1 (Activity.RESULT_OK), so entries swapped in through replaceDynamic are returned to the
 * caller.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailPagerAdapter;
import cn.pelderix.meetoftuhao.utils.AudioPlayer;

import java.util.ArrayList;

public class DynamicVideoPicDetailActivity extends BaseActivity {

    ViewPager viewPager;
    DynamicDetailPagerAdapter adapter;
    ArrayList<Dynamic> dynamics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_detail);

        viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);
        dynamics = (ArrayList<Dynamic>) getIntent().getSerializableExtra(StringHelper.decode(""));
        // The start index defaults to 0 when no extra is present.
        int pos = getIntent().getIntExtra(StringHelper.decode(""), 0);
        adapter = new DynamicDetailPagerAdapter(DynamicVideoPicDetailActivity.this, dynamics);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Stops playback begun on the page being left; nothing starts on the new page.
                if (AudioPlayer.currentPlayer != null && AudioPlayer.currentPlayer.isPlaying()) AudioPlayer.currentPlayer.stop();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AudioPlayer.currentPlayer != null && AudioPlayer.currentPlayer.isPlaying()) AudioPlayer.currentPlayer.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the superclass handles the key, so a back press closes the
        // screen with the latest list. It runs for every key, not only back.
        checkDateChanged();
        return super.onKeyDown(keyCode, event);
    }

    public void replaceDynamic(int position, Dynamic dynamic) {
        // This changes the list in place, and the change reaches the caller the next time
        // checkDateChanged builds the result.
        dynamics.set(position, dynamic);
    }

    public void checkDateChanged() {
        Intent intent = new Intent();
        intent.putExtra(StringHelper.decode(""), dynamics);
        setResult(-1, intent);
    }
}
