/*
 * Runs a daily sign-in screen. On creation it fills the header from the current user and sends
 * queryNearby with id 77, whose reply is parsed into sign logs for the grid. When SignAdapter
 * posts message 442 for a tapped log, the handler keeps that log, shows a SignDialog and sends
 * queryHot with id 88. handleResponse routes both replies by id: id 88 marks the tapped log as
 * signed, fills the dialog through updateSignView and stores a date stamp in SharedPrefs. After
 * any reply with state 0, it recomputes the signed-day total and the current streak shown in the
 * header.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.find.sign.SignAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {

    private ImageView backImage;

    private SimpleDraweeView avatarView;
    private TextView nameView, moneyView, dayTensView, dayOnesView, dayCountView;

    /**
     * The same vector is handed to SignAdapter in onCreate, and replies with id 77 append to it,
     * so the grid and the streak count read one shared list.
     */
    private Vector<SignLog> signLogs = new Vector<>();
    private SignAdapter signAdapter;
    private MyGridView gridView;

    private SignDialog signDialog;
    private Sign sign;
    /**
     * Set by message 442 and required before a reply with id 88 is handled, because that branch
     * calls setStatus on it.
     */
    private SignLog currentSignLog;
    /**
     * Holds msg.arg2 of the last tap; stays -1 until the first tap.
     */
    private int pendingPosition = -1;
    public PersonalHome personalHome = new PersonalHome();

    /**
     * Receives messages from SignAdapter, which was given this handler in onCreate; only what ==
     * 442 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 442:
                    SignActivity.this.currentSignLog = (SignLog) msg.obj;
                    SignActivity.this.pendingPosition = msg.arg2;
                    signDialog = new SignDialog(R.style.Dialog, SignActivity.this);
                    if (!signDialog.isShowing()) {
                        signDialog.show();
                        // The reply comes back through handleResponse with id 88.
                        ApiRequests.queryHot().send(getSelf(), 88);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_find_sign_main);
        signDialog = new SignDialog(R.style.Dialog, this);
        gridView = (MyGridView) findViewById(R.id.find_sign_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        signAdapter = new SignAdapter(getSelf(), handler, signLogs);
        gridView.setAdapter(signAdapter);
        gridView.setFocusable(false);
        // handleResponse dismisses this progress dialog first, whatever the reply.
        showLoadingDialog(StringHelper.decode(""));
        ApiRequests.queryNearby().send(getSelf(), 77);

        backImage = (ImageView) findViewById(R.id.find_sign_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Header views below read the app-wide current user through this wrapper.
        this.personalHome.setUser(MyApplication.currentUser);

        avatarView = (SimpleDraweeView) findViewById(R.id.yh_find_sign_main_dv);
        nameView = (TextView) findViewById(R.id.yh_find_sign_main_tv_name);
        moneyView = (TextView) findViewById(R.id.yh_find_sign_main_tv_money);
        dayTensView = (TextView) findViewById(R.id.yh_find_sign_main_tv_daynum1);
        dayOnesView = (TextView) findViewById(R.id.yh_find_sign_main_tv_daynum2);
        dayCountView = (TextView) findViewById(R.id.yh_find_sign_main_numday);
        if (this.personalHome != null) {
            avatarView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(personalHome.getUser().getAvatar())));
            nameView.setText(personalHome.getUser().getNickname());
            moneyView.setText(StringHelper.decode("") + personalHome.getUser().getLat());
        }
    }

    /**
     * Picks the dialog layout from sign.getStatus(). With -1 it shows the reward text and puts the
     * day count in the message. With 0 it hides the reward text and puts the money, truncated to
     * int, in the message, so 5.9 shows as 5. Any other status hides the normal layout and loads
     * sign.getImageUrl() into rewardImage.
     */
    protected void updateSignView(Sign sign) {
        if (sign.getStatus() == -1) {
            signDialog.rewardText.setVisibility(View.VISIBLE);
            signDialog.rewardText.setText(((int) sign.getMoney()) + StringHelper.decode(""));
            signDialog.messageText.setText("" + sign.getDayCount());
            signDialog.normalLayout.setVisibility(View.VISIBLE);
            signDialog.rewardImage.setVisibility(View.GONE);
        } else if (sign.getStatus() == 0) {
            signDialog.rewardText.setVisibility(View.GONE);
            signDialog.messageText.setText(StringHelper.decode("") + (int) sign.getMoney() + StringHelper.decode(""));
            signDialog.normalLayout.setVisibility(View.VISIBLE);
            signDialog.rewardImage.setVisibility(View.GONE);
        } else {
            signDialog.normalLayout.setVisibility(View.GONE);
            signDialog.rewardImage.setVisibility(View.VISIBLE);
            ImageLoader signLoader = new ImageLoader(sign.getImageUrl(), null);
            signLoader.load(signDialog.rewardImage, 300);

            signDialog.rewardText.setVisibility(View.GONE);
            signDialog.messageText.setText("" + sign.getDayCount());
        }
    }

    @Override
    public void handleResponse(HttpResponse res, int id) {
        dismissProgress();
        JSONObject json = res.getJson();
        // A non-zero state only toasts the reply's message; no list update and no streak recount
        // happen.
        int state = json.optInt(StringHelper.decode(""));

        if (state != 0) {
            showToast2("" + json.optString(StringHelper.decode("")));
        } else {
            if (id == 77 && state == 0) {
                // Parsed logs are appended, not replaced, then the same vector is passed back so
                // the adapter redraws.
                Vector<SignLog> signSettings = JsonBeanParser.parseSignLogs(json);
                this.signLogs.addAll(signSettings);
                this.signAdapter.setSignLogs(signLogs);
            }

            if (id == 88 && state == 0) {
                this.sign = JsonBeanParser.parseSign(json);
                updateSignView(this.sign);
                // The tapped log is marked signed locally, so the grid and the recount below
                // reflect it without reloading the list.
                this.currentSignLog.setStatus(1);
                this.signAdapter.notifyDataSetChanged();
                showToast2(StringHelper.decode(""));

                // Reads a status field of the same JSON again. On 0 it reparses, reshows the
                // dialog and sets the signed-in flag. On 2 it only stores the date stamp. Any
                // other value toasts a message.
                if (res.getJson().optInt(StringHelper.decode("")) == 0) {
                    this.sign = JsonBeanParser.parseSign(res.getJson());
                    updateSignView(this.sign);
                    signDialog.show();
                    if (!MyApplication.appSettings.isSignedIn()) {
                        MyApplication.appSettings.setSignedIn(true);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringHelper.decode(""));
                    String currentDateTime = simpleDateFormat.format(new Date());
                    // The stored value is the current time, formatted with the decoded pattern,
                    // with the current user's id appended.
                    SharedPrefs.setString(StringHelper.decode(""), currentDateTime + MyApplication.currentUser.getUserId());
                } else if (res.getJson().optInt(StringHelper.decode("")) == 2) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringHelper.decode(""));
                    String currentDateTime = simpleDateFormat.format(new Date());
                    SharedPrefs.setString(StringHelper.decode(""), currentDateTime + MyApplication.currentUser.getUserId());
                } else {
                    showToast2(res.getJson().optString(StringHelper.decode("")));
                }
            }

            int signNum2 = 0;
            int todayIndex = 0;
            // Keeps the last log flagged isToday; if none is flagged, todayIndex stays 0 and only
            // the first log is counted below.
            for (int i = 0; i < signLogs.size(); i++) {
                SignLog signLog2 = signLogs.get(i);
                if (signLog2.isToday()) {
                    todayIndex = i;
                }
            }
            // count all signed days and the current streak up to today
            int day = 0;
            // signNum2 counts every status-1 log up to and including today, and day resets to 0 on
            // any other status. For statuses 1,1,0,1,1 with today at index 4, signNum2 is 4 and
            // day is 2. With an empty list, both stay 0.
            for (int i = 0; i < todayIndex + 1 && i < signLogs.size(); i++) {
                SignLog signLog2 = signLogs.get(i);
                if (signLog2.getStatus() == 1) {
                    signNum2++;
                    day++;
                } else {
                    day = 0;
                }
            }

            String daystring = "" + day;
            // A one-digit streak puts decoded filler in the tens view and the digit in the ones
            // view, so 7 shows filler and 7. Two digits split, so 12 shows 1 and 2. A streak of
            // 100 or more shows only its first two digits.
            if (daystring.length() == 1) {
                dayTensView.setText(StringHelper.decode(""));
                dayOnesView.setText("" + day);
            } else {
                dayTensView.setText(daystring.substring(0, 1));
                dayOnesView.setText(daystring.substring(1, 2));
            }
            dayCountView.setText("" + signNum2);
        }

    }


}
