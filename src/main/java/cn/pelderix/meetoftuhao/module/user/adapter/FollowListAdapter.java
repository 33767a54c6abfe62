/*
 * Reuses UserListAdapter's rows for a PageList of users and changes only what a click does.
 * onUserClick posts message 111 to the given Handler, with the User as obj.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.UserListAdapter;

import frame.base.bean.PageList;

/**
 * The user's follows to choose from: a tap on a row hands that user to the handler (message 111).
 */
public class FollowListAdapter extends UserListAdapter {

	private final Handler handler;

	public FollowListAdapter(Context context, PageList<User> users, Handler handler) {
		super(context, users);
		this.handler = handler;
	}

	@Override
	protected void onUserClick(User user) {
		handler.obtainMessage(111, user).sendToTarget();
	}
}
