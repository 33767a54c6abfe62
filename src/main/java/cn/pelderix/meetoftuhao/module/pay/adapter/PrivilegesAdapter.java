/*
 * Lists VIP privileges. Each row shows an icon loaded from a URL into a SimpleDraweeView, a title,
 * and a stack of text lines built at bind time. addPrivilegeLines rebuilds the row's content
 * container on every bind and colours the text between two marker characters red. The bottom
 * divider appears only under the last row.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PrivilegesAdapter extends BaseAdapter{

	private Context context;
	private List<Privileges> privileges;
	private Handler handler;
	
	public PrivilegesAdapter(Context context,List<Privileges> privileges,Handler handler){
		this.handler = handler;
		this.context = context;
		this.privileges = privileges;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_privileges_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.vip_privileges_title_tx);
			holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.vip_privileges_icon_img);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.vip_privileges_content_ll);
			holder.bottomLine = convertView.findViewById(R.id.vip_privileges_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//load view
		Privileges temp = privileges.get(position);
		// The icon URL goes through ViewUtils.sanitizeUrl before Uri.parse, and the resulting URI
		// is handed to the drawee view.
		holder.iconView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(temp.getIconUrl())));
		holder.titleText.setText(temp.getTitle());
		addPrivilegeLines(temp.getContents(),holder.contentLayout);
		// Example with 3 items: at positions 0 and 1, 3 > position+1 holds, so the line is hidden;
		// at position 2, 3 > 3 fails, so the line is shown.
		if(privileges.size()>position+1){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void addPrivilegeLines(List<String> content,ViewGroup viewGroup){
		// A reused convertView still holds the previous row's lines; clearing first stops lines
		// from piling up across binds.
		viewGroup.removeAllViews();
		for(int index=0;index<content.size();index++){
			String lineString = content.get(index);
			SpannableString spannableString = new SpannableString(lineString);
			int colorStart = lineString.indexOf(StringHelper.decode(""));//颜色开始标志字符
			int colorEnd = lineString.indexOf(StringHelper.decode(""));//颜色结束标志字符
			// The colour is applied only when both markers are found. The span starts one past the
			// start marker, so that marker is not coloured, and ends before the end marker. For
			// example, markers at 4 and 9 colour characters 5 to 8.
			if(colorStart!=-1&&colorEnd!=-1){
				// 0xFFFF0000 is fully opaque red, overriding the default text colour set below for
				// the marked part only.
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
				spannableString.setSpan(colorSpan, colorStart+1, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(Color.parseColor(StringHelper.decode("")));
			textView.setTextSize(13);
			textView.setText(spannableString);
			viewGroup.addView(textView);
			// The last line gets a 28 bottom margin and the others get 10, leaving more space
			// before the next row.
			if(index==content.size()-1){
				ViewUtils.setViewMargins(textView, 0, 0, 0, 28);
			}else{
				ViewUtils.setViewMargins(textView, 0, 0, 0, 10);
			}
		}
	}
	@Override
	public int getCount() {
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		return privileges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	class ViewHolder{
		private TextView titleText;
		private LinearLayout contentLayout;
		private SimpleDraweeView iconView;
		private View bottomLine;
	}
	
}
