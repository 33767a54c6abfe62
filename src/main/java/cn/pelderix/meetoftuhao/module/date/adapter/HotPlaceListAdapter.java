/*
 * Binds paged hot-place rows and turns every tap into a Handler message; the page that owns the
 * handler does the actual work. A message carries the row position, the place id as a string, or
 * the HotPlace itself, depending on the code. Each bind rebuilds the member avatars and
 * re-attaches all listeners. This is needed because a recycled row still holds the previous
 * place's avatars and closures.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.util.List;

/**
 * 单人主题的热门地点列表：图片、名称、简介、想去的人和“想去”按钮。
 * 点击条目看地点详情（11），点“约会”看同主题约会（12），点想去的人看感兴趣列表（13），点按钮想去/取消（14）
 */
public class HotPlaceListAdapter extends PageListAdapter<HotPlace> {

	/**
	 * Upper bound on how many member avatars one row shows, however many members the place lists.
	 */
	private static final int MAX_MEMBERS = 5;
	private Handler handler;
	private int avatarSize;

	public HotPlaceListAdapter(Context context, PageList<HotPlace> places, Handler handler, String cacheKey) {
		super(context, places, cacheKey);
		this.handler = handler;
		// Avatars are square at 30dp. Their right margin below is a fifth of this size.
		avatarSize = ViewUtils.dpToPx(context, 30);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_place_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.hot_place_list_adapter_item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.hot_place_list_adapter_item_name_tx);
			holder.joinText = (TextView) convertView.findViewById(R.id.hot_place_list_adapter_item_join_tx);
			holder.summaryText = (TextView) convertView.findViewById(R.id.hot_place_list_adapter_item_summary_tx);
			holder.membersLayout = (LinearLayout) convertView.findViewById(R.id.hot_place_list_adapter_item_members_ll);
			holder.countText = (TextView) convertView.findViewById(R.id.hot_place_list_adapter_item_count_tx);
			holder.datesText = (TextView) convertView.findViewById(R.id.hot_place_list_adapter_item_dates_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HotPlace place = getPageItem(position);
		// The id is turned into a string once and captured by the click listeners, so messages 11
		// and 12 carry a String, not a number.
		final String placeId = "" + place.getId();

		holder.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(place.getAvatar())));
		holder.nameText.setText(place.getName());
		holder.summaryText.setText(place.getSummary());
		holder.countText.setText("" + place.getMemberCount());
		if (place.isJoined()) {
			holder.joinText.setText("\u2713");
			holder.joinText.setBackgroundColor(Color.parseColor("#BDBDBD"));
		} else {
			holder.joinText.setText("+");
			holder.joinText.setBackgroundColor(Color.parseColor("#E8A317"));
		}

		// 想去的人的头像，留下第一个子控件（人数）
		while (holder.membersLayout.getChildCount() > 1) {
			holder.membersLayout.removeViewAt(1);
		}
		List<User> members = place.getMembers();
		if (members != null) {
			// Stops at whichever comes first, the member count or MAX_MEMBERS. For example, 8
			// members show 5 avatars, and a null list shows none.
			for (int i = 0; i < members.size() && i < MAX_MEMBERS; i++) {
				SimpleDraweeView avatar = new SimpleDraweeView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
				params.rightMargin = avatarSize / 5;
				avatar.setLayoutParams(params);
				// When a member has no avatar URL, the freshly created view is left without an
				// image.
				if (members.get(i).getAvatarUrl() != null) {
					avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(members.get(i).getAvatarUrl())));
				}
				holder.membersLayout.addView(avatar);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row tap: what = 11, arg1 = position, obj = the id string.
				handler.obtainMessage(11, position, 0, placeId).sendToTarget();
			}
		});
		holder.datesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other messages this one carries no position, only the id string.
				handler.obtainMessage(12, placeId).sendToTarget();
			}
		});
		holder.membersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole HotPlace object is sent so the receiver has the full member list
				// without looking it up.
				handler.obtainMessage(13, place).sendToTarget();
			}
		});
		holder.joinText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position goes with the place so the receiver can update that row after
				// toggling the joined state.
				handler.obtainMessage(14, position, 0, place).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(HotPlace place) {
		// Keys an item by its id, so two HotPlace objects with the same id produce the same key.
		return place.getId() + "";
	}

	@Override
	public String getCacheKey() {
		return getPageList().cacheKey;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}

	static class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
		TextView joinText;
		TextView summaryText;
		LinearLayout membersLayout;
		TextView countText;
		TextView datesText;
	}
}
