/*
 * Finds the views of a user row once and hides its three follow buttons; bind then fills the views
 * from a User each time the row is reused. BlackListAdapter keeps one holder per row as the view's
 * tag and uses the public headImage for avatar taps. The static openHome chooses the home screen
 * for a user id: the signed-in user's own screen, or the other-user screen after the id is stored
 * in SharedPrefs.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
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

import frame.storage.SharedPrefs;

/**
 * The views of a user row (layout yh_user_follows_item, without its follow buttons) and their binding: avatar,
 * name, age, signature, sex, VIP mark and temperament; and the opening of a user's home page from a row.
 */
public class UserCardHolder {

	public final SimpleDraweeView headImage;
	private final TextView nameText;
	private final TextView ageText;
	private final TextView signText;
	private final ImageView vipImage;
	private final TextView temperamentText;
	private final LinearLayout sexBackground;
	private final ImageView sexImage;

	public UserCardHolder(View itemView) {
		headImage = (SimpleDraweeView) itemView.findViewById(R.id.accept_item_head_img);
		nameText = (TextView) itemView.findViewById(R.id.accept_item_name_tx);
		ageText = (TextView) itemView.findViewById(R.id.accept_item_age_tx);
		signText = (TextView) itemView.findViewById(R.id.accept_item_sign_tx);
		vipImage = (ImageView) itemView.findViewById(R.id.accept_item_vip_img);
		temperamentText = (TextView) itemView.findViewById(R.id.blacklist_item_temperament_tx);
		sexBackground = (LinearLayout) itemView.findViewById(R.id.accept_item_sex_sketch_bg_fbg);
		sexImage = (ImageView) itemView.findViewById(R.id.accept_item_sex_img);
		// The unfollow, follow and friend buttons are hidden once here, and bind never shows them
		// again.
		itemView.findViewById(R.id.follow_item_cancle_btn).setVisibility(View.GONE);
		itemView.findViewById(R.id.follow_item_follow_btn).setVisibility(View.GONE);
		itemView.findViewById(R.id.follow_item_friend_btn).setVisibility(View.GONE);
	}

	public void bind(User user) {
		headImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatar())));
		nameText.setText(user.getNickname() == null ? "" : user.getNickname());
		// The age text shows getLevel, and a null level shows empty text rather than "null".
		ageText.setText(user.getLevel() == null ? "" : "" + user.getLevel());
		signText.setText(user.getCompany() == null ? "" : user.getCompany());
		// The sex mark reads getPlatform: 0 sets the woman drawables and 1 the man drawables. Any
		// other value, or null, leaves both views as they were.
		Integer sex = user.getPlatform();
		if (sex != null && sex.intValue() == 0) {
			sexBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImage.setImageResource(R.drawable.icon_sex_woman);
		} else if (sex != null && sex.intValue() == 1) {
			sexBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImage.setImageResource(R.drawable.icon_sex_man);
		}
		// The VIP mark shows only when getCoin is above zero; null or zero hides it.
		if (user.getCoin() != null && user.getCoin().intValue() > 0) {
			vipImage.setVisibility(View.VISIBLE);
			vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			vipImage.setVisibility(View.GONE);
		}
		Integer charm = user.getCharm();
		// getCharm is used as an index into MyApplication.stringTableB. The text shows only when
		// the index falls inside the table, so charm 2 needs at least three entries. A missing
		// table or an out-of-range value hides the text.
		if (charm != null && MyApplication.stringTableB != null && charm.intValue() >= 0
				&& charm.intValue() < MyApplication.stringTableB.length) {
			temperamentText.setVisibility(View.VISIBLE);
			temperamentText.setText(MyApplication.stringTableB[charm.intValue()]);
		} else {
			temperamentText.setVisibility(View.GONE);
		}
	}

	/** Opens the home page of the user with this id: one's own, or another's. */
	public static void openHome(Context context, Long userId) {
		// A null id opens nothing.
		if (userId == null) {
			return;
		}
		// When the ids are equal, MeHomeActivity opens without touching SharedPrefs. Any other id,
		// including when no user is signed in, is stored before OthersHomeActivity starts.
		Long ownId = MyApplication.getCurrentUserId();
		if (ownId != null && userId.longValue() == ownId.longValue()) {
			context.startActivity(new Intent(context, MeHomeActivity.class));
		} else {
			// The id goes through SharedPrefs rather than the Intent, which carries no extras.
			SharedPrefs.setLong(StringHelper.decode(""), userId.longValue());
			context.startActivity(new Intent(context, OthersHomeActivity.class));
		}
	}
}
