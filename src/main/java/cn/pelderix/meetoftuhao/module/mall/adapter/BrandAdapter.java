package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Region;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;

import java.util.List;

/**
 * The mall's brands by name; a tap opens the goods of that brand.
 */
public class BrandAdapter extends BaseAdapter {

	/** JumpMall type of a brand's goods list. */
	public static final int JUMP_BRAND = 2;

	private final Context context;
	private final List<Region> brands;

	public BrandAdapter(Context context, List<Region> brands) {
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_adapter_item, parent, false);
		}
		final Region brand = brands.get(position);
		((TextView) convertView.findViewById(R.id.brand_adapter_item_name_tx)).setText(brand.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarmentAdapter.openGoods(context, new JumpMall(JUMP_BRAND, brand.getName(), parseId(brand.getCode())));
			}
		});
		return convertView;
	}

	static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
