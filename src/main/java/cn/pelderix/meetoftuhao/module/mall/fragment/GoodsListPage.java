/*
 * Supplies pages of goods to a paged list fragment: createRequest builds the request for one page
 * number, parseResult turns the response JSON into a PageList, and onLoadFinished shows or hides
 * the empty view. Which request is built depends on the shared MyApplication.jumpMall type, while
 * categoryId and mode come from the constructor. The list, empty-view and layout ids tell the base
 * fragment which views to use.
 */
package cn.pelderix.meetoftuhao.module.mall.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

/**
 * 商品列表分页
 */
@SuppressLint("ValidFragment")
public class GoodsListPage extends PageListFragment<Goods> {
    
    /**
     * Holds the last parsed page as well as returning it to the base class.
     */
    private PageList<Goods> goodsPage;
    /**
     * The default of 2 applies only when the no-argument constructor is used; the value is passed
     * unchanged into every request.
     */
    private int mode = 2;
    private int categoryId;

    public GoodsListPage() {
    }

    public GoodsListPage(PageListAdapter<Goods> adapter, int categoryId, int mode) {
        super(adapter);
        this.mode = mode;
        this.categoryId = categoryId;
    }

    @Override
    public UploadRequest createRequest(String page) {
        // The page key arrives as a string, so a non-numeric value throws NumberFormatException
        // here.
        int pageNo = Integer.valueOf(page);
        // Read on each request, so jumpMall must be set before the first page loads; a null value
        // fails at m.type. Types 1 and 2 select placeOrder and updateOrder, while type 3 and any
        // other value go through cancelOrder, each with a final argument of 1.
        JumpMall m = MyApplication.jumpMall;
        if (m.type == 1) {
            return ApiRequests.placeOrder(m.targetId, categoryId, mode, pageNo, 1);
        } else if (m.type == 2) {
            return ApiRequests.updateOrder(m.targetId, categoryId, mode, pageNo, 1);
        } else if (m.type == 3) {
            return ApiRequests.cancelOrder(m.targetId, categoryId, mode, pageNo, 1);
        } else {
            return ApiRequests.cancelOrder(m.targetId, categoryId, mode, pageNo, 1);
        }
        
    }

    @Override
    public PageList<Goods> parseResult(HttpResponse response) {
        goodsPage = JsonBeanParser.parseGoodsPage(response.getJson());
        return goodsPage;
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
        // Decides from the adapter's page list rather than the last parsed page: zero entries
        // shows the empty view and sets its text, any other count hides it.
        if(getAdapter().getPageList().getCount()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringHelper.decode(""));
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

}
