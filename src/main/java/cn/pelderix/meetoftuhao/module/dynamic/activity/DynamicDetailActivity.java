/*
 * Shows a list of Dynamic items as swipeable pages, built from a serialized list and a start
 * position that the launching intent carries. Audio playing through AudioPlayer.currentPlayer is
 * stopped on every page change and on pause. Changes are tracked in dataChanged, which is set
 * either by a message from the adapter's handler or by a flagged result from a child screen.
 * finish turns that flag into RESULT_OK so the caller can tell something changed.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailAdapter;
import cn.pelderix.meetoftuhao.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

public class DynamicDetailActivity extends BaseActivity {

	ViewPager viewPager;

	ArrayList<Dynamic> dynamics;

	DynamicDetailAdapter adapter;

	/**
	 * Request code that onActivityResult matches; results for any other code are ignored.
	 */
	private final int detailRequestCode = 200;

	private boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_detail);
		MyApplication.dynamicCache = null;
		MyApplication.currentDynamic = null;
		viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);
		dynamics = (ArrayList<Dynamic>) getIntent().getSerializableExtra(
				StringHelper.decode(""));
		// Falls back to the first page when the intent carries no position.
		int position = getIntent().getIntExtra(StringHelper.decode(""), 0);
		// The adapter receives the handler below, which is how it reports a change back to this
		// screen.
		adapter = new DynamicDetailAdapter(this, dynamics, handler);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedPosition) {
				// Stops playback started on the previous page, so audio does not keep running
				// behind a page the user swiped away from.
				if (AudioPlayer.currentPlayer != null && AudioPlayer.currentPlayer.isPlaying()) {
					AudioPlayer.currentPlayer.stop();
				}
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AudioPlayer.currentPlayer != null) {
			AudioPlayer.currentPlayer.stop();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case detailRequestCode:
				// A missing result intent or a false flag leaves the pages untouched.
				if (data != null && data.getBooleanExtra(StringHelper.decode(""), false)) {
					dataChanged = true;
					if (adapter != null) {
						adapter.refresh();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		if (dataChanged) {
			// Set only when something changed; otherwise the caller receives the default result.
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 marks a change; every other message is dropped.
			switch (msg.what) {
			case 1:
				dataChanged = true;
				break;

			default:
				break;
			}
		}
	};
}
