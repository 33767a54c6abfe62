/*
 * Binds a paged list of User objects to follow-list rows, with caching and loading left to
 * PageListAdapter through the key and URL returned here. getView reuses rows through a ViewHolder
 * and fills in avatar, name, level, company, sex, VIP and charm label. It also shows exactly one
 * of three relationship buttons, chosen by the user's score. Row taps open the current user's own
 * home or another user's home, while button taps are posted to the Handler passed in, with the
 * User as the message object, leaving the action to that Handler's owner.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.SharedPrefs;

public class UserFollowsAdapter extends PageListAdapter<User> {
    private Handler handler;
    /**
     * Context from the constructor, used to inflate rows and to start activities from clicks.
     */
    private Context context3;

    public UserFollowsAdapter(Context con, PageList<User> pageList, final Handler handler, final String cacheKey) {
        super(con, pageList, cacheKey);
        this.handler = handler;
        this.context3 = con;
    }

    /**
     * Row identity is the user id as text; a null id becomes "null" through the concatenation.
     */
    @Override
    public String getItemKey(User item) {
        return item.getUserId() + "";
    }

    @Override
    public String getDataUrl() {
        return StringHelper.decode("");
    }

    /**
     * Returns the page list's own key; the cacheKey constructor argument only reaches the
     * superclass.
     */
    @Override
    public String getCacheKey() {
        return this.getPageList().key;
    }

    @Override
    public View getView(final int position, View userView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and kept in the tag.
        if (userView == null) {
            vh = new ViewHolder();
            userView = LayoutInflater.from(context3).inflate(R.layout.yh_user_follows_item, null);

            vh.ageText = userView.findViewById(R.id.accept_item_age_tx);
            vh.nameText = userView.findViewById(R.id.accept_item_name_tx);
            vh.signText = userView.findViewById(R.id.accept_item_sign_tx);
            vh.cancelFollowButton = userView.findViewById(R.id.follow_item_cancle_btn);
            vh.followButton = userView.findViewById(R.id.follow_item_follow_btn);
            vh.friendButton = userView.findViewById(R.id.follow_item_friend_btn);
            vh.headImage = userView.findViewById(R.id.accept_item_head_img);
            vh.vipImage = userView.findViewById(R.id.accept_item_vip_img);
            vh.temperamentText = userView.findViewById(R.id.blacklist_item_temperament_tx);
            vh.sexSketchBackground = userView.findViewById(R.id.accept_item_sex_sketch_bg_fbg);
            vh.sexImage = userView.findViewById(R.id.accept_item_sex_img);
            userView.setTag(vh);
        } else {
            vh = (ViewHolder) userView.getTag();
        }
        // Every field below is set on each call, because a recycled row still shows the previous
        // user's values.
        final User user = getPageItem(position);
        Uri imgUri = Uri.parse(ViewUtils.sanitizeUrl(user.getAvatar()));
        vh.headImage.setImageURI(imgUri);
        vh.nameText.setText(user.getNickname() + "");
        vh.ageText.setText(user.getLevel() + "");
        vh.signText.setText(user.getCompany() + "");
        // Platform 0 gets the woman icons and 1 the man icons; other values set neither.
        if (user.getPlatform() == 0) {
            vh.sexSketchBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            vh.sexImage.setImageResource(R.drawable.icon_sex_woman);
        } else if (user.getPlatform() == 1) {
            vh.sexSketchBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            vh.sexImage.setImageResource(R.drawable.icon_sex_man);
        }
        // The null check comes first because getCoin returns a boxed value and unboxing null would
        // throw; a coin value of 0 or below hides the VIP image.
        if (user.getCoin() != null && user.getCoin() > 0) {
            vh.vipImage.setVisibility(View.VISIBLE);
            vh.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            vh.vipImage.setVisibility(View.GONE);
        }
        if (user.getCharm() != null) {
            vh.temperamentText.setVisibility(View.VISIBLE);
            // The charm value indexes MyApplication.stringTableB directly, so it must lie within
            // that array's bounds.
            vh.temperamentText.setText(MyApplication.stringTableB[user.getCharm()]);
        } else {
            vh.temperamentText.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind so the click acts on the user now shown, not the
        // one the row held before.
        userView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                if (MyApplication.currentUser != null) {
                    // Ids are compared through longValue because == on two Long objects compares
                    // references. Nothing happens when there is no current user.
                    if (user.getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()) {
                        in.setClass(context3, MeHomeActivity.class);
                        context3.startActivity(in);
                    } else {
                        // The id is saved to SharedPrefs before OthersHomeActivity starts, so it
                        // is already stored when that screen opens.
                        SharedPrefs.setLong(StringHelper.decode(""), user.getUserId().longValue());
                        in.setClass(context3, OthersHomeActivity.class);
                        context3.startActivity(in);
                    }
                }
            }
        });

        // All three buttons are hidden first so a recycled row never keeps a button from its
        // previous user. Then one is shown: score 2 shows the friend button, 0 the cancel-follow
        // button, and any other value the follow button.
        vh.followButton.setVisibility(View.GONE);
        vh.cancelFollowButton.setVisibility(View.GONE);
        vh.friendButton.setVisibility(View.GONE);

        if (user.getScore() == 2) {
            vh.friendButton.setVisibility(View.VISIBLE);
        } else if (user.getScore() == 0) {
            vh.cancelFollowButton.setVisibility(View.VISIBLE);
        } else {
            vh.followButton.setVisibility(View.VISIBLE);
        }

        vh.friendButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button posts its own what code (228 friend, 226 cancel-follow, 227 follow)
                // with the user as obj; the Handler's owner decides what each one does.
                Message msg = handler.obtainMessage(228);
                msg.obj = user;
                handler.sendMessage(msg);
            }
        });

        vh.cancelFollowButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(226);
                msg.obj = user;
                handler.sendMessage(msg);
            }
        });

        vh.followButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(227);
                msg.obj = user;
                handler.sendMessage(msg);
            }
        });
        return userView;
    }

    /**
     * Holds one row's child views so getView looks them up only when the row is first inflated.
     */
    class ViewHolder {
        private TextView nameText;
        private TextView ageText;
        private TextView signText;
        private Button followButton;
        private Button cancelFollowButton;
        private Button friendButton;
        private SimpleDraweeView headImage;
        private ImageView vipImage;
        private TextView temperamentText;
        private LinearLayout sexSketchBackground;
        private ImageView sexImage;
    }
}
