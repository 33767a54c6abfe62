/*
 * Binds each found user to a card row through UserCardHolder, reusing recycled rows and their
 * holders. Users are keyed by id for the paged list, and the adapter caches under its page list's
 * key.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.UserCardHolder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * A list of found users; a tap on a row opens that user's home page (FollowListAdapter hands it on instead).
 */
public class UserListAdapter extends PageListAdapter<User> {

	public UserListAdapter(Context context, PageList<User> users) {
		super(context, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCardHolder holder;
		// The holder is built once per row and kept in the tag, so recycled rows skip the view
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_follows_item, parent, false);
			holder = new UserCardHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserCardHolder) convertView.getTag();
		}
		final User user = getPageItem(position);
		holder.bind(user);
		// Set again on every bind because a recycled row would otherwise open the user it showed
		// before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUserClick(user);
			}
		});
		return convertView;
	}

	protected void onUserClick(User user) {
		// Without a logged-in user the tap does nothing.
		if (MyApplication.currentUser != null) {
			UserCardHolder.openHome(context, user.getUserId());
		}
	}

	@Override
	public String getItemKey(User user) {
		// The id as text, e.g. 42 gives "42".
		return user.getUserId() + "";
	}

	@Override
	public String getCacheKey() {
		return getPageList().key;
	}

	/** The page fragment makes the requests; the adapter names no address of its own. */
	@Override
	public String getDataUrl() {
		return null;
	}
}
