/*
 * A full-width dialog in the R.style.Dialog theme that shows the text given to setMessage and
 * closes when its confirm button is pressed.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付提示框：显示服务端给的提示，点确定关闭
 */
public class PayTipDialog extends Dialog implements View.OnClickListener {
    private TextView messageTv;

    public PayTipDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.pay_tip_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageTv = (TextView) findViewById(R.id.pay_tip_dialog_message_tv);
        Button confirmButton = (Button) findViewById(R.id.pay_tip_dialog_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    /**
     * May be called before or after show(), since the text view is found in the constructor.
     */
    public void setMessage(String message) {
        messageTv.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, so every click here dismisses the
        // dialog.
        dismiss();
    }
}
