/*
 * Binds each Goods of a paged list to a row with image, name, two prices and buy and give buttons,
 * reusing rows through a ViewHolder. Both buttons only post the Goods to the handler given at
 * construction; whoever owns that handler does the buying or giving. Items are keyed by id and
 * cached under the page list's key.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * The goods of a mall list: picture, name and its prices in the two currencies. "Buy" hands the article to
 * the handler (message 112), "give" to buy it for someone (111).
 */
public class GoodsAdapter extends PageListAdapter<Goods> {

	/**
	 * Receives the buy and give messages, so it has to belong to the screen that acts on them.
	 */
	private final Handler handler;
	/**
	 * At most two decimals and no trailing zeros: 12.5 shows "12.5", 3.0 shows "3", 1.257 shows
	 * "1.26".
	 */
	private final DecimalFormat priceFormat = new DecimalFormat("#.##");

	public GoodsAdapter(Context context, PageList<Goods> goods, Handler handler) {
		super(context, goods);
		this.handler = handler;
	}

	/** Shows the goods again, e.g. after a purchase. */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_adapter_item, parent, false);
			vh = new ViewHolder();
			vh.image = (SimpleDraweeView) convertView.findViewById(R.id.goods_adapter_item_img);
			vh.nameText = (TextView) convertView.findViewById(R.id.goods_adapter_item_name_tx);
			vh.coinPriceText = (TextView) convertView.findViewById(R.id.goods_adapter_item_coin_price_tx);
			vh.fcoinPriceText = (TextView) convertView.findViewById(R.id.goods_adapter_item_fcoin_price_tx);
			vh.buyButton = (Button) convertView.findViewById(R.id.goods_adapter_item_buy_btn);
			vh.giveButton = (Button) convertView.findViewById(R.id.goods_adapter_item_give_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Goods goods = getPageItem(position);
		vh.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(goods.getImageUrl())));
		// A null name shows as empty text, so a recycled row does not keep the previous name.
		vh.nameText.setText(goods.getName() == null ? "" : goods.getName());
		// A price of 0 hides its text, so goods priced in only one currency show only that price.
		vh.coinPriceText.setVisibility(goods.getCoinPrice() != 0 ? View.VISIBLE : View.GONE);
		vh.coinPriceText.setText(priceFormat.format(goods.getCoinPrice()));
		vh.fcoinPriceText.setVisibility(goods.getFcoinPrice() != 0 ? View.VISIBLE : View.GONE);
		vh.fcoinPriceText.setText(priceFormat.format(goods.getFcoinPrice()));
		// Listeners are set on every bind so a recycled row posts its current goods, not the one
		// it showed before; the goods travel as the message's obj.
		vh.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(112, goods).sendToTarget();
			}
		});
		vh.giveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, goods).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Goods goods) {
		// The id as text, e.g. 7 gives "7".
		return goods.getId() + "";
	}

	@Override
	public String getCacheKey() {
		return getPageList().key;
	}

	/** The page fragment makes the requests; the adapter names no address of its own. */
	@Override
	public String getDataUrl() {
		return null;
	}

	/**
	 * Views are found once per inflated row and kept in its tag.
	 */
	static class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
		TextView coinPriceText;
		TextView fcoinPriceText;
		Button buyButton;
		Button giveButton;
	}
}
