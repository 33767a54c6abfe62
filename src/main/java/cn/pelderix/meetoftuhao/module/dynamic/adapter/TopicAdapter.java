/*
 * Shows one topic name per row from a paged list. Choosing a topic sends message 666 to the
 * handler, with the row position in arg2 and the Topics object in obj. getItemKey keys rows by
 * topic id, and getCacheKey returns the page list's cacheKey field.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Topics;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 话题分页列表：显示话题名，点击把话题和位置交给handler（666）
 */
public class TopicAdapter extends PageListAdapter<Topics> {

	private Handler handler;

	public TopicAdapter(Context context, PageList<Topics> topics, Handler handler, String cacheKey) {
		super(context, topics, cacheKey);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_adapter_item, parent, false);
		}
		final Topics topic = getPageItem(position);
		((TextView) convertView.findViewById(R.id.topic_adapter_item_name_tx)).setText(topic.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 is always 0 and the position goes in arg2, unlike PublishPicAdapter, which
				// uses arg1.
				handler.obtainMessage(666, 0, position, topic).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Topics topic) {
		return topic.getId();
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
