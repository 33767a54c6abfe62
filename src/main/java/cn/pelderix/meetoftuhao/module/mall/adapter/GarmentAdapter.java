/*
 * Shows each garment kind with its icon and label, and a tap opens that kind's goods list.
 * openGoods is shared with BrandAdapter and SpecialAdapter, so every tap on a mall list goes
 * through it.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.List;

/**
 * The mall's garment kinds (head, coat, shoes, ...): icon and label; a tap opens the goods of that kind.
 */
public class GarmentAdapter extends BaseListAdapter<MallActivity.GarmentItem> {

	/** JumpMall type of a garment kind's goods list. */
	public static final int JUMP_GARMENT = 1;

	public GarmentAdapter(Context context, List<MallActivity.GarmentItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used here; the icon and label views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.garment_adapter_item, parent, false);
		}
		// items and context come from BaseListAdapter.
		final MallActivity.GarmentItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.garment_adapter_item_img)).setImageResource(item.iconResId);
		((TextView) convertView.findViewById(R.id.garment_adapter_item_label_tx)).setText(item.label);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The garment's type becomes the jump's id, and its label becomes the title.
				openGoods(context, new JumpMall(JUMP_GARMENT, item.label, item.type));
			}
		});
		return convertView;
	}

	/** Opens the mall's goods list for the given jump. */
	static void openGoods(Context context, JumpMall jump) {
		// The intent carries no extras; the jump is handed on only by saving it, so the save has
		// to come before the activity starts.
		MyApplication.saveJumpMall(jump);
		context.startActivity(new Intent(context, MallDetailActivity.class));
	}
}
