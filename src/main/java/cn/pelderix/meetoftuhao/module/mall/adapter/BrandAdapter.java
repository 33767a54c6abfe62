/*
 * Lists named items, and a tap saves a JumpMall and opens the goods list via
 * GarmentAdapter.openGoods. The items are held untyped and read through nameOf and idOf.
 * SpecialAdapter reuses the rows with its own item class and jump type by overriding those two
 * methods.
 */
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
 * The mall's brands by name; a tap opens the goods of that brand. SpecialAdapter does the same for special categories.
 */
public class BrandAdapter extends BaseAdapter {

	/** JumpMall type of a brand's goods list. */
	public static final int JUMP_BRAND = 2;

	private final Context context;
	/**
	 * Untyped so the package constructor can take any item list; nameOf and idOf cast each item to
	 * the expected type.
	 */
	private final List<?> items;
	private final int jumpType;

	public BrandAdapter(Context context, List<Region> brands) {
		this(context, brands, JUMP_BRAND);
	}

	/**
	 * Package-private, so only classes in this package can choose another item type and jump type.
	 */
	BrandAdapter(Context context, List<?> items, int jumpType) {
		this.context = context;
		this.items = items;
		this.jumpType = jumpType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
		final Object item = items.get(position);
		((TextView) convertView.findViewById(R.id.brand_adapter_item_name_tx)).setText(nameOf(item));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id text is read at tap time and turned into a number by parseId.
				GarmentAdapter.openGoods(context, new JumpMall(jumpType, nameOf(item), parseId(idOf(item))));
			}
		});
		return convertView;
	}

	String nameOf(Object brand) {
		return ((Region) brand).getName();
	}

	String idOf(Object brand) {
		return ((Region) brand).getCode();
	}

	/**
	 * A missing or non-numeric id becomes 0: "1024" gives 1024, while "A1" or null gives 0, since
	 * Long.parseLong throws NumberFormatException for both.
	 */
	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
