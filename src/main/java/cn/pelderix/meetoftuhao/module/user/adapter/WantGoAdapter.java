/*
 * Binds each WantGo in the list to a want_go_adapter_item row, looking up its picture, theme and
 * address views on every call. A null theme or address shows as empty text. Every row's click
 * listener is set again so that it carries that row's position.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Vector;

/**
 * The places a user wants to go: picture, theme and address. A tap hands the row's position to the handler
 * (message 111, position in arg2).
 */
public class WantGoAdapter extends BaseListAdapter<WantGo> {

	private final Handler handler;

	public WantGoAdapter(Context context, Vector<WantGo> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.want_go_adapter_item, parent, false);
		}
		WantGo item = items.get(position);
		SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.want_go_adapter_item_img);
		TextView themeText = (TextView) convertView.findViewById(R.id.want_go_adapter_item_theme_tx);
		TextView addressText = (TextView) convertView.findViewById(R.id.want_go_adapter_item_address_tx);
		image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(item.getImageUrl())));
		themeText.setText(item.getTheme() == null ? "" : item.getTheme());
		addressText.setText(item.getAddress() == null ? "" : item.getAddress());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other adapters here, the position travels in arg2 while arg1 is 0, so
				// the receiver must read arg2.
				handler.obtainMessage(111, 0, position).sendToTarget();
			}
		});
		return convertView;
	}
}
