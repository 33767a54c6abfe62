/*
 * Turns a paged list of User records into list rows that each show two users side by side. Every
 * cell gets an avatar, badges, a level line, a distance, a nickname and an action button. getCount
 * and getView map row n to list indices 2n and 2n+1, and a third slot at 2n+2 is also bound. Taps
 * on a cell or its button create GridClickListener objects that post a Message to the Handler
 * given to the constructor, carrying an action code, the list index and the User. The button's
 * look and code come from a fixed order of checks on the user together with call availability and
 * the paid plan state. The actionLeft, actionCenter and actionRight fields are scratch values
 * rewritten on every bind.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.nearby;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * The adapter's items are rows, not users: pageList, context and getPageItem come from
 * PageListAdapter, and every row reads up to three consecutive entries from that list.
 */
public class NearbyGridAdapter extends PageListAdapter<User> {

    /**
     * Receives every click Message; sendToTarget queues it on this handler's Looper, so the
     * receiver runs its handling there rather than inside the click callback.
     */
    private Handler handler;
    /**
     * The three action fields are scratch values shared by all rows. getView assigns one in every
     * button branch before building that button's listener, and GridClickListener copies the value
     * into its own field. A later bind that rewrites the field therefore does not change listeners
     * that are already attached.
     */
    private int actionLeft = 0;
    private int actionCenter = 0;
    private int actionRight = 0;
    /**
     * Width in pixels of one cell, computed once in the constructor and applied only when a row
     * view is first inflated.
     */
    private int itemWidth = 0;
    public NearbyGridAdapter(Context context, PageList<User> list, String cacheKey, Handler handler) {
        super(context, list, cacheKey);
        this.context = context;
        this.handler = handler;

        ScreenInfo screen = MyApplication.deviceInfo;
        // Half of the screen width after subtracting dipToPx(20), with integer division
        // truncating. For example, a width of 1080 and a margin of 60 give (1080 - 60) / 2 = 510,
        // and a width of 1081 still gives 510.
        itemWidth = (screen.screenWidth - screen.dipToPx(20)) / 2;
    }

    @Override
    public String getDataUrl() {
        return StringHelper.decode("");
    }

    // each row holds two users
    @Override
    public int getCount() {
        // Adding one before halving rounds up, so an odd last user gets its own row. Five users
        // give (5 + 1) / 2 = 3 rows, four users give 2 rows, and an empty list gives 0 rows, so
        // getView is never called.
        return (pageList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index boxed as an Integer, not a User; the users for a row are reached
        // through getPageItem with doubled indices inside getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: view lookups happen only for a freshly inflated row, and
        // recycled rows reuse the holder stored in their tag.
        GridViewHolder viewHolder = null;
        int rpos;
        User l;
        User c;
        User r;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and every child view is looked up once.
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_nearby_girdview_item,
                    null);
            viewHolder.leftCell = (RelativeLayout) convertView.findViewById(R.id.nearby_gird_leftRl);

            viewHolder.centerCell = (RelativeLayout) convertView.findViewById(R.id.nearby_gird_centerRl);

            viewHolder.rightCell = (RelativeLayout) convertView.findViewById(R.id.nearby_gird_rightRl);

            viewHolder.leftAvatar = (SimpleDraweeView) convertView.findViewById(R.id.nearby_gird_left_Img);

            viewHolder.centerAvatar = (SimpleDraweeView) convertView.findViewById(R.id.nearby_gird_center_Img);

            viewHolder.rightAvatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.nearby_gird_right_Img);

