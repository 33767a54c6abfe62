/*
 * Shows a paged list of HotPlace items for one theme, with a header image and a description above
 * the list. parseResult takes the theme's name, description and id from each response along with
 * its members. handleResponse caches name and description under keys built from the theme id for
 * request codes 1 and 2. Each request first reads those cached values, and a cached name fills the
 * header before the reply arrives. Only pull-to-refresh is enabled.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceListAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;
import frame.storage.CacheStore;
import frame.storage.Logger;

/**
 * 单个主题页面，列表头部显示主题图片和描述
 */
public class SingleThemeFragment extends PageListFragment<HotPlace> {

    /**
     * Header image height, computed in the constructor from the screen width at a 720:450 ratio.
     */
    private int headerHeight;
    private ScreenInfo screenInfo;
    private SingleTheme singleTheme;
    private String singleThemeId;
    private View headerView;
    private SimpleDraweeView headerImage;
    private TextView headerDescView;
    private String themeId;
    private String themeDesc;
    private CacheStore<String> themeCache;
    private String themeName;

    public SingleThemeFragment() {
    }

    @SuppressLint("ValidFragment")
    public SingleThemeFragment(HotPlaceListAdapter adapter, String id, String url) {
        super(adapter, url);
        singleThemeId = id;
        screenInfo = MyApplication.deviceInfo;
        // For example, a 1080-pixel-wide screen gives 1080 * 450 / 720 = 675; integer division
        // drops any fraction.
        headerHeight = screenInfo.width * 450 / 720;
    }

    @Override
    public int getListId() {
        return R.id.date_lv;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.date_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_datelist_nearby_listview;
    }

    @Override
    public UploadRequest createRequest(String nextPage) {
        // Both the theme id and the page token must parse as numbers, or NumberFormatException is
        // thrown. With the no-argument constructor singleThemeId is null, and Long.parseLong(null)
        // throws the same exception.
        return ApiRequests.queryTransfers(Long.parseLong(singleThemeId), Integer.parseInt(nextPage));
    }

    @Override
    public PageList<HotPlace> parseResult(HttpResponse resp) {
        // Overwrites the header fields with the server's values; these fields are what
        // handleResponse later writes to the cache.
        singleTheme = JsonBeanParser.parseSingleTheme(resp.getJson());
        themeName = singleTheme.getThemeName();
        themeDesc = singleTheme.getThemeDesc();
        themeId = singleTheme.getThemeId();
        return singleTheme.getMembers();
    }

    @Override
    public void onInitView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_date_single_theme_header,
                null);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_date_single_theme_header_img);
        // Forces the image height to headerHeight before the header is added above the list.
        headerImage.getLayoutParams().height = headerHeight;
        headerDescView = (TextView) headerView.findViewById(R.id.yh_date_single_theme_header_titledesc_tx);
        listView.addHeaderView(headerView);
    }

    @Override
    public void setupList() {
        // Only pull-to-refresh is switched on here; load-more stays off.
        listView.setOnRefreshListener(refreshListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
    }

    @Override
    public void request(String nextPage, String url, int what) {
        // A new CacheStore is created on every request, and each lookup prepends a decoded prefix
        // to singleThemeId.
        themeCache = new CacheStore<>();
        themeName = themeCache.get(StringHelper.decode("") + singleThemeId);
        themeDesc = themeCache.get(StringHelper.decode("") + singleThemeId);
        // Only a cached name triggers an early header fill; a cached description alone does not.
        if (!TextUtils.isEmpty(themeName))
            onBeforeLoad();
        setUrl(url);
        super.request(nextPage, url, what);
    }

    @Override
    public void handleResponse(HttpResponse resp, int what) {
        // Progress is dismissed before the base handling runs.
        dismissProgress();
        super.handleResponse(resp, what);

        switch (what) {
            case 1:
            case 2:
                // Codes 1 and 2 cache the current name and description; other codes skip caching.
                CacheStore.put(StringHelper.decode("") + singleThemeId, themeName);
                CacheStore.put(StringHelper.decode("") + singleThemeId, themeDesc);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeforeLoad() {
        // When both name and description are empty the image collapses to height 0. Otherwise the
        // name, passed through ViewUtils.sanitizeUrl, is used as the image URI and the description
        // is shown after a decoded prefix.
        if (TextUtils.isEmpty(themeName) && TextUtils.isEmpty(themeDesc)) {
            headerImage.getLayoutParams().height = 0;
        } else {
            headerImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(themeName)));
            Logger.log(StringHelper.decode(""), "" + themeId);
            headerDescView.setText(StringHelper.decode("") + themeDesc);
        }
    }
}
