/*
 * Base screen that shows a banner for dynamics waiting in PublishQueue.pending. While resumed, it
 * redraws the banner on each resume and on each matching broadcast. Subclasses hook in through
 * onStateRefreshed, which runs after every redraw. Subclasses must call initStateViews after
 * setContentView and before onResume, because refreshState writes to those views.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;

public class DynamicShowStateActivity extends BaseActivity {

	private LinearLayout notificationLayout;
	private ImageView failedIcon;
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringHelper.decode(""));
		// Registered on each resume and paired with the unregister in onPause, so updates arrive
		// only while the screen is in front.
		registerReceiver(stateReceiver, filter);
		refreshState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(stateReceiver);
	}

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringHelper.decode(""))) {
				refreshState();
			}
		}
	};

	protected void initStateViews() {
		notificationLayout = (LinearLayout) findViewById(R.id.dynamic_publish_status_notifi);
		failedIcon = (ImageView) findViewById(R.id.dynamic_publish_failed_icon);
		stateText = (TextView) findViewById(R.id.dynamic_publish_state_tx);
		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicShowStateActivity.this,
						DynamicUploadStateActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showPublishingState() {
		notificationLayout.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.GONE);
		stateText.setText(StringHelper.decode(""));
	}

	private void showFailedState() {
		notificationLayout.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.VISIBLE);
		stateText.setText(StringHelper.decode(""));
	}

	protected void hideStateView() {
		notificationLayout.setVisibility(View.GONE);
	}

	private void refreshState() {
		// A null or empty queue hides the banner. Otherwise a single entry with status 0 is enough
		// for the publishing text: statuses [2, 0] stop the loop at the second entry. A queue with
		// no 0, such as [2], shows the failed icon and text.
		if (PublishQueue.pending != null && !PublishQueue.pending.isEmpty()) {
			// a state of 0 means an upload is still in progress
			boolean hasRunning = false;
			for (PublishStateBean state : PublishQueue.pending) {
				if (state.getStatus() == 0) {
					hasRunning = true;
					break;
				}
			}
			if (hasRunning) {
				showPublishingState();
			} else {
				showFailedState();
			}
		} else {
			hideStateView();
		}
		// Runs whatever the banner showed, so subclasses refresh on every resume and every
		// broadcast.
		onStateRefreshed();
	}

	protected void onStateRefreshed() {

	}

}
