/*
 * Renders each AppointmentMessage of a paged list as a date-list row and reuses views through a
 * ViewHolder kept in the row's tag. On every bind, getView resets and fills each part of the row:
 * the date button's text, background and visibility from getTarget() and getAge(), the picture and
 * video markers, and a topic text split over up to three lines by measured pixel width. It also
 * fills in the partner's profile details, time, place, paid marker, distance and credit rating.
 * Taps do one of three things: post a message with code 36 and the position to the Handler, store
 * ids in SharedPrefs and open DetailTestActivitiy, or open DateThemeDetailActivity for a non-zero
 * getCreateTime(). The screen width is read once in the constructor and drives the line-split
 * widths, while the superclass supplies context, getPageItem and the page list behind getCacheKey.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.FrameActivity;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.Serializable;

public class PushListDateAdapter extends PageListAdapter<AppointmentMessage> implements Serializable {
    private int itemWidth;
    /**
     * Pixel width of the occupation text on the row being bound; it is set in getView and only
     * used within that call to size the first topic line.
     */
    private float textWidth;
    /**
     * Set only by the four-argument constructor; the date button's click posts to it, so it must
     * be supplied before that button is tapped.
     */
    private Handler handler;
    /**
     * 164 dp converted to pixels with this class's dpToPx; it is reassigned on every bind and
     * applied as the height of the outer row layout.
     */
    private int itemHeight;
    private int extraWidth;
    /**
     * Copied once from the device info in the constructor; the first- and second-line width
     * budgets in getView are derived from it.
     */
    private int screenWidth;

    /**
     * Number of leading characters of the second topic segment that fit the second-line width, as
     * returned by Paint.breakText.
     */
    private int restCharCount;
    /**
     * Cast from the constructor argument, so the Activity passed in must be a FrameActivity or the
     * cast throws ClassCastException; getView reads resources through it.
     */
    private FrameActivity activity;
    /**
     * Field initialisers run after super(...) returns, so this reads the context field as the
     * superclass constructor left it.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    private String avatarUrl;

    /**
     * Builds the adapter without a Handler, so handler stays null.
     */
    public PushListDateAdapter(Activity activity, PageList<AppointmentMessage> pageList, String cacheKey) {
        super(activity, pageList, cacheKey);
        this.activity = (FrameActivity) activity;

        screenWidth = MyApplication.deviceInfo.screenWidth;
        itemWidth = MyApplication.deviceInfo.screenHeight * (MyApplication.deviceInfo.dpToPx(90) / 288);
        extraWidth = (int) (screenWidth * 0.0);
    }

    /**
     * Same setup as the three-argument constructor, plus the Handler that receives date-button
     * messages.
     */
    public PushListDateAdapter(Activity activity, PageList<AppointmentMessage> pageList, String cacheKey, Handler handler) {
        super(activity, pageList, cacheKey);
        this.activity = (FrameActivity) activity;

        screenWidth = MyApplication.deviceInfo.screenWidth;
        itemWidth = MyApplication.deviceInfo.screenHeight * (MyApplication.deviceInfo.dpToPx(90) / 288);
        extraWidth = (int) (screenWidth * 0.0);

        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen only once per new row; a recycled row reuses the
        // ViewHolder saved in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yh_date_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.msgLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_msg_ll);
            viewHolder.tagTx = (TextView) convertView.findViewById(R.id.dateList_item_tag);
            viewHolder.outLinearLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_out_ll);
            viewHolder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.dateList_item_head_img);
            viewHolder.nickNameTx = (TextView) convertView.findViewById(R.id.dateList_item_nickName_tx);
            viewHolder.auditTx = (TextView) convertView.findViewById(R.id.dateList_item_audit_tv);
            viewHolder.themeOneTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_one_tx);
            viewHolder.themeTwoTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_two_tx);
            viewHolder.timeTx = (TextView) convertView.findViewById(R.id.dateList_item_time_tx);
            viewHolder.addressTx = (TextView) convertView.findViewById(R.id.dateList_item_adress_tx);
            viewHolder.doWhatTx = (TextView) convertView.findViewById(R.id.dateList_item_doWhat_tx);
            viewHolder.goldNumTx = (TextView) convertView.findViewById(R.id.dateList_item_goldNum_tx);
            viewHolder.replyNumTx = (TextView) convertView.findViewById(R.id.dateList_item_replyNum_tx);
            viewHolder.sexImg = (ImageView) convertView.findViewById(R.id.dateList_item_sex_img);
            viewHolder.ageTx = (TextView) convertView.findViewById(R.id.dateList_item_age_tx);
            viewHolder.vipImg = (ImageView) convertView.findViewById(R.id.dateList_item_vipLevel_img);
            viewHolder.distanceTx = (TextView) convertView.findViewById(R.id.dateList_item_distance_tx);
            viewHolder.carImg = (ImageView) convertView.findViewById(R.id.dateList_item_car_img);
            viewHolder.browseNumTx = (TextView) convertView.findViewById(R.id.dateList_item_browseNum);
            viewHolder.commentsNumTx = (TextView) convertView.findViewById(R.id.dateList_item_commentsNum);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.dateList_item_rb);
            viewHolder.lowRatingBar = (RatingBar) convertView.findViewById(R.id.dateList_item_low_rb);
            viewHolder.sketchBgLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_sketch_bg_fbg);
            viewHolder.goldNumBgLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_goldNum_bg_ll);
            viewHolder.hasVideoLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_hasvideo_ly);
            viewHolder.dateImgLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_dateImg_rl);
            viewHolder.dateImg = (SimpleDraweeView) convertView.findViewById(R.id.dateList_item_date_img);
            viewHolder.contentTx = (TextView) convertView.findViewById(R.id.dateList_item_content_tx);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
            viewHolder.outRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_out_rl);
            viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);

            viewHolder.themeThreeTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_three_tx);
            viewHolder.carThreeImg = (ImageView) convertView.findViewById(R.id.dateList_item_car_three_img);

            viewHolder.dateBtn = (LinearLayout) convertView.findViewById(R.id.dateList_item_date_btn_new);
            viewHolder.dateBtnText = (TextView) convertView.findViewById(R.id.dateList_item_date_text_new);

            viewHolder.themeThreeLayout = (LinearLayout) convertView.findViewById(R.id.date_Theme_three_global_ll);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AppointmentMessage message = getPageItem(position);
        // Visibility is reset to VISIBLE first because a recycled row may have hidden the button;
        // it is then hidden for the current user's own appointment. MyApplication.currentUser and
        // both user ids must be non-null here.
        viewHolder.dateBtn.setVisibility(View.VISIBLE);
        if (message.getPartner().getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()) {
            viewHolder.dateBtn.setVisibility(View.GONE);
        }
        // getTarget() == 1 takes precedence over getAge(), and the null check stops the unboxing
        // comparison from throwing.
        if (message.getTarget() != null && message.getTarget() == 1) {
            viewHolder.dateBtnText.setText(StringHelper.decode(""));
            viewHolder.dateBtn.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
        } else {
            if (message.getAge() != null) {
                // Only values 0 to 6 are handled: 0 gets the x_yh_date_listitem_btn background and
                // 1 to 6 share the cancel-style shape. Any other value keeps the text and
                // background from the row's previous bind.
                switch (message.getAge()) {
                    case 0://0可约  1已约
                        viewHolder.dateBtnText.setText(StringHelper.decode(""));
                        viewHolder.dateBtn.setBackgroundResource(R.drawable.x_yh_date_listitem_btn);
                        break;
                    case 1:
                        viewHolder.dateBtnText.setText(StringHelper.decode(""));
                        viewHolder.dateBtn.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                        break;
                    case 2:
                        viewHolder.dateBtnText.setText(StringHelper.decode(""));
                        viewHolder.dateBtn.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                        break;
                    case 3:
                        viewHolder.dateBtnText.setText(StringHelper.decode(""));
                        viewHolder.dateBtn.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        viewHolder.dateBtnText.setText(StringHelper.decode(""));
                        viewHolder.dateBtn.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                        break;
                }
            } else {
                // A null getAge() hides the button even though it was made visible earlier in this
                // bind.
                viewHolder.dateBtn.setVisibility(View.GONE);
            }
        }
        viewHolder.dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                // Posts message code 36 with the boxed position as obj; sendToTarget delivers it
                // to the handler the message was obtained from.
                handler.obtainMessage(36, Integer.valueOf(position)).sendToTarget();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message id, partner id and a fixed string are written to SharedPrefs before
                // DetailTestActivitiy is started with FLAG_ACTIVITY_CLEAR_TOP, so they are stored
                // by the time the activity is launched.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, DetailTestActivitiy.class);
                SharedPrefs.setLong(StringHelper.decode(""), message.getMessageId());
                SharedPrefs.setLong(StringHelper.decode(""), message.getPartner().getUserId());
                SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                context.startActivity(intent);

            }
        });
        // Only a flag of 1 shows the video marker; every other value hides it.
        if (message.getFlag() == 1) {
            viewHolder.hasVideoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hasVideoLayout.setVisibility(View.GONE);
        }
        String picUrl = message.getExtra();
        // Only a null getExtra() hides the picture area; an empty string still goes through
        // sanitizeUrl and Uri.parse.
        if (picUrl != null) {
            //表示约会现场图片存在
            viewHolder.dateImg.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(picUrl)));
            viewHolder.dateImgLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateImgLayout.setVisibility(View.GONE);
        }
        message.getWeight();
        viewHolder.doWhatTx.setText(message.getOccupation());
        // Measured with doWhatTx's own paint, so the width matches how that view draws the
        // occupation text.
        textWidth = measureTextWidth(viewHolder.doWhatTx, message.getOccupation());
        // The first topic line gets what is left beside the occupation text. For example, with a
        // 1080 px screen at density 3 and a 200 px occupation text, width1 = 1080 - 200 - 522 =
        // 358 px and width2 = 1080 - 498 = 582 px.
        int width1 = (int) (screenWidth - textWidth - MyApplication.deviceInfo.dpToPx(174));
        int width2 = screenWidth - MyApplication.deviceInfo.dpToPx(166);
        // Uses this class's dpToPx on the context's density, e.g. 164 dp at density 2.625 becomes
        // 431 px.
        itemHeight = dpToPx(context, 164);
        viewHolder.outRelativeLayout.getLayoutParams().height = itemHeight;

        // The topic is the district, followed by a tab and the type when the type is not empty,
        // e.g. district "A" and type "B" give "A\tB".
        String type = message.getType();
        String topStr = message.getDistrict();
        if (!TextUtils.isEmpty(type)) {
            topStr += "\t" + type;
        }
        Paint oneTextPaint = viewHolder.themeOneTx.getPaint();
        // breakText counts how many leading characters fit in width1 pixels using the first topic
        // view's paint; that count splits topStr into the first line and the remainder.
        int firstIndex = oneTextPaint.breakText(topStr, true, width1, null);
        String oneString = topStr.substring(0, firstIndex);
        String twoString = topStr.substring(firstIndex, topStr.length());
        //获取可容纳width2的字符个数
        restCharCount = oneTextPaint.breakText(twoString, true, width2 + extraWidth, null);
        // If the whole remainder fits the second line, the third line is hidden. Otherwise the
        // characters past restCharCount go to the third line without any further split; for
        // example, a 20-character remainder with 12 fitting gives 12 characters on the second line
        // and 8 on the third.
        if (restCharCount == twoString.length()) {
            viewHolder.themeThreeLayout.setVisibility(View.GONE);
            String twoStrings = twoString.substring(0, restCharCount);
            viewHolder.themeTwoTx.setMaxWidth(width2);
            viewHolder.themeOneTx.setMaxWidth(width1);
            viewHolder.themeOneTx.setText(oneString);
            viewHolder.themeTwoTx.setText(twoStrings);
        } else if (restCharCount < twoString.length()) {
            viewHolder.themeThreeLayout.setVisibility(View.VISIBLE);
            restCharCount = oneTextPaint.breakText(twoString, true, width2 + extraWidth, null);
            String twoStrings = twoString.substring(0, restCharCount);
            String threeString = twoString.substring(restCharCount, twoString.length());
            viewHolder.themeTwoTx.setMaxWidth(width2 + extraWidth);
            viewHolder.themeOneTx.setMaxWidth(width1);
            viewHolder.themeThreeTx.setMaxWidth(width2 + extraWidth);
            viewHolder.themeOneTx.setText(oneString);
            viewHolder.themeTwoTx.setText(twoStrings);
            viewHolder.themeThreeTx.setText(threeString);
        }
        viewHolder.nickNameTx.setText(message.getPartner().getNickName());
        // The audit label is shown only when getCount() is exactly 1.
        viewHolder.auditTx.setVisibility(message.getCount() == 1 ? View.VISIBLE : View.GONE);
        int age = message.getPartner().getAge();
        viewHolder.ageTx.setText(String.valueOf(age));
        // Any sex value other than 0 is shown with the male background and icon.
        if (message.getPartner().getSex() == 0) {
            //女
            viewHolder.sketchBgLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            viewHolder.sexImg.setImageResource(R.drawable.icon_sex_woman);
        } else {
            //男
            viewHolder.sketchBgLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            viewHolder.sexImg.setImageResource(R.drawable.icon_sex_man);
        }

        //认证等级
        if (message.getPartner().getVipLevel() > 0) {
            viewHolder.vipImg.setVisibility(View.VISIBLE);
            viewHolder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            viewHolder.vipImg.setVisibility(View.GONE);
        }
        if (message.getPartner().getJob() != null) {
            int mOccupation = message.getPartner().getJob();
            // getJob() is used as an index into MyApplication.stringTableB, so it must lie between
            // 0 and the table length minus one.
            String occupation = MyApplication.stringTableB[mOccupation];
            viewHolder.tagTx.setText(occupation);
        } else {
            viewHolder.tagTx.setVisibility(View.GONE);
        }
        // getCity() is passed to DateFormatter.format as the value to format, together with a
        // decoded pattern. Levels 1 to 5 append a decoded suffix, level 0 formats again with a
        // decoded third argument, and any other level leaves timeTx as it was from the previous
        // bind.
        String time = DateFormatter.format(message.getCity(), StringHelper.decode(""), null);
        if (message.getLevel() == 1) {
            viewHolder.timeTx.setText(time + StringHelper.decode(""));
        } else if (message.getLevel() == 2) {
            viewHolder.timeTx.setText(time + StringHelper.decode(""));
        } else if (message.getLevel() == 3) {
            viewHolder.timeTx.setText(time + StringHelper.decode(""));
        } else if (message.getLevel() == 4) {
            viewHolder.timeTx.setText(time + StringHelper.decode(""));
        } else if (message.getLevel() == 5) {
            viewHolder.timeTx.setText(time + StringHelper.decode(""));
        } else if (message.getLevel() == 0) {
            viewHolder.timeTx.setText(DateFormatter.format(message.getCity(), StringHelper.decode(""), StringHelper.decode("")));
        }

        Logger.log(StringHelper.decode(""), StringHelper.decode("") + message.getCreateTime());
        // A non-zero getCreateTime() is treated as a theme id: the address is styled as a link and
        // the message area opens that theme.
        if (message.getCreateTime() != 0) {
            viewHolder.addressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
            viewHolder.addressTx.setTextColor(Color.parseColor(StringHelper.decode("")));
            ThemeClickListener themeClickListener = new ThemeClickListener(message.getCreateTime());
            viewHolder.msgLayout.setOnClickListener(themeClickListener);
        } else {
            // The zero case clears the background and the listener, so a recycled row doesn't keep
            // the previous row's theme link.
            viewHolder.addressTx.setBackgroundResource(0);
            viewHolder.addressTx.setTextColor(Color.parseColor(StringHelper.decode("")));
            viewHolder.msgLayout.setOnClickListener(null);
        }
        viewHolder.addressTx.setText(message.getContent());

        // A getLatitude() of 0 gets the plain styling and hides the gold amount; any other value
        // switches the bottom and top backgrounds to the gold variants.
        if (message.getLatitude() == 0) {
            viewHolder.goldNumBgLayout.setVisibility(View.GONE);
            viewHolder.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.meet_tag_bg));
            viewHolder.outLinearLayout.setBackgroundResource(R.drawable.appointment_top_bg);
        } else {
            //表示此约会是付费可见
            String desc = String.format(activity.getResources().getString(R.string.date_goldNum), message.getLatitude().longValue() + "");
            viewHolder.goldNumTx.setText(desc);
            viewHolder.goldNumBgLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.vifrification));
            viewHolder.outLinearLayout.setBackgroundResource(R.drawable.appointment_top_gold_bg);
        }
        // The distance is formatted by formatDistance before it is substituted into the
        // sponor_distance pattern.
        String disSt = String.format(activity.getResources().getString(R.string.sponor_distance), formatDistance(message.getPartner().getDistance()));
        viewHolder.distanceTx.setText(disSt);

        int creditPoints = message.getPartner().getCredit();
        // A credit of 0 is shown as 1. For example, 3 fills 3 of 5 stars, while -2 switches to the
        // low bar with 2 stars, both filled.
        creditPoints = creditPoints == 0 ? 1 : creditPoints;

        // 负值时用差评星级显示
        if (creditPoints >= 0) {
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
            viewHolder.lowRatingBar.setVisibility(View.GONE);
            viewHolder.ratingBar.setNumStars(5);
            viewHolder.ratingBar.setRating(creditPoints);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
            viewHolder.lowRatingBar.setVisibility(View.VISIBLE);
            // For negative credit the star count itself follows the value, so the low bar has as
            // many stars as it shows filled.
            viewHolder.lowRatingBar.setNumStars(Math.abs(creditPoints));
            viewHolder.lowRatingBar.setRating(Math.abs(creditPoints));
        }
        viewHolder.browseNumTx.setText(message.getEducation() + "");
        // Counts above 10 are replaced by a fixed decoded text, so 11 shows that text and 10 shows
        // "10".
        if (message.getHeight() > 10) {
            viewHolder.replyNumTx.setText(StringHelper.decode(""));
        } else {
            viewHolder.replyNumTx.setText(message.getHeight() + "");
        }
        viewHolder.commentsNumTx.setText(message.getMarriage() + "");
        avatarUrl = message.getPartner().getAvatarUrl();
        // The avatar address is sanitized before parsing, just as the date picture address is.
        avatarUrl = ViewUtils.sanitizeUrl(avatarUrl);
        viewHolder.headImg.setImageURI(Uri.parse(avatarUrl));
        return convertView;
    }

    /**
     * dp转换成px
     */
    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 164 dp at density
        // 2.625 is 430.5, which becomes 431.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public String getCacheKey() {
        // Read from getPageList() at call time, so it follows whichever page list the superclass
        // currently holds.
        return getPageList().cacheKey;
    }

    @Override
    public String getDataUrl() {
        return StringHelper.decode("");
    }

    /**
     * Holds the theme id taken from getCreateTime(); on a tap it opens DateThemeDetailActivity
     * through ActivityLauncher.launchWithSerializable, passing the id as a string under a decoded
     * key.
     */
    class ThemeClickListener implements View.OnClickListener {

        long themeId = 0;

        public ThemeClickListener(long themeId) {
            this.themeId = themeId;
        }

        @Override
        public void onClick(View v) {
            ActivityLauncher.launchWithSerializable(context, DateThemeDetailActivity.class, StringHelper.decode(""), "" + themeId);
        }
    }

    /**
     * 距离除以1000并保留两位小数
     */
    private String formatDistance(Double distance) {
        // Rounds by scaling by 100, applying Math.round and dividing back. For example, 1234.0
        // becomes 1.234, then 123, then 1.23, while 1500.0 gives "1.5" because String.valueOf
        // drops trailing zeros. distance is unboxed, so it must not be null.
        double dis = distance / 1000;

        dis = ((double) Math.round(dis * 100)) / 100;
        return String.valueOf(dis);
    }

    @Override
    public String getItemKey(AppointmentMessage data) {
        // Items are keyed by message id, so two messages with the same id share one key.
        return "" + data.getMessageId();
    }

    /**
     * 获取文本宽度
     */
    public float measureTextWidth(TextView textView, String text) {
        // Uses the view's own Paint so that text size and typeface match what the view draws; the
        // result is in pixels.
        Paint paint = textView.getPaint();
        float mat = paint.measureText(text);
        return mat;
    }

    /**
     * Static holder with one reference per looked-up view, created once per inflated row and kept
     * in its tag. The adapter can still reach its private fields because the holder is a nested
     * class.
     */
    public static class ViewHolder {
        public SimpleDraweeView headImg;            // 头像
        public TextView nickNameTx;                 // 昵称
        private TextView auditTx;                   // 已审核
        public TextView themeOneTx;                      // 主题
        public TextView themeTwoTx;                      // 主题
        public TextView timeTx;                     // 约会时间
        public TextView addressTx;                  // 约会地点
        public TextView doWhatTx;                   // 一起做什么
        public TextView goldNumTx;                  // 金币
        public TextView replyNumTx;                 // 回复
        private ImageView sexImg;                   // 性别
        private TextView ageTx;                     // 年龄
        private ImageView vipImg;                    // VIP
        private TextView distanceTx;                // 距离
        private ImageView carImg;                   // 车
        private TextView browseNumTx;               // 查看次数
        private TextView commentsNumTx;             // 点赞次数
        private RatingBar ratingBar;                // 信誉
        private RatingBar lowRatingBar;             // 信誉(负值)
        private LinearLayout sketchBgLayout;        //性别背景
        private LinearLayout goldNumBgLayout;       //金币背景
        private LinearLayout hasVideoLayout;        //已经视频认证了
        private RelativeLayout dateImgLayout;       //约会现场图片
        private SimpleDraweeView dateImg;           //约会现场
        private LinearLayout msgLayout;

        private RelativeLayout bottomLayout;
        private LinearLayout outLinearLayout;       //最上面的整个布局
        private LinearLayout dateBtn;
        private TextView dateBtnText;

        public TextView contentTx;
        public LinearLayout contentLayout;

        public RelativeLayout outRelativeLayout;    //最外层布局
        public TextView tagTx;                      //标签
        public TextView themeThreeTx;                 //第三行
        public LinearLayout themeThreeLayout;         // 第三行整个布局
        public ImageView carThreeImg;                //第三行车图标
    }
}
