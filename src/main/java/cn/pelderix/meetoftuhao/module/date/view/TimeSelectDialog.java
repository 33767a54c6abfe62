/*
 * Shows a fixed list of four time choices in a full-screen dialog that does not close on an
 * outside touch, and reports the tapped one. initList fills the list with four labels from
 * StringHelper.decode and attaches TimeAdapter. Its rows reuse a ViewHolder and hide the top
 * divider on the first row. A tap dismisses the dialog and passes the label and the row index
 * minus one to the OnTimeSelectListener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectDialog extends Dialog {
	
	private Window window = null;
	private LayoutInflater inflater;
	private View contentView;
	private ListView listView;
	private List<String> times;
	public OnTimeSelectListener listener;

	public TimeSelectDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		inflater = LayoutInflater.from(context);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_createdate_time, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initList();
	}
	
	void initList() {
		// Uses the dialog's findViewById, so initList must follow setContentView.
		listView=(ListView) findViewById(R.id.date_createdate_time_item_listview);
		// The order of these entries fixes the numbers sent on selection, because the number is
		// derived from the row index.
		times=new ArrayList<String>();
		times.add(StringHelper.decode(""));
		times.add(StringHelper.decode(""));
		times.add(StringHelper.decode(""));
		times.add(StringHelper.decode(""));
		TimeAdapter adapter=new TimeAdapter();
		listView.setAdapter(adapter);
	}

	
	class TimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder stored in the view's tag.
			if(view==null){
			view = inflater.inflate(R.layout.yh_date_createdate_time_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) view.findViewById(R.id.createdate_item_time_tx);
			holder.timeLayout = (LinearLayout) view.findViewById(R.id.createdate_item_time_ly);
			holder.topText = (TextView) view.findViewById(R.id.createdate_item_top_tx);
			view.setTag(holder);
			} else {
			holder = (ViewHolder) view.getTag();
			}
			
			holder.timeText.setText(times.get(position));
			//最上的一条顶部分隔不显示
			if(position==0){
				holder.topText.setVisibility(View.GONE);
			}else{
				holder.topText.setVisibility(View.VISIBLE);
			}
			//单击时间显示
			holder.timeLayout.setOnClickListener(new View.OnClickListener(){
				
				// Rebound on every getView so a reused row captures its current position.
				@Override
				public void onClick(View arg0) {
					TimeSelectDialog.this.dismiss();
					// The offset shifts indexes down by one: tapping row 0 sends -1, row 1 sends 0
					// and row 3 sends 2.
					listener.onSelect(times.get(position),position-1);
				}
				
			});
			
			return view;
		}

		 public class ViewHolder {
				//时间
			 public TextView timeText, topText;
				// 条目布局
				public LinearLayout timeLayout;
		}
		
	}

	
	public interface OnTimeSelectListener {
		void onSelect(String message,Integer time);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

}
