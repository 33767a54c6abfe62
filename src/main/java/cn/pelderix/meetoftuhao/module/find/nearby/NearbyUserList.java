/*
 * Pages users into a PageListFragment. createRequest builds a queryTrade request from the age
 * range and search key fixed at construction, and parseResult turns each reply into a PageList.
 * onLoadFinished toggles the empty view and tells the Listener onEmpty or onNotEmpty. Request
 * failures and error responses also report onEmpty.
 */
package cn.pelderix.meetoftuhao.module.find.nearby;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NearbyUserList extends PageListFragment<User> {
    private PageList<User> users;
    private Listener listener;
    private int minAge, maxAge;
    private String searchKey;


    /**
     * Used when the system re-creates the fragment; the fields keep their defaults, with ages 0
     * and the search key, listener and adapter unset.
     */
    public NearbyUserList() {
    }

    @SuppressLint("ValidFragment")
    public NearbyUserList(PageListAdapter<User> adapter, int minAge, int maxAge, String searchKey, Listener listener) {
        super(adapter);
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.searchKey = searchKey;
        this.listener = listener;
    }

    @Override
    public int getListId() {
        return R.id.nearby_lv;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.nearby_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_nearby_listview;
    }

    @Override
    public UploadRequest createRequest(String pageId) {
        // A pageId equal to the decoded constant sends a null cursor. Any other id goes through
        // Long.valueOf, which throws NumberFormatException for non-numeric text.
        return pageId.equals(StringHelper.decode("")) ? ApiRequests.queryTrade(null, minAge, maxAge, searchKey) : ApiRequests.queryTrade(Long.valueOf(pageId), minAge, maxAge, searchKey);
    }

    @Override
    public PageList<User> parseResult(HttpResponse res) {
        this.users = JsonBeanParser.parseUserPageWithMore(res.getJson());
        return this.users;
    }

    @Override
    public void onLoadFinished() {
        dismissProgress();
        // Zero entries in the adapter's page list shows the empty view with decoded text and
        // reports onEmpty; otherwise the view is hidden and onNotEmpty is sent.
        if (getAdapter().getPageList().getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringHelper.decode(""));
            listener.onEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
            listener.onNotEmpty();
        }

    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);
        // Failures are reported as empty after the base handling, so the host reacts as it would
        // to a list with no users.
        listener.onEmpty();
    }

    @Override
    public void handleErrorResponse(int errorCode, JSONObject json, int id) {
        super.handleErrorResponse(errorCode, json, id);
        listener.onEmpty();
    }

    public interface Listener {
        void onEmpty();

        void onNotEmpty();
    }
}
