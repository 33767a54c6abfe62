/*
 * Shows the date list for one theme, with a sliding panel for choosing a sex filter. The theme id
 * comes from the launching intent. The filter is kept in SharedPrefs under sexPrefKey as 2 for
 * all, 1 for male and 0 for female, and defaults to 2. loadList builds a new adapter and
 * DateListFragment and swaps the fragment into the container; later filter changes reach it
 * through handler message 30. The floatShown flag is shared by the click listener, the back key
 * and the panel background, so each of them either closes the panel or acts normally.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TopBarView;
import cn.pelderix.meetoftuhao.module.date.cityList.DateListFragment;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.storage.SharedPrefs;

public class SameThemeDatesActivity extends BaseActivity {

	private TopBarView topBar;
	private DateListFragment listFragment;
	private PushListDateAdapter adapter;
	private FragmentTransaction fragmentTransaction;
	private PageList<AppointmentMessage> dates;
	private String themeId, sexPrefKey = StringHelper.decode("");
	private RelativeLayout overflowFloat, overflowBg;
	private LinearLayout selectLayout;
	private RadioGroup sexGroup;
	private RadioButton sexAllButton, sexMaleButton, sexFemaleButton;
	private Animation showAnim, hideAnim;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				// This message is posted right after saveSexFilter, so the value read back here is
				// the one just saved.
				if (listFragment != null) {
					listFragment.setSex(SharedPrefs.getInt(sexPrefKey,
							2));
					listFragment.listView.refresh();
				} else {
					loadList(2);
				}
				break;
			case 11:
				User user = (User) msg.obj;
				// Ids are compared as long values rather than as Long references. For any user but
				// the current one, the id is written to SharedPrefs before OthersHomeActivity
				// starts.
				if (user.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
					startActivity2(MeHomeActivity.class);
				} else {
					SharedPrefs.setLong(
							StringHelper.decode(""), user.getUserId());
					startActivity2(OthersHomeActivity.class);
				}
				break;
			default:
				break;
			}

		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_main_finish_tx:
				// While the panel is open, the finish text closes it, saves the checked radio and
				// then posts message 30. Saving must come first because the handler reads the
				// filter back from SharedPrefs.
				if (floatShown) {
					dismissFloat(selectLayout);
					saveSexFilter();
					handler.obtainMessage(30).sendToTarget();
				}
				break;
			case R.id.top_main_left_ll:
				if (floatShown) {
					dismissFloat(selectLayout);
				} else {
					finish();
				}
				break;
			case R.id.top_main_cratedate_img:
				if (!floatShown) {
					showFloat(selectLayout);
				}
				break;
			default:
				break;
			}

		}
	};
	private boolean floatShown = false;
	private int defaultSex = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dates_same_theme);
		themeId = getIntent().getStringExtra(StringHelper.decode(""));

		// The top bar and filter views are set up first. The stored filter is then passed in, so
		// the first load already uses it.
		checkDateChanged();
		loadList(SharedPrefs.getInt(sexPrefKey, 2));
	}

	/**
	 * 加载列表
	 */
	private void loadList(int sex) {
		// Each call starts from a new, empty page list and adapter, so nothing from an earlier
		// load is kept; replace removes any fragment already in the container.
		dates = new PageList<AppointmentMessage>();
		adapter = new PushListDateAdapter(getSelf(), dates, StringHelper.decode("") + themeId);
		listFragment = new DateListFragment(adapter,
				StringHelper.decode("") + themeId, themeId, sex);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.date_sameTheme_cont_rl, listFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Builds the top bar: title, subtitle, create and back buttons are shown and the right icon is
	 * hidden. All three clickable parts are routed to clickListener, and initViews runs at the
	 * end.
	 */
	void checkDateChanged() {
		topBar = new TopBarView(getSelf(),
				findViewById(R.id.yh_top));
		topBar.title.setText(StringHelper.decode(""));
		topBar.title.setVisibility(View.VISIBLE);
		topBar.rightIcon.setVisibility(View.GONE);
		topBar.subtitle.setVisibility(View.VISIBLE);
		topBar.createButton.setVisibility(View.VISIBLE);
		topBar.backButton.setVisibility(View.VISIBLE);
		topBar.backButton
				.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topBar.finishText.setText(StringHelper.decode(""));
		topBar.createButton.setOnClickListener(clickListener);
		topBar.backButton.setOnClickListener(clickListener);
		topBar.finishText.setOnClickListener(clickListener);
		initViews();
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// After closing the panel, back returns false; only when the panel is closed does the base
		// class decide.
		boolean stop = false;
		if (floatShown) {
			dismissFloat(selectLayout);
		} else {
			stop = super.handleBackKey(keyCode, event);
		}
		return stop;
	}
	
	private void initViews() {
		overflowFloat = (RelativeLayout) findViewById(R.id.same_theme_overflow_float_rl);
		overflowBg = (RelativeLayout) findViewById(R.id.same_theme_overflow_float_bg_rl);
		selectLayout = (LinearLayout) findViewById(R.id.same_theme_select_ll);

		sexGroup = (RadioGroup) findViewById(R.id.same_theme_float_sex_rg);
		sexAllButton = (RadioButton) findViewById(R.id.same_theme_float_sex_all_rb);
		sexMaleButton = (RadioButton) findViewById(R.id.same_theme_float_sex_male_rb);
		sexFemaleButton = (RadioButton) findViewById(R.id.same_theme_float_sex_female_rb);

		selectSexRadio();

		// Tapping the background closes the panel without saving, so the stored filter stays as it
		// was.
		overflowBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (floatShown) {
					dismissFloat(selectLayout);
				}
			}
		});
		// Setting a listener, even null, makes the panel clickable, so taps on it are consumed
		// there instead of reaching the views beneath it.
		selectLayout.setOnClickListener(null);
		initAnimations();
	}
	
	private void initAnimations() {
		// With RELATIVE_TO_PARENT, Y going from -1 to 0 slides the panel down from one full parent
		// height above into place over 200 ms; hideAnim reverses this in 150 ms.
		showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		showAnim.setDuration(200);
		hideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1f);
		hideAnim.setDuration(150);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden only after the slide-out ends, because dismissFloat leaves
				// it visible so the animation can be seen.
				overflowFloat.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * 显示筛选浮层
	 * 
	 * @param view
	 */
	void showFloat(View view) {
		floatShown = true;
		topBar.finishText.setVisibility(View.VISIBLE);
		topBar.backButton.setVisibility(View.GONE);
		overflowFloat.setVisibility(View.VISIBLE);
		view.startAnimation(showAnim);
	}

	public void dismissFloat(View view) {
		floatShown = false;
		topBar.finishText.setVisibility(View.GONE);
		topBar.backButton.setVisibility(View.VISIBLE);
		view.startAnimation(hideAnim);
	}

	/**
	 * 设置默认的性别选项
	 */
	private void selectSexRadio() {
		// Value 2 checks "all" and 1 checks male; any other value, including 0, checks female.
		int sex = SharedPrefs.getInt(sexPrefKey, 2);
		if (sex == 2) {
			sexAllButton.setChecked(true);
		} else if (sex == 1) {
			sexMaleButton.setChecked(true);
		} else {
			sexFemaleButton.setChecked(true);
		}
	}

	public void saveSexFilter() {
		int sex = 2;
		// getCheckedRadioButtonId gives -1 when nothing is checked. That matches no case, so the
		// default of 2 is kept.
		switch (sexGroup.getCheckedRadioButtonId()) {
		case R.id.same_theme_float_sex_all_rb:
			sex = 2;
			break;
		case R.id.same_theme_float_sex_male_rb:
			sex = 1;
			break;
		case R.id.same_theme_float_sex_female_rb:
			sex = 0;
		}
		SharedPrefs.setInt(sexPrefKey, sex);
	}


	
}
