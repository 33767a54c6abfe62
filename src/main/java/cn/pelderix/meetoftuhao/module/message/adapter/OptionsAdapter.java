/*
 * Lists question options as titled rows; tapping a title posts the option object to the handler
 * supplied at construction, which decides what answering means.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;

import java.util.List;

/**
 * 问题选项的适配器：每行显示一个选项，点击后把选项交给聊天页（消息 10）
 */
public class OptionsAdapter extends BaseListAdapter<QuestionOption> {
	private Handler handler;

	public OptionsAdapter(Context context, Handler handler, List<QuestionOption> options) {
		super(context, options);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, and the title view is looked up each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.options_adapter_item, parent, false);
		}
		final QuestionOption option = items.get(position);
		TextView titleText = (TextView) convertView.findViewById(R.id.options_adapter_item_title_tx);
		titleText.setText(option.getTitle());
		// The listener sits on the title text, not the whole row, so only taps on the text send
		// the option; it is reset on each bind so a recycled row sends its current option.
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(10, option).sendToTarget();
			}
		});
		return convertView;
	}
}
