/*
 * A dialog with a prompt text and one button that only dismisses it. It is full width and as tall
 * as its content, and outside taps don't close it. showPrompt fills the text with HTML built from
 * decoded fragments placed around freeNum and gotVip.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

public class FreeLimitDialog extends Dialog implements View.OnClickListener {

    private TextView promptText;
    private Button confirmButton;

    public FreeLimitDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_free_limit_prompt_dialog);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);


        initViews();
    }

    private void initViews() {
        promptText = (TextView) findViewById(R.id.prompt_dialog_content_tv);

        confirmButton = (Button) findViewById(R.id.prompt_dialog_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    public void showPrompt( int freeNum, int gotVip) {
        // freeNum appears twice in the markup. Html.fromHtml turns the tags into styled spans
        // before the text is set.
        promptText.setText(Html.fromHtml(StringHelper.decode("")+freeNum+StringHelper.decode("")+
                gotVip+StringHelper.decode("")+freeNum+StringHelper.decode("")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_dialog_confirm_btn:
                dismiss();
                break;
        }
    }
}
