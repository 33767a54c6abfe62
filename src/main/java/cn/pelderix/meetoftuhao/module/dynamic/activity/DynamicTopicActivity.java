/*
 * Lists the dynamics of one topic in a DynamicListFragment2, with the topic id and title read from
 * SharedPrefs, and adds the publish-state banner from DynamicShowStateActivity. Tapping the title
 * scrolls the list to the top. The publish button opens PublishDynamicActivity with the topic
 * title after a login check. The button fades out while the list scrolls toward later items and
 * reappears on scrolling back, using the same step counter and fade flags as the personal list
 * screen. After each banner refresh, the fragment is asked to bind its views.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicListFragment2;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.SharedPrefs;

/**
 * 话题动态列表
 */
public class DynamicTopicActivity extends DynamicShowStateActivity {
	private TextView themeText;
	private LinearLayout backLayout, themeLayout;
	private String topicTheme;
	private long topicId;
	private RelativeLayout publishLayout;
	private DynamicListFragment2 topicFragment;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.pendingDynamic = null;
		MyApplication.currentDynamic = null;
		setContentView(R.layout.yh_dynamic_topic_mian);
		// -1 when no topic id is stored.
		topicId = SharedPrefs.getLong3(StringHelper.decode(""), -1L);
		topicTheme = SharedPrefs.getString(StringHelper.decode(""));
		initViews();
		fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		topicFragment = new DynamicListFragment2(topicId);
		fragmentTransaction.replace(R.id.dynamic_topics_main_rl, topicFragment);
		fragmentTransaction.commit();
		// Both run in onCreate: the base class's onResume refreshes the banner views, and the fade
		// must exist before a scroll can hide the button.
		initAnimation();
		initStateViews();
	}

	void initViews() {
		themeText = (TextView) findViewById(R.id.dynamic_topics_theme_tx);
		// The selected state is what lets a TextView with marquee ellipsizing scroll its text.
		themeText.setSelected(true);
		themeText.setText(topicTheme);
		backLayout = (LinearLayout) findViewById(R.id.dynamic_topics_return_ly);
		themeLayout = (LinearLayout) findViewById(R.id.dynamic_topics_theme_ly);
		publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
		backLayout.setOnClickListener(clickListener);
		themeLayout.setOnClickListener(clickListener);
		publishLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.yh_dynamic_publish_rl:
				// Without a user, the publish screen is not opened; the launcher is used instead
				// and the click ends there.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(getActivity(),
							DynamicTopicActivity.class, StringHelper.decode(""), true);
					return;
				}
				// topicTheme goes along with the publish request, so the new dynamic is tied to
				// this topic's title.
				startActivityWithExtras2(PublishDynamicActivity.class,
						StringHelper.decode(""), StringHelper.decode(""),
						StringHelper.decode(""), topicTheme);
				break;
			case R.id.dynamic_topics_return_ly:
				finish();
				break;
			case R.id.dynamic_topics_theme_ly:
				long nowTime = System.currentTimeMillis();
				// Taps less than 500 ms apart are ignored, so with taps at 2000 and 2400 ms only
				// the first scrolls. The first tap always passes because lastThemeClickTime starts
				// at 0.
				if (Math.abs(nowTime - lastThemeClickTime) > 500) {
					lastThemeClickTime = nowTime;
					// 回到顶部
					if (topicFragment != null) {
						topicFragment.scrollToTop();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	private long lastThemeClickTime;
	@Override
	protected void onStateRefreshed() {
		super.onStateRefreshed();
		// Runs after every banner refresh, that is, on each resume and each state broadcast.
		topicFragment.bindViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AudioPlayer.currentPlayer != null) {
			AudioPlayer.currentPlayer.stop();
		}
		hideSoftInput();
	}

	void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(StringHelper.decode("")));
		if (manager.isActive()) {
			// The window token of any attached view works; themeLayout is used here.
			manager.hideSoftInputFromWindow(
					themeLayout.getApplicationWindowToken(), 0);
		}
	}

	private int lastFirstVisibleItem = 0;
	private int lastTopY = 0;
	private boolean publishHidden = false;
	private int scrollDistance = 0;

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With no rows, there is nothing to measure.
			if (view.getChildCount() <= 0) {
				return;
			}
			View topView = view.getChildAt(0);
			if (topView == null) {
				return;
			}
			boolean scrollUp = false;
			int location[] = new int[2];
			topView.getLocationOnScreen(location);
			// A new first visible item counts as one step. Within the same item, the top row's
			// screen y decides the direction, and an unchanged y adds nothing.
			if (firstVisibleItem != lastFirstVisibleItem) {
				if (firstVisibleItem > lastFirstVisibleItem) {
					scrollUp = true;
					++scrollDistance;
				} else {
					--scrollDistance;
				}
				lastFirstVisibleItem = firstVisibleItem;
				lastTopY = location[1];
			} else {
				if (lastTopY > location[1]) {
					scrollUp = true;
					++scrollDistance;
				} else if (lastTopY < location[1]) {
					--scrollDistance;
				}
				lastTopY = location[1];
			}
			// Acts only after three net steps, which skips jitter. Example: y goes 500, 470, 440,
			// 410 within one item, adding +1 three times. The count hits 3 and resets to 0, and
			// the button fades out if it was shown. Three steps the other way give -3 and bring it
			// back.
			if (Math.abs(scrollDistance) > 2) {
				scrollDistance = 0;

				if (publishHidden != scrollUp) {
					togglePublishButton(scrollUp);
					publishHidden = scrollUp;
				}
			}
		}
	};

	private void togglePublishButton(boolean hidePublish) {
		if (hidePublish) {
			startFadeOut();
		} else {
			showPublishButton();
		}
	}

	public void showPublish() {
		// Immediate change with no animation; publishHidden is kept in step so scrolling does not
		// undo it.
		publishHidden = false;
		publishLayout.setVisibility(View.VISIBLE);
	}

	public void hidePublish() {
		publishHidden = true;
		publishLayout.setVisibility(View.GONE);
	}

	private void showPublishButton() {
		// Cuts a running fade short; animationCancelled stops the end callback, if it fires, from
		// hiding the view.
		if (animating) {
			animationCancelled = true;
			publishLayout.clearAnimation();
		}
		publishLayout.setVisibility(View.VISIBLE);
	}

	private void startFadeOut() {
		publishLayout.startAnimation(fadeAnimation);
	}

	private Animation fadeAnimation;
	private boolean animating = false;
	private boolean animationCancelled = false;

	private void initAnimation() {
		// Fades from full to zero opacity over 500 ms; the view stays VISIBLE until onAnimationEnd
		// sets it GONE.
		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animationCancelled = false;
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				if (!animationCancelled) {
					publishLayout.setVisibility(View.GONE);
				}
			}
		});
	}
}
