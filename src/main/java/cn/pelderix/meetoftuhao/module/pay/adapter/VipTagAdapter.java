/*
 * Renders purchasable VIP packages. Each row shows a type description, a description, a unit price
 * and a buy button with the price. When a coupon is set through setCoupon, each row's price drops
 * by the coupon amount (never below zero) and a discount badge appears; clearing the coupon
 * restores full prices. buyFlag, labelText and labelType choose which badge views show, and a
 * labelType 1 row swaps its description for a count derived from the current hour. Tapping a row
 * posts its position to the Handler under what 123.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class VipTagAdapter extends BaseAdapter {

	private Context context;
	private List<VipTag> tags;
	private Handler handler;

	public VipTagAdapter(Context context, List<VipTag> tags, Handler handler) {
		this.context = context;
		this.tags = tags;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_tag_item, null);
			holder.univalentText = (TextView) convertView.findViewById(R.id.vip_tag_item_univalent_tx);
			holder.buyButton = (Button) convertView.findViewById(R.id.vip_tag_item_buy_btn);
			holder.vipTypeDescText = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_type_desc);
			holder.vipDescText = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_desc);
			holder.labelOneImage = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_one_img);
			holder.labelTwoImage = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_two_img);
			holder.labelThreeText = (TextView) convertView.findViewById(R.id.vip_tag_item_label_three_tv);
			holder.youhuiImage = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_youhui_img);
			holder.buyText = (TextView) convertView.findViewById(R.id.vip_tag_item_buy_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//set tag source
		final VipTag vipTag = tags.get(position);
		holder.vipTypeDescText.setText(vipTag.getVipTypeDesc());
		holder.vipDescText.setText(vipTag.getVipDesc());
		holder.univalentText.setText(vipTag.getUnivalent());
		// A new DecimalFormat is built on every bind from the pattern text given by StringHelper.
		DecimalFormat df = new DecimalFormat(StringHelper.decode(""));
		if(coupon!=null){
		    // Example: price 30 with a coupon of 10 shows 20; with a coupon of 40 the result -10
		    // is replaced by 0.0 before formatting.
		    double restPrice = vipTag.getPrice() - coupon.getAmount();
		    holder.buyButton.setText(StringHelper.decode("")+df.format(restPrice>0?restPrice:0.0));
		}else{
            holder.buyButton.setText(StringHelper.decode("")+df.format(vipTag.getPrice()));
        }
        // buyFlag 0 hides every label and the buy text. Any other value shows the buy text and
        // then picks a label: a non-empty labelText shows only the text label; otherwise the
        // second image shows, with labelType choosing its drawable and whether the first image
        // appears.
        if (vipTag.getBuyFlag() == 0) {
			holder.labelOneImage.setVisibility(View.GONE);
			holder.labelTwoImage.setVisibility(View.GONE);
			holder.labelThreeText.setVisibility(View.GONE);
			holder.buyText.setVisibility(View.GONE);
        } else{
            holder.buyText.setVisibility(View.VISIBLE);
            holder.buyText.setText(StringHelper.decode(""));
			if(!TextUtils.isEmpty(vipTag.getLabelText())){
				holder.labelOneImage.setVisibility(View.GONE);
				holder.labelTwoImage.setVisibility(View.GONE);
				holder.labelThreeText.setVisibility(View.VISIBLE);
				holder.labelThreeText.setText(vipTag.getLabelText());
			}else{
				holder.labelTwoImage.setVisibility(View.VISIBLE);
				holder.labelThreeText.setVisibility(View.GONE);
				if (vipTag.getLabelType() == 1) {
					holder.labelOneImage.setVisibility(View.VISIBLE);
					holder.labelOneImage.setImageResource(R.drawable.vip_label_1);
					holder.labelTwoImage.setImageResource(R.drawable.vip_label_2);
                    // This overwrites the description set earlier in the bind, so labelType 1 rows
                    // show the remaining-count text instead of getVipDesc.
                    holder.vipDescText.setText(ViewUtils.getFormattedString(context, new String[]{computeRemainingCount()}, R.string.buy_vip_random_num));
				} else if (vipTag.getLabelType() == 3) {
					holder.labelOneImage.setVisibility(View.GONE);
					holder.labelTwoImage.setImageResource(R.drawable.vip_label_calculate);
				} else {
					holder.labelOneImage.setVisibility(View.GONE);
					holder.labelTwoImage.setImageResource(R.drawable.vip_label_2);
				}
			}
        }
		// The badge depends only on whether a coupon is set, not on the row, so every row shows it
		// or none do.
		if(coupon!=null){
            holder.youhuiImage.setVisibility(View.VISIBLE);
        }else{
            holder.youhuiImage.setVisibility(View.GONE);
        }
		// position is final and the listener is replaced on every bind, so a reused view posts the
		// index of the row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(123, position).sendToTarget();
			}
		});
		return convertView;
	}

    /**
     * Scales 50 down linearly over the local day and never returns less than 5. For example, hour
     * 0 gives 50, hour 12 gives 25, and hour 22 gives round(4.17) = 4, which is raised to 5.
     */
    private String computeRemainingCount(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        long count = Math.round(50.0*(24-hour)/24);
        return ""+(count>=5?count:5);
    }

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
		return position;
	}

	class ViewHolder {

		private TextView univalentText;
		private TextView vipTypeDescText;
		private TextView vipDescText;
		private TextView buyText;
		private ImageView labelOneImage;
		private ImageView labelTwoImage;
		private ImageView youhuiImage;
		private TextView labelThreeText;
		private Button buyButton;
	}

    /**
     * null until setCoupon is called, meaning full prices and no badge.
     */
    private UserCashCoupon coupon;

    public UserCashCoupon getCoupon() {
        return coupon;
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind, so prices and badges reflect the new
     * coupon or its removal.
     */
    public void setCoupon(UserCashCoupon coupon) {
        this.coupon = coupon;
        notifyDataSetChanged();
    }
}
