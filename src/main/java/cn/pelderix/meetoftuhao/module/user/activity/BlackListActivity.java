/*
 * Shows the logged-in user's blacklist and lets the user open a listed user's home page or act on
 * them from a one-item dialog. A Handler shared with BlackListAdapter receives row taps: message
 * 110 opens a profile and message 1111 opens the dialog. Both store the tapped user in
 * selectedUser, which the later list updates depend on. Network replies reach handleResponse under
 * 1111 for the list load and 99 for the dialog request, while the other user's page reports back
 * through onActivityResult under 114.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.user.adapter.BlackListAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.util.Vector;

import org.json.JSONObject;

/**
 * BlackListActivity.java : 黑名单页面
 */
public class BlackListActivity extends BaseActivity {

    private ListView blacklistView;


    private BlackListAdapter adapter;
    /**
     * onActivityResult reaches this through this.requestCode, because its own parameter of the
     * same name hides the field.
     */
    private final int requestCode = 114;
    /**
     * Set by both handler cases and read when the dialog reply or the profile result comes back,
     * so whichever arrives acts on the user tapped most recently.
     */
    private User selectedUser;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // These are Handler message codes and travel apart from request codes, so message 1111
            // and request 1111 do not meet even though they share a number.
            switch (msg.what) {
                case 110:// 点击用户跳转至其主页
                    selectedUser = (User) msg.obj;
                    // With no current user a tap does nothing.
                    if (MyApplication.currentUser != null) // 说明已登录
                    {
                        // Compares with longValue, because == on two boxed Long objects would
                        // compare references rather than numbers.
                        if (selectedUser.getUserId().longValue() == MyApplication.currentUser.getUserId().longValue())// 自己
                        {
                            // 打开自己的主页面
                            startActivity2(MeHomeActivity.class);
                        } else// 别人
                        {
                            // The chosen id goes into shared preferences; the intent started below
                            // carries no extras.
                            SharedPrefs.setLong(StringHelper.decode(""), selectedUser.getUserId().longValue());
                            Intent intent = new Intent(BlackListActivity.this, OthersHomeActivity.class);
                            startActivityForResult(intent, requestCode);
                        }
                    }
                    break;


                case 1111:
                    selectedUser = (User) msg.obj;
                    checkDateChanged();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user id this instance hands its class to ActivityLauncher and closes at once,
        // so no views are ever built.
        if (MyApplication.getCurrentUserId() == null) // 说明未登录
        {
            ActivityLauncher.launchIfLoggedIn(getSelf(), BlackListActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_user_blacklist);


            TitleBar topBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
            topBar.setLeft(R.drawable.x_yh_top_back, StringHelper.decode(""));
            topBar.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            blacklistView = (ListView) findViewById(R.id.user_blacklist_listview);
            // The adapter starts with no users and is filled by setUsers once the 1111 reply
            // arrives; it gets the handler so its rows can post 110 and 1111.
            adapter = new BlackListAdapter(getSelf(), null, handler);
            blacklistView.setAdapter(adapter);

            showLoadingDialog(null);
            ApiRequests.queryAll().execute(getSelf(), 1111);
        }
    }


    @Override
    public void handleResponse(HttpResponse response, int requestCode) {
        // Dismissed for every reply, since both the load and the dialog request show a loading
        // dialog first.
        dismissProgress();

        JSONObject json = response.getJson();
        int retCode = json.optInt(StringHelper.decode(""));
        // Any nonzero result only shows the server text, for either request, and leaves the list
        // as it is.
        if (retCode != 0) {
            showToast2("" + json.optString(StringHelper.decode("")));
        }
        if (requestCode == 1111 && retCode == 0) {
            Vector<User> users = JsonBeanParser.parseUsers(json);
            adapter.setUsers(users);
        }

        if (requestCode == 99 && retCode == 0) {
            // Removes the exact object tapped in the dialog, then redraws the list.
            adapter.users.remove(selectedUser);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkDateChanged() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getSelf());
        dialog.setTitle(selectedUser.getNickname());
        // The dialog has one item, so only which == 0 is handled.
        String[] items = {StringHelper.decode("")};
        dialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showLoadingDialog(StringHelper.decode(""));
                        // Request code 99 routes the reply to the list-removal branch in
                        // handleResponse.
                        ApiRequests.markUnread(selectedUser.getUserId().longValue()).executeWithMessage(getSelf(), 99, StringHelper.decode(""));
                        break;
                }
            }
        });
        dialog.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the page opened under 114, with a true boolean extra, drops the
        // user locally; no request is sent here.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                if (data.getBooleanExtra(StringHelper.decode(""), false))// 有更新数据
                {
                    adapter.users.remove(selectedUser);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
