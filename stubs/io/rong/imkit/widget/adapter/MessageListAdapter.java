// Stand-in for the IM kit's conversation list adapter (io.rong.imkit.widget.adapter; the IM kit is not served
// here). Holds the UIMessages of a conversation; each row shows the sender's name (from RongIM's user cache) over
// the message, made and bound by the provider registered for the message's content (RongIM.registerMessageTemplate),
// sent messages to the right, received ones to the left. A click on the message goes to its provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	protected final Context context;
	private final List<UIMessage> messages = new ArrayList<UIMessage>();

	private static class Row {
		IContainerItemProvider.MessageProvider provider;
		TextView name;
		FrameLayout holder;
		View content;
	}

	public MessageListAdapter(Context context) {
		this.context = context;
	}

	/** Adds a UIMessage at the end. */
	public void add(Object message) {
		messages.add((UIMessage) message);
	}

	public void clear() {
		messages.clear();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public UIMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return messages.get(position).getMessage().getMessageId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows here show only the sender's name and the content, while the IM kit's rows also show
		// the portrait, time and send status.
		UIMessage data = messages.get(position);
		IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(data.getContent());
		View v = convertView;
		if (v == null || ((Row) v.getTag()).provider != provider) {
			v = newView(provider, parent);
		}
		bindView(v, position, data);
		return v;
	}

	private View newView(IContainerItemProvider.MessageProvider provider, ViewGroup parent) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Row row = new Row();
		row.provider = provider;
		row.name = new TextView(context);
		row.holder = new FrameLayout(context);
		row.content = provider.newView(context, row.holder);
		row.holder.addView(row.content);
		root.addView(row.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(row.holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setTag(row);
		return root;
	}

	@SuppressWarnings("unchecked")
	protected void bindView(View v, final int position, final UIMessage data) {
		final Row row = (Row) v.getTag();
		boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
		((LinearLayout) v).setGravity(sent ? Gravity.END : Gravity.START);
		UserInfo sender = RongIM.getInstance().getUserInfo(data.getSenderUserId());
		row.name.setText(sender != null && sender.getName() != null ? sender.getName() : data.getSenderUserId());
		row.content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clicked) {
				row.provider.onItemClick(clicked, position, data.getContent(), data);
			}
		});
		row.provider.bindView(row.content, position, data.getContent(), data);
	}
}
