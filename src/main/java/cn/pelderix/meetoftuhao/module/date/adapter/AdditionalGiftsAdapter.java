/*
 * Shows a list of Goods as tiles, each one third of the screen wide, with at most one tile
 * selected at a time. getView binds each tile's name, price and image, and highlights the tile
 * whose position equals selectedPosition. Tapping a tile toggles the selection, which redraws the
 * list and then posts a message to the supplied Handler carrying the new selected position and the
 * tapped Goods. The list passed to the constructor is kept as given and backs both the count and
 * each row.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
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

import frame.storage.Logger;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdditionalGiftsAdapter extends BaseAdapter {
    private List<Goods> goods;
    private int itemWidth;

    private Handler handler;

    public AdditionalGiftsAdapter(Context context, Handler handler, ArrayList<Goods> goods) {
        super();
        this.goods = goods;
        this.handler = handler;

        // Integer division gives each tile one third of the width, e.g. a 1080-pixel screen yields
        // 360-pixel tiles, so three fit side by side.
        itemWidth = MyApplication.deviceInfo.screenWidth / 3;
        Logger.log(StringHelper.decode(""), StringHelper.decode("") + itemWidth);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return goods.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Layout params and view lookups run only when a row is first inflated; recycled rows
        // reuse the holder stored in the tag, since every tile shares the same width.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_additional_gifts_item, null);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.additional_gifts_item_rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.itemLayout.setLayoutParams(params);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.jm_additional_gifts_item_img);
            holder.commodityName = (TextView) convertView.findViewById(R.id.jm_additional_gifts_item_commodity_name_tx);
            holder.coinNum = (TextView) convertView.findViewById(R.id.jm_additional_gifts_item_coin_num_tx);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final Goods item = goods.get(position);
        String unit;
        String gold;
        int colorId;
        // A nonzero primary price is shown with the first unit and colour; otherwise the secondary
        // price is shown with the other pair, e.g. primary 0.0 and secondary 50 falls to the else
        // branch.
        if (item.getPrimaryPrice() != 0.0) {
            unit = StringHelper.decode("");
            gold = ViewUtils.formatNumber(item.getPrimaryPrice());
            colorId = Color.parseColor(StringHelper.decode(""));
        } else {
            unit = StringHelper.decode("");
            gold = ViewUtils.formatNumber(item.getSecondaryPrice());
            colorId = Color.parseColor(StringHelper.decode(""));
        }


        holder.commodityName.setText(item.getName());
        holder.coinNum.setTextColor(colorId);
        holder.coinNum.setText(gold + unit);


        // Both branches are needed because a recycled row may still carry the highlight from a
        // previous position.
        if (selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.gift_select_box);
        } else {
            holder.itemLayout.setBackgroundResource(0);
        }

        holder.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(item.getImageUrl())));
        // The listener is set again on every bind so the captured position and item match the row
        // currently shown.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the selected item again clears the selection
                setSelectedPosition(position == selectedPosition ? -1 : position);
                // Sent after setSelectedPosition, so arg1 holds the new state, which is -1 when
                // the tap cleared the selection.
                handler.obtainMessage(12, selectedPosition, 0, item).sendToTarget();

            }
        });
        return convertView;
    }

    /**
     * -1 means no tile is selected.
     */
    private int selectedPosition = -1;// 选中的位置

    private void setSelectedPosition(int selectedPosition) {

        // notifyDataSetChanged runs only on a real change; it makes getView run again so the
        // highlight moves.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView image;
        TextView commodityName;
        TextView coinNum;
    }
}
