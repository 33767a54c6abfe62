/*
 * Shows a list of strings in an AdapterView as inflated text rows, reusing rows through a
 * ViewHolder kept in each view's tag. Taps are handled per row: each row's listener posts a
 * Message with what 443 and the row position as arg1 to the Handler supplied by the owner. The
 * owner then reacts on that handler's thread.
 */
package cn.pelderix.meetoftuhao.module.blackmarket.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.Logger;

import java.util.ArrayList;
import java.util.List;

public class BlackMarketAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> items;
	private Handler handler;
	
	public BlackMarketAdapter() {}
	
	public BlackMarketAdapter(Context context, Handler handler,List<String> items) {
		this.context = context;
		this.handler=handler;
		// The cast needs an ArrayList, so any other List type throws ClassCastException. The list
		// is kept by reference, so caller changes show after notifyDataSetChanged.
		this.items = (java.util.ArrayList<String>) items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
   	    if (convertView == null) {
   	    	vh = new ViewHolder();
   	    	// Inflating with a null parent ignores the layout parameters of the row's root
   	    	// element.
   	    	convertView = LayoutInflater.from(context).inflate(R.layout.yh_tradingmarket_blackmarket_pop_item, null);
   	    	vh.label = (TextView) convertView.findViewById(R.id.yh_market_main_pop_item_tx);
            convertView.setTag(vh);
   	    }else{
   	    	vh = (ViewHolder) convertView.getTag();
   	    }
   	    	
   	  	vh.label.setText(items.get(position));
   	  	// A fresh listener is set on every bind, including recycled rows, so the position it posts
   	  	// always matches the row now shown.
   	  	convertView.setOnClickListener(new ItemClickListener(position));
		return convertView;
	}
	
	 class ViewHolder {
	    public TextView label;
	 }
	
	class ItemClickListener implements View.OnClickListener{
		private int position;
		public ItemClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// arg2 is always 0; only what and arg1 carry data.
			handler.obtainMessage(443, position,0).sendToTarget();
			Logger.log(StringHelper.decode(""), position+"");
		}
	 }

}
