/*
 * Binds recommended places as rows with a photo, a name and a selection badge. The badge reflects
 * each place's isSelected flag, but the adapter never changes that flag itself. A badge tap is
 * passed on as message 111 with the position and the place. The owning page then decides what to
 * change and redraws the list. If the Context implements ItemClickFlagListener, it is told
 * beforehand that this tap came from the badge.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 发起约会时推荐的地点（横向列表）：图片、名称和选中标记。
 * 点选中标记把地点交给handler（111），并告诉页面这次点击不是打开地点详情
 */
public class PlaceAdapter extends BaseListAdapter<RecommendPlace> {

	/** 页面据此分辨点的是选中标记还是条目本身 */
	public interface ItemClickFlagListener {
		/**
		 * itemClickFlag and flag are passed as true and false when the badge is tapped; the
		 * adapter makes no other call.
		 */
		void setItemClickFlags(boolean itemClickFlag, boolean flag);
	}

	private Handler handler;
	private ItemClickFlagListener flagListener;

	public PlaceAdapter(Context context, Handler handler, List<RecommendPlace> places) {
		super(context, places);
		this.handler = handler;
		// The listener is taken only from the Context. A Context that does not implement the
		// interface leaves flagListener null, and the badge tap then only sends the message.
		if (context instanceof ItemClickFlagListener) {
			flagListener = (ItemClickFlagListener) context;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.place_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.place_adapter_item_img);
			holder.selectText = (TextView) convertView.findViewById(R.id.place_adapter_item_select_tx);
			holder.nameText = (TextView) convertView.findViewById(R.id.place_adapter_item_name_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecommendPlace place = items.get(position);
		holder.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(place.getPhotoUrl())));
		holder.nameText.setText(place.getName());
		if (place.isSelected()) {
			holder.selectText.setText("\u2713");
			holder.selectText.setBackgroundColor(Color.parseColor("#E8A317"));
		} else {
			// The badge text is emptied, not hidden, so the badge stays tappable for selecting an
			// unselected place.
			holder.selectText.setText("");
			holder.selectText.setBackgroundColor(Color.parseColor("#80000000"));
		}
		holder.selectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagListener != null) {
					// The flags are set before the message is sent, so they are already in place
					// when the page reacts to either the message or its own item click.
					flagListener.setItemClickFlags(true, false);
				}
				handler.obtainMessage(111, position, 0, place).sendToTarget();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView image;
		TextView selectText;
		TextView nameText;
	}
}
