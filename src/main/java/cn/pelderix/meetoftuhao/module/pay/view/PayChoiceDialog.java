/*
 * A two-button dialog as wide as the screen that touching outside cannot close. It reports which
 * button was pressed to the PayChoiceListener given to setListener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付后的选择框：两个选项，点哪个就把哪个交给监听者
 */
public class PayChoiceDialog extends Dialog implements View.OnClickListener {
    private PayChoiceListener listener;

    public interface PayChoiceListener {
        void onPrimary();//点击第一个选项

        void onSecondary();//点击第二个选项
    }

    public PayChoiceDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.pay_choice_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        Button primaryButton = (Button) findViewById(R.id.pay_choice_dialog_primary_btn);
        Button secondaryButton = (Button) findViewById(R.id.pay_choice_dialog_secondary_btn);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    public void setListener(PayChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button before the listener runs, and it still closes when no
        // listener has been set.
        dismiss();
        if (listener == null) {
            return;
        }
        // The buttons are told apart by view id, so any other view passed in only dismisses the
        // dialog.
        if (v.getId() == R.id.pay_choice_dialog_primary_btn) {
            listener.onPrimary();
        } else if (v.getId() == R.id.pay_choice_dialog_secondary_btn) {
            listener.onSecondary();
        }
    }
}
