/*
 * Supplies the PageListFragment hooks for a paged list of DateRecord items. Each page request is
 * built from the page token and the type given at construction, and each response is parsed with
 * parseMessagePage. After loading, progress is dismissed and the empty label is toggled from the
 * adapter's page list.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateRecord;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

@SuppressLint("ValidFragment")
public class NearbyItemListFragment extends PageListFragment<DateRecord> {

    /**
     * Zero when the no-argument constructor is used.
     */
    private int type;
    private PageList<DateRecord> pageList;

    public NearbyItemListFragment() {
    }

    public NearbyItemListFragment(PageListAdapter<DateRecord> adapter, int type) {
        super(adapter);
        this.type = type;
    }

    @Override
    public UploadRequest createRequest(String nextPage) {
        // nextPage must not be null, since equals is called on it. A token equal to the decoded
        // constant is sent as null; any other token is sent unchanged.
        if (nextPage.equals(StringHelper.decode(""))) {
            return ApiRequests.deleteItem(null, type);
        } else {
            return ApiRequests.deleteItem(nextPage, type);
        }
    }

    @Override
    public PageList<DateRecord> parseResult(HttpResponse resp) {
        pageList = JsonBeanParser.parseMessagePage(resp.getJson());
        return pageList;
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
    public void onLoadFinished() {
        dismissProgress();
        // An empty page list shows the label with a decoded message; otherwise the label is
        // hidden.
        if (getAdapter().getPageList().size()==0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringHelper.decode(""));
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
