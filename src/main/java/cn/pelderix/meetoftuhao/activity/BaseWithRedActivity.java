/*
 * Refreshes the tab bar badges each time a main screen resumes, then calls the hooks subclasses
 * override. Local counters come from MyApplication.appSettings. The chat count is fetched
 * asynchronously from RongIM, and its answer may arrive after the screen has closed.
 */
package cn.pelderix.meetoftuhao.activity;

import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.AppSettings;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Base of the main screens, the ones with the bottom tab bar ({@link #viewHolder}): each time such a
 * screen comes to the front it shows the red dots of the tab bar (unread chat messages on the news tab,
 * the personal news on the mine tab, the new dates on the home tab) and lets the screen refresh its own.
 */
public class BaseWithRedActivity extends BaseActivity {

	/** The bottom tab bar; the screen creates it. */
	public MainTabBar viewHolder;

	@Override
	protected void onResume() {
		// super runs first, so currentActivity already points here. onConfigLoaded is skipped on
		// any resume where MyApplication.userConfig is still null.
		super.onResume();
		showTabBadges();
		refreshRedPoint();
		if (MyApplication.userConfig != null) {
			onConfigLoaded();
		}
	}

	private void showTabBadges() {
		// With no tab bar yet, nothing is shown, not even the chat query.
		if (viewHolder == null) {
			return;
		}
		// MyApplication.appSettings must be non-null here, since it is read without a check.
		AppSettings settings = MyApplication.appSettings;
		// Example: 2 mine news, 1 follow news, 0 date news and gift news present give 2+1+0+1 = 4.
		showCount(viewHolder.miniNewsText, settings.getMineNewsCount() + settings.getFollowNewsCount()
				+ settings.getDateNewsCount() + (settings.hasGiftNews() ? 1 : 0));
		showCount(viewHolder.findNewsText, settings.getUnreadCount());
		// With no logged-in user the chat badge is hidden and RongIM is not queried.
		if (MyApplication.currentUser == null) {
			showCount(viewHolder.messageNewsText, 0);
			return;
		}
		RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer count) {
				// The answer comes back later, so the screen is checked again. onRemoteRefresh
				// runs only on success and only while the screen is still open.
				if (viewHolder != null && !isFinishing()) {
					showCount(viewHolder.messageNewsText, count == null ? 0 : count.intValue());
					onRemoteRefresh();
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// On error only a log line is written, so the chat badge keeps its previous value.
				Logger.error("BaseWithRedActivity", "cannot count the unread messages: " + errorCode);
			}
		});
	}

	/**
	 * A null badge view is skipped. A count of 0 or less hides the badge, while 5 shows "5".
	 */
	private static void showCount(TextView badge, int count) {
		if (badge == null) {
			return;
		}
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	/** Shows the screen's own red dots; the screens call it when their counters change. */
	public void checkDateChanged() {
	}

	/** Called each time the screen comes to the front, after the tab bar's red dots. */
	public void refreshRedPoint() {
	}

	/** Called when the unread chat messages were counted anew. */
	public void onRemoteRefresh() {
	}

	/** Called when the screen comes to the front and the server's configuration for the user is known. */
	public void onConfigLoaded() {
	}

	/** Hook for the screens that host fragments (HomeActivity overrides it); this base takes no action of its own. */
	public void onFragmentEvent() {
	}
}
