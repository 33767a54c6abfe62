package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态话题列表：图标和名称，点击把话题交给handler（100）
 */
public class DynamicTopicAdapter extends BaseAdapter {

	private Context context;
	private List<Topic> topics;
	private Handler handler;

	public DynamicTopicAdapter(Context context, List<Topic> topics, Handler handler) {
		this.context = context;
		this.topics = topics == null ? new ArrayList<Topic>() : topics;
		this.handler = handler;
	}

	public void setData(List<Topic> topics) {
		this.topics = topics == null ? new ArrayList<Topic>() : topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_topic_adapter_item, parent, false);
		}
		final Topic topic = topics.get(position);
		SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_topic_adapter_item_icon_img);
		if (topic.getImage() != null) {
			icon.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(topic.getImage())));
		}
		((TextView) convertView.findViewById(R.id.dynamic_topic_adapter_item_name_tx)).setText(topic.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(100, topic).sendToTarget();
			}
		});
		return convertView;
	}
}
