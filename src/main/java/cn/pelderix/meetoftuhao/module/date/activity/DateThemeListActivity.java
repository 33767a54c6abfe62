/*
 * Lists date themes in a fragment and opens the tapped one. The activity builds a DateThemeAdapter
 * over its themes list with its own Handler, wraps the adapter in a DateThemeFragment and swaps
 * that into the container. The adapter reports a tap as message 666 carrying the DateTheme, and
 * the Handler opens SingleThemeActivity or DateThemeDetailActivity with the theme id as a string.
 * The back view finishes the activity, and the "want go" text, shown only to logged-in users,
 * opens WantGoActivity.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.cityList.DateThemeFragment;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

@SuppressWarnings("deprecation")
public class DateThemeListActivity extends BaseActivity {
    // layout
    private LinearLayout backLayout;
    private ThemeClickListener clickListener = new ThemeClickListener();
    // want go
    private TextView wantGoText;
    /**
     * Starts empty. The same instance is handed to the adapter in checkDateChanged.
     */
    private PageList<DateTheme> themes = new PageList();
    private DateTheme selectedTheme;

    private DateThemeFragment themeFragment;
    private DateThemeAdapter themeAdapter;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 666:
                DateThemeListActivity.this.selectedTheme = ((DateTheme) msg.obj);

                // isSingle picks the target screen. Both branches pass the id as a string extra.
                if (DateThemeListActivity.this.selectedTheme.isSingle()) {
                    DateThemeListActivity.this.startActivityWithFlagsAndExtra(
                            SingleThemeActivity.class, StringHelper.decode(""), DateThemeListActivity.this.selectedTheme.getId()
                                    + "");
                } else {
                    DateThemeListActivity.this.startActivityWithFlagsAndExtra(
                            DateThemeDetailActivity.class, StringHelper.decode(""), DateThemeListActivity.this.selectedTheme.getId()
                                    + "");
                }
                break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yh_date_theme_main);
        bindViews();
        checkDateChanged();
    }

    protected void checkDateChanged() {
        // Builds a new adapter and fragment on each call and replaces whatever fragment the
        // container holds.
        this.themeAdapter = new DateThemeAdapter(getSelf(), this.themes,
                this.handler, StringHelper.decode(""));
        this.themeFragment = new DateThemeFragment(this.themeAdapter, 
                StringHelper.decode(""));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.yh_date_theme_lv_rl,
                this.themeFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void bindViews() {
        this.backLayout = ((LinearLayout) findViewById(R.id.yh_date_theme_back_ly));

        this.backLayout.setOnClickListener(this.clickListener);

        this.wantGoText = ((TextView) findViewById(R.id.yh_date_theme_want_tx));
        this.wantGoText.setOnClickListener(this.clickListener);

        // Visibility is decided once, at creation. A login made later does not show the text until
        // the activity is recreated.
        if (MyApplication.getCurrentUserId() != null)
            this.wantGoText.setVisibility(View.VISIBLE);
        else
            this.wantGoText.setVisibility(View.GONE);
    }

    class ThemeClickListener implements View.OnClickListener {
        ThemeClickListener() {
        }

        public void onClick(View v) {
            // Switches on the view ids bound in bindViews.
            switch (v.getId()) {
            case R.id.yh_date_theme_back_ly:
                DateThemeListActivity.this.finish();
                break;
            case R.id.yh_date_theme_want_tx:
                DateThemeListActivity.this.startActivity2(WantGoActivity.class);
                break;
            }
        }
    }
}
