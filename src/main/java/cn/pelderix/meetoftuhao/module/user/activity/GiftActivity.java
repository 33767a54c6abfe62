/*
 * Shows a user's gifts in a fragment, filtered by a category picked from a drop-down popup under
 * the title. onCreate compares the stored user id with the logged-in user to set isMySelf, and
 * checkDateChanged then wires the views and loads category 0. The shared handler receives list and
 * popup events and sends an API request whose action code equals the message code. handleResponse
 * applies the result to the shared pageList, the adapter and MyApplication globals. Every applied
 * change sets isModified, which saveResult hands back to the caller only on the current user's own
 * page.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.blackmarket.adapter.BlackMarketAdapter;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.user.nearby.PackageGoodsPage;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 礼物页面
 */
public class GiftActivity extends BaseActivity {
    private int[] cataids = {};
    private LinearLayout backLayout;
    private Goods goods; // 操作的商品
    private final int limit = 70;
    private PackageGoodsPage giftFragment;
    /**
     * Same instance is passed to every GiftAdapter built in showGiftFragment; handleResponse and
     * onResume remove items from it.
     */
    private PageList<Goods> pageList = new PageList<Goods>();
    private Long userId;
    private User user;
    private GiftAdapter adapter;
    private int idx = 0;
    private int categoryId = -1;
    /**
     * True when the stored user id equals MyApplication.currentUser's id; it controls the mall
     * button and whether leaving sets a result.
     */
    private Boolean isMySelf = false;
    private Boolean isLoaded = false;
    /**
     * Set by each successful gift change and by onResume removals; saveResult returns it to the
     * caller.
     */
    private Boolean isModified = false;
    private LinearLayout titleLl;
    private TextView titleTx;
    private ImageView titleImg;
    private PopupWindow categoryPopupWindow;
    /**
     * Index of the last category picked in the popup; -1 means none yet, so onDismiss shows the
     * default title.
     */
    private int currentPosition = -1;
    /**
     * Copy of MyApplication.categoryNames filled by loadCategoryNames; onDismiss indexes it with
     * currentPosition.
     */
    private List<String> arrays;
    private ImageView mallButton; // 页面上的按钮

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_gift);
        userId = SharedPrefs.getLong2(StringHelper.decode(""));
        // The ids are compared as unboxed longs; == on the two Long objects would compare identity
        // instead.
        if (MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
            isMySelf = true;
        } else {
            isMySelf = false;
        }
        checkDateChanged();
    }

    /**
     * 按分类显示礼物列表
     *
     * @param category
     */
    protected void showGiftFragment(int category) {
        // Each call builds a new adapter and fragment over the same pageList and replaces the
        // fragment in gift_listview_rl. The adapter field is reassigned, so later handler messages
        // and onResume work with the newest adapter.
        adapter = new GiftAdapter(getSelf(), pageList, handler);
        giftFragment = new PackageGoodsPage(adapter, userId, category);
        FragmentTransaction content = getSupportFragmentManager()
                .beginTransaction();
        content.replace(R.id.gift_listview_rl, giftFragment);
        content.commit();
    }

    /**
     * A field initialiser runs at construction, before onCreate, so the handler already exists
     * when showGiftFragment passes it to the adapter. Each request case keeps its target in goods
     * (and user) so handleResponse can apply the result to that same item.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 663:
                    showLoadingDialog(StringHelper.decode(""));
                    user = (User) m.obj;
                    // arg1 is the item's position in the adapter's page; arg2 is passed through as
                    // queryWithRange's second argument.
                    goods = adapter.getPageItem(m.arg1);
                    ApiRequests.queryWithRange(Long.valueOf(goods.getId()), m.arg2,
                            user.getUserId())
                            .send(getSelf(), 663,
                                    StringHelper.decode(""));
                    break;
                case 661:
                    showLoadingDialog(StringHelper.decode(""));
                    goods = (Goods) m.obj;
                    // 661 and 662 send the same request and differ only in the flag (1 versus 0);
                    // on success handleResponse sets the item status to 0 or 1 respectively.
                    ApiRequests.queryCount(Long.valueOf(goods.getId()), 1)
                            .send(getSelf(), 661,
                                    StringHelper.decode(""));
                    break;
                case 662:
                    showLoadingDialog(StringHelper.decode(""));
                    goods = (Goods) m.obj;
                    ApiRequests.queryCount(Long.valueOf(goods.getId()), 0)
                            .send(getSelf(), 662,
                                    StringHelper.decode(""));
                    break;
                case 443: { // 在弹窗中选择了分类
                    // arg1 serves as both the title index into arrays and the category for the
                    // fragment; e.g. arg1 = 2 shows arrays.get(2) and loads category 2.
                    currentPosition = m.arg1;
                    categoryId = currentPosition;
                    // The dismiss listener reads the currentPosition just set to update the title,
                    // so the assignment must come first.
                    categoryPopupWindow.dismiss();
                    showGiftFragment(categoryId);
                    break;
                }
            }
        }
    };

    /**
     * Called from onCreate after setContentView, because every findViewById here needs the
     * inflated layout and isMySelf must already be set for the mall button.
     */
    void checkDateChanged() {
        titleLl = (LinearLayout) findViewById(R.id.personal_gift_main_title_ll);
        titleTx = (TextView) findViewById(R.id.personal_gift_main_title_tx);
        titleTx.setText(StringHelper.decode(""));
        titleImg = (ImageView) findViewById(R.id.personal_gift_main_title_img);
        backLayout = (LinearLayout) findViewById(R.id.personal_gift_main_return_ll);
        titleTx.setVisibility(View.VISIBLE);
        titleImg.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner's page reports isModified back; otherwise the activity finishes
                // without a result set here.
                if (isMySelf) {
                    saveResult();
                }
                finish();
            }
        });
        titleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so category names are reloaded each time it
                // opens.
                createCategoryPopup().showAsDropDown(titleLl);
                titleImg
                        .setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
            }
        });
        // 添加去商城入口
        mallButton = (ImageView) findViewById(R.id.personal_gift_ent_store_iv);
        // The mall entry is hidden on the user's own page and shown when viewing someone else's.
        mallButton.setVisibility(isMySelf ? View.GONE : View.VISIBLE);
        mallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MallActivity.class);
            }
        });
        // The first load uses category 0, while categoryId stays -1 until a popup choice.
        showGiftFragment(0);
    }

    /**
     * 创建下拉选择时显示的弹窗
     *
     * @return
     */
    private PopupWindow createCategoryPopup() {
        // 1. 加载popup布局文件
        View view = LayoutInflater.from(getSelf()).inflate(
                R.layout.yh_tradingmarket_blackmarket_pop, null, false);
        // 2. 设置宽高和点击是否消失
        categoryPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // 3. 设置点击菜单以外其他地方弹窗消失
        categoryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView lv = (ListView) view
                .findViewById(R.id.yh_market_main_pop_lv);
        List<String> tmpArrays = new ArrayList<String>();
        // tmpArrays is always empty here, so the names always come from loadCategoryNames, which
        // also fills the arrays field.
        if (tmpArrays.size() == 0) {
            tmpArrays = loadCategoryNames();
        }
        // The adapter gets this activity's handler; the 443 case reads the chosen index from arg1.
        BlackMarketAdapter adapter = new BlackMarketAdapter(
                getSelf(), handler, tmpArrays);
        lv.setAdapter(adapter);

        // 关闭事件
        categoryPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // A chosen index shows that name, and -1 (nothing chosen) restores the
                        // default title; in both cases the arrow icon flips back down.
                        if (currentPosition > -1) {
                            titleTx.setText(arrays
                                    .get(currentPosition));
                        } else if (currentPosition == -1) {
                            titleTx.setText(StringHelper
                                    .decode(""));
                        }
                        titleImg
                                .setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
                    }
                });
        return categoryPopupWindow;
    }

    /**
     * 获取数据源
     */
    private List<String> loadCategoryNames() {
        String[] tmp = MyApplication.categoryNames;
        // Arrays.asList returns a fixed-size view backed by the global array; copying it into an
        // ArrayList gives a separate resizable list.
        List<String> arr = Arrays.asList(tmp);
        arrays = new ArrayList<String>(arr);
        return arrays;
    }

    @Override
    public void handleResponse(HttpResponse res, int action) {
        // The progress is dismissed before the status check, so it also closes on failure.
        dismissProgress();
        JSONObject js = res.getJson();
        int status = js.optInt(StringHelper.decode(""));
        // A nonzero status shows the server message and returns before any item, list or VIP state
        // changes.
        if (status != 0) {
            showToast("" + js.optString(StringHelper.decode("")));
            return;
        }
        if (action == 661) {
            // Result of 661: the item is marked status 0 and dropped from the current user's goods
            // map by its key.
            goods.setStatus(0);
            // 移除
            MyApplication.currentUser.goods.remove(Integer
                    .valueOf(goods.getKey()));
            adapter.notifyDataSetChanged();
            isModified = true;
            showToast(StringHelper.decode(""));
        } else if (action == 662) {
            // Result of 662: the item is marked status 1 and stored under its key in the same map.
            goods.setStatus(1);
            // 添加
            MyApplication.currentUser.goods.put(goods.getKey(), goods);
            adapter.notifyDataSetChanged();
            isModified = true;
            showToast(StringHelper.decode(""));
        } else if (action == 663) {
            // The item is added to MyApplication.goodsList only when the recipient matches
            // MyApplication.cachedUser, and the list is created on first use. In every case the
            // item then leaves this page's list.
            if (null != user) {
                if (null != MyApplication.cachedUser
                        && user.getUserId().longValue() == MyApplication.cachedUser
                        .getUserId().longValue()) {
                    if (MyApplication.goodsList == null) {
                        MyApplication.goodsList = new Vector<Goods>();
                    }
                    MyApplication.goodsList.add(goods);
                }
            }
            showToast(StringHelper.decode(""));
            pageList.remove(goods);
            adapter.notifyDataSetChanged();
            // The fragment's list view is refreshed as well as the adapter being notified.
            giftFragment.listView.refresh();
            isModified = true;
        }
        // Runs after every successful action. A positive value updates the current user's VIP type
        // and persists the user data; 0 or a missing field leaves them unchanged.
        int vip = js.optInt(StringHelper.decode(""));
        if (vip > 0 && vip > 0) {
            MyApplication.currentUser.setVipType(Integer.valueOf(vip));
            MyApplication.saveUserData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes onResume read the goods id from the newest intent rather than
        // the creating one.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 根据传入的商品 id 从列表中移除该礼物
     */
    protected void onResume() {
        super.onResume();
        // The extra stays on the intent, so this runs on every resume; each run removes at most
        // the first item with that id.
        String goodsId = getIntent().getStringExtra(StringHelper.decode(""));
        Logger.log(StringHelper.decode(""), "" + goodsId);
        if (TextUtils.isEmpty(goodsId)) {
            return;
        } else {
            // A non-numeric extra makes Long.parseLong throw NumberFormatException.
            long id = Long.parseLong(goodsId);
            int idx = -1;
            // A linear scan finds the first matching id; e.g. ids [5, 9, 12] with goodsId "9" give
            // idx 1, so the second item is removed.
            for (int i = 0; i < adapter.getPageList().getList().size(); i++) {
                if (id == adapter.getPageList().getList().get(i)
                        .getId()) {
                    idx = i;
                    break;
                }
            }
            if (-1 != idx) {
                // 踢除这个礼物
                adapter.getPageList().removeAt(idx);
                adapter.notifyDataSetChanged();
                giftFragment.listView.refresh();
                isModified = true;
            }
        }
    }

    void saveResult() {
        // The result carries only isModified with RESULT_OK, and it is set before finish so the
        // caller receives it.
        Intent data = new Intent();
        data.putExtra(StringHelper.decode(""), isModified);
        setResult(RESULT_OK, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on the owner's page sets the result first; the default handling below still
                // runs and closes the activity.
                if (isMySelf) {
                    saveResult();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
