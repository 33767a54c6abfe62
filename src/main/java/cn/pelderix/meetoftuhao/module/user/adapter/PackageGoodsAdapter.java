/*
 * Reuses GiftAdapter's getView and click messages with the package_goods_adapter_item layout. It
 * overrides bind so a row shows a price instead of a count, and its buttons follow the goods' use
 * state rather than ownership.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * The goods in the user's package: picture, name and price. A row puts the article on (message 662) or,
 * when it is in use, takes it off (661), both with the article; while a chat partner is at hand it can be
 * given to them (663, with the partner and the row's position).
 */
public class PackageGoodsAdapter extends GiftAdapter {

	/**
	 * Prints at most two decimals and drops trailing zeros: 12.5 shows as 12.5, 12.0 as 12 and
	 * 3.456 as 3.46.
	 */
	private final DecimalFormat priceFormat = new DecimalFormat("#.##");

	public PackageGoodsAdapter(Context context, PageList<Goods> goods, Handler handler) {
		super(context, goods, handler, R.layout.package_goods_adapter_item);
	}

	public PageList<Goods> getGoodsPage() {
		return getPageList();
	}

	/** Shows these goods instead. */
	public void setGoodsPage(PageList<Goods> goods) {
		setPageList(goods);
		notifyDataSetChanged();
	}

	@Override
	void bind(ViewHolder vh, Goods goods) {
		vh.countText.setText(priceFormat.format(goods.getPrice()));
		// A use state of 1 shows only the take-off button, and any other value shows only the
		// put-on one.
		boolean inUse = goods.getUseState() == 1;
		vh.showButton.setVisibility(inUse ? View.GONE : View.VISIBLE);
		vh.hideButton.setVisibility(inUse ? View.VISIBLE : View.GONE);
		// Here giving depends only on a cached user being present, without GiftAdapter's own-user
		// check.
		vh.giveButton.setVisibility(MyApplication.cachedUser != null ? View.VISIBLE : View.GONE);
	}
}
