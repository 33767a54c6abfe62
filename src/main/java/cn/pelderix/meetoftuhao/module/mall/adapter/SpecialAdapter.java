package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Category;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;

import java.util.List;

/**
 * The mall's special categories by name; a tap opens the goods of that category.
 */
public class SpecialAdapter extends BaseAdapter {

	/** JumpMall type of a special category's goods list. */
	public static final int JUMP_SPECIAL = 3;

	private final Context context;
	private final List<Category> specials;

	public SpecialAdapter(Context context, List<Category> specials) {
		this.context = context;
		this.specials = specials;
	}

	@Override
	public int getCount() {
		return specials == null ? 0 : specials.size();
	}

	@Override
	public Object getItem(int position) {
		return specials.get(position);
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
		final Category special = specials.get(position);
		((TextView) convertView.findViewById(R.id.brand_adapter_item_name_tx)).setText(special.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarmentAdapter.openGoods(context,
						new JumpMall(JUMP_SPECIAL, special.getName(), BrandAdapter.parseId(special.getId())));
			}
		});
		return convertView;
	}
}
