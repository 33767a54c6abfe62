/*
 * Binds each Topic to a reused row that shows its icon and name. A tap on a row sends message 100,
 * with that Topic as obj, to the handler given at construction, and the owning screen decides what
 * the choice means.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态话题列表：图标和名称，点击把话题交给handler（100）
 */
public class DynamicTopicAdapter extends BaseListAdapter<Topic> {

	/**
	 * Receives the tap messages. onClick uses it without a null check, so it must be set.
	 */
	private Handler handler;

	public DynamicTopicAdapter(Context context, List<Topic> topics, Handler handler) {
		super(context, topics);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_topic_adapter_item, parent, false);
		}
		final Topic topic = items.get(position);
		SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_topic_adapter_item_icon_img);
		if (topic.getImage() != null) {
			// The image address is parsed only when the topic has one. Otherwise the icon is not
			// touched on this bind.
			icon.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(topic.getImage())));
		}
		((TextView) convertView.findViewById(R.id.dynamic_topic_adapter_item_name_tx)).setText(topic.getName());
		// A new listener is set on every bind, so the captured topic always matches the row's
		// current position even when convertView is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(100, topic).sendToTarget();
			}
		});
		return convertView;
	}
}
