/*
 * Shows goods as fixed-width gift cells and reports taps to a Handler supplied by the caller. Each
 * cell is a third of the screen wide and shows an image, a name and a price. The price carries a
 * unit that depends on which price field is set, and the cell at selectedIndex is highlighted. A
 * tap moves the selection, redraws the list and sends message 12 with the tapped Goods to the
 * handler. setGoods swaps the backing list and redraws, but keeps the current selected index.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.storage.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物的适配器
 */
public class GiftsAdapter extends BaseAdapter{
	private List<Goods> goods;
	private Handler handler;
	/**
	 * Starts at 0, so the first cell is highlighted before any tap, and that includes after
	 * setGoods replaces the list.
	 */
	private int selectedIndex = 0;
	private int itemWidth;

	public GiftsAdapter(Context context,Handler handler,ArrayList<Goods> goods) {
		this.goods = goods;
		this.handler = handler;
		// Uses integer division: on a 1080-pixel-wide screen each cell is 360 pixels, and any
		// remainder is dropped.
		itemWidth = MyApplication.deviceInfo.screenWidth/3;
	      Logger.log(StringHelper.decode(""),StringHelper.decode("")+itemWidth);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; the tapped Goods reaches callers only through the handler message.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return goods.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GiftViewHolder holder;
		if(convertView==null){
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_conversation_gifts_item, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.conversation_gifts_item_rl);
	        // The width is fixed when a cell is inflated, and recycled views keep the width they
	        // were given then.
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
	        holder.container.setLayoutParams(lp);
	        
			holder.image = (SimpleDraweeView)convertView.findViewById(R.id.jm_conversation_gifts_item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_commodity_name_tx);
			holder.coinText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_coin_num_tx);

			convertView.setTag(holder);
		}else{
			holder = (GiftViewHolder)convertView.getTag();
		}
		
		final Goods item = (Goods) goods.get(position);
		String unit;
		String price;
		// A non-zero price wins; otherwise the fallback price is shown with the other unit. For
		// example, price 0.0 with fallback 50 shows the formatted 50 followed by the second unit.
		if (item.getPrice() != 0.0) {
		  unit = StringHelper.decode("");
		  price = ViewUtils.formatNumber(item.getPrice());
		} else {
		  unit = StringHelper.decode("");
		  price = ViewUtils.formatNumber(item.getFallbackPrice());
		}

        holder.nameText.setText(item.getName());
		holder.coinText.setText(price+unit);
        
		if(selectedIndex==position){
			holder.container.setBackgroundResource(R.drawable.gift_select_box);
		}else{
			// Resource 0 clears the background, which matters because a recycled view may still
			// carry the selection box.
			holder.container.setBackgroundResource(0);
		}
		holder.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(item.getImageUrl())));
		// A new listener is set on every bind, so the captured position and item always match the
		// row now shown.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex(position);
				// The handler receives what=12 with the Goods as obj. The selection is updated
				// first, so the redraw and the message name the same item.
				handler.obtainMessage(12, item).sendToTarget();
			}
		});
		return convertView;
	}
	
	private void selectIndex(int index){
		// Tapping the cell that is already selected skips the redraw, but the handler message is
		// still sent.
		if(index!=selectedIndex){
			selectedIndex = index;
			notifyDataSetChanged();
		}
	}
	
	public void setGoods(ArrayList<Goods> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}

	static class GiftViewHolder{
		SimpleDraweeView image;
		TextView nameText,coinText;
		RelativeLayout container;
	}
}
