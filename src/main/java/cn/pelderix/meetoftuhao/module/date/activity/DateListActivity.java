/*
 * Runs the date list screen: a two-page ViewPager under a segmented title bar, with a bottom tab
 * bar, a publish button and a slide-down filter panel. onCreate sends anyone without a logged-in
 * user away. Otherwise it builds the views and either asks for a hometown or posts message 50 to
 * mainHandler, which writes the location text and builds the pager. Page 0 is a city list, or a
 * web page when VIP is enabled and paid; page 1 is a topics list. The panel is inflated lazily
 * from a ViewStub and tracked by floatShowing. onResume may send the daily sign-in request, and
 * both scroll listeners share counters that fade the publish button out or bring it back.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.module.base.view.TitleBarView;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.adapter.DatePagerAdapter;
import cn.pelderix.meetoftuhao.module.date.cityList.CityDateFragment;
import cn.pelderix.meetoftuhao.module.date.cityList.DateTopicsFragment;
import cn.pelderix.meetoftuhao.module.date.cityList.VipCityWebFragment;
import cn.pelderix.meetoftuhao.module.date.view.TypeListDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.CityPickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.LoginDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives view clicks, the ViewStub inflate callback and callbacks from its two fragments. It
 * also overrides hooks of BaseWithRedActivity such as handleResponse, handleBackKey and
 * checkDateChanged.
 */
