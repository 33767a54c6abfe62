/*
 * Supplies one cell per SignLog for a sign-in grid, numbered from 1 by position. Each cell's look
 * depends on the log's kind and on whether this log or an earlier one is today. That second fact
 * is tracked in the hasSigned field. Clicking a normal cell for today posts message 442 to the
 * given Handler with the position and the log; other clicks do nothing.
 */
package cn.pelderix.meetoftuhao.module.find.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.SignLog;

import java.util.Vector;

public class SignAdapter extends BaseAdapter {

	private Vector<SignLog> signLogs;
	private Context context;
	private Handler handler;
	private int itemWidth;
	
	public int displayMode = 1;

	public SignAdapter(Context context, Handler handler, Vector<SignLog> signLogs) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if (signLogs == null)
			signLogs = new Vector<SignLog>();

		this.context = context;
		this.signLogs = signLogs;
		this.handler = handler;

		int border = dipToPx(context, 20); // 外边距
		// The context must be an Activity; any other Context type throws ClassCastException here.
		Activity activity = (Activity) context;
		Display display = activity.getWindowManager().getDefaultDisplay();

		// Screen width minus a 20 dp border, split into six. For example, 1080 px at density 3
		// gives a 60 px border and (1080 - 60) / 6 = 170.
		itemWidth = (display.getWidth() - border) / 6;
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_find_sign_item, null);

			holder.kindImage = (ImageView) convertView.findViewById(R.id.find_sign_kind_img);
			holder.dateText = (TextView) convertView.findViewById(R.id.find_sign_date_tx);
			holder.backgroundLayout=(RelativeLayout)convertView.findViewById(R.id.find_sign_background_rl);
			holder.missLayout=(RelativeLayout)convertView.findViewById(R.id.find_sign_miss_rl);
			holder.missText=(TextView)convertView.findViewById(R.id.find_sign_miss_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final SignLog signLog = signLogs.get(position);

		

		holder.dateText.setText(position + 1 + "");
		holder.missLayout.setVisibility(View.GONE);
		// Reset on each call, then set if any earlier position is today. If today is index 2,
		// positions 0 and 1 show the miss layout, 2 is highlighted, and 3 onward show their dates.
		hasSigned = false;
		for (int i = 0; i < position; i++) {
			if (signLogs.get(i).isToday()) {
				hasSigned = true;
			}
		}
		
		// Kind 1 always shows its date on the red background, whatever hasSigned is.
		if (signLog.getKind() == 1) {		// 特殊

			if (signLog.isToday()) {
				hasSigned = true;
			}
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.backgroundLayout.setBackgroundResource(R.drawable.yh_find_sign_item_red);
		} else {
			if (signLog.isToday()) {		// 正常签到
				hasSigned = true;
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dateText.setTextColor(context.getResources().getColor(R.color.subject_color));
				holder.backgroundLayout.setBackgroundResource(R.drawable.yh_find_sign_item_white);
			} else if (hasSigned) {
				holder.dateText.setVisibility(View.VISIBLE);
				holder.backgroundLayout.setBackgroundResource(R.drawable.yh_find_sign_item_white);
			} else {	// 未签到
				holder.dateText.setVisibility(View.GONE);
				holder.backgroundLayout.setBackgroundResource(R.drawable.yh_find_sign_item_white);
				holder.missLayout.setVisibility(View.VISIBLE);
				holder.missText.setText(position+1+"");
			}
		}
		
		

		// A new listener is attached on each bind, capturing this call's position and log. This
		// keeps recycled views from firing for an older row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (signLog.getKind() == 0 && signLog.isToday())    // 正常签到并且是今天
				{
					// The message has what 442, arg1 0, arg2 the position, and obj the log.
					handler.obtainMessage(442, 0, position, signLog).sendToTarget();
				}
			}

		});

		return convertView;
	}

	class ViewHolder {
		public ImageView kindImage;
		public TextView dateText;
		public RelativeLayout backgroundLayout;
		public RelativeLayout missLayout;
		public TextView missText;
		
	}

	/**
	 * Unlike the constructor, this does not replace null, so passing null makes getCount throw.
	 */
	public void setSignLogs(Vector<SignLog> signLogs) {
		this.signLogs = signLogs;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return signLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return signLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rounds to the nearest pixel. For example, 20 dp at density 1.5 gives 30.5, which becomes 30.
	 */
	public int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * A field rather than a local, so getView overwrites it on every call.
	 */
	private boolean hasSigned = false;
}
