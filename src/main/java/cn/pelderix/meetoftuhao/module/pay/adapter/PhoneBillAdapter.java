/*
 * Binds each PhoneBillName in the list inherited from BaseListAdapter to a row showing name, phone
 * and amount. Recycled rows are reused through a ViewHolder kept as the view's tag.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;

import java.util.List;

/**
 * 领取话费的用户列表（轮播展示）：名字、手机号、金额
 */
public class PhoneBillAdapter extends BaseListAdapter<PhoneBillName> {

	public PhoneBillAdapter(Context context, List<PhoneBillName> bills, Handler handler) {
		super(context, bills);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three text views are found once. Recycled rows return the
		// same views from their tag, so every row given back to this method must have been made
		// here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.phone_bill_adapter_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.phone_bill_adapter_item_name_tx);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phone_bill_adapter_item_phone_tx);
			holder.amountText = (TextView) convertView.findViewById(R.id.phone_bill_adapter_item_amount_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhoneBillName bill = items.get(position);
		holder.nameText.setText(bill.getName());
		holder.phoneText.setText(bill.getPhone());
		// String.valueOf turns the amount into text. A bare int passed to setText would be read as
		// a string resource id.
		holder.amountText.setText(String.valueOf(bill.getAmount()));
		return convertView;
	}

	class ViewHolder {
		private TextView nameText;
		private TextView phoneText;
		private TextView amountText;
	}
}
