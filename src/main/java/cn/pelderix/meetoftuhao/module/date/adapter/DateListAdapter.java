/*
 * Binds a list of appointment records to list rows of three layouts: ordinary appointment cards, a
 * swipeable pager of date themes, and an ad row. getItemViewType picks the layout for each
 * position from the record's occupation field, and getView inflates or recycles a row of that
 * layout, caches its child views in a holder, and fills it from the record. Clicks and long clicks
 * are passed to the supplied Handler as numbered messages, so the owner of that Handler decides
 * what they do. The only exceptions are the avatar and theme-detail taps, which start activities
 * directly. setAppointments replaces the backing list and refreshes the list view.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for the appointment list. It holds the backing list, the Handler that receives row
 * events, and screen-width values read once from MyApplication.deviceInfo when the adapter is
 * built.
 */
public class DateListAdapter extends BaseAdapter {
    // item的布局标签
    private final int TYPE_ITEM = 0;
    /**
     * ListView passes these values back through getItemViewType, so each one returned must be
     * below getViewTypeCount. Only 0, 1 and 2 are ever returned.
     */
    private final int TYPE_THEME = 1;
    private final int TYPE_AD = 2;
    private final int TYPE_EXTRA = 3;

    /**
     * Used only as a scratch value inside getView while splitting the theme text. It is
     * overwritten on every bind and carries nothing between rows.
     */
    private int remainingCount;
    private List<AppointmentMessage> appointments;
    private LayoutInflater inflater;
    private int screenWidth;
    private Context context;
    private Handler handler;
    /**
     * Like remainingCount, tagTextWidth, contentMaxHeight and imageUrl are recomputed for each
     * bound row rather than kept as adapter state.
     */
    private float tagTextWidth;
    private int contentMaxHeight;
    /**
     * Computed once in the constructor from device density.
     */
    private int itemWidth;
    private int extraWidth;
    private String imageUrl;

