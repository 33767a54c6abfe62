/*
 * Lists voice-recharge coin packages from a Vector of PayTag. Each row shows the coin amount, an
 * optional discount line, and a price button. Pressing the button posts that row's PayTag to the
 * Handler under what 33. setData replaces the whole Vector and redraws. A null passed to the
 * constructor becomes an empty Vector, so getCount then returns 0.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.Vector;

public class VoiceRechargeAdapter extends BaseAdapter{

	private Vector<PayTag> tags;
	private Handler handler;
	private Context context;
	public VoiceRechargeAdapter(Context context,Vector<PayTag> tags,Handler handler) {
		this.tags = tags!=null?tags:new Vector<PayTag>();
		this.handler = handler;
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		ViewHolder holder;
		// The tag is read before view setup and kept final so the click listener below can capture
		// it.
		final PayTag tag = tags.get(position);
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_voice_radio_item, null);
			holder.fcoinNumText = (TextView) convertView.findViewById(R.id.finance_recharge_voice_item_fcoin_num_tv);
			holder.limitText = (TextView) convertView.findViewById(R.id.finance_recharge_voice_item_limit_tv);
			holder.priceButton = (Button) convertView.findViewById(R.id.finance_recharge_voice_item_price_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fcoinNumText.setText(tag.getName()+StringHelper.decode(""));
		// With no discount, the limit line is set to GONE, so it takes no space, and its text is
		// cleared.
		if(!TextUtils.isEmpty(tag.getDiscount())){
			holder.limitText.setVisibility(View.VISIBLE);
			holder.limitText.setText(StringHelper.decode("")+tag.getDiscount()+StringHelper.decode(""));
		}else{	
			holder.limitText.setVisibility(View.GONE);
			holder.limitText.setText("");
		}
		holder.priceButton.setText(StringHelper.decode("")+tag.getPrice());
		// The listener is replaced on every bind, so a reused view sends the PayTag of the row it
		// now shows rather than an earlier one.
		holder.priceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(33,tag).sendToTarget();
			}
		});
		return convertView;
	}
	
	/**
	 * The new Vector is stored as given, not copied, and notifyDataSetChanged makes the list
	 * rebind every visible row from it.
	 */
	public void setData(Vector<PayTag> tags){
		this.tags = tags;
		this.notifyDataSetChanged();
	}
	private class ViewHolder{
		public TextView fcoinNumText;
		public TextView limitText;
		public Button priceButton;
	}
}
