/*
 * Lists the VIP packages sent by the server and passes the chosen one to the payment screen.
 * onCreate shows a loading dialog and sends a request tagged 0x7b. handleResponse parses the reply
 * into a Vip and fills the list with a VipTagAdapter that holds payHandler. When message 0x7b
 * arrives with a position, payHandler builds a PayTag from that package, starts PayActivity1 and
 * finishes this screen, so vip must already be set from the response by then.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.net.HttpResponse;

public class VipRenewActivity extends BaseActivity {

    private ListView packageList;
    private VipTagAdapter adapter;
    private Vip vip;
    private VipTag vipTag;
    private PayTag payTag;
    private LinearLayout backLayout;
    /**
     * Set from the chosen package's autoRenew flag, where 0 means false.
     */
    private Boolean autoRenew = false;
    /**
     * Index into vip's tag list, taken from the selection message.
     */
    private Integer selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_renew_main);
        initViews();
        showLoadingDialog("");
        // handleResponse uses the tag 0x7b to tell this reply apart.
        ApiRequests.queryRankings(0).send(getSelf(),0x7b);
    }

    private void initViews() {
        packageList = (ListView) findViewById(R.id.vip_renew_package_lv);
        backLayout = (LinearLayout) findViewById(R.id.vip_renew_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleResponse(HttpResponse hr, int what) {
        // The progress dialog is closed before the reply is checked, so a failed reply also
        // removes it.
        dismissProgress();
        switch (what) {
            case 0x7b:
                // optInt gives 0 when the decoded status field is missing, so a reply without that
                // field takes the success path. Any other value shows the decoded message field as
                // a toast.
                if (hr.getJsonObject().optInt(StringHelper.decode("")) == 0) {
                    vip = JsonBeanParser.parseVip(hr.getJsonObject());
                    // The adapter gets payHandler, so a selection in the list comes back as a 0x7b
                    // message.
                    adapter = new VipTagAdapter(getSelf(),vip.getVipTags(),payHandler);
                    packageList.setAdapter(adapter);
                    GainFcionActivity.setListViewHeight(packageList);
                } else {
                    showToast2(hr.getString(StringHelper.decode("")));
                }
                break;

        }
    }

    Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x7b:
                    // A null obj skips the hand-off. A non-null position outside the tag list
                    // makes get throw.
                    selectedPosition = (Integer) msg.obj;
                    if (selectedPosition != null) {
                        vipTag = vip.getVipTags().get(selectedPosition);
                        payTag = new PayTag();
                        payTag.setGoodsId(vipTag.getId());
                        // Concatenating with "" turns the values into strings; a null description
                        // becomes "null".
                        payTag.setPrice("" + vipTag.getPrice());
                        payTag.setDescription("" + vipTag.getDescription());
                        payTag.setPayType(StringHelper.decode(""));
                        // Any value other than 0 counts as true.
                        if(vipTag.getAutoRenew() == 0) {
                            autoRenew = false;
                        } else {
                            autoRenew = true;
                        }
                        payTag.setAutoRenew(autoRenew);
                        Intent intent = new Intent();
                        intent.setClass(VipRenewActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        // The PayTag goes into the extras as a Serializable under a decoded key.
                        bundle.putSerializable(StringHelper.decode(""), payTag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing here takes this list out of the back stack once the payment
                        // screen opens.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
