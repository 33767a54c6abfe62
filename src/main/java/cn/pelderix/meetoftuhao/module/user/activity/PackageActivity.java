/*
 * Shows the signed-in user's package of goods in a fragment-hosted list. The user can pick a
 * category from a title drop-down, sell the whole shown list, or take single items out of use, put
 * them into use, or give them away. Adapter and popup actions arrive as Handler messages (443,
 * 661, 662, 663). These store the chosen goods or target user in fields and send a request tagged
 * with the same code, and handleResponse branches on that code to update the goods page, the user
 * data held in MyApplication, and the list. Selling takes two steps: request 601 fetches a fee
 * rate for a confirm dialog, and that dialog's OK button sends 602.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.Scores;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.blackmarket.adapter.BlackMarketAdapter;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageGoodsAdapter;
import cn.pelderix.meetoftuhao.module.user.nearby.PackageGoodsSearchPage;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.base.bean.PageList;
import frame.net.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivity extends BaseActivity {


    /**
     * Goods the last 661/662/663 action targeted; the Handler sets it before sending, and
     * handleResponse reads it when the matching response arrives, so only one such action should
     * be in flight at a time.
     */
    private Goods selectedGoods;
    private ListView packageGridView;
    private PackageGoodsAdapter goodsAdapter;
    private ScreenInfo userInfo;

    private LinearLayout returnLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private ImageView titleArrow;

    private PopupWindow dropDownPopup;
    private View popupView;
    private List<String> filterItems;
    /**
     * Category position picked in the drop-down; -1 means none picked yet, and the popup's dismiss
     * listener uses that to choose the title text.
     */
    private int[] filterValues = new int[]{};

    /**
     * Full package list; refreshList derives what the adapter shows from it, and response 444
     * replaces it wholesale.
     */
    private PageList<Goods> goodsPage = new PageList<Goods>();

    private Button sellButton;

    private PackageGoodsSearchPage packageFragment;
    /**
     * Type that refreshList filters goodsPage by; 0 shows every item unfiltered.
     */
    private int filterType = 0;
    /**
     * Recipient of the last give action, set by Handler message 663 and used by both the 663
     * response and sendPackageMessage.
     */
    private User targetUser;

    private int currentFilter = 0;
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current user id, the activity hands off to the launcher and finishes, and it
        // returns before any view is inflated, so no later code runs on a null user.
        if (MyApplication.getCurrentUserId() == null) {
            ActivityLauncher.launchIfLoggedIn(getSelf(), getClass());
            finish();
            return;
        }

        setContentView(R.layout.yh_user_package);

        userInfo = MyApplication.deviceInfo;

        // Binds the title bar, back button and sell button; it has to run after setContentView
        // because it looks up views by id.
        checkDateChanged();

        packageGridView = (ListView) this.findViewById(R.id.package_gridview);

        goodsAdapter = new PackageGoodsAdapter(getSelf(), goodsPage, handler);
        packageGridView.setAdapter(goodsAdapter);

        // Filter position 0 is the default, so the first fragment lists the first category.
        currentFilter = 0;
        showPackageFragment(currentFilter);

    }

    private void checkDateChanged() {

        returnLayout = (LinearLayout) findViewById(R.id.package_black_main_return_ll);
        titleLayout = (LinearLayout) findViewById(R.id.package_black_main_title_ll);
        titleText = (TextView) findViewById(R.id.package_black_main_title_tx);
        titleText.setText(StringHelper.decode(""));
        titleArrow = (ImageView) findViewById(R.id.package_black_main_title_img);

        titleArrow.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup is built lazily on the first click and reused afterwards; the arrow
                // flips to "up" here and flips back in the popup's dismiss listener.
                getDropDownPopup().showAsDropDown(titleLayout);
                titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
            }
        });

        /**
         * 返回
         */
        returnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sellButton = (Button) this.findViewById(R.id.package_sell_btn);
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selling covers everything the adapter currently shows, so an empty page only
                // shows a toast and sends no request.
                if (goodsAdapter.getGoodsPage().size() > 0) {
                    showLoadingDialog(null);
                    // Tag 601 routes the reply to the branch of handleResponse that computes
                    // income and opens the confirm dialog.
                    ApiRequests.queryLive().send(getSelf(), 601, StringHelper.decode(""));
                } else {
                    showToast2(StringHelper.decode(""));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onResume read the extra that the re-launch brought, instead
        // of the one the activity was first started with.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.appSettings.setPackageUpdated(false);

        // An id passed in the intent names an item that has left the package elsewhere; it is
        // removed from the shown page here. Long.parseLong throws on a non-numeric value.
        String showCateId = getIntent().getStringExtra(StringHelper.decode(""));

        if (!TextUtils.isEmpty(showCateId)) {
            long found_id = Long.parseLong(showCateId);
            // Only the first item with that id is removed; then the adapter and the fragment's
            // list are both refreshed.
            for (int i = 0; i < goodsAdapter.getGoodsPage().getList().size(); i++) {
                if (found_id == goodsAdapter.getGoodsPage().getList().get(i).getId()) {
                    goodsAdapter.getGoodsPage().removeAt(i);
                    break;
                }
            }

            goodsAdapter.notifyDataSetChanged();

            packageFragment.listView.refresh();
        }
    }

    /**
     * A new adapter replaces the goodsAdapter field, so later sell, give and refresh code works on
     * the adapter that the new fragment lists.
     */
    protected void showPackageFragment(int type) {
        goodsAdapter = new PackageGoodsAdapter(getSelf(), goodsPage, handler);
        packageFragment = new PackageGoodsSearchPage(goodsAdapter, MyApplication.getCurrentUserId(), type);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.package_listview_rl, packageFragment);
        // commitAllowingStateLoss lets this run from response or Handler callbacks even after the
        // activity state is saved, at the cost of the transaction being lost on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void handleResponse(HttpResponse res, int method) {
        // Any progress dialog is closed before branching, so every request path ends with the
        // loading UI gone, even on error.
        dismissProgress();

        JSONObject j = res.getJson();
        int errorCode = j.optInt(StringHelper.decode(""));
        // A nonzero code from the server shows its message and skips every branch, so no local
        // state changes on failure.
        if (errorCode != 0) {
            showToast2("" + j.optString(StringHelper.decode("")));
        } else {
            if (method == 444) {
                PageList<Goods> goodsList = JsonBeanParser.parseGoodsPage2(j);
                // Builds the worn-goods map keyed by type, one entry per type; with duplicates in
                // a type, the last item in use wins.
                ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<>();
                for (Goods goods : goodsList.getList()) {
                    if (goods.getUseState() == 1) {
                        map.put(goods.getType(), goods);
                    }
                }
                MyApplication.currentUser.setGoods(map);
                MyApplication.saveUserData();
                this.goodsPage = goodsList;
                refreshList();
            } else if (method == 601) {
                Scores scores = JsonBeanParser.parseScores(res.getJson());
                // Sums the price of every shown item; the fee is floored, so the user keeps the
                // fraction, e.g. total 100 at rate 0.155 gives floor(15.5)=15 and income 85.
                double total = 0;
                for (Goods goods : goodsAdapter.getGoodsPage().getList()) {
                    total += goods.getPrice();
                }
                double income = total - Math.floor(scores.getFeeRate() * total);
                final ConfirmDialog checkoutDialog = new ConfirmDialog(this, R.style.Dialog);
                checkoutDialog.messageText.setText(StringHelper.decode("") + new DecimalFormat(StringHelper.decode("")).format(income) + StringHelper.decode(""));
                checkoutDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkoutDialog.dismiss();
                        showLoadingDialog(null);
                        // Tag 602 routes the server reply to the post-sale branch; the request
                        // carries every item the adapter still shows.
                        ApiRequests.checkoutGoods(goodsAdapter.getGoodsPage().getList()).send(getSelf(), 602, StringHelper.decode(""));
                    }
                });
                checkoutDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkoutDialog.dismiss();
                    }
                });
                checkoutDialog.show();
            } else if (method == 602) {
                showToast2(StringHelper.decode("") + ViewUtils.formatNumber(j.optDouble(StringHelper.decode(""))) + StringHelper.decode(""));
                // The sale reply carries a number that is stored through updateLocation and saved,
                // then the fragment is rebuilt so the sold items drop from the list.
                MyApplication.updateLocation(null, j.optDouble(StringHelper.decode("")));
                MyApplication.saveUserData();

                showPackageFragment(currentFilter);
            } else {
                if (method == 661) {
                    // Taking an item out of use also drops its type from the user's worn-goods
                    // map.
                    selectedGoods.setUseState(0);
                    MyApplication.currentUser.goods.remove(selectedGoods.getType());
                    refreshList();
                    showToast2(StringHelper.decode(""));
                } else if (method == 662) {
                    selectedGoods.setUseState(1);
                    MyApplication.currentUser.goods.put(selectedGoods.getType(), selectedGoods);
                    // Putting an item into use marks every other item of the same type as unused,
                    // so at most one item per type stays in use.
                    for (int i = 0; i < goodsPage.size(); i++) {
                        if (selectedGoods.getType() == goodsPage.get(i).getType() && selectedGoods.getId() != goodsPage.get(i).getId()) {
                            goodsPage.get(i).setUseState(0);
                        }
                    }
                    refreshList();
                    showToast2(StringHelper.decode(""));
                } else if (method == 663) {

                    // When the recipient is the cached user, the given item is also appended to
                    // the shared goodsList, which is created on first use.
                    if (targetUser != null && MyApplication.cachedUser != null && targetUser.getUserId().longValue() == MyApplication.cachedUser.getUserId().longValue()) {
                        if (MyApplication.goodsList == null) {
                            MyApplication.goodsList = new Vector<>();
                        }
                        MyApplication.goodsList.add(selectedGoods);
                    }
                    showToast2(StringHelper.decode(""));

                    // Two longs from the reply become the goods and user ids in the chat message
                    // to the recipient.
                    sendPackageMessage(j.optLong(StringHelper.decode("")), j.optLong(StringHelper.decode("")));

                    int index = -1;

                    // The given item is found by id rather than by position, because the shown
                    // page may have changed since the message carried its index.
                    for (int i = 0; i < goodsAdapter.getGoodsPage().getList().size(); i++) {
                        if (goodsAdapter.getGoodsPage().get(i).getId() == selectedGoods.getId()) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        goodsAdapter.getGoodsPage().removeAt(index);
                    }
                    refreshList();
                    packageFragment.listView.refresh();
                }

                // Runs after each of 661, 662 and 663 (or any other tag reaching this branch); a
                // positive value updates and saves the user's VIP type.
                int vipType = j.optInt(StringHelper.decode(""));
                if (vipType > 0) {
                    MyApplication.currentUser.setVipType(vipType);
                    MyApplication.saveUserData();
                }
            }
        }
    }

    /**
     * Sends the recipient a rich chat message about selectedGoods. Nothing is sent, and no toast
     * appears, when the chat connection isn't CONNECTED or no recipient is set.
     */
    protected void sendPackageMessage(long goodsId, long userId) {

        String message = buildMessageExtra(selectedGoods, goodsId, userId);
        String content = StringHelper.decode("");
        RichContentMessage contentMessage = RichContentMessage.obtain(selectedGoods.getName(), content, selectedGoods.getImageUrl());
        contentMessage.setExtra(message);
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
                && targetUser != null) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetUser.getUserId().longValue(), contentMessage, "", "", new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The success callback's object is cast to Integer for handleSent, which only
                    // shows a toast.
                    handleSent((Integer) o);
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    showToast2(StringHelper.decode(""));
                }

                public void handleSent(Integer messageId) {
                    showToast2(StringHelper.decode(""));
                }
            }, null);

        }

    }

    /**
     * Builds the JSON string attached as the chat message's extra, with sender nickname, the two
     * ids and the goods details. A JSONException is printed and the fields written so far are
     * still returned.
     */
    private String buildMessageExtra(Goods goods, long goodsId, long userId) {
        JSONObject j = new JSONObject();
        try {
            j.put(StringHelper.decode(""), StringHelper.decode(""));
            j.put(StringHelper.decode(""), MyApplication.currentUser.getNickname());
            j.put(StringHelper.decode(""), goodsId);
            j.put(StringHelper.decode(""), userId);
            j.put(StringHelper.decode(""), goods.getName());
            j.put(StringHelper.decode(""), goods.getDescription());
            j.put(StringHelper.decode(""), goods.getImageUrl());
            // Price type 1 puts the price under the first price key and 0 under the second; any
            // other type swaps them, so exactly one of the two carries the price.
            if (goods.getPriceType() == 1) {
                j.put(StringHelper.decode(""), goods.getPrice());
                j.put(StringHelper.decode(""), 0);
            } else {
                j.put(StringHelper.decode(""), 0);
                j.put(StringHelper.decode(""), goods.getPrice());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    private void refreshList() {
        if (filterType == 0) {
            goodsAdapter.setGoodsPage(goodsPage);
        } else {
            // Builds a new page holding only items whose type equals filterType, so goodsPage
            // itself is never altered by filtering.
            PageList<Goods> shownGoods = new PageList<Goods>();
            for (Goods goods : goodsPage.getList()) {
                if (goods.getType() == filterType) {
                    shownGoods.getList().add(goods);
                }
            }
            goodsAdapter.setGoodsPage(shownGoods);
        }
    }

    /**
     * Receives actions from the adapters; each case sets the fields that the matching response
     * branch will read.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 443:
                    // arg1 is the clicked drop-down position; it becomes both the dismiss
                    // listener's title index and the fragment's filter type.
                    selectedIndex = msg.arg1;
                    currentFilter = selectedIndex;
                    dropDownPopup.dismiss();
                    showPackageFragment(currentFilter);
                    break;
                case 661://卸峰
                    showLoadingDialog(StringHelper.decode(""));
                    selectedGoods = (Goods) msg.obj;
                    // The second argument 1 asks to take the item out of use; case 662 sends 0 for
                    // the opposite. Responses return under the same tag.
                    ApiRequests.queryCount(selectedGoods.getId(), 1).send(getSelf(), 661, StringHelper.decode(""));
                    break;
                case 662://戴峰
                    showLoadingDialog(StringHelper.decode(""));
                    selectedGoods = (Goods) msg.obj;
                    ApiRequests.queryCount(selectedGoods.getId(), 0).send(getSelf(), 662, StringHelper.decode(""));
                    break;
                case 663://送人
                    showLoadingDialog(StringHelper.decode(""));
                    targetUser = (User) msg.obj;
                    // arg1 is the item's position in the adapter page and arg2 is passed on as the
                    // request's range value.
                    selectedGoods = goodsAdapter.getPageItem(msg.arg1);
                    ApiRequests.queryWithRange(selectedGoods.getId(), msg.arg2, targetUser.getUserId()).send(getSelf(), 663, StringHelper.decode(""));
                    break;
            }
        }

    };

    private PopupWindow getDropDownPopup() {

        // The popup is inflated once; it is focusable, and the empty BitmapDrawable background
        // lets a touch outside dismiss it.
        if (dropDownPopup == null) {
            LayoutInflater inflate = LayoutInflater.from(getSelf());
            popupView = inflate.inflate(R.layout.yh_tradingmarket_blackmarket_pop, null, false);
            dropDownPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        List<String> list = new ArrayList<String>();
        if (list.size() == 0) {
            list = getFilterItems();
        }
        ListView lv = (ListView) popupView.findViewById(R.id.yh_market_main_pop_lv);
        // A new adapter is set on each show and is given the shared Handler, so picking a row
        // posts message 443.
        lv.setAdapter(new BlackMarketAdapter(getSelf(), handler, list));

        dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any valid index shows that filter's label; -1 restores the default title.
                // filterItems is filled by getFilterItems before the first show.
                if (selectedIndex > -1) {
                    titleText.setText(filterItems.get(selectedIndex));
                } else if (selectedIndex == -1) {
                    titleText.setText(StringHelper.decode(""));
                }

                titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
            }
        });
        return dropDownPopup;
    }

    private List<String> getFilterItems() {
        // Copies the shared string table into a new ArrayList held in filterItems, so the dismiss
        // listener reads the same labels the list displays.
        List<String> sampleList = Arrays.asList(MyApplication.stringTableA);
        filterItems = new ArrayList<String>(sampleList);
        return filterItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result with the boolean extra set rebuilds the fragment under the
                // current filter, reloading the list.
                case 333://刷新结果
                    if (data.getBooleanExtra(StringHelper.decode(""), false)) {
                        showPackageFragment(currentFilter);
                    }
                    break;
            }
        }
    }

}
