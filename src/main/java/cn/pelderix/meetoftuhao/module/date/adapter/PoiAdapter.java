/*
 * Lists location search results as plain title rows and sends the tapped result to a Handler. One
 * adapter class serves two lists, chosen by the around flag. In the around list, taps send 33 and
 * the row that is MapActivity.selectedResult shows a check mark. In the other list, taps send 34
 * and no check mark ever shows. Views are looked up again on every bind, because no holder is
 * kept.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.date.activity.MapActivity;

import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import java.util.Vector;

/**
 * 地图页的地点列表：周边地点点选后在地图上标出（33，选中的打勾），搜索结果点选后加入周边并标出（34）
 */
public class PoiAdapter extends BaseListAdapter<SearchResultData> {

	private Handler handler;
	/**
	 * Fixed at construction; it picks both the message code and whether check marks can appear.
	 */
	private boolean around;

	public PoiAdapter(Context context, Vector<SearchResultData> results, Handler handler, boolean around) {
		super(context, results);
		this.handler = handler;
		this.around = around;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poi_adapter_item, parent, false);
		}
		final SearchResultData data = items.get(position);
		((TextView) convertView.findViewById(R.id.poi_adapter_item_title_tx)).setText(data.title);
		convertView.findViewById(R.id.poi_adapter_item_check_tx).setVisibility(
				around && data == MapActivity.selectedResult ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(around ? 33 : 34, data).sendToTarget();
			}
		});
		return convertView;
	}
}
