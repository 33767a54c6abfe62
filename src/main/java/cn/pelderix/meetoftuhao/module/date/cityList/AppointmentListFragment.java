/*
 * Supplies the PageListFragment hooks for a paged list of AppointmentMessage items. Each page
 * request carries the user id and onlyMine flag given at construction, and each response is parsed
 * with parseAppointmentPage2. The empty label is then toggled from the adapter's page list.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

@SuppressLint("ValidFragment")
public class AppointmentListFragment extends PageListFragment<AppointmentMessage> {

    /**
     * Null when the no-argument constructor is used; requests then carry a null user id.
     */
    private Long userId;
    private boolean onlyMine = false;
    private PageList<AppointmentMessage> pageList;

    public AppointmentListFragment() {
    }

    public AppointmentListFragment(PageListAdapter<AppointmentMessage> adapter, String url, Long userId, boolean onlyMine) {
        super(adapter, url);
        this.userId = userId;
        this.onlyMine = onlyMine;
    }

    @Override
    public UploadRequest createRequest(String nextPage) {
        // The decoded constant is the receiver of equals, so a null nextPage falls to the else
        // branch instead of throwing. Both branches pass the same userId and onlyMine and differ
        // only in the page string.
        if (StringHelper.decode("").equals(nextPage))
            return ApiRequests.setStatus(StringHelper.decode(""), userId, onlyMine);
        else
            return ApiRequests.setStatus(nextPage, userId, onlyMine);
    }

    @Override
    public PageList<AppointmentMessage> parseResult(HttpResponse resp) {
        // Keeps the parsed page in a field as well as returning it.
        pageList = JsonBeanParser.parseAppointmentPage2(resp.getJson());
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
    public void handleResponse(HttpResponse resp, int what) {
        super.handleResponse(resp, what);
    }

    @Override
    public void onLoadFinished() {
        // Decides from the adapter's page list, not the parsed response. Size 0 shows the label
        // with a decoded message; any other size hides it.
        if (getAdapter().getPageList().size()==0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringHelper.decode(""));
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
