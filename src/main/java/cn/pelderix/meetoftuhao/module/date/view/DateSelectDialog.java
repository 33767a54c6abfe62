/*
 * Presents a caller-supplied list of strings in a full-screen dialog that does not close on an
 * outside touch, and reports which one is tapped. The constructor stores the list, inflates and
 * sizes the content, then calls initList to attach DateAdapter, which renders each string in a
 * recycled row. Tapping a row dismisses the dialog and passes the string and its zero-based index
 * to the OnDateSelectListener, which is set through the setter or the public field.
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

public class DateSelectDialog extends Dialog {
	
	private Window window = null;
	private LayoutInflater inflater;
	private View contentView;
	private ListView listView;
	/**
	 * Held by reference; the adapter reads it each time rows are counted or drawn.
	 */
	private ArrayList<String> dates;
	public OnDateSelectListener listener;

	public DateSelectDialog(Context context, int theme,ArrayList<String> dates) {
		super(context, theme);
		this.dates=dates;
		setCanceledOnTouchOutside(false);
		inflater = LayoutInflater.from(context);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_createdate_date, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initList();
	}
	
	void initList() {
		// Uses the dialog's own findViewById, so initList has to run after setContentView.
		listView=(ListView) findViewById(R.id.date_createdate_date_listview);
		DateAdapter adapter=new DateAdapter();
		listView.setAdapter(adapter);
	}

	
	class DateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder stored in the tag spares
			// repeated lookups on recycled views.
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
			
			holder.timeText.setText(dates.get(position));
			//最上的一条顶部分隔不显示
			if(position==0){
				holder.topText.setVisibility(View.GONE);
			}else{
				holder.topText.setVisibility(View.VISIBLE);
			}
			//单击时间显示
			holder.timeLayout.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View arg0) {
					DateSelectDialog.this.dismiss();
					// The index is zero-based, so tapping the third string sends 2.
					listener.onSelect(dates.get(position),position);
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

	
	public interface OnDateSelectListener {
		void onSelect(String date,Integer date_value);
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

}
