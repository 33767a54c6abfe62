/*
 * Builds the header at the top of a date theme detail list from a layout, and sends every tap to
 * the page's Handler as a message instead of acting on it: what 16 for the address, 12 for the
 * interest list, 11 with a User for an avatar, and 10 with the wanted state for the collect
 * button. The page fills the header with setThemeDetail and showInterestUsers, and then calls
 * updateInterestUser and setCollectState when the user toggles. collectState is shared between
 * setCollectState and the collect listener. Because of that, the message always carries the
 * opposite of the last state that was set. Each avatar holds its User as the view tag, and
 * updateInterestUser uses that tag to find the avatar again.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 约会主题详情的列表头：封面、名称、地址（点击看地图）、感兴趣的人头像（点击看主页）、
 * 感兴趣人数（点击看列表）和“想去”按钮，点击通过handler交给页面处理
 */
public class DateThemeHeaderView {

	/**
	 * Cap on the avatar row. showInterestUsers stops adding at this count, and updateInterestUser
	 * trims back to it after an insert.
	 */
	private static final int MAX_USERS = 6;

	public View rootView;
	public SimpleDraweeView coverImage;
	public LinearLayout userLayout;
	/**
	 * Changed only by showInterestUsers. setInterestCount updates the label and leaves this field
	 * as it was.
	 */
	public long interestCount;

	private Activity activity;
	private Handler handler;
	private TextView nameText;
	private TextView addressText;
	private TextView countText;
	private TextView collectText;
	/**
	 * 1 means collected. setCollectState stores null as 0, and the listener treats any value other
	 * than 1 as not collected.
	 */
	private int collectState;

	public DateThemeHeaderView(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// Inflated with no parent, so the root's layout params are settled by the list that adds
		// it as a header.
		rootView = LayoutInflater.from(activity).inflate(R.layout.date_theme_header_view, null);
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.date_theme_header_view_cover_img);
		nameText = (TextView) rootView.findViewById(R.id.date_theme_header_view_name_tx);
		addressText = (TextView) rootView.findViewById(R.id.date_theme_header_view_address_tx);
		userLayout = (LinearLayout) rootView.findViewById(R.id.date_theme_header_view_user_ll);
		countText = (TextView) rootView.findViewById(R.id.date_theme_header_view_count_tx);
		collectText = (TextView) rootView.findViewById(R.id.date_theme_header_view_collect_tx);

		addressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateThemeHeaderView.this.handler.obtainMessage(16).sendToTarget();
			}
		});
		// The count label and the avatar row share one listener, so both send what 12. A tap on an
		// avatar hits that avatar's own listener and sends 11 instead.
		View.OnClickListener listListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateThemeHeaderView.this.handler.obtainMessage(12).sendToTarget();
			}
		};
		countText.setOnClickListener(listListener);
		userLayout.setOnClickListener(listListener);
		collectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传出点击后想要的状态：1 想去，0 不想去
				DateThemeHeaderView.this.handler.obtainMessage(10, Integer.valueOf(collectState == 1 ? 0 : 1))
						.sendToTarget();
			}
		});
		// Sets up the "+" state and a "0" count so the header is filled in before any data
		// arrives.
		setCollectState(0);
		setInterestCount(0);
	}

	public void setThemeDetail(DateThemeDetail detail) {
		nameText.setText(detail.getName());
		addressText.setText(detail.getAddress());
		// An empty address hides the label, which also removes the tap target for message 16.
		addressText.setVisibility(TextUtils.isEmpty(detail.getAddress()) ? View.GONE : View.VISIBLE);
	}

	public void showInterestUsers(String name, List<User> users, boolean collected, long count) {
		// A null or empty name keeps the name that setThemeDetail already set.
		if (!TextUtils.isEmpty(name)) {
			nameText.setText(name);
		}
		// Clearing first means repeated calls replace the row instead of adding to it. With 10
		// users only the first 6 are shown, and a null list leaves the row empty.
		userLayout.removeAllViews();
		if (users != null) {
			for (int i = 0; i < users.size() && i < MAX_USERS; i++) {
				userLayout.addView(createAvatar(users.get(i)));
			}
		}
		// The count comes from the caller, not from users.size(), so it can be larger than the
		// number of avatars shown.
		interestCount = count;
		setInterestCount(count);
		setCollectState(collected ? 1 : 0);
	}

	/** 想去后把自己的头像加到index处，不想去后去掉自己的头像 */
	public void updateInterestUser(int state, User user, int index) {
		if (user == null) {
			return;
		}
		// Walks from the end so that removing index i does not shift the children still to be
		// checked. Every avatar with the same id is removed, including duplicates. Avatars with a
		// null id are never matched.
		for (int i = userLayout.getChildCount() - 1; i >= 0; i--) {
			User shown = (User) userLayout.getChildAt(i).getTag();
			if (shown != null && shown.getUserId() != null && shown.getUserId().equals(user.getUserId())) {
				userLayout.removeViewAt(i);
			}
		}
		if (state == 1) {
			// The index is capped at the current child count. For example, index 8 with 3 avatars
			// appends at position 3.
			userLayout.addView(createAvatar(user), Math.min(index, userLayout.getChildCount()));
			// An insert into a full row leaves 7 avatars, so the last one is dropped to get back
			// to 6.
			if (userLayout.getChildCount() > MAX_USERS) {
				userLayout.removeViewAt(userLayout.getChildCount() - 1);
			}
		}
	}

	public void setInterestCount(long count) {
		countText.setText("" + count);
	}

	public void setCollectState(Integer state) {
		// A null state counts as 0, so the button shows "+" and the next tap asks for 1.
		collectState = state == null ? 0 : state.intValue();
		if (collectState == 1) {
			collectText.setText("\u2713");
			collectText.setBackgroundColor(Color.parseColor("#BDBDBD"));
		} else {
			collectText.setText("+");
			collectText.setBackgroundColor(Color.parseColor("#E8A317"));
		}
	}

	private View createAvatar(final User user) {
		SimpleDraweeView avatar = new SimpleDraweeView(activity);
		// Each avatar is 36dp square with a 6dp right margin, converted to pixels for this
		// activity.
		int size = ViewUtils.dpToPx(activity, 36);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = ViewUtils.dpToPx(activity, 6);
		avatar.setLayoutParams(params);
		// With no URL no image is requested, and the view keeps its default look.
		if (user.getAvatarUrl() != null) {
			avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
		}
		avatar.setTag(user);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(11, user).sendToTarget();
			}
		});
		return avatar;
	}
}
