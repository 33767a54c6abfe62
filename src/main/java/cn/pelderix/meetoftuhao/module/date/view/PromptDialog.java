/*
 * Full-screen dialog with one prompt text and cancel and confirm buttons. The caller sets the text
 * and both listeners, including any dismissal.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 提示弹窗：一段提示文字和取消、确认两个按钮，按钮的点击由调用者设置
 */
public class PromptDialog extends Dialog {

	public TextView contentText;
	public Button cancelButton;
	public Button confirmButton;

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		// A tap outside the content does not close the dialog, so it closes only through the
		// buttons or a cancel.
		setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentText = (TextView) contentView.findViewById(R.id.prompt_dialog_content_tx);
		// No listeners are set here, so the dialog stays open until the caller's handler dismisses
		// it.
		cancelButton = (Button) contentView.findViewById(R.id.jm_main_prompt_cancle_btn);
		confirmButton = (Button) contentView.findViewById(R.id.jm_main_prompt_confirm_btn);
	}
}