    public DateListAdapter(Context context, List<AppointmentMessage> appointments,
                           Handler handler) {
        this.handler = handler;
        // A null list is replaced with an empty one, so getCount, getItem and getView can index
        // the list without a null check.
        this.appointments = appointments == null ? new ArrayList<AppointmentMessage>() : appointments;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        ScreenInfo deviceInfo = MyApplication.deviceInfo;
        this.screenWidth = deviceInfo.width;
        // The division is integer division, because itemWidth is an int.
        this.itemWidth = deviceInfo.density * (MyApplication.deviceInfo.toPx(90) / 288);
        this.extraWidth = screenWidth * 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes only from the occupation string. Occupation matching the first
        // decoded marker gives the theme pager layout, matching the second gives the ad layout,
        // and anything else, including null, gives a normal appointment card.
        if (StringHelper.decode("").equals(appointments.get(position).getOccupation())) {
            return TYPE_THEME;
        } else if (StringHelper.decode("").equals(appointments.get(position).getOccupation())) {
            return TYPE_AD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This tells ListView to keep separate recycle pools for three layouts. A convertView
        // handed back for a position therefore always matches that position's type, which is what
        // makes the holder casts in getView safe.
        return 3;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type is filled in. The other two stay null and are
        // never touched for this row.
        ItemViewHolder itemViewHolder = null;
        ThemeViewHolder themeViewHolder = null;
        AdViewHolder adViewHolder = null;
        int type = getItemViewType(position);
        // On a fresh row the layout is inflated and every child view is looked up once and stored
        // in a holder set as the view's tag. Recycled rows then skip the findViewById calls.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    // Inflating with a null root drops the layout_ parameters on the layout's root
                    // element. The ad branch below passes parent with false so that its root keeps
                    // them.
                    convertView = inflater.inflate(R.layout.yh_city_date_list_item, null);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.messageLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_msg_ll);
                    itemViewHolder.tagText = (TextView) convertView
                            .findViewById(R.id.dateList_item_tag);
                    itemViewHolder.outLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_out_ll);
                    itemViewHolder.headImage = (SimpleDraweeView) convertView
                            .findViewById(R.id.dateList_item_head_img);
                    itemViewHolder.nickNameText = (TextView) convertView
                            .findViewById(R.id.dateList_item_nickName_tx);
                    itemViewHolder.auditText = (TextView) convertView
                            .findViewById(R.id.dateList_item_audit_tv);
                    itemViewHolder.themeOneText = (TextView) convertView
                            .findViewById(R.id.dateList_item_theme_one_tx);
                    itemViewHolder.themeTwoText = (TextView) convertView
                            .findViewById(R.id.dateList_item_theme_two_tx);
                    itemViewHolder.timeText = (TextView) convertView
                            .findViewById(R.id.dateList_item_time_tx);
                    itemViewHolder.addressText = (TextView) convertView
                            .findViewById(R.id.dateList_item_adress_tx);
                    itemViewHolder.doWhatText = (TextView) convertView
                            .findViewById(R.id.dateList_item_doWhat_tx);
                    itemViewHolder.goldNumText = (TextView) convertView
                            .findViewById(R.id.dateList_item_goldNum_tx);
                    itemViewHolder.replyNumText = (TextView) convertView
                            .findViewById(R.id.dateList_item_replyNum_tx);
                    itemViewHolder.sexImage = (ImageView) convertView
                            .findViewById(R.id.dateList_item_sex_img);
                    itemViewHolder.ageText = (TextView) convertView
                            .findViewById(R.id.dateList_item_age_tx);
                    itemViewHolder.vipImage = (ImageView) convertView
                            .findViewById(R.id.dateList_item_vipLevel_img);
                    itemViewHolder.distanceText = (TextView) convertView
                            .findViewById(R.id.dateList_item_distance_tx);
                    itemViewHolder.carImage = (ImageView) convertView
                            .findViewById(R.id.dateList_item_car_img);
                    itemViewHolder.browseNumText = (TextView) convertView
                            .findViewById(R.id.dateList_item_browseNum);
                    itemViewHolder.commentsNumText = (TextView) convertView
                            .findViewById(R.id.dateList_item_commentsNum);
                    itemViewHolder.ratingBar = (RatingBar) convertView
                            .findViewById(R.id.dateList_item_rb);
                    itemViewHolder.lowRatingBar = (RatingBar) convertView
                            .findViewById(R.id.dateList_item_low_rb);
                    itemViewHolder.sketchBgLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_sketch_bg_fbg);
                    itemViewHolder.goldNumBgLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_goldNum_bg_ll);
                    itemViewHolder.videoLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_hasvideo_ly);
                    itemViewHolder.dateImageLayout = (RelativeLayout) convertView
                            .findViewById(R.id.dateList_item_dateImg_rl);
                    itemViewHolder.dateImage = (SimpleDraweeView) convertView
                            .findViewById(R.id.dateList_item_date_img);
                    itemViewHolder.contentText = (TextView) convertView
                            .findViewById(R.id.dateList_item_content_tx);
                    itemViewHolder.contentLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_content_ll);
                    itemViewHolder.outRelativeLayout = (RelativeLayout) convertView
                            .findViewById(R.id.dateList_item_out_rl);
                    itemViewHolder.bottomLayout = (RelativeLayout) convertView
                            .findViewById(R.id.dateList_item_bottom_rl);
                    itemViewHolder.themeThreeText = (TextView) convertView
                            .findViewById(R.id.dateList_item_theme_three_tx);
                    itemViewHolder.carThreeImage = (ImageView) convertView
                            .findViewById(R.id.dateList_item_car_three_img);
                    itemViewHolder.threeThemeLayout = (LinearLayout) convertView
                            .findViewById(R.id.date_Theme_three_global_ll);
                    itemViewHolder.dateButtonLayout = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_date_btn_new);
                    itemViewHolder.dateButtonText = (TextView) convertView
                            .findViewById(R.id.dateList_item_date_text_new);
                    itemViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.dateList_item_iv);
                    itemViewHolder.divider = convertView.findViewById(R.id.dateList_item_view);
                    // These parameters are created here but never attached to any view.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, -1);
                    convertView.setTag(itemViewHolder);
                    break;
                case TYPE_THEME:
                    // 那些滚动的约会
                    convertView = inflater.inflate(R.layout.yh_date_list_theme_push_viewpager, null);
                    themeViewHolder = new ThemeViewHolder();
                    themeViewHolder.themeContainer = (RelativeLayout) convertView
                            .findViewById(R.id.dateList_item_theme_rl);
                    themeViewHolder.themePager = (ViewPager) convertView
                            .findViewById(R.id.dateList_item_theme_viewpager);
                    themeViewHolder.dotContainer = (LinearLayout) convertView
                            .findViewById(R.id.dateList_item_themes_dot_ly);
                    convertView.setTag(themeViewHolder);
                    break;
                case TYPE_AD:// 广告
                    convertView = inflater.inflate(R.layout.yh_date_list_ad_push_item, parent, false);
                    adViewHolder = new AdViewHolder();
                    adViewHolder.adImage = (SimpleDraweeView) convertView
                            .findViewById(R.id.yh_date_ads_head_img);
                    adViewHolder.adNameText = (TextView) convertView
                            .findViewById(R.id.yh_date_ads_name_tv);
                    adViewHolder.adDescriptionText = (TextView) convertView
                            .findViewById(R.id.yh_date_ads_description_tv);
                    convertView.setTag(adViewHolder);
                    break;
            }

        } else {
            // A recycled row already carries the holder for its type in its tag, because ListView
            // only recycles within a view type.
            switch (type) {
                case TYPE_ITEM:
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                    break;
                case TYPE_THEME:
                    themeViewHolder = (ThemeViewHolder) convertView.getTag();
                    break;
                case TYPE_AD:
                    adViewHolder = (AdViewHolder) convertView.getTag();
                    break;
            }
        }

        // The second switch fills the row from the record. Every field set conditionally is also
        // reset in the other branch, because a recycled row still shows the previous record's
        // values.
        final AppointmentMessage appointment = appointments.get(position);
        switch (type) {
            case TYPE_ITEM:
                // A tap on the whole card sends message 35 with the appointment object to the
                // handler.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.obtainMessage(35, appointment).sendToTarget();
                    }
                });

                // The row is made visible first because a recycled row may have been hidden by an
                // earlier record whose age was null.
                itemViewHolder.dateButtonLayout.setVisibility(View.VISIBLE);
                // A target of 1 overrides the age-based states. Otherwise the age value, read here
                // as a status code from 0 to 6, picks the button text and background. Codes 1
                // through 6 share the same background and differ only in text.
                if (appointment.getTarget()!=null && appointment.getTarget()
                        .intValue() == 1) {
                    itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                    itemViewHolder.dateButtonLayout
                            .setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                } else if (appointment.getAge()!=null) {
                    switch (appointment.getAge()) {
                        case 0:
                            itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                            itemViewHolder.dateButtonLayout
                                    .setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                            break;
                        case 1:
                            itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                            itemViewHolder.dateButtonLayout
                                    .setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                            break;
                        case 2:
                            itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                            itemViewHolder.dateButtonLayout
                                    .setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                            break;
                        case 3:
                            itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                            itemViewHolder.dateButtonLayout
                                    .setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            itemViewHolder.dateButtonText.setText(StringHelper.decode(""));
                            itemViewHolder.dateButtonLayout
                                    .setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no target of 1 and no age, the button is hidden.
                    itemViewHolder.dateButtonLayout.setVisibility(View.GONE);
                }

                // A tap on the button sends message 36 with the row position rather than the
                // record, after logging. The handler must resolve the position against the current
                // list.
                itemViewHolder.dateButtonLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        handler.obtainMessage(36, position).sendToTarget();
                    }
                });

                // A long press sends message 10 with the position in arg1 and the record in obj.
                // Returning true consumes the event, so the normal click listener does not also
                // fire.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        handler.obtainMessage(10, position, 0, appointment).sendToTarget();
                        return true;
                    }
                });

                // A flag value of 1 shows the video badge. Any other value hides it.
                if (appointment.getFlag() == 1) {// 视频标签
                    itemViewHolder.videoLayout.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.videoLayout.setVisibility(View.GONE);
                }
                // The extra field holds the appointment image URL. When it is null the image block
                // is hidden so that a recycled row does not keep the previous picture.
                String extra = appointment.getExtra();// 约会图片
                if (extra != null) {
                    itemViewHolder.dateImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(extra)));
                    itemViewHolder.dateImageLayout.setVisibility(View.VISIBLE);

                } else {
                    itemViewHolder.dateImageLayout.setVisibility(View.GONE);
                }

                // This measures the text already present in doWhatText, which comes from the
                // layout or an earlier bind, since this method never sets it. The first theme line
                // is then narrowed by that width.
                tagTextWidth = measureTextWidth(itemViewHolder.doWhatText,
                        itemViewHolder.doWhatText.getText().toString());
                // The first line shares its row with the tag text and other elements, so it gets
                // the screen width minus the tag width minus 174 dp. Lines two and three get the
                // screen width minus 166 dp.
                int width = (int) (screenWidth - tagTextWidth - MyApplication.deviceInfo.toPx(174));
                int maxWidth = screenWidth - MyApplication.deviceInfo.toPx(166);
                contentMaxHeight = MyApplication.deviceInfo.toPx(164);

                // The theme text is the district, followed by a tab and the type name when one is
                // present.
                String typeName = appointment.getType();
                String themeText = appointment.getDistrict();// 地区需要拼接。
                if (!TextUtils.isEmpty(typeName)) {
                    themeText = themeText + "\t" + typeName;
                }
                // The TextView's own Paint is used so that the measurement matches the font
                // actually drawn.
                Paint paint = itemViewHolder.themeOneText.getPaint();
                // breakText 返回在给定宽度内可显示的字符数
                int charLength = paint.breakText(themeText, true, width, null);

                // breakText returns how many leading characters fit in the given width. For
                // example, with a 30-character theme text of which 12 characters fit in width,
                // firstLine gets characters 0 to 11 and restText gets the remaining 18.
                String firstLine = themeText.substring(0, charLength);
                String restText = themeText.substring(charLength, themeText.length());
                // remainingCount counts how many characters of restText fit on one line of
                // maxWidth. It can never exceed restText.length(), so the two branches below cover
                // every case.
                remainingCount = paint.breakText(restText, true, maxWidth, null);
                // 一行可以显示全部

                if (remainingCount == restText.length()) {
                    // In the 30-character example, if all 18 remaining characters fit in maxWidth,
                    // the text takes two lines and the third-line layout is hidden.
                    itemViewHolder.threeThemeLayout.setVisibility(View.GONE);
                    String secondLine = restText.substring(0, remainingCount);

                    itemViewHolder.themeTwoText.setMaxWidth(maxWidth);
                    itemViewHolder.themeOneText.setMaxWidth(width);

                    itemViewHolder.themeOneText.setText(firstLine);
                    itemViewHolder.themeTwoText.setText(secondLine);

                } else if (remainingCount < restText.length()) {

                    // If only 10 of the 18 fit, the third line is shown. Line two takes those 10
                    // characters and line three takes the other 8, with no further width limit on
                    // the tail beyond its max width.
                    itemViewHolder.threeThemeLayout.setVisibility(View.VISIBLE);
                    // The split is measured again at maxWidth plus extraWidth, so that it agrees
                    // with the max widths given to lines two and three.
                    remainingCount = paint.breakText(restText, true, maxWidth + extraWidth, null);
                    String secondLine = restText.substring(0, remainingCount);
                    String thirdLine = restText.substring(remainingCount, restText.length());

                    // 设置行宽
                    itemViewHolder.themeTwoText.setMaxWidth(maxWidth + extraWidth);
                    itemViewHolder.themeOneText.setMaxWidth(width);
                    itemViewHolder.themeThreeText.setMaxWidth(maxWidth + extraWidth);

                    itemViewHolder.themeOneText.setText(firstLine);
                    itemViewHolder.themeTwoText.setText(secondLine);
                    itemViewHolder.themeThreeText.setText(thirdLine);

                }
                // Everything from here on reads the partner object without a null check, so each
                // appointment row needs a non-null partner.
                itemViewHolder.nickNameText.setText(appointment.getPartner().getNickName());
                // 审核标识
                itemViewHolder.auditText.setVisibility(
                        appointment.getCount()==1 ? View.VISIBLE : View.GONE);
                // The age is an int, so it is drawn as a plain number with no unit.
                int age = appointment.getPartner().getAge();
                itemViewHolder.ageText.setText(String.valueOf(age));
                // A sex value of 0 picks the female icon. Any other value picks the male icon.
                if (appointment.getPartner().getSex()==0) {
                    itemViewHolder.sexImage.setImageResource(R.drawable.icon_nearby_woman);
                } else {
                    itemViewHolder.sexImage.setImageResource(R.drawable.icon_sex_man);
                }
                // Any VIP level above zero shows the same VIP label. The level is not shown as a
                // number.
                if (appointment.getPartner().getVipLevel()>0) {

                    itemViewHolder.vipImage.setVisibility(View.VISIBLE);
                    itemViewHolder.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
                } else {
                    itemViewHolder.vipImage.setVisibility(View.GONE);
                }
                if (appointment.getPartner().getCategoryIndex()!=null) {
                    // The category index selects a label from MyApplication.stringTableB, so it
                    // must be a valid index into that array.
                    String tag = MyApplication.stringTableB[appointment.getPartner()
                            .getCategoryIndex()];
                    itemViewHolder.tagText.setText(tag);
                    itemViewHolder.tagText.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.tagText.setVisibility(View.GONE);
                }

                // The city field is passed to DateFormatter along with a decoded pattern. Levels 1
                // to 5 append a different decoded suffix, and level 0 formats with a second
                // pattern instead. Any other level leaves the time text as it was.
                String str = DateFormatter.format(appointment.getCity(), StringHelper.decode(""), null);
                if (appointment.getLevel()==1) {
                    itemViewHolder.timeText.setText(str + StringHelper.decode(""));
                } else if (appointment.getLevel()==2) {
                    itemViewHolder.timeText.setText(str + StringHelper.decode(""));
                } else if (appointment.getLevel()==3) {
                    itemViewHolder.timeText.setText(str + StringHelper.decode(""));
                } else if (appointment.getLevel()==4) {
                    itemViewHolder.timeText.setText(str + StringHelper.decode(""));
                } else if (appointment.getLevel()==5) {
                    itemViewHolder.timeText.setText(str + StringHelper.decode(""));
                } else if (appointment.getLevel()==0) {
                    itemViewHolder.timeText.setText(DateFormatter.format(appointment.getCity(),
                            StringHelper.decode(""), StringHelper.decode("")));
                }

                // A non-zero create time is passed to ThemeDetailClickListener as the theme id, so
                // a tap on the message area opens the theme detail screen for that id.
                if (appointment.getCreateTime()!=0) {

                    itemViewHolder.addressText
                            .setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
                    itemViewHolder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    // ThemeDetail点击，详情
                    ThemeDetailClickListener listener = new ThemeDetailClickListener(
                            appointment.getCreateTime());
                    itemViewHolder.messageLayout.setOnClickListener(listener);
                } else {
                    // With no id, the background and the message-area listener are cleared, so a
                    // recycled row does not keep the previous record's link.
                    itemViewHolder.addressText.setBackgroundResource(0);
                    itemViewHolder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    itemViewHolder.messageLayout.setOnClickListener(null);
                }
                itemViewHolder.addressText.setText(appointment.getContent());
                // A latitude of 0 marks a card with no gold reward. It hides the gold badge and
                // uses the plain backgrounds. Any other value shows the gold styling.
                if (appointment.getLatitude().doubleValue()==0) {
                    itemViewHolder.goldNumBgLayout.setVisibility(View.GONE);

                    itemViewHolder.bottomLayout
                            .setBackgroundColor(context.getResources().getColor(R.color.meet_tag_bg));
                    itemViewHolder.outLayout.setBackgroundResource(R.drawable.appointment_top_bg);

                } else {
                    // longValue truncates toward zero, so a latitude of 12.7 is shown as 12 in the
                    // date_goldNum format.
                    String replayMoney = String.format(
                            context.getResources().getString(R.string.date_goldNum), "" + appointment.getLatitude().longValue());
                    itemViewHolder.goldNumText.setText(replayMoney);
                    itemViewHolder.goldNumBgLayout.setVisibility(View.VISIBLE);

                    itemViewHolder.bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.vifrification));
                    itemViewHolder.outLayout.setBackgroundResource(R.drawable.appointment_top_gold_bg);
                }

                // The partner distance is divided by 1000 before being formatted into the
                // sponor_distance string. When the distance is null, 0.0 is used instead.
                Double dis = appointment.getPartner().getDistance();
                String distanceStr = String.format(context.getResources().getString(R.string.sponor_distance),
                        (dis!= null && dis != Double.NaN) ? ViewUtils
                                .formatNumber(dis/ 1000.0) : 0.0);
                // Only a badge level of exactly 5 shows the icon.
                if (appointment.getPartner().getBadgeLevel()==5) {
                    itemViewHolder.iconImage.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.iconImage.setVisibility(View.GONE);
                }
                // The education, height and marriage fields supply the browse, reply and comment
                // counts shown on the card.
                itemViewHolder.browseNumText.setText("" + appointment.getEducation());
                // Reply counts above 10 are replaced by a fixed decoded string. Counts of 10 or
                // less are shown as the number.
                if (appointment.getHeight()>10) {
                    itemViewHolder.replyNumText.setText(StringHelper.decode(""));
                } else {
                    itemViewHolder.replyNumText.setText("" + appointment.getHeight());
                }
                itemViewHolder.commentsNumText.setText("" + appointment.getMarriage());

                // The avatar URL is passed through ViewUtils.sanitizeUrl before it is handed to
                // the Fresco view.
                imageUrl = ViewUtils.sanitizeUrl(appointment.getPartner().getAvatarUrl());
                itemViewHolder.headImage.setImageURI(Uri.parse(imageUrl));
                itemViewHolder.headImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The Intent carries no extras. The partner's user id is written to
                        // SharedPrefs under a decoded key just before the activity starts.
                        // getUserId must be non-null because it is unboxed here.
                        SharedPrefs.setLong(StringHelper.decode(""),
                                appointment.getPartner().getUserId().longValue());
                        Intent intent = new Intent(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                // Message 1 is sent only while binding the first row and only while the stored
                // flag is true. The flag defaults to true when it has never been written. Since
                // the flag is not changed here, the message is sent again each time row 0 is
                // rebound.
                if (SharedPrefs.getBoolean3(StringHelper.decode(""), true) && position == 0) {
                    handler.obtainMessage(1).sendToTarget();
                }

                break;
            case TYPE_THEME:
                // With no themes, the whole row is hidden, but it still takes a list position.
                List<DateTheme> themes = appointment.getDateThemes();
                if (themes!=null && themes.size() > 0) {
                    convertView.setVisibility(View.VISIBLE);
                    // The pager height keeps a 312:672 ratio to the screen width minus 20 dp. For
                    // example, with a screen 1080 px wide and 20 dp equal to 60 px, 1020 * 312 /
                    // 672 gives 473 px after integer division.
                    int _wh = (MyApplication.deviceInfo.width
                            - MyApplication.deviceInfo.toPx(20)) * 312 / 672;
                    themeViewHolder.themeContainer.getLayoutParams().height = _wh;
                    // A new pager adapter is built on every bind and the pager is reset to page 0.
                    // This keeps the dot states created below, with the first dot focused, in step
                    // with the shown page.
                    ThemePagerAdapter adt = new ThemePagerAdapter(context, handler,
                            themes);
                    themeViewHolder.themePager.setAdapter(adt);
                    themeViewHolder.themePager.setCurrentItem(0);
                    int size = themes.size();
                    // dot容器
                    if (size > 1) {
                        themeViewHolder.dotContainer.setVisibility(View.VISIBLE);
                        // Dots are built only when there are at least two themes, and the page
                        // listener keeps them in step with swipes.
                        List<ImageView> dotViews = createDotViews(size,
                                themeViewHolder.dotContainer);
                        themeViewHolder.themePager.setOnPageChangeListener(
                                new DotPageChangeListener(size, dotViews));
                    } else {
                        themeViewHolder.dotContainer.setVisibility(View.GONE);
                    }
                } else {
                    // Hiding the view leaves the row in place. It just draws nothing.
                    convertView.setVisibility(View.GONE);
                }

                break;
            case TYPE_AD:
                // Each ad field is set only when it is non-empty. An empty field keeps whatever
                // the recycled row showed before.
                final Ad ad = appointment.getAd();
                if (ad != null) {
                    convertView.setVisibility(View.VISIBLE);
                    // The ad title field is used as the image URL.
                    if (!TextUtils.isEmpty(ad.getTitle())) {
                        adViewHolder.adImage
                                .setImageURI(Uri.parse(ViewUtils.sanitizeUrl(ad.getTitle())));
                    }
                    if (!TextUtils.isEmpty(ad.getSubtitle())) {
                        adViewHolder.adNameText.setText(ad.getSubtitle());
                    }
                    if (!TextUtils.isEmpty(ad.getRemark())) {
                        adViewHolder.adDescriptionText.setText(ad.getRemark());
                    }
                    // A tap on the ad sends message 37 with the Ad object to the handler.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.obtainMessage(37, ad).sendToTarget();
                        }
                    });
                } else {
                    convertView.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }



    /**
     * Caches the child views of one appointment card so that recycled rows skip findViewById. The
     * private fields are still reachable from the enclosing adapter because it is a nested class.
     */
    public static class ItemViewHolder {
        public LinearLayout outLayout;// 全局布局
        public SimpleDraweeView headImage;// 头像
        public TextView nickNameText;// 昵称
        public TextView themeOneText;// 约会主题
        public TextView themeTwoText;// 约会主题
        public TextView timeText;// 时间
        public TextView addressText;// 地址
        public TextView doWhatText;// 想去干嘛
        public TextView goldNumText;// 金币数目
        public TextView replyNumText;// 回复数目
        public TextView tagText;// 标签
        public TextView contentText;// 约会内容

        private TextView auditText;// 审核标识
        private TextView ageText;// 年龄
        private ImageView sexImage;// 男女标识
        private ImageView vipImage;// 会员等级
        private TextView distanceText;// 距离
        private ImageView carImage;// 汽车
        private TextView browseNumText;// 浏览数目
        private TextView commentsNumText;// 评论数目
        private RatingBar ratingBar;// 约会评星
        private RatingBar lowRatingBar;// 约会评星
        private LinearLayout sketchBgLayout;// 素描布局
        private LinearLayout goldNumBgLayout;// 金币布局
        private LinearLayout videoLayout;// 视频标签布局
        private RelativeLayout dateImageLayout;// 约会图片布局
        private SimpleDraweeView dateImage;// 约会发布的图片
        public LinearLayout contentLayout;// 内容布局
        private LinearLayout messageLayout;// 入口跳转详情布局
        public RelativeLayout outRelativeLayout;// 外层布局
        public RelativeLayout bottomLayout;// 下面布局
        public TextView themeThreeText;// 约会主题三
        public ImageView carThreeImage;// 约会车子三
        public LinearLayout threeThemeLayout;// 约会主题只有含有两个的布局,或者三个的布局。
        private LinearLayout dateButtonLayout;// 约会按钮
        private TextView dateButtonText;// 约会按钮文字
        private ImageView iconImage;// 图标
        private View divider;// 间隔线

    }

    /**
     * Caches the pager row's container, ViewPager and dot strip.
     */
    class ThemeViewHolder {

        private RelativeLayout themeContainer;
        private ViewPager themePager;
        private LinearLayout dotContainer;
    }

    /**
     * Caches the ad row's image, name and description views.
     */
    class AdViewHolder {
        private SimpleDraweeView adImage;
        private TextView adNameText;
        private TextView adDescriptionText;
    }

    /**
     * Highlights the dot matching the selected pager page and resets every other dot to the normal
     * image.
     */
    class DotPageChangeListener implements ViewPager.OnPageChangeListener {
        int pageCount;
        List<ImageView> dotViews;

        public DotPageChangeListener(int pageCount, List<ImageView> dotViews) {
            this.pageCount = pageCount;
            this.dotViews = dotViews;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * The page index must be below both pageCount and the size of dotViews. Both come from the
         * same themes.size() when this listener is created.
         */
        @Override
        public void onPageSelected(int arg0) {
            dotViews.get(arg0).setImageResource(R.drawable.home_dot_focused);
            for (int i = 0; i < pageCount; i++) {
                if (i != arg0) {
                    this.dotViews.get(i).setImageResource(R.drawable.home_dot_normal);
                }
            }
        }

    }

    /**
     * Opens the theme detail activity with the theme id taken from the appointment's create time.
     */
    class ThemeDetailClickListener implements View.OnClickListener {

        long themeId = 0;

        public ThemeDetailClickListener(long themeId) {
            this.themeId = themeId;
        }

        @Override
        public void onClick(View v) {
            // The id is passed as a string, under a decoded key, through
            // ActivityLauncher.launchWithSerializable.
            ActivityLauncher.launchWithSerializable(context, DateThemeDetailActivity.class,
                    StringHelper.decode(""), "" + themeId);
        }

    }

    /**
     * 创建底部的dot
     */
    private List<ImageView> createDotViews(int pageCount, LinearLayout dotLayout) {
        // Returns the dots in page order, so index i in the list matches pager page i in
        // DotPageChangeListener.
        List<ImageView> dotViews = new ArrayList<ImageView>();
        // The container may still hold dots from an earlier bind of a recycled row, so it is
        // cleared before new dots are added.
        dotLayout.removeAllViews();

        // Each dot is 6 dp square. Its side margins of 8 are raw pixels, not dp.
        int pixels = MyApplication.deviceInfo.toPx(6);
        ImageView dot = null;
        for (int i = 0; i < pageCount; i++) {
            dot = new ImageView(context);
            // The first dot starts focused because getView resets the pager to page 0 before
            // calling this method.
            if (i == 0) {
                dot.setImageResource(R.drawable.home_dot_focused);
            } else {
                dot.setImageResource(R.drawable.home_dot_normal);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 8, 0);
            layoutParams.width = pixels;
            layoutParams.height = pixels;
            dot.setLayoutParams(layoutParams);
            dotLayout.addView(dot);
            dotViews.add(dot);
        }
        return dotViews;
    }

    /**
     * 测量文本宽度（像素）
     */
    public float measureTextWidth(TextView textView, String content) {
        // The width is measured with the TextView's own Paint, in pixels, for the given string,
        // whatever text the view currently shows.
        Paint paint = textView.getPaint();
        float textWidth = paint.measureText(content);
        return textWidth;
    }

    /**
     * A null argument keeps the current list, but the list view is still told to redraw. The new
     * list is used directly, so later changes to it by the caller show up on the next refresh.
     */
    public void setAppointments(List<AppointmentMessage> appointments) {
        if (appointments != null) {
            this.appointments = appointments;
        }
        notifyDataSetChanged();
    }
    /**
     * 对相应位置item刷新
     */
    public void refreshItemAt(int index) {
        // The index is only checked against the list size. A valid index redraws every visible
        // row, not just the one at that index.
        if (appointments != null && appointments.size() >= index + 1) {
            notifyDataSetChanged();
        }
    }
}
