/*
 * Drives the home feed screen: a scrolling list of posts with a header holding an ad carousel, a
 * scrolling notice, a topic banner and a topic title. onCreateView inflates everything once,
 * renders any cached Home snapshot at once, and then asks for page 1 of the feed. Refresh and
 * load-more listeners request pages under codes 114 and 115, and the response callbacks rebuild or
 * extend the shared home and dynamicList state. Rows, carousel pages and the host activity post
 * Messages to one HomeMessageHandler, which routes taps such as likes, comments, greetings, ad
 * jumps and detail pages. The carousel advances every 5 seconds through a self-rescheduling
 * message.
 */
package cn.pelderix.meetoftuhao.module.base.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.module.base.adapter.DynamicListAdapter;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;
import cn.pelderix.meetoftuhao.module.base.helper.HomeViewContract;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.ApkFileUtils;
import cn.pelderix.meetoftuhao.utils.BlurHelper;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.Analytics;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeViewContract {
    /**
     * Bundle key for the page index; newInstance writes it and onCreateView reads it back.
     */
    private static final String positionKey = StringHelper.decode("");
    private View rootView;
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    private int pageIndex = -1;
    /**
     * Set to true only in onCreateView, just before loadHomeData, so the delayed first feed
     * request is scheduled only on that path.
     */
    private boolean firstLoad;// 首次进入刷新动画
    private View headerView;
    private ViewPager adPager;
    private List<Topic> topicItems;
    private LinearLayout adDotsLayout;
    private RelativeLayout adClickView;
    private SimpleDraweeView adImageView;
    private ProgressBar adProgressBar;
    private TextView adProgressText;
    private TextView topicTitleView;
    private ImageView backTopView;
    private TextView emptyTipView;
    private LinearLayout dynamicAboveLayout;
    private RelativeLayout topDynamicLayout;
    private SimpleDraweeView topDynamicImage;
    private TextView noticeText;
    private LinearLayout noticeLayout;
    private LinearLayout siftMoreLayout;

    /**
     * True only when more than one ad is shown, which means the ad list was padded with
     * wrap-around copies. onResume uses it to restart auto-scroll, and AdPageChangeListener uses
     * it to map padded pages back to real dots.
     */
    private boolean adLooping;
    private HomeActivity homeActivity;
    /**
     * Message code for the carousel auto-advance. It is handled by the same switch as MessageWhat,
     * and 35 does not clash with any of those codes.
     */
    private final int adScrollMessage = 35;

    // 动态
    private DynamicListAdapter dynamicAdapter;
    /**
     * Feed list being displayed: replaced by the cached or page-1 list, and grown in place by
     * load-more responses.
     */
    private HomeDynamicList dynamicList;
    /**
     * Stays true until a page-1 list has been shown; while true, load-more asks for page 1 instead
     * of the next page.
     */
    private boolean dynamicListEmpty = true;
    /**
     * Topics without the banner topic, rebuilt on each loadTopics call.
     */
    private List<Topic> topicDisplayList;
    private AdPagerAdapter adPagerAdapter;
    private ScreenInfo displayInfo;
    private HomeTabCallback tabCallback;
    /**
     * Per-conversation chat attributes, keyed by a decoded name; the head_image branch builds or
     * updates it.
     */
    private ConcurrentHashMap<String, Object> chatInfoMap;
    /**
     * Last greeting parsed from a code-118 response; the head_image branch does nothing while it
     * is null.
     */
    private Greet greet;
    /**
     * Post targeted by the greet flow, set from the row position carried by a greet message. A
     * successful comment response (code 111) also fills in the id of its first comment when
     * missing.
     */
    private Dynamic selectedDynamic;
    private LinearLayout commentLayout;
    private EditText commentEdit;
    private Button sendButton;
    /**
     * Index into dynamicList's posts for the open comment box, taken from arg1 of the show_comment
     * message.
     */
    private int commentPosition;
    /**
     * Pixel value from arg2 of show_comment; scrollToComment subtracts it from the list height to
     * place the row.
     */
    private int commentOffset;
    /**
     * Guards hideCommentInput. toggleSoftInput flips the keyboard state, so toggling when the
     * keyboard was never shown would open it instead of closing it.
     */
    private boolean commentInputShown;
    private CacheStore<Home> homeStore;
    private boolean hasHomeData;
    private Home home = new Home();
    private HomeListView listView;

    /**
     * Row index of the last opened post detail, read back in onActivityResult to update that same
     * row.
     */
    private int clickedPosition;
    /**
     * Request code pairing startActivityForResult for post details with the check in
     * onActivityResult.
     */
    private final int detailRequestCode = 201;

    /**
     * Message codes that the adapters, pager and click listener send to HomeMessageHandler; they
     * all share one switch with that class's own constants and adScrollMessage.
     */
    private static class MessageWhat {
        /**
         * Sent with a DateTheme as obj when a bottom theme item is tapped.
         */
        public static final int listBottom = 34;
        /**
         * Sent with an Ad as obj when a carousel page is tapped; the Ad's position selects the
         * jump target.
         */
        public static final int listTop = 33;
        /**
         * Carries the row position in arg1, the scroll offset in arg2 and the post list in obj.
         */
        public static final int show_comment = 510;
        public static final int foot_print = 702;
        /**
         * Carries the tapped row position as an Integer in obj.
         */
        public static final int greet = 703;
        public static final int comment = 603;
        /**
         * Same value as HomeMessageHandler.GREET_SAVE_DATA (704), so a message sent under either
         * name runs the same branch.
         */
        public static final int head_image = 704;
        public static final int like = 705;
        /**
         * Carries the tapped row position as an Integer in obj.
         */
        public static final int dynamic_item_click = 701;
    }

    /**
     * Starts with empty containers, so load-more and loadTopics have non-null lists before any
     * data arrives.
     */
    public HomeFragment() {
        dynamicList = new HomeDynamicList();
        topicItems = new ArrayList<>();
    }

    /**
     * Puts the page index in the fragment arguments, which the framework restores when it
     * recreates the fragment.
     */
    public static HomeFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt(positionKey, pageIndex);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the host to be a HomeActivity (unchecked cast) that also implements
     * HomeTabCallback. The second cast is rethrown as a ClassCastException that names the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomeActivity) activity;
        // Gives the host this fragment's handler, so the activity can post the same message codes
        // into HomeMessageHandler.
        homeActivity.setHandler(handler);
        try {
            // activity 要实现此接口
            tabCallback = (HomeTabCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + StringHelper.decode(""));
        }
    }

    /**
     * Builds the view tree only on the first call and returns the cached rootView afterwards, so
     * the list, adapter and header state survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_base_home_first_frag, container, false);

            Bundle args = getArguments();
            if (args != null) {
                pageIndex = args.getInt(positionKey);
            }

            // Must run before bindViews: it inflates headerView, and bindViews looks up the banner
            // and notice views inside that header.
            initListView();

            bindViews();

            // Set before loadHomeData so that method schedules the first network request.
            firstLoad = true;

            loadHomeData();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Consumes a one-shot shared-preference flag: when it is set, the flag is cleared, ad click
     * state is released and a pull-to-refresh starts. It also restarts carousel auto-scroll.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedPrefs.getBoolean2(StringHelper.decode(""))) {
            SharedPrefs.setBoolean(StringHelper.decode(""), false);
            AdClickUtils.release(getActivity());
            listView.startRefresh();
        }
        // Any pending advance is removed first, so only one 5-second chain runs after repeated
        // resumes.
        if (adLooping) {
            handler.removeMessages(adScrollMessage);
            handler.sendEmptyMessageDelayed(adScrollMessage, 5000L);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Stops the auto-advance chain while the fragment is not visible; onResume restarts it
        // when adLooping is set.
        handler.removeMessages(adScrollMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //检测app是否已安装
    private void openOrInstallApp(String packageName, String url) {
        if (ApkFileUtils.isAppInstalled(getContext(), packageName)) {
            ApkFileUtils.openApp(getActivity(), packageName);
            ApkFileUtils.recordOpen(packageName);
        } else {
            // 判断文件是否存在
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    packageName + StringHelper.decode(""));
            // A file that exists but fails APK validation is not installed; only a toast is shown.
            if (ApkFileUtils.isFileDownloaded(file)) {
                if (ApkFileUtils.isValidApk(getContext(), file.getPath())) {
                    ApkFileUtils.installApk(getContext(), Uri.fromFile(file));
                    ApkFileUtils.recordPackage(packageName);
                } else {
                    showToast(StringHelper.decode(""));
                }
            } else {
                // Without network nothing is downloaded or recorded; only a toast appears.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    ApkFileUtils.downloadApk(getContext(), url, file.getName());
                    // 统计
                    ApkFileUtils.recordPackage(packageName);
                    // 统计
                    Analytics.onAdDownload(packageName);
                    showToast(StringHelper.decode(""));
                } else
                    showToast(StringHelper.decode(""));
            }
        }
    }

    /**
     * Sets up the list's refresh and load-more callbacks, attaches the header, then installs an
     * empty adapter that reports row taps to handler.
     */
    @SuppressLint("InflateParams")
    private void initListView() {
        // 设置listView的属性
        listView = (HomeListView) rootView.findViewById(R.id.list);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadListener(loadListener);
        listView.onScrollListener = scrollListener;
        listView.refreshMode = 1;
        listView.loadMode = 1;

        // 头部rootview
        headerView = getActivity().getLayoutInflater().inflate(R.layout.yh_base_home_header_yk, null);
        bindHeaderViews();

        listView.addHeaderView(headerView);

        // Starts with an empty list; setDynamics fills it later from the cache or the network.
        dynamicAdapter = new DynamicListAdapter(getActivity(), handler, new ArrayList<Dynamic>());
        listView.setAdapter(dynamicAdapter);
    }

    /**
     * Shows a prompt dialog of kind 3. Choosing to stay binds download progress to this fragment,
     * shows the ad overlay with a blurred copy of the image, and removes the overlay's click
     * handler.
     */
    private void showPopupImage(final String imageUrl) {
        final PayPromptDialog dialog = new PayPromptDialog(getContext(), 3);
        dialog.setListener(new PayPromptDialog.PayPromptListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                AdClickUtils.bindProgress(getContext(), HomeFragment.this);
                adClickView.setVisibility(View.VISIBLE);
                adClickView.setOnClickListener(null);
                // The URL passes through ViewUtils.sanitizeUrl before parsing; loadImage then
                // applies the blur.
                loadImage(adImageView, Uri.parse(ViewUtils.sanitizeUrl(imageUrl)));
                adProgressText.setText(StringHelper.decode(""));
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Loads uri into the view through a Fresco request whose postprocessor blurs the decoded
     * bitmap in place with radius 16. Passing the view's current controller as the old one lets
     * Fresco reuse it instead of building a new one.
     */
    public void loadImage(SimpleDraweeView mSimpleDratheeView, Uri uri) {
        BasePostprocessor processor = new BasePostprocessor() {
            @Override
            public String getName() {
                return StringHelper.decode("");
            }

            @Override
            public void process(Bitmap bitmap) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                BlurHelper.blur(bitmap, 16, true);
            }
        };
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(processor)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(mSimpleDratheeView.getController())
                .build();
        mSimpleDratheeView.setController(controller);
    }


    /**
     * Renders the cached Home snapshot synchronously, so the screen is filled before the network
     * answers. Topics and ads are drawn only when the cache holds them, and the notice whenever a
     * snapshot exists. On first load it then requests page 1 with 5 items under code 114.
     */
    private void loadHomeData() {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        homeStore = new CacheStore<>();
        home = homeStore.load(StringHelper.decode(""));
        if (home != null) {
            hasHomeData = true;

            // notice, 显示公告。
            loadNotice();

            // 话题标签
            if (home.getTopics() != null) {
                loadTopics();
            }

            if (home.getAds() != null) {
                loadAds();
            }

            dynamicList = home.getDynamicList();
            if (dynamicList != null && dynamicList.getDynamics() != null) {
                dynamicListEmpty = false;
                dynamicAdapter.setDynamics(dynamicList.getDynamics());
                // Reinstalled each time a list is shown, so the back-to-top button keeps tracking
                // scroll position.
                listView.onScrollListener = scrollListener;
            }
        }

        if (firstLoad) {
            // Deferred 300 ms through the handler; the first request asks for 5 items, while later
            // refreshes ask for 3.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDynamicPage(1, 5, 114);
                }
            }, 300);
        }
    }

    /**
     * Left empty: loading starts from onCreateView through loadHomeData instead of this base-class
     * hook.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Shows the back-to-top button only when the first visible index is above 1; for example,
     * index 2 shows it and indexes 0 or 1 hide it.
     */
    private PLA_AbsListView.ScrollStateListener scrollListener = new PLA_AbsListView.ScrollStateListener() {

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem > 1)
                backTopView.setVisibility(View.VISIBLE);
            else
                backTopView.setVisibility(View.GONE);
        }
    };

    /**
     * A refresh always asks for page 1 with 3 items under code 114, which replaces the whole list.
     * Load-more is stopped first so both indicators never run together.
     */
    HomeListView.RefreshListener refreshListener = new HomeListView.RefreshListener() {
        @Override
        public void onRefresh() {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            listView.stopLoadMore();
            requestDynamicPage(1, 3, 114);
        }
    };

    /**
     * Decides what to fetch: with network and no list yet, page 1; when the list reports no more
     * pages, a toast and stop; otherwise the next page under code 115. Without network it stops
     * the footer and shows a toast after 500 ms.
     */
    HomeListView.LoadMoreListener loadListener = new HomeListView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));

            listView.stopRefresh();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (dynamicListEmpty) {
                    requestDynamicPage(1, 3, 114);
                } else if (!dynamicList.hasMore()) {
                    showToast(StringHelper.decode(""));
                    listView.stopLoadMore();
                } else {
                    requestDynamicPage(dynamicList.getNextPage(), 3, 115);
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopLoadMore();
                        showToast(StringHelper.decode(""));
                    }
                }, 500);
            }
        }
    };

    /**
     * One listener shared by the back-to-top button, the topic list link, the top banner and the
     * notice bar, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yh_newhome_back_top_iv:
                    // 回到顶部
                    if (ViewUtils.isIntervalElapsed(500L)) {
                        // Stops any running fling before jumping to position 0.
                        ViewUtils.fixPlaListViewFling(listView);
                        listView.scrollToPosition(0, 0);
                    }
                    break;
                case R.id.yh_home_header_dynamic_sift_more_ll:
                    openPage(DynamicTopicListActivity.class);
                    break;
                // Acts only when the first topic has an image, the same test loadTopics uses to
                // show the banner. Type 1 stores the topic id and name in preferences and opens
                // its topic page; type 2 posts foot_print with the topic id so the handler opens
                // the post detail.
                case R.id.yh_home_header_top_dynamic_rl:
                    // 置顶话题：1 打开话题，2 打开动态详情
                    if (home.getTopics().size() > 0 && !TextUtils.isEmpty(home.getTopics().get(0).getImage())) {
                        Topic topTopic = home.getTopics().get(0);
                        if (1 == topTopic.getType()) {
                            tabCallback.updateTabBadge(-3);
                            SharedPrefs.setLong(StringHelper.decode(""), topTopic.getId().longValue());
                            SharedPrefs.setString(StringHelper.decode(""), topTopic.getName());
                            Logger.log(StringHelper.decode(""), "" + topTopic.getName());
                            openPage(DynamicTopicActivity.class);
                            break;
                        }
                        if (2 == topTopic.getType()) {
                            // The id goes in as obj; the foot_print branch casts it back to long.
                            handler.obtainMessage(MessageWhat.foot_print, topTopic.getId()).sendToTarget();
                        }
                    }
                    break;
                // Notice taps: type 1 opens the notice URL in the embedded HTML page, and type 2
                // does nothing. Any other case, including a missing notice, opens the VIP page
                // unless the user is already VIP.
                case R.id.yh_home_header_notice_ll:
                    // 公告点击
                    if (home != null && home.getNotice() != null) {
                        if (home.getNotice().getType() == 1) {
                            startActivityWithExtras(EmbedHtmlActivity.class, StringHelper.decode(""),
                                    home.getNotice().getUrl(), StringHelper.decode(""), StringHelper.decode(""));
                            break;
                        }
                        if (home.getNotice().getType() == 2) {
                            break;
                        }
                    }
                    if (MyApplication.userConfig != null && MyApplication.userConfig.isVip()) {
                        break;
                    }
                    startActivityWithExtraNoFlags(VipActivity.class, StringHelper.decode(""), StringHelper.decode(""));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queries feed page `page` with `size` items; the response switches in this class branch on
     * the requestCode passed here.
     */
    private void requestDynamicPage(int page, int size, int requestCode) {
        ApiRequests.queryNearbyPage(page, size).execute(self(), requestCode);
    }


    /**
     * Finds the carousel views and sizes the pager, overlay and overlay image to a 720:540 ratio
     * of the screen width. All of them start hidden until loadAds decides what to show.
     */
    private void bindHeaderViews() {
        adPager = (ViewPager) headerView.findViewById(R.id.yh_newhome_ad_rl);
        adDotsLayout = (LinearLayout) headerView.findViewById(R.id.yh_newhome_aads_ly);
        adClickView = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_ad_click_view);
        adImageView = (SimpleDraweeView) headerView.findViewById(R.id.yh_newhome_ad_click_view_sv);
        adProgressBar = (ProgressBar) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress);
        adProgressText = (TextView) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress_tv);
        topicTitleView = (TextView) headerView.findViewById(R.id.yh_home_header_topic_tx);

        int screenWidth = MyApplication.deviceInfo.width;
        // Integer height keeps the 4:3 ratio; for example, a width of 1080 gives 1080 * 540 / 720
        // = 810.
        int adHeight = (screenWidth * 540) / 720;
        ViewGroup.LayoutParams lParams = adClickView.getLayoutParams();
        adImageView.getLayoutParams().height = adHeight;
        lParams.height = adHeight;
        adPager.getLayoutParams().height = adHeight;

        adClickView.setVisibility(View.GONE);
        adPager.setVisibility(View.GONE);
        adDotsLayout.setVisibility(View.GONE);
    }

    /**
     * Network failure: both list indicators are stopped before the base class reports the error
     * state.
     */
    @Override
    public void onNetworkState(int state) {
        listView.stopRefresh();
        listView.stopLoadMore();
        super.onRequestError(state);
    }

    /**
     * For code 114 with status 0, parses the whole response into the home field and writes it to
     * the cache that loadHomeData reads on the next start. Other codes are ignored here.
     */
    @Override
    public void onHomeResponse(HttpResponse httpResponse,
                               int requestCode) {
        JSONObject data = httpResponse.getJson();
        switch (requestCode) {
            case 114:
                int code = data.optInt(StringHelper.decode(""));
                if (code == 0) {
                    home = JsonBeanParser.parseHome(data);
                    CacheStore.save(StringHelper.decode(""), home);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes API results by request code: 114 replaces the feed from page 1, 115 appends a page,
     * 111 confirms a posted comment and 118 finishes a greeting. Any non-zero status shows the
     * server's message as a toast.
     */
    @Override
    public void onApiResponse(HttpResponse httpResponse, int requestCode) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        JSONObject data = httpResponse.getJson();
        switch (requestCode) {
            case 114:
                // 下拉刷新得到最新动态
                emptyTipView.setVisibility(View.GONE);
                listView.stopRefresh();
                listView.stopLoadMore();
                int code = data.optInt(StringHelper.decode(""));
                if (code == 0) {
                    dynamicListEmpty = false;
                    // Passes +1 to the host's tab badge callback on each successful page-1 load.
                    tabCallback.updateTabBadge(1);
                    loadNotice();
                    loadTopics();
                    // 配置广告
                    loadAds();

                    // Reads the list from the home field rather than parsing data here, so it
                    // shows whatever onHomeResponse last stored in home.
                    dynamicList = home.getDynamicList();
                    dynamicAdapter.setDynamics(dynamicList.getDynamics());
                    listView.onScrollListener = scrollListener;
                    setDynamicPositions(dynamicList.getDynamics());
                } else {
                    showToast(data.optString(StringHelper.decode("")));
                }
                break;
            case 115:
                listView.stopLoadMore();

                int code3 = data.optInt(StringHelper.decode(""));
                if (code3 == 0) {
                    // Parses only the new page, appends its posts to the existing list, and copies
                    // its hasMore flag and page number so the next load-more knows whether and
                    // where to continue.
                    HomeDynamicList nextPage = JsonBeanParser.parseHome(data).getDynamicList();
                    dynamicList.getDynamics().addAll(nextPage.getDynamics());
                    dynamicList.setHasMore(nextPage.hasMore());
                    dynamicList.setPage(nextPage.getCurrentPage());
                    dynamicAdapter.setDynamics(dynamicList.getDynamics());
                    // Renumbers across the whole list; for example, 10 old posts plus 5 new ones
                    // get indexes 0 to 14.
                    setDynamicPositions(dynamicList.getDynamics());
                } else {
                    showToast(data.optString(StringHelper.decode("")));
                }
                break;
            case 111:
                int code6 = data.optInt(StringHelper.decode(""));
                if (code6 == 0) {
                    // Comments are added locally at index 0 before the server answers, so the id
                    // returned here is written into that entry when it has none yet.
                    if (selectedDynamic != null && selectedDynamic.getComments().size() > 0) {
                        if (selectedDynamic.getComments().get(0).getId() == null)
                            selectedDynamic.getComments().get(0).setId(data.optLong(StringHelper.decode("")));
                    }
                    showToast(StringHelper.decode(""));
                } else {
                    showToast(data.optString(StringHelper.decode("")));
                }
                break;
            // Successful greeting: the parsed greet text is sent as a chat message to the post's
            // author, with handler and GREET_SAVE_DATA (704, the head_image code) passed along.
            // The author's coupons are then set to 0 and the list redrawn.
            case 118:
                dismissDialog();
                int code4 = data.optInt(StringHelper.decode(""));
                if (code4 == 0) {
                    showToast(StringHelper.decode(""));
                    greet = JsonBeanParser.parseGreet(data);
                    MessageHelper.sendTextMessage(
                            greet.getContent(),
                            "" + selectedDynamic.getUser().getUserId().longValue(), greet.getExtra(), handler,
                            HomeMessageHandler.GREET_SAVE_DATA);
                    Analytics.onGreetSent();
                    selectedDynamic.getUser().setCoupons(0);
                    dynamicAdapter.notifyDataSetChanged();
                } else {
                    showToast(data.optString(StringHelper.decode("")));
                }
                break;
        }
    }

    /**
     * Writes each post's list index into the post itself, 0 through size - 1.
     */
    private void setDynamicPositions(List<Dynamic> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setIndex((long) i);
        }
    }

    // 广告轮播
    private void loadAds() {
        if (MyApplication.userConfig != null && MyApplication.userConfig.isVip()) {
            adPager.setVisibility(View.GONE);
            adDotsLayout.setVisibility(View.GONE);
        } else if (home.getAdMode() == 0
                || (home.getAdMode() == 1 && !MyApplication.hasPaidPlan())
                || (home.getAdMode() == 2 && MyApplication.hasPaidPlan())) {
            int adSort;
            List<Ad> ads = new ArrayList<>();
            for (int i = 0; i < home.getAds().size(); i++) {
                adSort = home.getAds().get(i).getSort();
                Ad tempAd = home.getAds().get(i);
                // 加入正常轮播广告
                if (adSort == 0 || (adSort == 1 && !MyApplication.hasPaidPlan())
                        || (adSort == 2 && MyApplication.hasPaidPlan())) {
                    // 已安装的App的下载广告不显示
                    if (tempAd.getPosition() == 18 && ApkFileUtils.isAppInstalled(getContext(), tempAd.getUrl())) {
                        continue;
                    }
                    // Builds a fresh Ad that carries only these six fields for the carousel list.
                    Ad ad = new Ad();
                    ad.setPosition(tempAd.getPosition());
                    ad.setImage(tempAd.getImage());
                    ad.setUrl(tempAd.getUrl());
                    ad.setStatus(tempAd.getStatus());
                    ad.setTitle(tempAd.getTitle());
                    ad.setSort(tempAd.getSort());
                    ads.add(ad);
                }
            }

            if (!ads.isEmpty()) {
                adPager.setVisibility(View.VISIBLE);
                adDotsLayout.setVisibility(View.VISIBLE);
                int itemCount = ads.size();
                // Dots are created for the real ad count, before any padding is added.
                List<ImageView> imageViews = createDots(itemCount,
                        adDotsLayout);
                // With several ads the list is padded at both ends to allow endless swiping; for
                // example, A,B,C becomes C,A,B,C,A, and the pager starts on page 1 (A). A single
                // ad gets no padding and no auto-scroll.
                if (itemCount > 1) {
                    adLooping = true;
                    Ad first = ads.get(0);
                    Ad last = ads.get(itemCount - 1);
                    ads.add(0, last);
                    ads.add(first);
                    handler.removeMessages(adScrollMessage);
                    handler.sendEmptyMessageDelayed(adScrollMessage, 5000L);
                } else
                    adLooping = false;
                // The adapter also receives handler, so page taps arrive as listTop messages.
                adPagerAdapter = new AdPagerAdapter(getActivity(), handler, ads);
                adPager.setAdapter(adPagerAdapter);// 设置ViewPager的adapter
                adPager.setCurrentItem(adLooping ? 1 : 0);// 默认显示的是第一张图片
                // 监听ViewPager滑动事件
                adPager.clearOnPageChangeListeners();
                // Receives the padded size, which the listener needs to recognise the two
                // wrap-around copies.
                adPager.addOnPageChangeListener(new AdPageChangeListener(ads.size(), imageViews));
            } else {
                adPager.setVisibility(View.GONE);
                adDotsLayout.setVisibility(View.GONE);
            }
        } else {
            adPager.setVisibility(View.GONE);
            adDotsLayout.setVisibility(View.GONE);
        }

    }

    // 内部类，用于ViewPager的页面切换事件监听
    class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page to jump back to once scrolling becomes idle; it is always a real page.
         */
        private int currentItem;
        /**
         * Padded page count, i.e. real ads + 2 when looping.
         */
        private int itemCount;
        private List<ImageView> dots;

        public AdPageChangeListener(int itemCount, List<ImageView> dots) {
            this.itemCount = itemCount;
            this.dots = dots;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (adLooping) {
                // With 3 ads (itemCount 5): landing on 0, the copy of C, maps to 3; landing on 4,
                // the copy of A, maps to 1. The dot index is then the real page minus 1.
                if (position < 1) {
                    position = itemCount - 2;
                } else {
                    if (position > itemCount - 2) {
                        position = 1;
                    }
                }
                currentItem = position;
                position -= 1;
            } else {
                currentItem = position;
            }
            // Highlights the mapped dot and resets every other one.
            dots.get(position).setImageResource(R.drawable.home_dot_focused);// 不同的点对应不同的图片
            // 其余小圆点都不显示
            for (int i = 0; i < dots.size(); i++) {
                if (i != position) {
                    dots.get(i).setImageResource(R.drawable.home_dot_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The jump waits for the idle state and is not animated, so the swap to the real page
            // is not visible.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                adPager.setCurrentItem(currentItem, false);
            }
        }
    }

    // 话题标签
    private void loadTopics() {
        topicItems = home.getTopics();
        List<Topic> tempList = new ArrayList<>();
        tempList.addAll(topicItems);
        boolean hasTopDynamic = false;
        if (topicItems.size() > 0) {
            if (!TextUtils.isEmpty(topicItems.get(0).getImage())) {
                hasTopDynamic = true;
                tempList.remove(0);
                topDynamicLayout.setVisibility(View.VISIBLE);
            } else {
                topDynamicLayout.setVisibility(View.GONE);
            }
            dynamicAboveLayout.setVisibility(View.VISIBLE);
        } else {
            dynamicAboveLayout.setVisibility(View.GONE);
        }
        topicDisplayList = new ArrayList<>();
        topicDisplayList.addAll(tempList);

        if (hasTopDynamic) {
            // Banner height keeps a 718:176 ratio of the width minus 16dp; for example, width 1080
            // at 3x density gives (1080 - 48) * 176 / 718 = 252.
            int layWidth = displayInfo.width - displayInfo.dipToPx((16));
            int layHeight = layWidth * 176 / 718;
            topDynamicImage.getLayoutParams().height = layHeight;
            topDynamicImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(topicItems.get(0).getImage())));

            // The banner responds to taps only when a banner topic exists.
            topDynamicLayout.setOnClickListener(clickListener);
        }
    }


    //公告
    private void loadNotice() {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        if (!TextUtils.isEmpty(home.getNotice().getContent())) {
            noticeText.setText(home.getNotice().getContent());
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 asks TextView to repeat the marquee indefinitely.
            noticeText.setMarqueeRepeatLimit(-1);
            noticeText.setFocusable(true);
            noticeText.setFocusableInTouchMode(true);
            // A TextView marquee only scrolls while the view is selected or focused, so these
            // calls start the scrolling.
            noticeText.setSelected(true);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        //标签栏
        if (home.getTopics() != null && home.getTopics().size() > 0) {
            topicTitleView.setVisibility(View.VISIBLE);
            topicTitleView.setText(home.getTopics().get(0).getName());

        } else
            topicTitleView.setVisibility(View.GONE);
    }

    // 创建小圆点
    private List<ImageView> createDots(int itemCount,
                                       LinearLayout layout) {
        List<ImageView> imageViews = new ArrayList<>();
        layout.removeAllViews();
        int dotSize = MyApplication.deviceInfo.dipToPx(7);
        for (int i = 0; i < itemCount; i++) {
            ImageView dot = new ImageView(getActivity());
            if (i == 0) {
                dot.setImageResource(R.drawable.home_dot_focused);// 选中
            } else {
                dot.setImageResource(R.drawable.home_dot_normal);// 没选中
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 8 px gap is not scaled by density, unlike the 7dp
            // dot size.
            params.setMargins(8, 0, 8, 0);// 设置小圆点左右之间的间隔
            params.width = dotSize;
            params.height = dotSize;
            dot.setLayoutParams(params);// 设置给小圆点

            layout.addView(dot);// 添加 ImageView
            imageViews.add(dot);
        }
        return imageViews;
    }

    /**
     * Looks up the back-to-top button, the empty-state text, the header banner and notice views,
     * and the comment box. It must run after initListView, which creates headerView.
     */
    private void bindViews() {
        backTopView = (ImageView) rootView.findViewById(R.id.yh_newhome_back_top_iv);
        emptyTipView = (TextView) rootView.findViewById(R.id.yh_newhome_null_tx);

        // 头部
        dynamicAboveLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_dynamicsabove_ly);
        topDynamicLayout = (RelativeLayout) headerView.findViewById(R.id.yh_home_header_top_dynamic_rl);
        topDynamicImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_home_header_top_dynamic_img);
        noticeText = (TextView) headerView.findViewById(R.id.yh_home_header_notice_tx);
        noticeLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_header_notice_ll);
        siftMoreLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_header_dynamic_sift_more_ll);
        siftMoreLayout.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        displayInfo = MyApplication.deviceInfo;
        backTopView.setOnClickListener(clickListener);

        //评论
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
        commentEdit = (EditText) rootView.findViewById(R.id.editText);
        sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trims the input and flattens line breaks; an empty result is rejected with a
                // toast.
                String content = sanitizeComment(commentEdit
                        .getText().toString()
                        .trim());
                if (content.equals("")) {
                    // 不能发空内容
                    showToast(StringHelper.decode(""));
                } else {
                    // 发送请求
                    if (commentEdit.getTag().equals(StringHelper.decode(""))) {// 发表评论
                        // Sends the comment, then adds it locally at once without waiting for the
                        // reply. The reply under code 111 later fills in the new comment's id.
                        ApiRequests
                                .updateRemark(dynamicList.getDynamics()
                                        .get(commentPosition)
                                        .getId(), content, null)
                                .execute(self(), 111);
                        DynamicComment result = new DynamicComment();
                        result.setContent(content);
                        result.setNickname(MyApplication.currentUser
                                .getNickname());
                        result.setUserId(""
                                + MyApplication.currentUser
                                .getUserId());
                        ArrayList<DynamicComment> datas = dynamicList.getDynamics()
                                .get(commentPosition)
                                .getComments();
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        // Inserted at index 0 so the new comment appears first, and the comment
                        // count is raised by 1 to match.
                        datas.add(0, result);
                        dynamicList.getDynamics().get(commentPosition).setComments(datas);
                        dynamicList.getDynamics()
                                .get(commentPosition)
                                .setCommentCount(dynamicList.getDynamics()
                                        .get(commentPosition).getCommentCount() + 1);
                        dynamicAdapter.notifyDataSetChanged();
                        hideCommentInput();
                        commentEdit.setText("");
                    }
                }
            }
        });
    }

    /**
     * Replaces newlines with spaces, then replaces each match of a decoded regular expression with
     * a space.
     */
    protected String sanitizeComment(String s) {
        return s.replace('\n', ' ').replaceAll(StringHelper.decode(""), " ");
    }

    /**
     * 界面移动到评论处
     */
    private void scrollToComment() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int height = listView.getHeight();
                Logger.log(StringHelper.decode(""),
                        StringHelper.decode("") + height + StringHelper.decode("") + commentOffset);
                listView.scrollToPosition(commentPosition, height - commentOffset);
            }
        }, 400);
    }

    /**
     * Hides the comment bar and toggles the keyboard off, but only when showCommentInput marked it
     * shown.
     */
    public void hideCommentInput() {
        if (commentInputShown) {
            commentLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    StringHelper.decode(""));
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            commentInputShown = false;
        }
    }

    /**
     * Opens the keyboard on the comment field after 100 ms and records that it is shown, for
     * hideCommentInput.
     */
    private void showCommentInput() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringHelper.decode(""));
                imm.showSoftInput(commentEdit, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
                commentInputShown = true;
            }
        }, 100);
    }

    /**
     * Sends a greeting to the selected post's author, passing user id, platform and coupon count,
     * under code 118 with a loading indicator. Does nothing when the post has no user.
     */
    protected void sendGreet() {
        if (selectedDynamic.getUser() != null) {
            showLoading(null);
            ApiRequests
                    .sendVerifyCode(
                            selectedDynamic.getUser().getUserId().longValue() + "",
                            selectedDynamic.getUser().getPlatform().intValue() + "", selectedDynamic.getUser()
                                    .getCoupons().intValue())
                    .execute(self(), 118, StringHelper.decode(""));
        }
    }

    /**
     * When the detail opened by a row tap returns OK, the author's coupons on that row are set to
     * 0 and the adapter reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log(StringHelper.decode(""),
                StringHelper.decode("") + requestCode + StringHelper.decode("") + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == detailRequestCode) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            dynamicList.getDynamics().get(clickedPosition).getUser().setCoupons(0);
            dynamicAdapter.setDynamics(dynamicList.getDynamics());
        }
    }

    /**
     * Host-side badge update; this class passes relative changes such as +1 after a feed load.
     */
    public interface HomeTabCallback {
        public void updateTabBadge(int tabCountChange);
    }

    /**
     * 首页点击事件统一处理者
     */
    class HomeMessageHandler extends Handler {
        public static final int DYNAMIC_ITEM = 513;
        /**
         * Equal to MessageWhat.head_image, so the greeting-send callback runs the head_image
         * branch.
         */
        public static final int GREET_SAVE_DATA = 704;

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case HomeMessageHandler.DYNAMIC_ITEM:
                    showToast(StringHelper.decode(""));
                    break;
                // 首页动态点击
                case MessageWhat.dynamic_item_click:
                    // Users who are not logged in are sent to HomeActivity with a flag instead of
                    // the detail page.
                    if (MyApplication.currentUser == null) {
                        ActivityLauncher.launchIfLoggedInWithFlag(getActivity(),
                                HomeActivity.class,
                                StringHelper.decode(""), true);
                    } else {
                        // Raises the view count locally, wraps the post's single picture as a
                        // picture list, and opens the detail for result with detailRequestCode so
                        // onActivityResult can update this row.
                        clickedPosition = (Integer) msg.obj;
                        Dynamic dynamic = dynamicList.getDynamics().get(clickedPosition);
                        // 本地加一，加快页面反应
                        dynamic.setViewCount(dynamic.getViewCount() + 1);
                        ArrayList<MultiPictureBean> photos = new ArrayList<>();
                        MultiPictureBean photo = new MultiPictureBean();
                        photo.setUrl(dynamic.getPicture());
                        photo.setThumbUrl(dynamic.getThumbUrl());
                        photos.add(photo);
                        dynamic.setPictures(photos);

                        ArrayList<Dynamic> datas = new ArrayList<>();
                        datas.add(dynamic);
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        intent.putExtra(StringHelper.decode(""), datas);
                        intent.putExtra(StringHelper.decode(""),
                                clickedPosition);
                        // 告诉动态详情页面加载评论列表 以作进一步显示所有评论
                        intent.putExtra(StringHelper.decode(""), true);
                        startActivityForResult(intent, detailRequestCode);

                    }
                    break;
                // 足迹点击
                case MessageWhat.foot_print:
                    if (MyApplication.currentUser == null) {
                        ActivityLauncher.launchIfLoggedInWithFlag(getActivity(),
                                HomeActivity.class,
                                StringHelper.decode(""), true);
                    } else {
                        // obj must be a boxed long id. The detail page gets a Dynamic carrying
                        // only that id, at index 0.
                        long dynamicId = (long) msg.obj;
                        Dynamic dynamic = new Dynamic();
                        dynamic.setId(dynamicId);

                        ArrayList<Dynamic> datas = new ArrayList<>();
                        datas.add(dynamic);
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        intent.putExtra(StringHelper.decode(""), datas);
                        intent.putExtra(StringHelper.decode(""), 0);
                        startActivity(intent);
                    }
                    break;
                case MessageWhat.greet:
                    // obj is the row index; the chosen post becomes selectedDynamic before
                    // sendGreet reads it.
                    selectedDynamic = dynamicList.getDynamics().get((int) msg.obj);
                    sendGreet();
                    break;
                // After a greeting, stores the author's marital status, greeting type, a flag and
                // platform in the conversation state, then initialises its value to 1. It then
                // fetches the two latest chat messages and removes the conversation when there is
                // at most one.
                case MessageWhat.head_image:
                    User user = selectedDynamic.getUser();
                    if (user != null && greet != null) {
                        greet.getPoints();

                        Integer type = greet.getType();
                        chatInfoMap = MessageHelper.getConversationState(""
                                + user.getUserId().longValue());
                        // With no saved state, a new map is built and saved; otherwise the
                        // existing state is updated field by field.
                        if (chatInfoMap == null) {
                            chatInfoMap = new ConcurrentHashMap<>();
                            chatInfoMap.put(StringHelper.decode(""), user.getMarriage() == null ? StringHelper
                                    .decode("") : "" + user.getMarriage().intValue());
                            chatInfoMap.put(StringHelper.decode(""),
                                    StringHelper.decode(""));
                            chatInfoMap.put(StringHelper.decode(""), type == null ? StringHelper
                                    .decode("") : "" + type.intValue());
                            chatInfoMap.put(StringHelper.decode(""), true);
                            chatInfoMap.put(StringHelper.decode(""), user.getPlatform() == null ? StringHelper.decode
                                    ("") : "" + user.getPlatform().intValue());
                            MessageHelper.saveConversationMap(""
                                    + user.getUserId().longValue(), chatInfoMap);
                        } else {
                            MessageHelper.saveConversationState("" + user.getUserId().longValue(), null,
                                    type == null ? StringHelper.decode("") : "" + type.intValue(), true,
                                    user.getMarriage() == null ? StringHelper.decode("") : ""
                                            + user.getMarriage().intValue(), user.getPlatform() == null ? StringHelper.decode
                                            ("") : ""
                                            + user.getPlatform().intValue(), null, null,
                                    null);

                        }
                        MessageHelper.initConversationValue("" + user.getUserId().longValue(),
                                Integer.valueOf(1));
                        RongIM.getInstance().getLatestMessages(
                                Conversation.ConversationType.PRIVATE,
                                "" + user.getUserId().longValue(), 2, new RongIMClient.ResultCallback() {

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        List<io.rong.imlib.model.Message> ms = (List<io.rong.imlib.model.Message>) result;
                                        if (ms == null || ms.size() <= 1) {
                                            RongIM.getInstance().removeConversation(
                                                    Conversation.ConversationType.PRIVATE,
                                                    "" + user.getUserId().longValue(), null);
                                        }
                                    }
                                });
                    }

                    break;
                case MessageWhat.comment:
                    // Comment sent from a row: arg1 is the row, and obj supplies the text. It
                    // follows the same optimistic path as the send button: request under 111,
                    // local insert at index 0, count + 1.
                    int postion = msg.arg1;
                    Dynamic bean = (Dynamic) msg.obj;
                    // 评论好友动态
                    ApiRequests
                            .updateRemark(dynamicList.getDynamics()
                                    .get(postion)
                                    .getId(), bean.getCommentContent(), null)
                            .execute(self(), 111);
                    DynamicComment result = new DynamicComment();
                    result.setContent(bean.getCommentContent());
                    result.setNickname(MyApplication.currentUser
                            .getNickname());
                    result.setUserId(MyApplication.currentUser
                            .getUserId() + "");
                    ArrayList<DynamicComment> datas = dynamicList.getDynamics()
                            .get(postion).getComments();
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    datas.add(0, result);
                    dynamicList.getDynamics().get(postion).setComments(datas);
                    dynamicList
                            .getDynamics()
                            .get(postion)
                            .setCommentCount(dynamicList.getDynamics()
                                    .get(postion).getCommentCount() + 1);
                    dynamicAdapter.notifyDataSetChanged();
                    hideCommentInput();
                    commentEdit.setText("");
                    break;
                // Opens the comment box for row arg1, marks the edit text's tag for the send
                // button, shows the keyboard and scrolls the row into view.
                case MessageWhat.show_comment:
                    // 显示评论框
                    commentLayout.setVisibility(View.VISIBLE);
                    commentEdit.setFocusable(true);
                    commentEdit.requestFocus();
                    commentEdit.setHint(StringHelper.decode(""));
                    commentEdit.setTag(StringHelper.decode(""));
                    showCommentInput();
                    commentPosition = msg.arg1;
                    commentOffset = msg.arg2;
                    Dynamic dynamic1 = ((List<Dynamic>) msg.obj)
                            .get(commentPosition);
                    scrollToComment();
                    break;
                // Toggles the like locally before the server call. Unliking lowers the count and
                // removes the current user from likeUsers; liking raises it and appends the
                // current user. The request goes out 100 ms later.
                case MessageWhat.like:
                    int position = msg.arg1;
                    final List<Dynamic> dynamicList1 = (List) msg.obj;
                    if (dynamicList1.get(position).isLiked()) {
                        dynamicList1.get(position).setLiked(false);
                        dynamicList1.get(position).setLikeCount(
                                dynamicList1.get(position).getLikeCount() - 1);
                        for (int i = 0; i < dynamicList1.get(position).getLikeUsers().size(); i++) {
                            if (dynamicList1.get(position).getLikeUsers().get(i).getUserId().longValue() == MyApplication
                                    .getCurrentUserId().longValue()) {
                                dynamicList1.get(position).getLikeUsers().remove(i);
                            }
                        }
                    } else {
                        dynamicList1.get(position).setLiked(true);
                        dynamicList1.get(position).setLikeCount(
                                dynamicList1.get(position).getLikeCount() + 1);
                        User self = new User();
                        self.setUserId(MyApplication.getCurrentUserId());
                        self.setNickname(MyApplication.currentUser
                                .getNickname());
                        ArrayList<User> likes = dynamicList1
                                .get(position).getLikeUsers();
                        if (likes == null) {
                            likes = new ArrayList<>();
                        }
                        likes.add(self);
                        dynamicList1.get(position).setLikeUsers(likes);
                    }
                    dynamicAdapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Reads the state after the toggle: a now-liked post sends 0, an
                            // unliked one sends 1, both under code 113.
                            if (dynamicList1.get(position).isLiked())
                                ApiRequests
                                        .queryLog(
                                                dynamicList1.get(position).getId(),
                                                0).execute(self(), 113);
                            else
                                ApiRequests
                                        .queryLog(
                                                dynamicList1.get(position).getId(),
                                                1).execute(self(), 113);
                        }
                    }, 100);
                    break;
                /**
                 * 轮播点击处理
                 */
                case MessageWhat.listTop:
                    // Carousel tap: the ad's position picks the target. For several positions the
                    // image field holds an id or a URL instead of an image.
                    Ad topAd = (Ad) msg.obj;
                    Logger.log(StringHelper.decode(""), topAd.getPosition() + "");
                    switch (topAd.getPosition()) {
                        case 2:
                            //专属标签详情
                            SharedPrefs.setLong(StringHelper.decode(""), Long.valueOf(topAd.getImage()));
                            SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                            openPageClearTop(DetailTestActivitiy.class);
                            break;
                        case 3:
                            // 话费充值
                            MyApplication.saveJumpMall(new JumpMall(3, "", Long.valueOf(topAd.getImage())));
                            ActivityLauncher.launchActivity(getActivity(), MallDetailActivity.class);
                            break;
                        case 6:
                            // 图文帖
                            startActivityWithExtraNoFlags(EmbedHtmlActivity.class, StringHelper.decode(""),
                                    topAd.getImage());
                            break;
                        case 7:
                            // 链接到外部浏览器
                            try {
                                // 此处topAd.getImage()就是作为浏览器的URL
                                Uri uri = Uri.parse(topAd.getImage());
                                // The intent action comes from a decoded string. Failures such as
                                // no matching activity are caught and ignored.
                                Intent openHome = new Intent(StringHelper.decode(""), uri);
                                openHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(openHome);
                            } catch (Exception e) {
                                // 没有可处理的浏览器时忽略
                            }
                            break;
                        case 8:
                            // 意见反馈
                            openPage(FeedBackActivity.class);
                            break;
                        case 9:
                            // 打开新的见面方式界面
                            openPageNoHistory(DateThemeListActivity.class);
                            break;
                        case 10:
                            // 打开单个主题界面
                            if (!TextUtils.isEmpty(topAd.getImage()))
                                ActivityLauncher.launchWithSerializable(getActivity(), SingleThemeActivity.class,
                                        StringHelper.decode(""), topAd.getImage());
                            break;
                        case 11:
                            // 打开见面详情
                            if (!TextUtils.isEmpty(topAd.getImage()))
                                ActivityLauncher.launchWithSerializable(getActivity(), DateThemeDetailActivity.class,
                                        StringHelper.decode(""), topAd.getImage());
                            break;
                        case 12:
                        case 13:
                            // 打开动态详情
                            if (MyApplication.currentUser == null) {
                                ActivityLauncher.launchIfLoggedInWithFlag(getActivity(), HomeActivity.class,
                                        StringHelper.decode(""), true);
                            } else {
                                Dynamic data = new Dynamic();
                                // The image field must hold a numeric post id; parseLong throws
                                // NumberFormatException otherwise, and nothing here catches it.
                                data.setId(Long.parseLong(topAd.getImage()));
                                Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                                ArrayList<Dynamic> dateItems = new ArrayList<>();
                                dateItems.add(data);
                                intent.putExtra(StringHelper.decode(""), dateItems);
                                intent.putExtra(StringHelper.decode(""), 0);
                                startActivity(intent);
                            }
                            break;
                        case 14:
                            // 打开动态标签列表
                            SharedPrefs.setLong(StringHelper.decode(""), (long) Long.parseLong(topAd.getImage()));
                            SharedPrefs.setString(StringHelper.decode(""), topAd.getUrl());
                            openPage(DynamicTopicActivity.class);
                            break;
                        case 16:
                            // 打开语音充值
                            openPageNoHistory(RechargeVoiceActivity.class);
                            break;
                        // Download ad: records the click, then either shows the popup download
                        // prompt (network required) or goes straight to opening or installing the
                        // app named by the url.
                        case 18:
                            //首页广告图点击
                            Analytics.onAdClick(topAd.getUrl());
                            // 是否点击后弹窗
                            if (AdClickUtils.shouldShowPopup(topAd.getStatus())) {
                                if (NetworkUtils.isNetworkAvailable(HomeFragment.this.getActivity())) {
                                    //弹出窗口下载
                                    showPopupImage(topAd.getTitle());
                                } else
                                    showToast(StringHelper.decode(""));
                            } else {
                                // 跳转到APP下载页面
                                openOrInstallApp(topAd.getUrl(), topAd.getImage());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case MessageWhat.listBottom:
                    // Bottom theme tap: jump type 1 requires login and opens the single-theme or
                    // theme-detail page; type 2 opens the theme detail without a login check.
                    DateTheme dateTheme = (DateTheme) msg.obj;
                    Logger.log("", dateTheme.getName());
                    switch (dateTheme.getJumpType()) {
                        // 打开新的见面方式界面
                        case 1:
                            if (MyApplication.currentUser == null) {
                                ActivityLauncher.launchIfLoggedInWithFlag(getActivity(), HomeActivity.class,
                                        StringHelper.decode(""), true);
                            } else {
                                if (dateTheme.isSingle()) {

                                    ActivityLauncher.launchWithSerializable(getActivity(), SingleThemeActivity.class,
                                            StringHelper.decode(""), dateTheme.getId() + "");
                                } else {

                                    ActivityLauncher.launchWithSerializable(getActivity(), DateThemeDetailActivity.class,
                                            StringHelper.decode(""), dateTheme.getId() + "");
                                }
                            }
                            break;
                        case 2:
                            // 新增动态底部热点点击显示动态详情页，不需要登录
                            ActivityLauncher.launchWithSerializable(getActivity(), DateThemeDetailActivity.class,
                                    StringHelper.decode(""), dateTheme.getId() + "");
                            break;
                        default:
                            break;
                    }
                    break;

                // Advances one page and reschedules itself every 5 seconds until onStop or loadAds
                // removes it. With A,B,C padded, moving from page 3 (C) to 4 lands on the copy of
                // A, and the page listener snaps back to 1.
                case adScrollMessage:
                    adPager.setCurrentItem(adPager.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(adScrollMessage, 5000L);
                    break;
            }

        }

    }

    /**
     * Created when the fragment is constructed; the no-argument Handler binds to that thread's
     * Looper.
     */
    private HomeMessageHandler handler = new HomeMessageHandler();

}