public class DateListActivity extends BaseWithRedActivity implements View.OnClickListener, ViewStub.OnInflateListener,
        CityDateFragment.OnItemRemovedListener, DateTopicsFragment.ThemeSelectionListener {
    // 约会类型
    public static final String[] typeNames = { StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode("") };
    /**
     * Ids offered by TypeListDialog and matched against selectedType in updateTypeText.
     */
    public static final int[] typeIds = { };

    /**
     * True while the filter panel is open. Every open or close path sets it before calling
     * showFloatView or hideFloatView, and handleBackKey and the second tab read it to decide
     * whether to close the panel.
     */
    private boolean floatShowing = false;
    private RelativeLayout overflowFloatLayout, overflowBgLayout;
    /**
     * Stays null until showRewardDialog first runs, which then caches the inflated view here.
     */
    private View floatView; // 浮层布局(第一次使用才初始化)
    private ViewStub floatViewStub;
    /**
     * Set only by onInflate, so showRewardDialog inflates the stub once. A ViewStub cannot be
     * inflated a second time.
     */
    private boolean floatInflated;

    private CityPickerDialog cityDialog;
    private TypeListDialog typeDialog;
    private SignDialog signDialog;
    private TitleBarView titleBar;
    private LoginDialog infoDialog;

    private ViewPager contentPager;
    private DatePagerAdapter pagerAdapter;
    private CityDateFragment firstFragment;
    private DateTopicsFragment secondFragment;
    private RelativeLayout publishYueLayout; // 发布约会
    private TextView floatTypeText;
    private LinearLayout floatTypeLayout, wantGoLayout;
    /**
     * This initializer reads the stored type, but onCreate overwrites it with -1 once a logged-in
     * user is found.
     */
    private int selectedType = SharedPrefs.getInt(StringHelper.decode(""), -1);
    private User currentUser = new User();
    private long resumeTime;
    private int initStep = 1;
    /**
     * Last page index reported by onPageSelected. It is sent as arg2 of message 40 and as arg1 of
     * message 30.
     */
    private int currentPage = 0;
    private Sign sign;
    private String[] areaNames;
    private List<Fragment> fragments = new ArrayList<>();
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    /**
     * Built with no Looper argument during activity construction, so it runs on the main thread.
     * It handles three messages: 30 resets and refreshes the first list, 40 scrolls the current
     * page to the top or refreshes it, and 50 sets the location text and builds the pager.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
            // Jumps to the top only when the list is scrolled, then refreshes. It also shows the
            // publish button again and clears headerHidden, so the next downward scroll can hide
            // the button again.
            case 30: // 重置列表
                if (firstFragment != null && firstFragment.listView != null)
                {
                    if (firstFragment.listView.getFirstVisiblePosition() > 0)
                    {
                        ViewUtils.fixPlaListViewFling(firstFragment.listView);
                        firstFragment.listView.setSelectionFromTop(0, 0);
                    }
                    firstFragment.listView.startRefresh();
                    onScrollDirection(false);
                    headerHidden = false;
                }
                break;
            // arg2 picks the list: page 0 uses the city list and resets the publish button, page 1
            // uses the topics list. The only sender, onReselect, posts this only when
            // firstFragment exists, so the page 0 dereference has a target.
            case 40: // 滚到顶部
                HomeListView listView = null;
                RefreshListView topicListView = null;
                int curPage = msg.arg2;
                if (curPage == 0)
                {
                    listView = firstFragment.listView;
                    onScrollDirection(false);
                    headerHidden = false;
                }
                else if (curPage == 1)
                {
                    topicListView = secondFragment.topicsListView;
                }

                // Nothing happens unless ViewUtils.isIntervalElapsed(500) returns true.
                if (ViewUtils.isIntervalElapsed(500))
                {
                    if (listView != null)
                    {
                        // A list already at its top is refreshed. Otherwise it is sent to the top
                        // with setSelection and then setSelectionFromTop, after the fling fix.
                        if (listView.getFirstVisiblePosition() == 0)
                        {
                            listView.startRefresh();
                        }
                        else
                        {
                            ViewUtils.fixPlaListViewFling(listView);
                            listView.setSelection(0);

                            listView.setSelectionFromTop(0, 0);
                        }
                    }

                    if (topicListView != null)
                    {
                        if (topicListView.getFirstVisiblePosition() == 0)
                        {
                            topicListView.refresh();
                        }
                        else
                        {
                            ViewUtils.fixListViewFling(topicListView);
                            topicListView.setSelection(0);

                            topicListView.setSelectionFromTop(0, 0);
                        }
                    }

                }
                break;
            // Posted from onCreate or after a hometown is picked, so the pager is built only once
            // a location is available.
            case 50:
                updateLocationText();

                setupPager();
                break;
            }
        }

    };

    private Animation fadeAnimation;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user, the launch is handed to ActivityLauncher.launchIfLoggedIn and
        // this instance finishes. The return skips setContentView and all view setup.
        if (MyApplication.currentUser == null)
        {
            ActivityLauncher.launchIfLoggedIn(getSelf(), DateListActivity.class);
            finish();
            return;
        }

        // The order matters. findViews sets publishYueLayout, which setupPager and the fade code
        // use. initTitleBar must run before anything touches titleBar. initFadeAnimation must run
        // before any scroll callback can call fadeOutPublishButton.
        setContentView(R.layout.yh_activity_date_list);
        findViews();
        initTitleBar();
        initFadeAnimation();

        // The reply arrives in handleResponse under request code 111.
        ApiRequests.queryVip().send(getSelf(), 111);

        signDialog = new SignDialog(R.style.Dialog, this);
        // Defaults to false when the intent has no such extra, so a normal launch may still show
        // the hometown dialog.
        fromLogin = getIntent().getBooleanExtra(StringHelper.decode(""), false);

        // && binds tighter than ||, so the dialog appears when not from login and either both
        // province fields are empty or the city is empty. For example, a set province with an
        // empty province id and an empty city still opens the dialog because the city is empty.
        if (!fromLogin && (TextUtils.isEmpty(MyApplication.getProvince()) && TextUtils.isEmpty(MyApplication.getProvinceId())
                || TextUtils.isEmpty(MyApplication.getCity())))
        {
            showSettingsDialog();
        }
        else
        {
            // Posted instead of called directly, so the pager is built after onCreate returns.
            mainHandler.obtainMessage(50).sendToTarget();
        }
        // The type filter starts unset on each creation, and the stored copy is cleared to match.
        selectedType = -1;
        SharedPrefs.setInt(StringHelper.decode(""), -1);
    }

    /**
     * Area data is loaded before the dialog exists because the hometown listener reads
     * MyApplication.secondDataMap.
     */
    private void showSettingsDialog() {
        initStep = 0;
        MyApplication.loadAreaData();
        infoDialog = new LoginDialog(this, R.style.Dialog, StringHelper.decode(""));
        infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only the key-up of Back is consumed and routed to handleBackPress. Returning
                // true there keeps the dialog's own Back handling from running.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    handleBackPress();
                    ret = true;
                }
                return ret;
            }
        });
        infoDialog.setListener(new LoginDialog.OnSimpleHometownSelectedListener() {

            @Override
            public void onHometownSelected(String province, String city) {
                // For the two province names checked here, area names are looked up and stored by
                // city; for any other province, by province. The key must exist in secondDataMap,
                // or areaNames is null and the next lines throw. The array must hold at least two
                // entries.
                if (province.equals(StringHelper.decode("")) || province.equals(StringHelper.decode("")))
                {
                    areaNames = MyApplication.secondDataMap.get(city);
                    SharedPrefs.setString(StringHelper.decode(""), city);
                }
                else
                {
                    areaNames = MyApplication.secondDataMap.get(province);
                    SharedPrefs.setString(StringHelper.decode(""), province);
                }
                SharedPrefs.setString(StringHelper.decode(""), areaNames[1]);
                SharedPrefs.setString(StringHelper.decode(""), areaNames[0]);
                // The suffix is appended only when missing, so calling this again never doubles
                // it.
                if (!city.endsWith(StringHelper.decode("")))
                {
                    city += StringHelper.decode("");
                }
                SharedPrefs.setString(StringHelper.decode(""), city);
                SharedPrefs.setString(StringHelper.decode(""), "");
                SharedPrefs.setString(StringHelper.decode(""), city);
                // The profile is fetched (code 666) only when a user id exists. The pager is then
                // built through message 50 either way.
                if (MyApplication.getCurrentUserId() != null)
                {
                    ApiRequests.fetchProfile().send(getSelf(), 666);
                }
                mainHandler.obtainMessage(50).sendToTarget();
            }

        });
        infoDialog.show();
    }

    /**
     * True when the launch intent carries the extra; it skips the hometown dialog in onCreate.
     */
    private boolean fromLogin;

    /**
     * 处理签到操作
     */
    private void openAppSettings() {
        if (MyApplication.currentUser != null && MyApplication.hasPaidPlan())
        {
            ApiRequests.queryHot().send(getSelf(), 88);
        }
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 联网返回数据
     */
    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        // Code 111: the value is stored only when status is 0 and the string is non-empty.
        // Otherwise an empty string is stored, so an older value never survives a failed reply.
        if (requestCode == 111)
        {
            if (response.getJson().optInt(StringHelper.decode("")) == 0
                    && !TextUtils.isEmpty(response.getJson().optString(StringHelper.decode(""))))
            {
                SharedPrefs.setString(StringHelper.decode(""), response.getJson().optString(StringHelper.decode("")));
            }
            else
            {
                SharedPrefs.setString(StringHelper.decode(""), "");
            }
        }
        else if (requestCode == 666)
        {
            // Code 666 only dismisses the progress indicator.
            dismissProgress();
            if (response.getJson().optInt(StringHelper.decode("")) == 0)
            {
            }
        }
        else if (requestCode == 88)
        {
            // Code 88: on 0 the sign result is parsed, shown and marked as seen, and a marker of
            // today's formatted date plus the user id is stored. Code 2 stores the same marker
            // without the dialog; any other code shows the server message as a toast. With date D
            // and user 42 the marker is "D42". Later on the same day, needSignToday sees a match
            // and onResume sends no request.
            dismissProgress();
            int code = response.getJson().optInt(StringHelper.decode(""));
            if (code == 0)
            {
                sign = JsonBeanParser.parseSign(response.getJson());
                showSignResult(sign);
                signDialog.show();
                if (!MyApplication.appSettings.isSignShown())
                {
                    MyApplication.appSettings.setSignShown(true);
                }
                String date = new SimpleDateFormat(StringHelper.decode("")).format(new Date());
                SharedPrefs.setString(StringHelper.decode(""), date + MyApplication.currentUser.getUserId());
            }
            else if (code == 2)
            {
                String date = new SimpleDateFormat(StringHelper.decode("")).format(new Date());
                SharedPrefs.setString(StringHelper.decode(""), date + MyApplication.currentUser.getUserId());
            }
            else
            {
                showToast(response.getJson().optString(StringHelper.decode("")));
            }
        }
    }

    /**
     * 初始化签到结果对话框
     */
    protected void showSignResult(Sign sign) {

        // Picks one of three layouts from the sign type. -1 shows coins and bonus, 0 shows coins
        // only, and any other type hides the coins, shows the bonus and loads a prize image from
        // its URL. The (int) cast truncates coins, so 12.7 shows as 12.
        if (sign.getType() == -1)
        {
            signDialog.coinLayout.setVisibility(View.VISIBLE);
            signDialog.bonusText.setVisibility(View.VISIBLE);
            signDialog.coinText.setText((int) sign.getCoins() + StringHelper.decode(""));
            signDialog.bonusText.setText("" + sign.getBonus());
            signDialog.coinIcon.setVisibility(View.VISIBLE);
            signDialog.prizeImage.setVisibility(View.GONE);
        }
        else if (sign.getType() == 0)
        {
            signDialog.coinLayout.setVisibility(View.VISIBLE);
            signDialog.bonusText.setVisibility(View.GONE);
            signDialog.coinText.setText((int) sign.getCoins() + StringHelper.decode(""));
            signDialog.coinIcon.setVisibility(View.VISIBLE);
            signDialog.prizeImage.setVisibility(View.GONE);
        }
        else
        {
            signDialog.coinLayout.setVisibility(View.GONE);
            signDialog.bonusText.setVisibility(View.VISIBLE);
            signDialog.bonusText.setText("" + sign.getBonus());
            signDialog.coinIcon.setVisibility(View.GONE);
            signDialog.prizeImage.setVisibility(View.VISIBLE);

            ImageLoader imageLoader = new ImageLoader(sign.getImageUrl(), null);
            imageLoader.load(signDialog.prizeImage, 300);
        }

    }

    /**
     * Sets up the location area, the two segment tabs and the right button. Both tabs share
     * tabCheckListener, which ignores uncheck events, so only the tab being checked is handled.
     */
    private void initTitleBar() {
        titleBar = new TitleBarView(this, findViewById(R.id.yh_top));
        titleBar.leftLayout.setVisibility(View.VISIBLE);
        titleBar.leftIcon.setImageResource(R.drawable.icon_positioning);
        updateLocationText();
        titleBar.backLayout.setVisibility(View.GONE);
        titleBar.segmentLayout.setVisibility(View.VISIBLE);
        titleBar.firstTab.setText(StringHelper.decode(""));
        titleBar.secondTab.setText(StringHelper.decode(""));
        titleBar.titleText.setVisibility(View.GONE);
        titleBar.rightLayout.setVisibility(View.VISIBLE);
        titleBar.topLayout.setVisibility(View.VISIBLE);

        titleBar.leftLayout.setOnClickListener(this);
        titleBar.finishText.setOnClickListener(this);
        titleBar.rightButton.setOnClickListener(this);

        titleBar.firstTab.setOnCheckedChangeListener(tabCheckListener);
        titleBar.secondTab.setOnCheckedChangeListener(tabCheckListener);

        wantGoLayout = (LinearLayout) findViewById(R.id.datelist_right_mywantgo);
        wantGoLayout.setOnClickListener(this);
    }

    /**
     * Runs from initTitleBar and again from message 50. Before a location city is known, the text
     * is left blank.
     */
    private void updateLocationText() {
        if (!TextUtils.isEmpty(MyApplication.getLocationCity()))
        {
            titleBar.leftText.setText(getLocationText());
        }
        else
        {
            titleBar.leftText.setText("");
        }
    }

    /**
     * The title bar text is the location city after trimCitySuffix.
     */
    private String getLocationText() {
        if (MyApplication.currentUser.getPlatform() != null)
        {
        }
        String locName = trimCitySuffix(MyApplication.getLocationCity());
        String distance = "";
        if (!TextUtils.isEmpty(distance))
        {
            return locName + StringHelper.decode("") + distance;
        }
        return locName;
    }

    /**
     * Clears fragments first so a rebuild never stacks duplicate pages. Page 0 is the VIP web
     * fragment when the config enables VIP and the plan is paid; that also renames the first tab
     * and hides the publish button. Otherwise page 0 is a new CityDateFragment. Page 1 is always a
     * new DateTopicsFragment, and a new adapter is attached each time.
     */
    private void setupPager() {
        fragments.clear();
        if (MyApplication.userConfig != null && MyApplication.userConfig.isVipEnabled() && MyApplication.hasPaidPlan())
        {
            vipFragment = VipCityWebFragment.newInstance(0);
            fragments.add(vipFragment);
            titleBar.firstTab.setText(StringHelper.decode(""));
            publishYueLayout.setVisibility(View.GONE);
        }
        else
        {
            firstFragment = CityDateFragment.newInstance(0);
            fragments.add(firstFragment);
        }
        secondFragment = DateTopicsFragment.newInstance(1);
        fragments.add(secondFragment);
        pagerAdapter = new DatePagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(pageChangeListener);
        contentPager.setCurrentItem(0);
    }

    /**
     * Returns at once when the position is already selected. This stops the loop: setChecked(true)
     * fires tabCheckListener, which calls selectTab again with the same position. Both tabs are
     * unchecked first, so exactly one ends up checked.
     */
    protected void selectTab(int position) {
        if (selectedTab != position)
        {
            selectedTab = position;
            titleBar.firstTab.setChecked(false);
            titleBar.secondTab.setChecked(false);

            switch (selectedTab)
            {
            case 0:
                titleBar.firstTab.setChecked(true);
                wantGoLayout.setVisibility(View.GONE);
                break;
            case 1:
                // Opening the topics tab clears the stored red-dot flag and hides the dot.
                if (MyApplication.appSettings.hasTopicRedDot())
                {
                    MyApplication.appSettings.setTopicRedDot(false);
                    titleBar.redDot.setVisibility(View.GONE);
                }
                titleBar.secondTab.setChecked(true);
                wantGoLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Keeps the tabs in step with swipes. The page change is forwarded to the city fragment only
     * when it exists and has its list, which is not the case in VIP mode.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (firstFragment != null && firstFragment.listView != null) firstFragment.onPageSelected(position);

            /* 当前界面 */
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * 去掉城市名称的后缀
     */
    private String trimCitySuffix(String cityName) {
        if (!TextUtils.isEmpty(cityName) && cityName.endsWith(StringHelper.decode("")))
        {
            return cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }

    /**
     * Non-null when page 0 is the VIP web page. tabCheckListener checks it to decide whether a
     * city fragment is needed.
     */
    private VipCityWebFragment vipFragment;
    /** 选择了同城还是达人 */
    CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked)
                return;

            switch (buttonView.getId())
            {
            case R.id.top_center_segment_red_first_rb:
                selectTab(0);
                titleBar.leftLayout.setVisibility(View.VISIBLE);
                if (vipFragment == null && firstFragment == null)
                {
                    firstFragment = CityDateFragment.newInstance(0);
                }
                contentPager.setCurrentItem(0);
                break;
            case R.id.top_center_segment_red_second_rb:
                MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
                selectTab(1);
                if (floatShowing)
                {
                    floatShowing = false;
                    hideFloatView(showRewardDialog(), 0, 0, 0, -1);
                }
                titleBar.leftLayout.setVisibility(View.GONE);

                if (secondFragment == null)
                    secondFragment = DateTopicsFragment.newInstance(1);
                contentPager.setCurrentItem(1);
                break;
            }

        }
    };

    /**
     * The publish button's clicks pass through a DebounceClickListener built with 500 and this
     * activity. Reselecting the bottom date tab posts message 40 for the current page, but only
     * when the city fragment exists.
     */
    private void findViews() {
        contentPager = (ViewPager) this.findViewById(R.id.datelist_center_content_pager);
        overflowFloatLayout = (RelativeLayout) this.findViewById(R.id.dateList_overflow_float_rl);
        overflowBgLayout = (RelativeLayout) this.findViewById(R.id.dateList_overflow_float_bg_rl);

        floatViewStub = (ViewStub) findViewById(R.id.yh_date_float_include);
        publishYueLayout = (RelativeLayout) this.findViewById(R.id.datelist_publish_date_yue_rl);
        publishYueLayout.setOnClickListener(new DebounceClickListener(this, 500));
        viewHolder = new MainTabBar(this, findViewById(R.id.yh_bottom));

        viewHolder.setTabListener(new MainTabBar.TabListener() {

            @Override
            public void onReselect() {
                if (firstFragment != null)
                {
                    mainHandler.obtainMessage(40, 0, currentPage).sendToTarget();
                }
            }

        });
        bindInflateListener();
    }

    /**
     * Must be set before the first inflate, otherwise floatInflated is never set and
     * showRewardDialog would inflate the stub again.
     */
    private void bindInflateListener() {
        floatViewStub.setOnInflateListener(this);
    }

    /**
     * Tapping the dimmed background closes the panel, and tapping the type row opens
     * TypeListDialog. floatTypeLayout is looked up by findFloatViews, which showRewardDialog calls
     * first.
     */
    private void bindFloatListeners() {
        overflowBgLayout.setOnClickListener(this);
        String str = !TextUtils.isEmpty(MyApplication.getLocationCity()) ? MyApplication.getLocationCity()
                : MyApplication.getCity();
        if (!TextUtils.isEmpty(str) && str.endsWith(StringHelper.decode("")))
        {
            str.substring(0, str.length() - 1);
        }

        floatTypeLayout.setOnClickListener(this);

    }

    /**
     * Only logs an analytics event.
     */
    protected void showCreateDateDialog() {
        MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
    }

    /**
     * Returns the filter panel view, creating it on first use. The first call inflates the stub,
     * looks up its views, binds listeners and sets the type text; later calls return the cached
     * view. onPause and every close path call this, so the first pause also inflates the panel.
     */
    public View showRewardDialog() {
        if (!floatInflated)
        {
            floatViewStub.inflate();

            findFloatViews();
        }

        if (floatView == null)
        {
            floatView = findViewById(R.id.yh_date_float_inflate_id);
            bindFloatListeners();
            updateTypeText(0);
        }
        return floatView;
    }

    private void findFloatViews() {
        floatTypeText = (TextView) findViewById(R.id.dateList_float_type_text);
        floatTypeLayout = (LinearLayout) findViewById(R.id.dateList_float_type_ll);
    }

    /**
     * Deltas are fractions of the parent size. The caller's fromY -1 to toY 0 slides the panel
     * down from one parent height above into place. The overlay is made visible before the
     * animation starts.
     */
    void showFloatView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        overflowFloatLayout.setVisibility(View.VISIBLE);

        titleBar.finishText.setText(StringHelper.decode(""));
        titleBar.finishText.setVisibility(View.VISIBLE);

        slideIn(view, fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * Builds a new 300 ms animation on each call, so the view replaces any animation still
     * running.
     */
    private void slideIn(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT,
                toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT,
                toYDelta);
        slideInAnimation.setDuration(300);
        view.startAnimation(slideInAnimation);
    }

    /**
     * 200 ms slide. The overlay is set to GONE only in onAnimationEnd, so the panel stays visible
     * while it slides away. Close paths pass toY -1, moving it up by one parent height.
     */
    private void slideOut(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT,
                toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT,
                toYDelta);
        slideOutAnimation.setDuration(200);

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overflowFloatLayout.setVisibility(View.GONE);
            }
        });
        view.startAnimation(slideOutAnimation);
    }

    /**
     * The finish text disappears at once, while the panel hides only after its slide ends.
     */
    public void hideFloatView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        titleBar.finishText.setVisibility(View.GONE);
        slideOut(view, fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * setIntent makes onResume read the extras of the newest intent, not the one that first
     * created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Logs an analytics event when page 0 is showing and records resumeTime for onPause. It checks
     * the extra tab when the intent extra is set, selects the date tab in the bottom bar,
     * refreshes the red dot and sends the sign-in request when needSignToday is true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (contentPager != null && contentPager.getCurrentItem() == 0)
        {
            MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
        }

        resumeTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(getIntent().getStringExtra(StringHelper.decode(""))))
        {
            titleBar.extraTab.setChecked(true);
        }
        viewHolder.selectTab(viewHolder.tabDate);

        checkDateChanged();
        if (needSignToday())
        {
            openAppSettings();
        }
        // A one-shot flag, cleared before use so the swap runs only once. If VIP is enabled and
        // page 0 is not already the web fragment, that page is replaced in place. firstFragment is
        // then nulled, so handlers that check it leave the list alone.
        if (SharedPrefs.getBoolean2(StringHelper.decode("")))
        {
            SharedPrefs.setBoolean(StringHelper.decode(""), false);
            if (MyApplication.userConfig != null && MyApplication.userConfig.isVipEnabled() && fragments != null
                    && !fragments.isEmpty() && !(fragments.get(0) instanceof VipCityWebFragment))
            {
                vipFragment = VipCityWebFragment.newInstance(0);
                fragments.set(0, vipFragment);
                pagerAdapter.notifyDataSetChanged();
                titleBar.firstTab.setText(StringHelper.decode(""));
                publishYueLayout.setVisibility(View.GONE);
                firstFragment = null;
            }
        }

    }

    /**
     * @return 今天是否还需要签到
     */
    private Boolean needSignToday() {
        if (MyApplication.currentUser != null)
        {
            String date = new SimpleDateFormat(StringHelper.decode("")).format(new Date());
            if ((date + MyApplication.currentUser.getUserId()).equals(SharedPrefs
                    .getString(StringHelper.decode("")))) return false;
            else return true;
        }
        return false;
    }

    /**
     * Reports whole seconds since onResume through integer division, so 12,345 ms becomes 12. It
     * also closes the filter panel before the activity pauses.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onEventValue(getSelf(), StringHelper.decode(""), null,
                Integer.parseInt((System.currentTimeMillis() - resumeTime) / 1000 + ""));
        floatShowing = false;
        hideFloatView(showRewardDialog(), 0, 0, 0, -1);
        super.onPause();
    }

    /**
     * With the panel open, Back only closes it and returns false. Otherwise handleBackPress runs
     * and the method returns true.
     */
    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (floatShowing)
        {
            floatShowing = false;
            hideFloatView(showRewardDialog(), 0, 0, 0, -1);
            return false;
        }
        else
            handleBackPress();
        return true;
    }

    /**
     * 更新第二个标签上的红点
     */
    @Override
    public void checkDateChanged() {
        Logger.log(StringHelper.decode(""), MyApplication.appSettings.hasTopicRedDot() + StringHelper.decode(""));
        if (!MyApplication.appSettings.hasTopicRedDot() || titleBar.secondTab.isChecked())
        {
            MyApplication.appSettings.setTopicRedDot(false);
            titleBar.redDot.setVisibility(View.GONE);
        }
        else
            titleBar.redDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemoteRefresh() {
    }

    /**
     * When selectedType matches no id, the text is left as it was.
     */
    private void updateTypeText(int defaultId) {
        for (int i = 0; i < typeIds.length; i++)
        {
            if (selectedType == typeIds[i]) floatTypeText.setText(typeNames[i]);
        }
    }

    /**
     * Callback from the topics fragment: -1 logs an event, 0 hides the red dot, 1 shows it, and
     * any other value is ignored.
     */
    @Override
    public void setSelectedPosition(int position) {
        switch (position)
        {
        case -1:
            MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
            break;
        case 0:
            titleBar.redDot.setVisibility(View.GONE);
            break;
        case 1:
            titleBar.redDot.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Callback from the city fragment: only -1 logs an event.
     */
    @Override
    public void onItemRemoved(int type) {
        switch (type)
        {
        case -1:
            MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
            break;
        default:
            break;
        }
    }

    /**
     * Marks the filter stub as inflated so showRewardDialog never inflates it again.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        switch (stub.getId())
        {

        case R.id.yh_date_float_include:
            floatInflated = true;
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        // The location area toggles the panel only when the city fragment exists, so it does
        // nothing in VIP mode.
        case R.id.top_segment_left_img_text_ll:
            if (firstFragment != null)
            {
                if (!floatShowing)
                {
                    floatShowing = true;
                    showFloatView(showRewardDialog(), 0, 0, -1, 0);
                }
                else
                {
                    floatShowing = false;
                    hideFloatView(showRewardDialog(), 0, 0, 0, -1);
                }
            }
            break;
        // Finish closes the panel and saves the chosen type when on page 0. The list refresh
        // (message 30) is posted after 250 ms, which is longer than the 200 ms slide-out, so the
        // refresh starts after the panel is gone.
        case R.id.top_segment_finish_tx:
            if (floatShowing)
            {
                floatShowing = false;
                hideFloatView(showRewardDialog(), 0, 0, 0, -1);
                if (currentPage == 0)
                    SharedPrefs.setInt(StringHelper.decode(""), selectedType);

                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mainHandler.obtainMessage(30, currentPage, 0).sendToTarget();
                    }

                }, 250);

            }
            break;
        // The first click creates and shows the city dialog. Later clicks reuse it and show it
        // after 100 ms if it is not already showing. The chosen province and city are stored on
        // currentUser.
        case R.id.dateList_float_city_ll:
            if (cityDialog == null)
            {
                cityDialog = new CityPickerDialog(this, R.style.Dialog, StringHelper.decode(""));
                cityDialog.setOnCitySelectListener(new CityPickerDialog.OnCitySelectListener() {

                    @Override
                    public void onCitySelected(String province, String city) {
                        currentUser.setInterest(province);
                        currentUser.setDream(city);
                        showCreateDateDialog();
                    }

                });
                cityDialog.show();
            }
            else
            {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!cityDialog.isShowing()) cityDialog.show();
                    }
                }, 100);
            }
            break;
        // A new type dialog is built on each click. A pick updates the label and selectedType, but
        // the type is saved only when Finish is pressed on page 0.
        case R.id.dateList_float_type_ll: // 约会类型选择
            typeDialog = new TypeListDialog(this, R.style.Dialog, typeNames,
                    typeIds);
            typeDialog.setOnItemSelectListener(new TypeListDialog.OnItemSelectListener() {

                @Override
                public void onSelect(String typeName, int typeId) {
                    floatTypeText.setText(typeName);
                    selectedType = typeId;
                }
            });
            typeDialog.show();
            break;
        case R.id.dateList_overflow_float_bg_rl:
            floatShowing = false;
            hideFloatView(showRewardDialog(), 0, 0, 0, -1);
            break;
        // Clears five stored strings to null before opening CreateDateActivity.
        case R.id.datelist_publish_date_yue_rl:
            SharedPrefs.setString(StringHelper.decode(""), null);
            SharedPrefs.setString(StringHelper.decode(""), null);
            SharedPrefs.setString(StringHelper.decode(""), null);
            SharedPrefs.setString(StringHelper.decode(""), null);
            SharedPrefs.setString(StringHelper.decode(""), null);
            openActivity(CreateDateActivity.class);
            break;

        case R.id.datelist_right_mywantgo:
            MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
            openActivity(WantGoActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * Starts at 0 to match the first tab, so the pager's first selection of page 0 is a no-op in
     * selectTab.
     */
    private int selectedTab = 0;
    /**
     * Shared by both scroll listeners: the last first-visible index, the first child's last screen
     * Y, a net count of direction steps, and whether the publish button is currently hidden.
     */
    private int lastFirstVisible = 0;
    private int lastTopOffset = 0;
    private boolean headerHidden = false;
    private int scrollDelta = 0;
    /**
     * fadeRunning is true while the fade-out runs. fadeCancelled tells its end callback to leave
     * the button visible.
     */
    private boolean fadeRunning = false;
    private boolean fadeCancelled = false;

    /**
     * true fades the publish button out; false shows it at once.
     */
    private void onScrollDirection(boolean hidePB) {
        Logger.log(StringHelper.decode(""),
                hidePB ? StringHelper.decode("") : StringHelper.decode(""));

        if (!hidePB)
        {// 显示发布按钮
            showPublishButton();
        }
        else
        {// 淡出发布按钮

            fadeOutPublishButton();
        }
    }

    /**
     * fadeCancelled is set before clearAnimation, so if the end callback runs it leaves the button
     * visible instead of setting it GONE.
     */
    private void showPublishButton() {
        if (fadeRunning)
        {
            fadeCancelled = true;
            publishYueLayout.clearAnimation();
        }

        publishYueLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the single fadeAnimation, whose start callback clears fadeCancelled and sets
     * fadeRunning.
     */
    private void fadeOutPublishButton() {
        publishYueLayout.startAnimation(fadeAnimation);
    }

    /**
     * Fades from fully opaque to transparent over 500 ms. The end callback sets GONE, because
     * without fill-after the view would snap back to opaque once the animation ends.
     */
    private void initFadeAnimation() {
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                fadeCancelled = false;
                fadeRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeRunning = false;
                if (!fadeCancelled) publishYueLayout.setVisibility(View.GONE);
            }
        });
    }

    // scroll/touch event gestures:

    public HomeListView.ScrollPositionListener homeScrollListener = new HomeListView.ScrollPositionListener() {

        // Handles a HomeListView with the same logic and shared fields as scrollListener below.
        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Returns when the list has no children, since direction is read from the first
            // child's screen position.
            if (view.getChildCount() < 1)
                return;

            View firstChild = view.getChildAt(0);
            if (firstChild == null)
                return;

            int[] loc = new int[2];
            firstChild.getLocationOnScreen(loc);
            boolean isDownwards = false;

            // Detect scroll direction
            if (firstVisibleItem != lastFirstVisible)
            {
                if (firstVisibleItem > lastFirstVisible)
                {
                    scrollDelta++;
                    isDownwards = true;
                }
                else
                {
                    scrollDelta--;
                }
                lastFirstVisible = firstVisibleItem;
                lastTopOffset = loc[1];
            }
            else
            {
                if (lastTopOffset > loc[1])
                {
                    scrollDelta++;
                    isDownwards = true;
                }
                else if (lastTopOffset < loc[1])
                {
                    scrollDelta--;
                }
                lastTopOffset = loc[1];
            }

            // Process scroll result
            if (Math.abs(scrollDelta) > 2)
            {
                scrollDelta = 0;

                if (headerHidden != isDownwards)
                {
                    onScrollDirection(isDownwards);
                    headerHidden = isDownwards;
                }
            }
        }
    };

    /**
     * Same direction counting for a standard AbsListView. It shares the fields with
     * homeScrollListener, so events from both lists add to one count.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Returns for a list with no children, since the first child's screen Y is needed.
            if (view.getChildCount() < 1)
                return;

            View firstChild = view.getChildAt(0);
            if (firstChild == null)
                return;

            int[] loc = new int[2];
            firstChild.getLocationOnScreen(loc);
            boolean isDownwards = false;

            // Detect scroll direction
            if (firstVisibleItem != lastFirstVisible)
            {
                if (firstVisibleItem > lastFirstVisible)
                {
                    scrollDelta++;
                    isDownwards = true;
                }
                else
                {
                    scrollDelta--;
                }
                lastFirstVisible = firstVisibleItem;
                lastTopOffset = loc[1];
            }
            else
            {
                if (lastTopOffset > loc[1])
                {
                    scrollDelta++;
                    isDownwards = true;
                }
                else if (lastTopOffset < loc[1])
                {
                    scrollDelta--;
                }
                lastTopOffset = loc[1];
            }

            // Process scroll result
            if (Math.abs(scrollDelta) > 2)
            {
                scrollDelta = 0;

                if (headerHidden != isDownwards)
                {
                    onScrollDirection(isDownwards);
                    headerHidden = isDownwards;
                }
            }
        }
    };
}