            // LayoutParams sizes are in pixels, so every cell is itemWidth wide and 600 pixels
            // tall. This runs only on inflation because recycled rows keep the params they were
            // given.
            viewHolder.leftCell.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,600));
            viewHolder.centerCell.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,600));
            viewHolder.rightCell.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,600));


            viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.nearby_gird_leftLl);

            viewHolder.centerLayout = (LinearLayout) convertView.findViewById(R.id.nearby_gird_centerLl);

            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.nearby_gird_rightLl);

            viewHolder.leftVip = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_vip_left_Img);

            viewHolder.leftOnline = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_online_left_Img);

            viewHolder.leftSex = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_sex_left_Img);

            viewHolder.leftAge = (TextView) convertView
                    .findViewById(R.id.nearby_gird_age_left_tx);

            viewHolder.leftDistance = (TextView) convertView
                    .findViewById(R.id.nearby_gird_distance_left_tx);

            viewHolder.centerVip = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_vip_center_Img);

            viewHolder.centerOnline = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_online_center_Img);

            viewHolder.centerSex = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_sex_center_Img);

            viewHolder.centerAge = (TextView) convertView
                    .findViewById(R.id.nearby_gird_age_center_tx);

            viewHolder.centerDistance = (TextView) convertView
                    .findViewById(R.id.nearby_gird_distance_center_tx);

            viewHolder.rightVip = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_vip_right_Img);

            viewHolder.rightOnline = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_online_right_Img);

            viewHolder.rightSex = (ImageView) convertView
                    .findViewById(R.id.nearby_gird_sex_right_Img);

            viewHolder.rightAge = (TextView) convertView
                    .findViewById(R.id.nearby_gird_age_right_tx);

            viewHolder.rightDistance = (TextView) convertView
                    .findViewById(R.id.nearby_gird_distance_right_tx);

            viewHolder.leftBtnLayout = (LinearLayout) convertView.findViewById(R.id.nearby_gird_left_btn_ll);

            viewHolder.rightBtnLayout= (LinearLayout) convertView.findViewById(R.id.nearby_gird_right_btn_ll);

            viewHolder.centerBtnLayout= (LinearLayout) convertView.findViewById(R.id.nearby_gird_center_btn_ll);

            viewHolder.leftBtnIcon= (ImageView) convertView.findViewById(R.id.yh_nearby_gird_left_btn_iv);

            viewHolder.rightBtnIcon= (ImageView) convertView.findViewById(R.id.yh_nearby_gird_right_btn_iv);

            viewHolder.centerBtnIcon= (ImageView) convertView.findViewById(R.id.yh_nearby_gird_center_btn_iv);

            viewHolder.leftBtnText= (TextView) convertView.findViewById(R.id.yh_nearby_gird_left_btn_tv);

            viewHolder.rightBtnText= (TextView) convertView.findViewById(R.id.yh_nearby_gird_right_btn_tv);

            viewHolder.centerBtnText= (TextView) convertView.findViewById(R.id.yh_nearby_gird_center_btn_tv);

            viewHolder.leftName = (TextView) convertView.findViewById(R.id.nearby_gird_left_name);

            viewHolder.centerName = (TextView) convertView.findViewById(R.id.nearby_gird_center_name);

            // Storing the holder in the tag is what lets the else branch below recover it without
            // calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

