/*
 * Renders one row per user who liked a post, with avatar, nickname and age. A tap on a row opens
 * that user's home page through UserCardHolder. Rows come from the paged list held by
 * PageListAdapter through getPageItem. getItemKey gives the base class a key per user, and
 * getCacheKey gives it the page list's own cacheKey field.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.UserCardHolder;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 给动态点赞的人：头像、昵称和年龄，点击进入其主页
 */
public class PraiseUserAdapter extends PageListAdapter<User> {

	public PraiseUserAdapter(Context context, PageList<User> users) {
		super(context, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.praise_user_adapter_item, parent, false);
		}
		final User user = getPageItem(position);
		SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.praise_user_adapter_item_avatar_img);
		if (user.getAvatarUrl() != null) {
			avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
		} else {
			// A user without an avatar clears the image, so a recycled row never shows the
			// previous user's picture.
			avatar.setImageURI((Uri) null);
		}
		((TextView) convertView.findViewById(R.id.praise_user_adapter_item_name_tx)).setText(user.getNickname());
		((TextView) convertView.findViewById(R.id.praise_user_adapter_item_age_tx))
				.setText(user.getAge() == null ? "" : "" + user.getAge());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is passed as it is, and it can be null, as getItemKey allows.
				UserCardHolder.openHome(context, user.getUserId());
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(User user) {
		// A user without an id gets a null key. An id of 42 gives the key "42".
		return user.getUserId() == null ? null : "" + user.getUserId();
	}

	@Override
	public String getCacheKey() {
		return getPageList().cacheKey;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}
}
