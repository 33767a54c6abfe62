/*
 * Lists Present items and shows a selection that is stored on the items themselves rather than in
 * the adapter. getView fills each recycled cell with the image, the name and the price with a unit
 * suffix, then marks the row selected from the item's own flag. setSelectedPosition sets that flag
 * on one item and clears it on all the others. It does not redraw, so callers must call
 * notifyDataSetChanged afterwards for the change to appear.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 礼物的适配器
 */
public class PresentsAdapter extends BaseAdapter{
	private Context context;
	private List<Present> presents;
	private Handler handler;

	public PresentsAdapter(Context context,Handler handler,List<Present> presents) {
		this.context = context;
		this.handler = handler;
		this.presents = presents;
	}


	@Override
	public int getCount() {
		return presents.size();
	}

	@Override
	public Object getItem(int position) {
		return getPresent(position);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public Present getPresent(int position) {
		return presents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PresentViewHolder holder;
		if(convertView==null){
			holder = new PresentViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_conversation_present_item, null);
			holder.image = (SimpleDraweeView)convertView.findViewById(R.id.jm_conversation_present_item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_name_tv);
			holder.coinText = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_coin_tv);
			convertView.setTag(holder);
		}else{
			holder = (PresentViewHolder)convertView.getTag();
		}

		final Present present = getPresent(position);
		holder.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(present.getImageUrl())));
		holder.nameText.setText(present.getName());
		// The int price is widened to double for formatting, and a fixed unit string is appended.
		String price = ViewUtils.formatNumber((double) present.getPrice()) + StringHelper.decode("");
		holder.coinText.setText(price);

		// Setting this on every bind also clears the selected state left on a recycled view.
		convertView.setSelected(present.isSelected());

		return convertView;
	}

	public void setSelectedPosition(int position) {
		// A position outside 0 to size-1, such as -1, clears every item and leaves none selected.
		for (int i = 0; i < presents.size(); i++) {
			if (position == i) {
				getPresent(i).setSelected(true);
			} else {
				getPresent(i).setSelected(false);
			}
		}
	}

	class PresentViewHolder {
		SimpleDraweeView image;
		TextView nameText,coinText;
	}
}
