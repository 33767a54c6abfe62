/*
 * The users Vector is never null, because the constructor and setUsers both replace null with an
 * empty one. Each row's views are found once by a UserCardHolder stored in the view's tag. The
 * click listeners are set again on every bind, so they carry the row's current user.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;

import java.util.Vector;

/**
 * The black list: one row per blocked user. A tap on the avatar hands the user to the handler to open their
 * home page (message 110); a tap on the row hands them on to be taken off the list (message 1111).
 */
public class BlackListAdapter extends BaseAdapter {

	public Vector<User> users;
	private final Context context;
	private final Handler handler;

	public BlackListAdapter(Context context, Vector<User> users, Handler handler) {
		this.context = context;
		this.users = users != null ? users : new Vector<User>();
		this.handler = handler;
	}

	public void setUsers(Vector<User> users) {
		this.users = users != null ? users : new Vector<User>();
		// notifyDataSetChanged makes the list call getCount and getView again for the new users.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a user's id shifts when earlier users are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCardHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_follows_item, parent, false);
			holder = new UserCardHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserCardHolder) convertView.getTag();
		}
		final User user = users.get(position);
		holder.bind(user);
		// The listeners are replaced on every bind because a recycled row would otherwise still
		// send the user it first showed.
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(110, user).sendToTarget();
			}
		});
		// A tap on the avatar is consumed by the avatar's own listener, so only taps elsewhere on
		// the row send 1111.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(1111, user).sendToTarget();
			}
		});
		return convertView;
	}
}
