/*
 * Shows one date theme in detail. The theme id comes from the launching intent or the saved
 * bundle. A cached DateThemeDetail is drawn at once if one exists, and a fresh request (tag 211)
 * is sent in every case. onResponse parses and caches the reply and copies a few fields into
 * SharedPrefs, then handleResponse redraws the title, header, section list and bottom bar from the
 * themeDetail field. The "want go" toggle, header taps and map requests all go through the shared
 * Handler, whose collect request (tag 201) updates collectState, the interest count and the icon.
 * On leaving, setCollectResult hands the final collected flag back to the caller.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeDetailAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateThemeHeaderView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.DetailListView;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateThemeDetailActivity extends BaseActivity {
    private DateThemeHeaderView headerView;
    /**
     * Cover image height, scaled from 312 on a 720-wide layout: a 1080-wide screen gives 312 *
     * 1080 / 720 = 468.
     */
    private int imageHeight;
    private int mapButtonWidth;// map button width

    /**
     * List position passed by the caller, -1 when absent. After a collect change it is written to
     * SharedPrefs unless it is -1.
     */
    private int requestPosition;// list position

    private String themeId;
    /**
     * Set from handler messages before request 201 is sent, then read in handleResponse: 1 counts
     * as collected and 0 as not collected.
     */
    private Integer collectState;
    private DateThemeDetail themeDetail;
    private CacheStore<DateThemeDetail> detailCache;
    private DateThemeDetailAdapter adapter;
    // layout
    
    private DetailListView listView;
   
   private LinearLayout bottomLayout;
       private LinearLayout backLayout;
    private RelativeLayout createDateLayout;
    private LinearLayout wantGoLayout;
    private ImageView wantGoImage;
    // top
    private TextView topTitle;
    private RelativeLayout mapButton;
    private RelativeLayout topClickLayout;
    /**
     * Starts at 1. checkDateChanged acts only when it is 2, and then resets it to 1.
     */
    private int pageState = 1;
    /**
     * Receives messages from the header view, which gets this handler in setupListView, and from
     * clickListener. Codes: 12 opens the interest list, 10 toggles collect, 111 forces collect, 11
     * opens a user's home and 16 opens the map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 12:
                // Puts themeId in SharedPrefs before InterestListActivity starts.
                SharedPrefs.setString(StringHelper.decode(""),
                        themeId);
                startActivity2(InterestListActivity.class);
                break;
            case 10:// Want go
                collectState = (Integer) msg.obj;
                // The request value is the inverse of msg.obj. obj 1 sends 0, and the nested
                // ternary yields 1 for every other value. collectState keeps the passed value,
                // which handleResponse treats as the new state.
                int collect = collectState == 1 ? 0 : (collectState == 0 ? 1 : 1);
                showLoadingDialog(StringHelper.decode(""));
                // Long.parseLong needs themeId to be a numeric string, otherwise it throws
                // NumberFormatException.
                ApiRequests.queryEvents(Long.parseLong(themeId), collect).send(getSelf(),
                        201, StringHelper.decode(""));
                break;
            // Sent from onResume. It behaves like message 10 with obj 1: collectState becomes 1
            // and the request value is 0.
            case 111:
                collectState = 1;
                showLoadingDialog(StringHelper.decode(""));
                ApiRequests.queryEvents(Long.parseLong(themeId), 0).send(getSelf(),
                        201, StringHelper.decode(""));
                break;
            case 11:
                User user = (User) msg.obj;

                // A logged-out user is routed through ActivityLauncher with a flag. Otherwise the
                // tapped user's id is compared with the current user's to choose between the own
                // home page and someone else's.
                if (MyApplication.currentUser == null) {
                    ActivityLauncher.launchIfLoggedInWithFlag(
                            DateThemeDetailActivity.this.getSelf(),
                            DateThemeDetailActivity.class,
                            StringHelper.decode(""), true);
                } else {
                    if (user.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
                        startActivity2(MeHomeActivity.class);
                    } else {
                        // The other user's id goes into SharedPrefs before OthersHomeActivity
                        // starts.
                        SharedPrefs.setLong(StringHelper.decode(""), user.getUserId());
                        startActivity2(OthersHomeActivity.class);

                    }
                }
                break;
            case 16:
                Intent intent = new Intent(DateThemeDetailActivity.this,
                        DateMapActivity.class);
                // Uses the same extras as the map-button click, so themeDetail must already be
                // loaded when message 16 arrives.
                intent.putExtra(StringHelper.decode(""), themeDetail.getLatitude());
                intent.putExtra(StringHelper.decode(""), themeDetail.getLongitude());
                intent.putExtra(StringHelper.decode(""), themeDetail.getAddress());
                intent.putExtra(StringHelper.decode(""), themeDetail.getName());
                intent.putExtra(StringHelper.decode(""),
                        StringHelper.decode(""));
                
                startActivity(intent);
                break;
            }
        }
    };
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    View.OnClickListener noopClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // -1 when the caller supplied no position.
        this.requestPosition = intent.getIntExtra(StringHelper.decode(""), -1);
        this.themeId = intent.getStringExtra(StringHelper.decode(""));

        // Falls back to the bundle written in onSaveInstanceState when the intent carries no id.
        if (this.themeId == null) {
            this.themeId = savedInstanceState.getString(StringHelper.decode(""));
        }
        setContentView(R.layout.yh_date_theme_detail_list);

        ScreenInfo screenInfo = MyApplication.deviceInfo ;
        // Both sizes are worked out before bindViews, because bindViews applies mapButtonWidth to
        // the map button's layout params.
        this.imageHeight = 312 * screenInfo.width / 720;
        this.mapButtonWidth = screenInfo.scale(89);
        // Order matters. setupListView and bindClickListeners use the views bound here, and
        // loadTheme needs the adapter and header that setupListView creates.
        bindViews();
        setupListView();// 设置列表
        bindClickListeners();// 绑定点击事件
        loadTheme();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the theme id so a recreated activity can recover it when its intent has none.
        outState.putString(StringHelper.decode(""), this.themeId);
    }

    private void bindViews() {

        this.backLayout = ((LinearLayout) findViewById(R.id.yh_theme_detail_back_ly));

        this.topClickLayout = ((RelativeLayout) findViewById(R.id.yh_theme_detail_topclick_rl));
        // top text
        this.topTitle = ((TextView) findViewById(R.id.yh_theme_detail_top_tx));
        // map button
        this.mapButton = ((RelativeLayout) findViewById(R.id.yh_theme_detail_map_btn));
        this.mapButton.getLayoutParams().width = this.mapButtonWidth;

        this.listView = ((DetailListView) findViewById(R.id.yh_theme_detail_listview));

        this.createDateLayout = ((RelativeLayout) findViewById(R.id.yh_theme_detail_create_date_rl));
        // bottom layout
        this.bottomLayout = ((LinearLayout) findViewById(R.id.yh_theme_detail_bottom_ll));

        // want go
        this.wantGoLayout = ((LinearLayout) findViewById(R.id.yh_theme_detail_wantgo_ll));
        this.wantGoImage = ((ImageView) findViewById(R.id.yh_theme_detail_wantgo_img));

    }

    private void setupListView() {
        // The header receives this.handler, so taps inside it become Handler messages. The adapter
        // starts with an empty list and is filled later through setData. Pull-to-refresh and
        // load-more are switched off.
        this.headerView = new DateThemeHeaderView(this, this.handler);
        this.listView.addHeaderView(this.headerView.rootView);
        List<LongContentSection> sections = new ArrayList<LongContentSection>();
        this.adapter = new DateThemeDetailAdapter(this, sections);
        this.listView.setAdapter(this.adapter);
        this.listView.setCanLoadMore(false);
        this.listView.setCanRefresh(false);
        this.listView.setOnRefreshListener(null);
        this.listView.setOnLoadListener(null);
        // Records the down point and the latest move point. Returning false leaves the event to
        // the list, so scrolling still works.
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // a downward swipe of more than 25px shows the bottom bar again
                    if ((moveY - downY) > 0
                            && Math.abs(moveY - downY) > 25) {
                        checkDateChanged();
                    } else if ((moveY - downY) < 0
                            && Math.abs(moveY - downY) > 25) {
                    }
                    break;
                default:
                    break;
                }

                return false;
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    public void checkDateChanged() {

        // Shows the bottom bar again only when pageState is 2 and the bar is currently GONE.
        if ((this.pageState == 2) && (this.bottomLayout != null) && (this.bottomLayout.getVisibility() == View.GONE)) {
            this.pageState = 1;
            this.bottomLayout.setVisibility(View.VISIBLE);

            return;
        }

    }

    private void bindClickListeners() {

        this.backLayout.setOnClickListener(clickListener);
        this.topClickLayout.setOnClickListener(clickListener);
        this.mapButton.setOnClickListener(clickListener);
        this.createDateLayout.setOnClickListener(clickListener);
        this.wantGoLayout.setOnClickListener(clickListener);
    }

    private void loadTheme() {
        this.detailCache = new CacheStore();
        // A cached detail is drawn immediately. requestDetail still runs afterwards, so
        // refreshView can run twice: once from the cache and once from the network.
        this.themeDetail = ((DateThemeDetail) this.detailCache
                .get(StringHelper.decode("") + this.themeId));
        if (this.themeDetail != null) {
            refreshView();
            this.adapter.setData(this.themeDetail.getSections());
        }
        requestDetail();
    }

    private void updateCollectIcon() {
        // Image and tag always change together, because clickListener reads the tag to decide
        // which way the next tap toggles.
        if (this.themeDetail.isCollected()) {
            this.wantGoImage
                    .setImageResource(R.drawable.place_icon_collect);
            this.wantGoImage.setTag(StringHelper.decode(""));
        } else {
            this.wantGoImage
                    .setImageResource(R.drawable.place_icon_uncollect);
            this.wantGoImage.setTag(StringHelper.decode(""));
        }
    }

    private void requestDetail() {
        showLoadingDialog(StringHelper.decode(""));
        // Tag 211 routes the reply to the 211 branches of onResponse and handleResponse.
        ApiRequests.queryReward(Long.parseLong(this.themeId)).send(this, 211,
                StringHelper.decode(""));
    }

    protected void onResume() {
        super.onResume();

        // Fires message 111 to collect the theme automatically when three things hold: a user is
        // logged in, the per-user flag set by the create-date click is true, and the loaded theme
        // is not yet collected. A successful 201 resets that flag to false, so this fires once.
        if ((MyApplication.currentUser != null) 
                && (SharedPrefs.getBoolean3(
                        StringHelper.decode("") + MyApplication.getCurrentUserId(), false))
                && (this.themeDetail != null) && (!this.themeDetail.isCollected())) {
            this.handler.obtainMessage(111).sendToTarget();
        }
    }

    @Override
    public void onResponse(HttpResponse response, int tag) {
        switch (tag) {
        case 211:
            JSONObject object = response.getJson();
            // A code field equal to 0 marks success. Any other value skips parsing and caching.
            boolean success = object.optInt(StringHelper.decode("")) == 0;
            if (success) {
                this.themeDetail = JsonBeanParser
                        .parseDateThemeDetail(response.getJson());

                // Stored under a decoded prefix plus themeId, the same form loadTheme uses to look
                // the detail up.
                CacheStore.put(
                        StringHelper.decode("") + this.themeId,
                        this.themeDetail);

                List<LongContentSection> sections = this.themeDetail.getSections();

                SharedPrefs.setString(StringHelper.decode(""), this.themeDetail.getName());
                // With no sections, null is stored instead of the first section's text.
                SharedPrefs.setString(StringHelper.decode(""), sections.size() == 0 ? null
                        : ((LongContentSection) sections.get(0)).getText());
                SharedPrefs.setString(StringHelper.decode(""), this.themeDetail.getImage());
            }
            break;

        }
    }

    @Override
    public void handleResponse(HttpResponse response, int tag) {
        JSONObject object = response.getJson();
        switch (tag) {
        case 211:
            boolean success = object.optInt(StringHelper.decode("")) == 0;
            if (success) {
                // Uses the themeDetail that onResponse filled for the same tag. The progress
                // dialog is dismissed on both success and failure.
                Logger.log(StringHelper.decode(""), this.themeDetail.getLogText() + "");

                refreshView();
                this.adapter.setData(this.themeDetail.getSections());
            } else {
                showToast2(object.optString(StringHelper.decode("")));
            }

            dismissProgress();
            break;
        case 201:
            dismissProgress();
            success = object.optInt(StringHelper.decode("")) == 0;
            if (success) {
                // Applies the new state to the header, then adjusts the count by one. collectState
                // 1 adds one and marks the detail collected, and 0 subtracts one and clears it.
                this.headerView.updateInterestUser(this.collectState.intValue(), MyApplication.currentUser,
                        0);
                if (1 == this.collectState) {
                    this.headerView.interestCount = (this.headerView.interestCount + 1);
                    if (this.themeDetail != null) {
                        this.themeDetail.setCollected(true);
                    }
                    // Clears the per-user flag so onResume no longer auto-collects this theme.
                    SharedPrefs.setBoolean(
                            StringHelper.decode("") + MyApplication.getCurrentUserId(),
                            false);
                } else if (this.collectState == 0) {
                    this.headerView.interestCount -= 1;
                    if (this.themeDetail != null) {
                        this.themeDetail.setCollected(false);
                    }
                    SharedPrefs.setBoolean(
                            StringHelper.decode("") + MyApplication.getCurrentUserId(),
                            false);
                }
                this.headerView.setInterestCount(this.headerView.interestCount);

                this.headerView.setCollectState(this.collectState);
                updateCollectIcon();

                // Records the position when a known position exists. Un-collecting stores
                // requestPosition and collecting stores -1. A position of -1 skips both.
                if (this.collectState == 0) {
                    if (this.requestPosition == -1)
                        break;
                    SharedPrefs.setInt(StringHelper.decode(""), this.requestPosition);
                    break;
                }
                if (this.collectState != 1)
                    break;
                if (this.requestPosition == -1)
                    break;
                SharedPrefs.setInt(StringHelper.decode(""), -1);

                break;
            }

            // Reached only when the request failed, since every success path above breaks first.
            // It shows the server's message.
            showToast2(object.optString(StringHelper.decode("")));
            break;
        }
    }

    @Override
    public void onRequestError(int tag) {
        super.onRequestError(tag);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // The result is set before BaseActivity handles the back key, so the caller receives the
        // collected flag.
        setCollectResult();
        return super.handleBackKey(keyCode, event);
    }

    private void refreshView() {
        // The caller must have set themeDetail, because this line dereferences it before the null
        // check below.
        this.topTitle.setText(this.themeDetail.getName());

        if (this.themeDetail != null) {
            this.headerView.setThemeDetail(this.themeDetail);
        }

        // Hides the map button when longitude is null or NaN, or latitude is 0.0 or NaN. For
        // example, latitude 0.0 hides it. Nothing here makes it visible again.
        if ((this.themeDetail.getLongitude() == null)
                || (Double.isNaN(this.themeDetail.getLongitude())
                        || (this.themeDetail.getLatitude().doubleValue() == 0.0D) || (Double
                        .isNaN(this.themeDetail.getLatitude().doubleValue()))))
            this.mapButton.setVisibility(View.GONE);

        // An intent boolean extra, true by default, decides whether the bottom bar and the
        // create-date button show.
        if (getIntent().getBooleanExtra(StringHelper.decode(""), true)) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.createDateLayout.setVisibility(View.VISIBLE);
        } else {
            this.bottomLayout.setVisibility(View.GONE);
            this.createDateLayout.setVisibility(View.GONE);
        }

        this.headerView.coverImage.getLayoutParams().height = this.imageHeight;
        this.headerView.coverImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(this.themeDetail.getImage())));

        List<User> users = this.themeDetail.getInterestedUsers();
        long interestCount = this.themeDetail.getInterestCount();
        // Old avatar views are removed first, so drawing from the cache and then from the network
        // does not add the interested users twice.
        if (this.headerView.userLayout.getChildCount() > 0) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            this.headerView.userLayout.removeAllViews();
        }
        this.headerView.showInterestUsers(this.themeDetail.getName(), users,
                this.themeDetail.isCollected(), interestCount);
        updateCollectIcon();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        public void onClick(View v) {
            // Dispatches by comparing the clicked view's id with each bound view's id.
            if (v.getId() == DateThemeDetailActivity.this.backLayout.getId()) {
                DateThemeDetailActivity.this.setCollectResult();
                DateThemeDetailActivity.this.finish();
            } else if (v.getId() == DateThemeDetailActivity.this.topClickLayout
                    .getId()) {
                DateThemeDetailActivity.this.listView.smoothScrollToPosition(0);
            } else if (v.getId() == DateThemeDetailActivity.this.mapButton
                    .getId()) {
                Intent intent = new Intent(DateThemeDetailActivity.this,
                        DateMapActivity.class);
                intent.putExtra(StringHelper.decode(""),
                        DateThemeDetailActivity.this.themeDetail.getLatitude());
                intent.putExtra(StringHelper.decode(""),
                        DateThemeDetailActivity.this.themeDetail.getLongitude());
                intent.putExtra(StringHelper.decode(""),
                        DateThemeDetailActivity.this.themeDetail.getAddress());
                intent.putExtra(StringHelper.decode(""),
                        DateThemeDetailActivity.this.themeDetail.getName());
                intent.putExtra(StringHelper.decode(""),
                        StringHelper.decode(""));
                
                DateThemeDetailActivity.this.startActivity(intent);
            } else if (v.getId() == DateThemeDetailActivity.this.createDateLayout.getId()) {

                if (DateThemeDetailActivity.this.themeDetail != null) {
                    // Copies the theme's fields into SharedPrefs before CreateDateActivity opens.
                    // Null coordinates are stored as null, while image and date extra are
                    // concatenated with "", so a null becomes the text "null".
                    SharedPrefs.setString(StringHelper.decode(""), DateThemeDetailActivity.this.themeId
                            + "");
                    SharedPrefs.setString(StringHelper.decode(""),
                            DateThemeDetailActivity.this.themeDetail.getName());
                    SharedPrefs
                            .setString(
                                    StringHelper.decode(""),
                                    DateThemeDetailActivity.this.themeDetail.getLongitude() == null ? null
                                            : DateThemeDetailActivity.this.themeDetail.getLongitude()
                                                    + "");
                    SharedPrefs
                            .setString(
                                    StringHelper.decode(""),
                                    DateThemeDetailActivity.this.themeDetail.getLatitude() == null ? null
                                            : DateThemeDetailActivity.this.themeDetail.getLatitude()
                                                    + "");
                    SharedPrefs.setString(StringHelper.decode(""),
                            DateThemeDetailActivity.this.themeDetail.getImage() + "");
                    SharedPrefs.setString(StringHelper.decode(""),
                            DateThemeDetailActivity.this.themeDetail.getDateExtra() + "");
                    // Sets the per-user flag when the theme is not collected. After returning
                    // here, onResume sees the flag and collects the theme through message 111.
                    if ((MyApplication.currentUser != null)
                            && (!DateThemeDetailActivity.this.themeDetail
                                    .isCollected())) {
                        SharedPrefs.setBoolean(
                                StringHelper.decode("")
                                        + MyApplication.getCurrentUserId().longValue(), true);
                    }
                    DateThemeDetailActivity.this.startActivity2(CreateDateActivity.class);
                }
            } else if (v.getId() == DateThemeDetailActivity.this.wantGoLayout
                    .getId()) {
                if (MyApplication.currentUser == null) {
                    ActivityLauncher.launchIfLoggedInWithFlag(
                            DateThemeDetailActivity.this,
                            DateThemeDetailActivity.class,
                            StringHelper.decode(""), true);
                } else if (StringHelper.decode("").equals(DateThemeDetailActivity.this.wantGoImage
                        .getTag())) {
                    DateThemeDetailActivity.this.wantGoImage
                            .setImageResource(R.drawable.place_icon_collect);
                    DateThemeDetailActivity.this.wantGoImage.setTag(StringHelper.decode(""));
                    DateThemeDetailActivity.this.handler
                            .obtainMessage(10, Integer.valueOf(1))
                            .sendToTarget();
                } else {
                    DateThemeDetailActivity.this.wantGoImage
                            .setImageResource(R.drawable.place_icon_uncollect);
                    DateThemeDetailActivity.this.wantGoImage.setTag(StringHelper.decode(""));
                    DateThemeDetailActivity.this.handler
                            .obtainMessage(10, Integer.valueOf(0))
                            .sendToTarget();
                }
            }
        }
    };

    protected void setCollectResult() {
        if (this.themeDetail != null) {
            // Returns -1 (RESULT_OK) with the collected flag. Nothing is set while themeDetail is
            // null.
            Intent result = new Intent();
            result.putExtra(StringHelper.decode(""), this.themeDetail.isCollected());
            this.setResult(-1, result);
        }
    }
}
