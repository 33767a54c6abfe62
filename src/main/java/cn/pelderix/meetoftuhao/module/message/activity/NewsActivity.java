/*
 * Shows the logged-in user's chat conversations, read from RongIM each time the page resumes, and
 * opens the tapped one through RongIM.conversationIntent. The inner ConversationAdapter turns each
 * Conversation into a row with avatar, name, latest message summary, relative time and unread
 * badge. A name comes from RongIM's cached user info and falls back to the target id, and the same
 * lookup gives the title of the opened conversation. Without a logged-in user the page never
 * builds its views.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 底部“消息”页：会话列表（置顶的在前，其余按最新消息排），点击进入会话
 */
public class NewsActivity extends BaseWithRedActivity implements AdapterView.OnItemClickListener {
	private ListView conversationList;
	private TextView emptyText;
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not logged in: hands over to ActivityLauncher.launchIfLoggedIn and closes. adapter stays
		// null, which onResume checks before touching any view.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), NewsActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.news_activity);
		// viewHolder is the inherited tab bar field; onResume marks the news tab on it.
		viewHolder = new MainTabBar(getSelf(), findViewById(R.id.yh_bottom));
		conversationList = (ListView) findViewById(R.id.news_activity_conversation_lv);
		emptyText = (TextView) findViewById(R.id.news_activity_empty_tx);
		adapter = new ConversationAdapter(this);
		conversationList.setAdapter(adapter);
		// With no conversations the list shows emptyText instead.
		conversationList.setEmptyView(emptyText);
		conversationList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter == null) {
			return;
		}
		viewHolder.selectTab(viewHolder.tabNews);
		// Reloaded on every resume, so returning from a chat shows new messages and unread counts.
		loadConversations();
	}

	private void loadConversations() {
		RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				adapter.setData(conversations);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// the list keeps what it shows
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation conversation = adapter.getItem(position);
		startActivity(RongIM.conversationIntent(this, conversation.getConversationType(),
				conversation.getTargetId(), ConversationAdapter.nameOf(conversation)));
	}

	private static class ConversationAdapter extends BaseListAdapter<Conversation> {

		ConversationAdapter(Context context) {
			// No list is given here; the rows come from setData after the first load.
			super(context, null);
		}

		static String nameOf(Conversation conversation) {
			UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
			// Falls back to the target id when RongIM has no info or no name for it, e.g. an
			// unknown "1001" is titled "1001".
			return info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
		}

		@Override
		public Conversation getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder is used; the five views are looked up on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.news_activity_item, parent, false);
			}
			Conversation conversation = items.get(position);
			SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.news_activity_item_avatar_img);
			TextView nameText = (TextView) convertView.findViewById(R.id.news_activity_item_name_tx);
			TextView summaryText = (TextView) convertView.findViewById(R.id.news_activity_item_summary_tx);
			TextView timeText = (TextView) convertView.findViewById(R.id.news_activity_item_time_tx);
			TextView unreadText = (TextView) convertView.findViewById(R.id.news_activity_item_unread_tx);

			UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
			// A null uri for an unknown user clears any avatar a recycled row still shows.
			avatar.setImageURI(info != null ? info.getPortraitUri() : null);
			nameText.setText(nameOf(conversation));
			Message latest = conversation.getLatestMessage();
			if (latest != null) {
				summaryText.setText(RongIM.summaryOf(latest.getContent()));
				timeText.setText(DateUtils.getRelativeTimeSpanString(latest.getSentTime()));
			} else {
				// Cleared so a recycled row does not show another conversation's last message.
				summaryText.setText("");
				timeText.setText("");
			}
			int unread = conversation.getUnreadMessageCount();
			unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			// The badge caps at two digits: 5 shows "5", 150 shows "99+", and 0 hides it.
			unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
			return convertView;
		}
	}
}
