package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * The user's follows to choose from: a tap on a row hands that user to the handler (message 111).
 */
public class FollowListAdapter extends PageListAdapter<User> {

	private final Handler handler;

	public FollowListAdapter(Context context, PageList<User> users, Handler handler) {
		super(context, users);
		this.handler = handler;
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
		final User user = getPageItem(position);
		holder.bind(user);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, user).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(User user) {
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
