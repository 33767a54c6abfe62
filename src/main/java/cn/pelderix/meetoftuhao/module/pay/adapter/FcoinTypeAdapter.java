/*
 * Supplies one row per PayTag to a list for the quick-pay coin type chooser, showing each tag's
 * name, price and optional discount text. The caller marks a row through setSelectedPosition,
 * which stores the index and asks for a redraw. getView then paints that row with the pressed
 * background and every other row with the normal one. The list passed to the constructor is kept,
 * not copied, so each call reads it as it stands at that moment.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.List;

/**
 * 快速充值中虚拟币的类型适配器
 *
 */
public class FcoinTypeAdapter extends BaseAdapter {

    public FcoinTypeAdapter(Context context, List<PayTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    private Context context;
    private List<PayTag> tags;

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // always inflates a fresh item view
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_quick_pay_fcoin_type_layout, null);
            holder.fcoinTypeText = (TextView) convertView.findViewById(R.id.quick_pay_fcoin_type_tv);
            holder.fcoinPriceText = (TextView) convertView.findViewById(R.id.quick_pay_fcoin_price_tv);
            holder.discountText = (TextView) convertView.findViewById(R.id.quick_pay_fcoin_discount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayTag tag = tags.get(position);
        holder.fcoinTypeText.setText(tag.getName() + StringHelper.decode(""));
        holder.fcoinPriceText.setText(tag.getPrice() + StringHelper.decode(""));
        // A null or empty discount sets the text to empty rather than leaving the view as
        // inflated.
        if (!TextUtils.isEmpty(tag.getDiscount())) {
            holder.discountText.setText(StringHelper.decode("") + tag.getDiscount() + StringHelper.decode(""));
        } else {
            holder.discountText.setText("");
        }
        // selectedPosition defaults to 0, so the first row shows as pressed until
        // setSelectedPosition is called.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.yh_quick_pay_type_press);
        } else {
            convertView.setBackgroundResource(R.drawable.yh_quick_pay_type_normal);
        }
        return convertView;
    }

    private int selectedPosition;

    /**
     * notifyDataSetChanged makes the list call getView again, so the old row loses the pressed
     * background and the new row gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView fcoinTypeText;
        private TextView fcoinPriceText;
        private TextView discountText;
    }

}