//        the first piece of data
        position = position * 2;

        l = getPageItem(position);

        // The avatar string goes through ViewUtils.sanitizeUrl before Uri.parse, and the
        // SimpleDraweeView then loads the image from that Uri.
        viewHolder.leftAvatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(l.getAvatar())));

        Integer coin = l.getCoin();

        // getCoin may return null, so it is checked before unboxing. Both branches set visibility
        // because a recycled row may still show the badge of the user it held before.
        if (coin != null && coin > 0) {
            viewHolder.leftVip.setVisibility(View.VISIBLE);
            viewHolder.leftVip.setBackgroundResource(R.drawable.vip_label_vip );
        } else {
            viewHolder.leftVip.setVisibility(View.GONE);
        }

        // Integer.equals compares the value against a boxed 1. A value of 1 shows the online icon,
        // 2 shows the offline icon, and any other value hides the view, so a recycled row never
        // keeps a stale icon.
        if (l.getMarriage().equals(1)) {
            viewHolder.leftOnline.setVisibility(View.VISIBLE);
            viewHolder.leftOnline.setImageResource(R.drawable.icon_online);
        } else {
            if (l.getMarriage().equals(2)) {
                viewHolder.leftOnline.setVisibility(View.VISIBLE);
                viewHolder.leftOnline.setImageResource(R.drawable.icon_offline);
            } else {
                viewHolder.leftOnline.setVisibility(View.GONE);
            }
        }


        // A platform value of 0 selects one icon and every other value selects the second, so
        // there is no hidden state for this view.
        if (l.getPlatform() == 0) {
            viewHolder.leftSex.setImageResource(R.drawable.icon_nearby_woman);
        } else {
            viewHolder.leftSex.setImageResource(R.drawable.icon_sex_man);
        }

        // String concatenation turns the level into text for the view named for age.
        viewHolder.leftAge.setText("" + l.getLevel());

        // The formatter is built once per getView call and reused for the center and right slots
        // below.
        DecimalFormat df = new DecimalFormat(StringHelper.decode(""));
        // The distance is divided by 1000.0 before formatting, so 2500 becomes 2.5 and 800 becomes
        // 0.8. The decoded suffix is then appended to the formatted number.
        viewHolder.leftDistance.setText(df.format(l.getDistance().doubleValue() / 1000.0) + StringHelper.decode(""));

        viewHolder.leftName.setText(l.getNickname());

        // A tap anywhere on the cell always posts code 35 with the left user's list index and the
        // User object.
        viewHolder.leftCell.setOnClickListener(new GridClickListener(35, position,
                0,l));

        // The checks run in a fixed order, and only the first that matches applies. A positive
        // vipExpireTime wins even when wealth is also positive, and only when it is null or not
        // positive are wealth and then age consulted.
        if ( l.getVipExpireTime() != null && l.getVipExpireTime() > 0) {
            // In every branch, a call being available together with a paid plan selects the voice
            // icon and code 41. Otherwise the branch falls back to its own code: 32 here, 33 for
            // positive wealth, 0 for zero wealth with age 1, and 34 for everything else.
            if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                viewHolder.leftBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                viewHolder.leftBtnIcon.setVisibility(View.VISIBLE);
                viewHolder.leftBtnText.setText(StringHelper.decode(""));
                viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                actionLeft = 41;
            } else {
                viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                viewHolder.leftBtnText.setText(StringHelper.decode(""));
                viewHolder.leftBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_data_small);
                viewHolder.leftBtnIcon.setVisibility(View.VISIBLE);
                actionLeft = 32;
            }
        } else {
            // Each sub-branch sets background, text colour and icon visibility itself, because a
            // recycled row may still carry another branch's styling.
            if (l.getWealth() > 0) {
                if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                    viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.leftBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.leftBtnIcon.setVisibility(View.VISIBLE);
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                    actionLeft = 41;
                } else {
                    viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.nearby_btn_talk);
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnText.setTextColor(context.getResources().getColor(R.color.subject_color));
                    viewHolder.leftBtnIcon.setVisibility(View.GONE);
                    actionLeft = 33;
                }
            } else if (l.getWealth() == 0 && l.getAge() == 1) {
                if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                    viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.leftBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.leftBtnIcon.setVisibility(View.VISIBLE);
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                    actionLeft = 41;
                } else {
                    // This fallback uses a plain background colour, grey text and no icon, and
                    // sets code 0. The button still gets a listener, so a tap posts a message
                    // whose what is 0.
                    viewHolder.leftBtnLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnText.setTextColor(context.getResources().getColor(R.color.font_gray));
                    viewHolder.leftBtnIcon.setVisibility(View.GONE);
                    actionLeft = 0;
                }

            } else {
                // Background, text colour and icon visibility are the same for both outcomes, so
                // they are set before the call check, and only the label, icon image and code
                // differ.
                viewHolder.leftBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                viewHolder.leftBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                viewHolder.leftBtnIcon.setVisibility(View.VISIBLE);
                if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                    actionLeft = 41;
                } else {
                    viewHolder.leftBtnText.setText(StringHelper.decode(""));
                    viewHolder.leftBtnIcon.setImageResource(R.drawable.icon_greet_yellow);
                    actionLeft = 34;
                }
            }
        }

        // Created after the branches so it captures the actionLeft value chosen just above for
        // this user.
        viewHolder.leftBtnLayout.setOnClickListener(new GridClickListener(actionLeft, position,
                0,l));


        // The second user of the row sits at list index 2n + 1: row 2 uses indices 4 and 5.
        rpos = position + 1;

        // On the last row of an odd-length list there is no second user. With five users, row 2
        // gives rpos 5, which is at least the size. INVISIBLE, unlike GONE, keeps the slot's
        // space, so the left cell keeps its place and width.
        if (rpos >= pageList.size()) {
            viewHolder.centerLayout.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again explicitly, because a recycled row may have been the short last
            // row the last time it was bound.
            viewHolder.centerLayout.setVisibility(View.VISIBLE);
            c = getPageItem(rpos);
            viewHolder.centerAvatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(c.getAvatar())));

            Integer centerCoin = c.getCoin();

            if (centerCoin != null && centerCoin > 0) {
                viewHolder.centerVip.setVisibility(View.VISIBLE);
                viewHolder.centerVip.setBackgroundResource(R.drawable.vip_label_vip );
            } else {
                viewHolder.centerVip.setVisibility(View.GONE);
            }

            if (c.getMarriage().equals(1)) {

                viewHolder.centerOnline.setVisibility(View.VISIBLE);
                viewHolder.centerOnline.setImageResource(R.drawable.icon_online);
            } else {
                if (c.getMarriage().equals(2)) {

                    viewHolder.centerOnline.setVisibility(View.VISIBLE);
                    viewHolder.centerOnline.setImageResource(R.drawable.icon_offline);
                } else {
                    viewHolder.centerOnline.setVisibility(View.GONE);
                }
            }


            if (c.getPlatform() == 0) {
                viewHolder.centerSex.setImageResource(R.drawable.icon_nearby_woman);
            } else {
                viewHolder.centerSex.setImageResource(R.drawable.icon_sex_man);
            }

            viewHolder.centerAge.setText("" + c.getLevel());
            viewHolder.centerDistance.setText(df.format(c.getDistance().doubleValue() / 1000.0) + StringHelper.decode(""));
            viewHolder.centerName.setText(c.getNickname());


            // Cell taps post code 35 with rpos, so the receiver gets the center user's own list
            // index, for example 3 for row 1.
            viewHolder.centerCell.setOnClickListener(new GridClickListener(35, rpos,
                   0,c));

            // Follows the same check order and the same codes as the left button, writing into
            // actionCenter instead.
            if (c.getVipExpireTime() != null && c.getVipExpireTime() > 0) {
                if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                    viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.centerBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.centerBtnIcon.setVisibility(View.VISIBLE);
                    viewHolder.centerBtnText.setText(StringHelper.decode(""));
                    viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                    actionCenter =  41;
                } else {
                    viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.centerBtnText.setText(StringHelper.decode(""));
                    viewHolder.centerBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_data_small);
                    viewHolder.centerBtnIcon.setVisibility(View.VISIBLE);
                    actionCenter = 32;
                }
            } else {
                if (c.getWealth() > 0) {
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        viewHolder.centerBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.centerBtnIcon.setVisibility(View.VISIBLE);
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionCenter = 41;
                    } else {
                        viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.nearby_btn_talk);
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnText.setTextColor(context.getResources().getColor(R.color.subject_color));
                        viewHolder.centerBtnIcon.setVisibility(View.GONE);
                        actionCenter = 33;
                    }
                } else if (c.getWealth() == 0 && c.getAge() == 1) {
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        viewHolder.centerBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.centerBtnIcon.setVisibility(View.VISIBLE);
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionCenter = 41;
                    } else {

                        viewHolder.centerBtnLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnText.setTextColor(context.getResources().getColor(R.color.font_gray));
                        viewHolder.centerBtnIcon.setVisibility(View.GONE);
                        actionCenter = 0;
                    }
                } else {

                    viewHolder.centerBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.centerBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.centerBtnIcon.setVisibility(View.VISIBLE);
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionCenter = 41;
                    } else {
                        viewHolder.centerBtnText.setText(StringHelper.decode(""));
                        viewHolder.centerBtnIcon.setImageResource(R.drawable.icon_greet_yellow);
                        actionCenter = 34;
                    }
                }
            }

            // Built after the branches so it captures the actionCenter value just assigned for
            // this user.
            viewHolder.centerBtnLayout.setOnClickListener(new GridClickListener(actionCenter, rpos, 0,
                   c));

        }

        // The third slot reads list index 2n + 2, which is bound only when that index is inside
        // the list.
        rpos =  position + 2;

        // the right column stays hidden in both cases
        if (rpos >= pageList.size()) {
            viewHolder.rightLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rightLayout.setVisibility(View.GONE);
            // Binding still runs here while the layout stays hidden, so the getPageItem lookup,
            // the formatting and the listener creation all happen for index 2n + 2 whenever it
            // exists.
            r = getPageItem(rpos);
            viewHolder.rightAvatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(r.getAvatar())));

            Integer rightCoin = r.getCoin();

            if (rightCoin != null && rightCoin > 0) {
                viewHolder.rightVip.setVisibility(View.VISIBLE);
                viewHolder.rightVip.setBackgroundResource(R.drawable.vip_label_vip );
            } else {
                viewHolder.rightVip.setVisibility(View.GONE);
            }

            if (r.getMarriage().equals(1)) {
                viewHolder.rightOnline.setVisibility(View.VISIBLE);
                viewHolder.rightOnline.setImageResource(R.drawable.icon_online);
            } else {
                if (r.getMarriage().equals(2)) {

                    viewHolder.rightOnline.setVisibility(View.VISIBLE);
                    viewHolder.rightOnline.setImageResource(R.drawable.icon_offline);
                } else {
                    viewHolder.rightOnline.setVisibility(View.GONE);
                }
            }


            if (r.getPlatform() == 0) {
                viewHolder.rightSex.setImageResource(R.drawable.icon_sex_woman);
            } else {
                viewHolder.rightSex.setImageResource(R.drawable.icon_sex_man);
            }

            viewHolder.rightAge.setText("" + r.getLevel());
            viewHolder.rightDistance.setText(df.format(r.getDistance().doubleValue() / 1000.0) + StringHelper.decode(""));

            viewHolder.rightCell.setOnClickListener(new GridClickListener(35, rpos, 0,
                   r));

            // Same check order and codes as the other two slots, stored in actionRight.
            if (r.getVipExpireTime() != null && r.getVipExpireTime() > 0) {
                if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                    viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.rightBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.rightBtnIcon.setVisibility(View.VISIBLE);
                    viewHolder.rightBtnText.setText(StringHelper.decode(""));
                    viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                    actionRight =  41;
                } else {
                    viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.rightBtnText.setText(StringHelper.decode(""));
                    viewHolder.rightBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_data_small);
                    viewHolder.rightBtnIcon.setVisibility(View.VISIBLE);
                    actionRight = 32;
                }
            } else {
                if (r.getWealth() > 0) {
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        viewHolder.rightBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.rightBtnIcon.setVisibility(View.VISIBLE);
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionRight = 41;
                    } else {
                        viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.nearby_btn_talk);
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnText.setTextColor(context.getResources()
                                .getColor(R.color.subject_color));
                        viewHolder.rightBtnIcon.setVisibility(View.GONE);
                        actionRight = 33;
                    }
                } else if (r.getWealth() == 0 && r.getAge() == 1) {
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        viewHolder.rightBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.rightBtnIcon.setVisibility(View.VISIBLE);
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionRight = 41;
                    } else {
                        viewHolder.rightBtnLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnText.setTextColor(context.getResources().getColor(R.color.font_gray));
                        viewHolder.rightBtnIcon.setVisibility(View.GONE);
                        actionRight = 0;
                    }


                } else {
                    viewHolder.rightBtnLayout.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    viewHolder.rightBtnText.setTextColor(Color.parseColor(StringHelper.decode("")));
                    viewHolder.rightBtnIcon.setVisibility(View.VISIBLE);
                    if (CallState.isCallAvailable() && MyApplication.hasPaidPlan()) {
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_voice_commun);
                        actionRight = 41;
                    } else {
                        viewHolder.rightBtnText.setText(StringHelper.decode(""));
                        viewHolder.rightBtnIcon.setImageResource(R.drawable.icon_greet_yellow);
                        actionRight = 34;
                    }
                }
            }

            // Created after the branches so it captures the actionRight value just set for this
            // user.
            viewHolder.rightBtnLayout.setOnClickListener(new GridClickListener(actionRight, rpos, 0,
                   r));
        }
        // The same view object is returned whether it was inflated or recycled, now bound to this
        // row's users.
        return convertView;
    }


    /**
     * A non-static inner class, so onClick can reach the outer adapter's handler field. Each
     * instance freezes the action code, list index and User at the moment it is created.
     */
    class GridClickListener implements View.OnClickListener {

        int what = 0;
        int position;
        User user;
        /**
         * Stores the code, the index and the user; the value in the what field is replaced by the
         * argument on every construction.
         */
        public GridClickListener(int what, int position, int imgPosition, User user) {
            this.what = what;
            this.user = user;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // obtainMessage places the code in what, the list index in arg1, 0 in arg2 and the
            // User in obj, and sendToTarget queues it on the handler. For example, tapping the
            // center button of row 1 for a user with positive wealth, when a call is not
            // available, sends what 33 with arg1 3.
            handler.obtainMessage(what, position, 0, user).sendToTarget();
        }

    }

    @Override
    public String getItemKey(User user) {
        // Concatenation with an empty string turns the user id into the text key this adapter
        // reports for that user.
        return  "" + user.getUserId();
    }

    @Override
    public String getCacheKey() {
        // Returns the key held by the page list that getPageList returns.
        return getPageList().key;
    }

    /**
     * Caches every child view of one inflated row. Nested-class rules let getView read and write
     * the private button fields as well as the public ones.
     */
    public static class GridViewHolder {
        public RelativeLayout leftCell;
        public RelativeLayout centerCell;
        public RelativeLayout rightCell;
        public SimpleDraweeView leftAvatar;
        public SimpleDraweeView centerAvatar;
        public SimpleDraweeView rightAvatar;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public LinearLayout centerLayout;
        public ImageView leftVip;
        public ImageView leftOnline;
        public ImageView leftSex;
        public TextView leftAge;
        public TextView leftDistance;
        public ImageView centerVip;
        public ImageView centerOnline;
        public ImageView centerSex;
        public TextView centerAge;
        public TextView centerDistance;
        public ImageView rightVip;
        public ImageView rightOnline;
        public ImageView rightSex;
        public TextView rightAge;
        public TextView rightDistance;
        /**
         * The button views stay private to the holder, yet getView can still set them because it
         * belongs to the enclosing class.
         */
        private LinearLayout leftBtnLayout;
        private LinearLayout centerBtnLayout;
        private LinearLayout rightBtnLayout;
        private ImageView leftBtnIcon;
        private ImageView centerBtnIcon;
        private ImageView rightBtnIcon;
        private TextView leftBtnText;
        private TextView centerBtnText;
        private TextView rightBtnText;
        public TextView leftName;
        public TextView centerName;
    }
}
