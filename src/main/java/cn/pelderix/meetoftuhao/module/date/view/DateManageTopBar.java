/*
 * Inflates the date-management top bar into a given root. It wires back, menu and tab controls,
 * and starts on the tab that matches the hosting activity. Tabs are indexed 0 (modeDate, the
 * created list) and 1 (TAB_REPLY). Choosing the other tab swaps activities: it starts the target
 * activity and finishes this one without a transition. Choosing the current tab only re-highlights
 * it.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;

/**
 * 约会管理顶部栏：标题显示当前列表（我发起的 / 我回复的），点标题展开切换菜单，
 * 选中另一项时打开对应的列表页面
 */
public class DateManageTopBar {

	/** 我发起的约会 */
	public int modeDate = 0;
	/** 当前列表 */
	public int currentTab;
	/**
	 * Public so the host can set the badge count; the bar never writes to it.
	 */
	public TextView badgeText;

	private static final int TAB_REPLY = 1;
	private Activity activity;
	private View menuLayout;
	private TextView titleText;
	/**
	 * Indexed by tab number: slot modeDate holds the created label, slot TAB_REPLY the replied
	 * label.
	 */
	private TextView[] tabTexts = new TextView[2];

	public DateManageTopBar(Activity activity, View root) {
		this.activity = activity;
		// With attachToRoot set to true, inflate returns the root itself, so the lookups below
		// search the whole root.
		View bar = LayoutInflater.from(activity).inflate(R.layout.date_manage_top_bar, (ViewGroup) root, true);
		badgeText = (TextView) bar.findViewById(R.id.date_manage_top_bar_badge_tx);
		titleText = (TextView) bar.findViewById(R.id.date_manage_top_bar_title_tx);
		menuLayout = bar.findViewById(R.id.date_manage_top_bar_menu_ll);
		tabTexts[modeDate] = (TextView) bar.findViewById(R.id.date_manage_top_bar_created_tx);
		tabTexts[TAB_REPLY] = (TextView) bar.findViewById(R.id.date_manage_top_bar_replied_tx);
		// Only ReplyDateListActivity starts on the reply tab; any other host starts on the created
		// tab.
		currentTab = activity instanceof ReplyDateListActivity ? TAB_REPLY : modeDate;

		bar.findViewById(R.id.date_manage_top_bar_back_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateManageTopBar.this.activity.finish();
			}
		});
		bar.findViewById(R.id.date_manage_top_bar_title_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title toggles the menu: open closes it, and closed opens it.
				if (menuLayout.getVisibility() == View.VISIBLE) {
					collapse();
				} else {
					menuLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		for (int i = 0; i < tabTexts.length; i++) {
			final int tab = i;
			tabTexts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tab);
				}
			});
		}
		// Runs after all views are found, because setMode reads the tab labels to fill the title.
		setMode(currentTab);
	}

	/** 标出当前列表 */
	public void setMode(int mode) {
		currentTab = mode;
		// The title copies the chosen tab's label, so the bar needs no separate title strings.
		titleText.setText(tabTexts[mode].getText());
		for (int i = 0; i < tabTexts.length; i++) {
			tabTexts[i].setTextColor(i == mode ? Color.parseColor("#E8A317") : Color.parseColor("#333333"));
		}
	}

	/** 选中一项：是本页就标出，否则打开那一项的列表页面 */
	public void selectTab(int tab) {
		collapse();
		// The decision rests on the hosting activity's type, not on currentTab, so a tab that
		// belongs to this activity never restarts it.
		int own = activity instanceof ReplyDateListActivity ? TAB_REPLY : modeDate;
		if (tab == own) {
			setMode(tab);
			return;
		}
		Class<?> target = tab == TAB_REPLY ? ReplyDateListActivity.class : CreateDateListActivity.class;
		activity.startActivity(new Intent(activity, target));
		activity.finish();
		// Called after startActivity and finish so that the switch shows no animation and looks
		// like an in-place tab change.
		activity.overridePendingTransition(0, 0);
	}

	/** 收起切换菜单 */
	public void collapse() {
		menuLayout.setVisibility(View.GONE);
	}
}
