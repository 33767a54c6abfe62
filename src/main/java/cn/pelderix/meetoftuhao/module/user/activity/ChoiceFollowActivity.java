/*
 * Picks one user from a list of followed users and returns that user to the caller as the activity
 * result. The list is shown by a NearbyGoodsUserPage fragment backed by FollowListAdapter, whose
 * row taps arrive on the Handler as message 111. An optional Goods extra adds a prompt built from
 * its count and type. It also limits who may be picked by comparing each user's VIP type with that
 * count. handleResponse can also finish with RESULT_OK, on a successful reply under request code
 * 662, returning an empty Intent.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.user.adapter.FollowListAdapter;
import cn.pelderix.meetoftuhao.module.user.nearby.NearbyGoodsUserPage;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;

import org.json.JSONObject;

/**
 * ChoiceFollowActivity.java : 选择关注用户页面
 */
public class ChoiceFollowActivity extends BaseActivity {

    private FollowListAdapter followAdapter;

    private PageList<User> userList;
    private NearbyGoodsUserPage followFragment;
    private String title;
    private User selectedUser;

    private LinearLayout promptLayout;
    private TextView promptText;
    private Goods goods;


    // 点击用户列表时 进行事件跳转
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:// 选中用户后返回结果
                    selectedUser = (User) msg.obj;
                    // Example: with a goods count of 2, a user whose VIP type is 3 gives 3 > 2, so
                    // a toast is shown and the screen stays open. A VIP type of 2 or null is
                    // returned. Without goods, every tap is accepted.
                    if (goods != null && (selectedUser.getVipType() != null && selectedUser.getVipType() > goods.getCount())) {
                        showToast2(StringHelper.decode(""));
                    } else {
                        Intent intent = new Intent();
                        // putExtra with an object requires User to be Serializable or Parcelable;
                        // the caller reads it from the result Intent.
                        intent.putExtra(StringHelper.decode(""), selectedUser);

                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getCurrentUserId() == null) // 说明未登录
        {
            ActivityLauncher.launchIfLoggedIn(getSelf(), ChoiceFollowActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_user_myfollows);
            title = getIntent().getStringExtra(StringHelper.decode(""));
            // Title and goods are read before checkDateChanged, which needs goods and the views
            // from setContentView.
            goods = (Goods) getIntent().getSerializableExtra(StringHelper.decode(""));
            checkDateChanged();
            // An absent or empty title falls back to a default.
            if (TextUtils.isEmpty(title)) {
                title = StringHelper.decode("");
            }
            TitleBar topBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
            topBar.setLeft(R.drawable.x_yh_top_back, title);
            topBar.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            userList = new PageList<User>();
            followAdapter = new FollowListAdapter(getSelf(), userList, handler);
            // The fragment gets the same adapter the handler listens to, plus the current user id
            // and goods, which may be null.
            followFragment = new NearbyGoodsUserPage(followAdapter, MyApplication.getCurrentUserId(), goods);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.choice_myfollows_rl, followFragment);
            // commit() schedules the add rather than running it at once.
            fragmentTransaction.commit();

        }
    }

    private void checkDateChanged() {
        promptLayout = (LinearLayout) findViewById(R.id.choice_promt_ll);
        promptText = (TextView) findViewById(R.id.choice_promt_tx);

        if (goods != null) {
            String message = getPromptSuffix();
            // Example: a count of 3 and type 0 give fixed text, then 3, then the type-0 suffix,
            // then fixed text.
            int count =goods.getCount();
            promptText.setText(StringHelper.decode("") + count + StringHelper.decode("") + message + StringHelper.decode(""));

            promptLayout.setVisibility(View.VISIBLE);
        } else {
            promptLayout.setVisibility(View.GONE);
        }


    }

    private String getPromptSuffix(){
        String message = "";
        // A type other than 0 or 1 leaves the suffix empty, so the prompt still shows with just
        // the count.
        switch (goods.getType()){
            case 0:
                message = StringHelper.decode("");
                break;
            case 1:
                message = StringHelper.decode("");
                break;
        }
        return  message;
    }


    @Override
    public void handleResponse(HttpResponse response, int requestCode) {

        JSONObject json = response.getJson();
        int retCode = json.optInt(StringHelper.decode(""));
        // Any nonzero result shows the server text whatever the request code.
        if (retCode != 0) {
            showToast2("" + json.optString(StringHelper.decode("")));
        }

        if (retCode == 0 && requestCode == 662) {
            showToast2(StringHelper.decode(""));
            // The caller gets RESULT_OK with no selected user in it, unlike the path through
            // message 111.
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}
