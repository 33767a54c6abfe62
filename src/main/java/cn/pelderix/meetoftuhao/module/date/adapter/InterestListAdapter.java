/*
 * Binds rows of people who showed interest in a place. It reports the two taps, avatar and invite,
 * to a Handler with the User as the message object. Each row's second line joins the user's age
 * and a relative time, and either part is left out when missing. Rows are recycled through a
 * ViewHolder, so the image and listeners are rebound on every call.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 对地点感兴趣的人：头像、昵称、年龄和时间；点头像看主页（11），点“邀请”发出邀约（12）
 */
public class InterestListAdapter extends BaseListAdapter<Interest> {

	private Handler handler;

	public InterestListAdapter(Context context, List<Interest> interests, Handler handler) {
		super(context, interests);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.interest_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.interest_list_adapter_item_avatar_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.interest_list_adapter_item_name_tx);
			holder.infoText = (TextView) convertView.findViewById(R.id.interest_list_adapter_item_info_tx);
			holder.inviteButton = (Button) convertView.findViewById(R.id.interest_list_adapter_item_invite_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Interest interest = items.get(position);
		final User user = interest.getUser();
		if (user.getAvatarUrl() != null) {
			holder.avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
		} else {
			// Clearing the image keeps a recycled row from showing the previous user's avatar.
			holder.avatarImage.setImageURI((Uri) null);
		}
		holder.nameText.setText(user.getNickname());
		// Builds the info line from whichever parts exist. Example: age 25 and a time 3 minutes
		// ago give "25  3 minutes ago". A null age drops the age and its two spaces; a time of 0
		// or less drops the time.
		StringBuilder info = new StringBuilder();
		if (user.getAge() != null) {
			info.append(user.getAge()).append("  ");
		}
		if (interest.getTime() > 0) {
			// The time is read as epoch milliseconds and rendered relative to the current clock.
			info.append(DateUtils.getRelativeTimeSpanString(interest.getTime()));
		}
		holder.infoText.setText(info);
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The User object itself is sent, for both the avatar tap (11) and the invite tap
				// (12); no position is included.
				handler.obtainMessage(11, user).sendToTarget();
			}
		});
		holder.inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(12, user).sendToTarget();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView avatarImage;
		TextView nameText;
		TextView infoText;
		Button inviteButton;
	}
}
