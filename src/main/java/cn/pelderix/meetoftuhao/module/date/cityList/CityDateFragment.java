/*
 * Shows a refreshable list of city appointments mixed with theme items, loaded from the server and
 * cached. onCreateView builds the views once, fills the adapter from the cache and requests the
 * first page. onResponse handles replies by request id (21 first page, 22 next page, 4 order
 * query, 444 join) and updates the cityData list the adapter shows. The adapter reports user
 * actions as handler messages. pendingPosition, clickedMessage and selectedMessage carry the
 * chosen item from an action to its later response or activity result.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.ApkFileUtils;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.analytics.Analytics;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class CityDateFragment extends BaseFragment {

    /**
     * Current list state. It is replaced on cache load, where it may become null, and again on
     * each first-page response; it is extended on each next-page response. Indexes used by handler
     * message 36 and by removeItem refer to its message list.
     */
    private CityDate cityData = new CityDate();

    private CacheStore<CityDate> cityCache;

    private View rootView;

    public HomeListView listView;

    private TextView emptyView;

    private DateListAdapter adapter;

    private DateListActivity activity;

    /**
     * Request code for the DetailTestActivitiy launch in handler message 35, matched again in
     * onActivityResult.
     */
    private final int requestCode = 150;

    private AppointmentMessage selectedMessage;

    private ListDialog loadingDialog2;

    /**
     * Index taken from handler message 10's arg1 and kept until request 4 succeeds and removeItem
     * deletes that row.
     */
    private int pendingPosition;

    private AppointmentMessage clickedMessage;

    /**
     * Receives adapter events by msg.what. msg.obj holds a DateTheme for 34, an AppointmentMessage
     * for 35 and 10, a list index for 36, and an Ad for 37.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    DateTheme theme = (DateTheme) msg.obj;
                    // Only a type-3 theme marked single opens SingleThemeActivity; every other
                    // theme opens the detail screen. In both cases the theme id is passed as a
                    // string.
                    if (theme.getType() == 3 && theme.isSingle()) {
                        //单人主题
                        ActivityLauncher.launchWithSerializable(getActivity(), SingleThemeActivity.class, StringHelper.decode(""), "" + theme.getId());
                    } else {
                        //多人主题
                        ActivityLauncher.launchWithSerializable(getActivity(), DateThemeDetailActivity.class, StringHelper.decode(""), "" + theme.getId());
                    }
                    break;
                case 35:
                    EventTracker.reportShareEvents();
                    listener.onItemRemoved(-1);
                    selectedMessage = (AppointmentMessage) msg.obj;

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getActivity(), DetailTestActivitiy.class);
                    // The message and partner ids are written to preferences before the launch,
                    // and selectedMessage is kept so onActivityResult can update its target.
                    SharedPrefs.setLong(StringHelper.decode(""), selectedMessage.getMessageId());
                    SharedPrefs.setLong(StringHelper.decode(""), selectedMessage.getPartner().getUserId());
                    SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                    startActivityForResult(intent, requestCode);
                    break;
                case 36:
                    // msg.obj is an index into cityData's message list, which also contains the
                    // inserted theme items.
                    clickedMessage = cityData.getMessages().get((Integer) msg.obj);
                    onMessageClicked(clickedMessage);
                    break;
                case 37:
                    //广告点击
                    Ad ad = (Ad) msg.obj;
                    Analytics.onAdClick(ad.getUrl());
                    openOrDownload(ad.getUrl(), ad.getImage());
                    break;
                case 10:
                    final AppointmentMessage appointment = (AppointmentMessage) msg.obj;
                    pendingPosition = msg.arg1;
                    // A new dialog is created only when none is showing, so repeated taps do not
                    // stack dialogs. pendingPosition is still overwritten by the latest tap.
                    if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                        loadingDialog2 = new ListDialog(getActivity(), R.style.Dialog);
                        loadingDialog2.setCustom1Text(StringHelper.decode(""));
                        loadingDialog2.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
                            @Override
                            public void onClick2() {
                                // Without a logged-in user, the login flow is launched instead of
                                // sending the query. With one, request 4 is sent, and its success
                                // removes the row at pendingPosition.
                                if (MyApplication.currentUser == null) {
                                    ActivityLauncher.launchIfLoggedInWithFlag(getActivity(), getActivity().getClass(), StringHelper.decode(""), true);
                                } else {
                                    ApiRequests.queryOrders(appointment.getMessageId(), 0)
                                            .execute(CityDateFragment.this.self(), 4, StringHelper.decode(""));
                                }
                            }
                        });
                        loadingDialog2.show();
                    }
                    break;
            }
        }
    };

    public interface OnItemRemovedListener {
        void onItemRemoved(int position);
    }

    private OnItemRemovedListener listener;

    // 已安装则打开应用,否则安装已下载的APK或开始下载
    private void openOrDownload(String url, String filename){

        // The url argument serves both as the app identifier for the install check and as the base
        // of the download file name.
        if(ApkFileUtils.isAppInstalled(getContext(), url)){//APK已经安装
            ApkFileUtils.openApp(getActivity(), url);
            ApkFileUtils.recordOpen(url);
        }else{//未安装
            // The target file sits in the public Downloads directory. If its canonical path falls
            // outside that directory, the method returns without doing anything.
            final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            final File file = new File(downloadDir,
                    url+StringHelper.decode(""));
            if(!isInsideFolder(downloadDir, file)){
                return;
            }
            // An already downloaded file is installed only if it passes the APK check; otherwise a
            // toast is shown and nothing is recorded.
            if(ApkFileUtils.isFileDownloaded(file)){
                //已经下载
                if(ApkFileUtils.isValidApk(getContext(), file.getPath())){
                    ApkFileUtils.installApk(getContext(), Uri.fromFile(file));
                    ApkFileUtils.recordPackage(url);
                }else{
                    showToast(StringHelper.decode(""));
                }
            }else if(NetworkUtils.isNetworkAvailable(getActivity())){
                // Starts the download with the filename argument, which the ad click fills with
                // the ad's image value, and with the target file's name.
                ApkFileUtils.downloadApk(getContext(), filename, file.getName());
                ApkFileUtils.recordPackage(url);
                Analytics.onAdDownload(url);
                showToast(StringHelper.decode(""));
            }else{
                showToast(StringHelper.decode(""));
            }

        }
    }

    /**
     * Compares canonical paths so that '..' segments and symlinks are resolved first. The appended
     * trailing separator keeps a sibling such as /x/Download2/a from matching the base
     * /x/Download. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores the page position in the arguments bundle of a new instance.
     */
    public static CityDateFragment newInstance(int position) {
        Bundle b = new Bundle();
        b.putInt(StringHelper.decode(""), position);
        CityDateFragment f = new CityDateFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DateListActivity, whose scroll listener setupListView uses, and it
        // must implement OnItemRemovedListener. A host that lacks the interface fails here with a
        // rethrown ClassCastException.
        this.activity = (DateListActivity) activity;
        try {
            listener = (OnItemRemovedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + StringHelper.decode(""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and data are set up only on the first call; later calls reuse rootView as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_datelist_city_listview, container, false);
            initViews();
            initData();
        }
        // The retained rootView has to be detached from its previous parent, because adding a view
        // that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        listView = (HomeListView) rootView.findViewById(R.id.date_lv);
        emptyView = (TextView) rootView.findViewById(R.id.date_lv_nullTx);
        emptyView.setText(StringHelper.decode(""));

        setupListView();

        // The adapter is created here, before initData runs, so initData can refill it from the
        // cache.
        adapter = new DateListAdapter(getActivity(), cityData.getMessages(), handler);
        listView.setAdapter(adapter);

    }

    private void setupListView() {
        // Pull-to-refresh is on, and load-more stays off until a first-page response reports more
        // pages.
        listView.init();
        listView.setOnRefreshListener(refreshListener);
        listView.setOnMyScroll(activity.homeScrollListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);
    }

    @Override
    protected void loadData() {

    }

    protected void initData() {

        // The cache load may return null when nothing is stored. In that case the adapter keeps
        // its initial empty list until request 21 answers.
        cityCache = new CacheStore<>();

        cityData = cityCache.load(StringHelper.decode(""));
        if (cityData != null) {
            adapter.setAppointments(cityData.getMessages());
        }

        requestDateList();
    }

    /**
     * Ends any load-more state first so that only one indicator runs. When offline, the refresh
     * indicator is closed after 200 ms and a toast is shown instead of a request.
     */
    public HomeListView.RefreshListener refreshListener = new HomeListView.RefreshListener() {
        @Override
        public void onRefresh() {
            showMessage(StringHelper.decode(""));
            listView.onLoadMoreComplete();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                requestDateList();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        listView.onRefreshComplete();
                    }
                }, 200);
                showToastCenter(StringHelper.decode(""));
            }
        }
    };

    HomeListView.LoadMoreListener loadListener = new HomeListView.LoadMoreListener() {

        @Override
        public void onLoadMore() {
            showMessage(StringHelper.decode(""));
            listView.onRefreshComplete();
            
            // Works like refreshListener but for the next page, and it also records an analytics
            // event before the network check.
            MobclickAgent.onEvent(getActivity(), StringHelper.decode(""));

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadMoreDates();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onLoadMoreComplete();
                    }
                }, 200);
                showToastCenter(StringHelper.decode(""));
            }
        }
    };

    @Override
    public void onResponse(HttpResponse response, int requestID) {
        super.onResponse(response, requestID);
        JSONObject jo = response.getJson();
        switch (requestID) {
            case 21:
                // Every request id here treats a status of 0, read with optInt, as success;
                // otherwise it toasts a message string from the same response.
                if (jo.optInt(StringHelper.decode("")) == 0) {
                    // A first page replaces cityData entirely. Emptiness is judged on the parsed
                    // messages before theme items are merged. Positions are then renumbered, and
                    // the result is cached.
                    cityData = JsonBeanParser.parseCityDate(response.getJson());
                    emptyView.setVisibility(cityData.getMessages().isEmpty() ? View.VISIBLE
                            : View.GONE);

                    addThemes(cityData.getMessages(), response.getJson());
                    sortByPosition(cityData.getMessages());

                    onRefreshDone();
                    CacheStore.save(StringHelper.decode(""), cityData);
                } else {
                    showToast(jo.optString(StringHelper.decode("")));
                }
                break;
            case 22:
                if (jo.optInt(StringHelper.decode("")) == 0) {
                    // A next page is merged with its own themes first and then appended. The
                    // cursor and hasMore come from the new page, and positions are renumbered over
                    // the whole list.
                    CityDate more = JsonBeanParser.parseCityDate(response.getJson());
                    addThemes(more.getMessages(), response.getJson());
                    cityData.getMessages().addAll(more.getMessages());
                    cityData.setHasMore(more.hasMore());
                    cityData.setCursor(more.getCursor());
                    sortByPosition(cityData.getMessages());
                    onLoadMoreDone();
                } else {
                    showToast(jo.optString(StringHelper.decode("")));
                }
                break;
            case 4:
                if (jo.optInt(StringHelper.decode("")) == 0) {
                    removeItem(pendingPosition);
                } else {
                    showToast(jo.optString(StringHelper.decode("")));
                }
                break;
            case 444:
                dismissDialog();
                // On join success, a non-paid user's join count rises by one. A text message is
                // built from the message id, a number parsed from the response and the current
                // user id, then sent to the partner. Long.parseLong throws if that field is not
                // numeric. Last, the item's target is set to 1 and the list is redrawn.
                if (jo.optInt(StringHelper.decode("")) == 0) {
                    if (!MyApplication.isPaidUser()) {
                        MyApplication.userConfig.setJoinCount(MyApplication.userConfig.getJoinCount() + 1);
                        Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getJoinCount());
                    }
                    MessageHelper.saveConversationFlags("" + clickedMessage.getPartner().getUserId(), null, true, false, "" + clickedMessage.getMessageId());

                    String conversationId = StringHelper.decode("");
                    String TEXT = JsonBuilder.buildRequestJson(StringHelper.decode(""),
                            clickedMessage.getMessageId(), Long.parseLong(jo.optString(StringHelper.decode(""))), MyApplication.currentUser.getUserId(),
                            StringHelper.decode(""));
                    MessageHelper.sendTextMessage(conversationId, "" + clickedMessage.getPartner().getUserId(), TEXT, null, 0);
                    MessageHelper.initConversationValue("" + clickedMessage.getPartner().getUserId(), 1);
                    MessageHelper.markConversationNotified("" + clickedMessage.getPartner().getUserId());

                    Analytics.onJoinSuccess();
                    clickedMessage.setTarget(1);
                    adapter.notifyDataSetChanged();
                    showToast(StringHelper.decode(""));
                } else {
                    showToast(jo.optString(StringHelper.decode("")));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Does not reorder anything. It writes each item's current index as its position; for example,
     * after a theme is inserted at index 0, the former first message gets position 1.
     */
    private void sortByPosition(List<AppointmentMessage> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPosition(i);
        }
    }

    /**
     * Each push becomes a theme item. A null preceding id appends it, -1 puts it first, and any
     * other id places it right after the first message with that id: [A(5), B(7)] with preceding 5
     * gives [A, T, B]. A push whose id matches no message is dropped. Pushes are inserted in
     * order, so of two pushes with -1, the second ends up first.
     */
    private void addThemes(List<AppointmentMessage> originalList, JSONObject data) {
        List<DateThemePush> pushes = JsonBeanParser.parseDateThemePushes(data);
        for (int i = 0; i < pushes.size(); i++) {
            DateThemePush push = pushes.get(i);
            AppointmentMessage message = new AppointmentMessage();
            message.setItemType(StringHelper.decode(""));
            message.setTheme(push.getTheme());
            if (push.getPrecedingMessageId() == null) {
                originalList.add(message);
            } else if (push.getPrecedingMessageId() == -1) {
                originalList.add(0, message);
            } else {
                for (int j = 0; j < originalList.size(); j++) {
                    if (originalList.get(j).getMessageId() != null && originalList.get(j).getMessageId().equals(push.getPrecedingMessageId())) {
                        originalList.add(j + 1, message);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Removes by index from cityData and tells the adapter which row changed. The index is the one
     * captured when the dialog was opened.
     */
    private void removeItem(int pendingPosition) {
        cityData.getMessages().remove(pendingPosition);
        adapter.refreshItemAt(pendingPosition);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        //切换页面时结束刷新和加载状态
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }


    /**
     * When more pages remain, the load listener is set again; otherwise load-more is switched off.
     */
    private void onLoadMoreDone() {
        adapter.setAppointments(cityData.getMessages());
        listView.onLoadMoreComplete();
        if (cityData.hasMore())
            listView.setOnLoadListener(loadListener);
        else
            listView.setCanLoadMore(false);
    }

    /**
     * Unlike onLoadMoreDone, this also switches load-more on when hasMore is true, since
     * setupListView leaves it off.
     */
    private void onRefreshDone() {
        adapter.setAppointments(cityData.getMessages());
        listView.onRefreshComplete();
        if (cityData.hasMore()) {
            listView.setOnLoadListener(loadListener);
            listView.setCanLoadMore(true);
        } else {
            listView.setCanLoadMore(false);
        }
        listView.setCanRefresh(true);
    }

    protected void requestDateList() {

        Logger.log(StringHelper.decode(""), StringHelper.decode(""));

        // A logged-out user counts as 2. The value then maps 0 to 1, 1 to 0 and anything else to
        // 2, so a user with sex 0 sends 1.
        Integer sexTemp = MyApplication.currentUser == null ? 2 : MyApplication.currentUser.getSex().intValue();

        Integer sex = sexTemp != null && sexTemp == 0 ? 1
                : (sexTemp != null && sexTemp == 1 ? 0 : 2);

        // Request 21 fetches the first page. loadMoreDates sends the same fields, but with
        // cityData's cursor as the first argument and request id 22.
        ApiRequests.submitProfile(StringHelper.decode(""), sex,
                SharedPrefs.getInt(StringHelper.decode(""), 0),
                SharedPrefs.getInt(StringHelper.decode(""), 0),
                SharedPrefs.getInt(StringHelper.decode(""), -1),
                SharedPrefs.getString2(StringHelper.decode(""), StringHelper.decode("")),
                SharedPrefs.getString(StringHelper.decode("")),
                SharedPrefs.getString(StringHelper.decode("")))
                .execute(CityDateFragment.this.self(), 21, StringHelper.decode(""));
    }

    protected void loadMoreDates() {

        Logger.log(StringHelper.decode(""), StringHelper.decode(""));

        Integer sexTemp = MyApplication.currentUser == null ? 2 : MyApplication.currentUser.getSex().intValue();

        Integer sex = sexTemp != null && sexTemp == 0 ? 1
                : (sexTemp != null && sexTemp == 1 ? 0 : 2);

        // The cursor comes from the last page response, so this relies on cityData already holding
        // a server reply.
        ApiRequests.submitProfile("" + cityData.getCursor(), sex,
                SharedPrefs.getInt(StringHelper.decode(""), 0),
                SharedPrefs.getInt(StringHelper.decode(""), 0),
                SharedPrefs.getInt(StringHelper.decode(""), -1),
                SharedPrefs.getString2(StringHelper.decode(""), StringHelper.decode("")),
                SharedPrefs.getString(StringHelper.decode("")),
                SharedPrefs.getString(StringHelper.decode("")))
                .execute(CityDateFragment.this.self(), 22, StringHelper.decode(""));

    }

    // 根据状态提示,或尝试加入约会
    private void onMessageClicked(AppointmentMessage mess) {
        // The item's getAge value selects the outcome. A message posted by the current user only
        // shows a toast. Otherwise, 0 with target 0 tries to join, while 0 with target 1 and
        // values 1 to 6 show toasts. Any other value does nothing.
        int age = mess.getAge();
        if (mess.getPartner().getUserId().longValue() == MyApplication.getCurrentUserId()) {
            showToast(StringHelper.decode(""));
        } else {
            switch (age) {
                case 0:
                    if (mess.getTarget() == 0) {
                        tryJoinAppointment(mess);
                    } else if (mess.getTarget() == 1) {
                        showToast(StringHelper.decode(""));
                    }
                    break;
                case 1:
                    showToast(StringHelper.decode(""));
                    break;
                case 2:
                    showToast(StringHelper.decode(""));
                    break;
                case 3:
                    showToast(StringHelper.decode(""));
                    break;
                case 4:
                case 5:
                case 6:
                    showToast(StringHelper.decode(""));
                    break;
            }
        }
    }

    protected void tryJoinAppointment(AppointmentMessage mess) {
        //先检查等级
        Double price = mess.getPrice();
        // Only non-paid users with a non-zero price are sent to VipActivity. intValue truncates,
        // so a price of 0.5 counts as free, as does a null price.
        if (!MyApplication.isPaidUser() && price != null && price.intValue() != 0) {
            openPage(VipActivity.class);
        } else {
            //检查完成 发请求验证
            showLoading(StringHelper.decode(""));

            // The reply to request 444 is handled in onResponse, which also dismisses this loading
            // dialog.
            ApiRequests.updateProfile(mess.getMessageId(), null, null, null, 0L, 0)
                    .execute(self(), 444, StringHelper.decode(""));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // selectedMessage comes from handler message 35. RESULT_OK sets its target to 1, result
        // code 507 sets it back to 0, and any other result leaves it unchanged.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                selectedMessage.setTarget(1);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 507) {
                selectedMessage.setTarget(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
