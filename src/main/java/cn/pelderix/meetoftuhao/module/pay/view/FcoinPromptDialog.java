/*
 * Dialog with two buttons whose text is built from MyApplication.userConfig's cost and duration
 * and, in mode 1, the current user's balance from getFcoin. The constructor inflates the layout,
 * sets the window to full width and wrapped height, binds the views and fills the texts for the
 * mode. Mode 2 hides the balance line, and any other mode leaves the layout's own texts. Either
 * button dismisses the dialog and then calls the listener given to setListener, if there is one.
 * For modes 1 and 2, MyApplication.userConfig, and for mode 1 also currentUser, must be non-null.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

public class FcoinPromptDialog extends Dialog implements View.OnClickListener {

    private TextView contentText;
    private TextView tipsText;
    private TextView fcoinTipsText;

    private Button exitButton;
    private Button stayButton;

    private ActionListener listener;

    public FcoinPromptDialog(Context context, int mode) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_fcoin_prompt_dialog);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        super.getWindow().setLayout(-1, -2);
        bindViews();
        updateContent(mode);
    }

    private void bindViews() {
        contentText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tv);
        tipsText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tips_tv);
        fcoinTipsText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_tips_tv);
        exitButton = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_exit_btn);
        stayButton = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn);

        exitButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
    }

    private void updateContent(int mode) {
        if (mode == 1) {
            fcoinTipsText.setVisibility(View.VISIBLE);
            contentText.setText(StringHelper.decode(""));
            // Only mode 1 sets this color; in mode 2 tipsText keeps the layout's color.
            tipsText.setTextColor(getContext().getResources().getColor(R.color.font_black));
            // Made of a decoded prefix, the cost formatted with a decoded DecimalFormat pattern, a
            // decoded infix and the duration text.
            tipsText.setText(StringHelper.decode("")
                            + new DecimalFormat(StringHelper.decode("")).format(MyApplication.userConfig.getFcoinCost())
                            + StringHelper.decode("")
                            + buildDurationText()
            );
            // The balance uses the same decoded number pattern, between a decoded prefix and a
            // decoded suffix.
            fcoinTipsText.setText(StringHelper.decode("")
                            + new DecimalFormat(StringHelper.decode("")).format(MyApplication.currentUser.getFcoin())
                            + StringHelper.decode("")
            );
            exitButton.setText(StringHelper.decode(""));
            stayButton.setText(StringHelper.decode(""));
        } else if (mode == 2) {
            fcoinTipsText.setVisibility(View.GONE);
            contentText.setText(StringHelper.decode(""));
            tipsText.setText(StringHelper.decode("")
                            + new DecimalFormat(StringHelper.decode("")).format(MyApplication.userConfig.getFcoinCost())
                            + StringHelper.decode("")
                            + buildDurationText()
            );
            exitButton.setText(StringHelper.decode(""));
            stayButton.setText(StringHelper.decode(""));
        }
    }

    /**
     * For an integer duration d, the hour count d/60 is written only when it is above 1. Then a
     * decoded suffix is added when d is a whole number of hours; otherwise the text becomes d
     * followed by a different decoded suffix. Examples: 180 gives "3" plus the suffix, 60 gives
     * the suffix alone because 1 is not above 1, and 90 gives "90" plus the other suffix.
     */
    private String buildDurationText() {
        String durationText = "";
        if(MyApplication.userConfig.getDuration()/60 > 1){
            durationText += MyApplication.userConfig.getDuration()/60;
        }

        if ((MyApplication.userConfig.getDuration()%60) == 0) {
            durationText += StringHelper.decode("");
        } else {
            // 不是整小时时只显示总时长
            durationText = MyApplication.userConfig.getDuration() + StringHelper.decode("");
        }
        return durationText;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener is notified. Without a listener, a click
        // only dismisses.
        switch (view.getId()) {
            case R.id.yh_pay_fcoin_prompt_dialog_exit_btn:
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
                break;
            case R.id.yh_pay_fcoin_prompt_dialog_stay_btn:
                dismiss();
                if (listener != null) {
                    listener.onStay();
                }
                break;
        }
    }

    /**
     * Passing null removes the callbacks.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * One callback for each of the two buttons.
     */
    public interface ActionListener {
        void onExit();
        void onStay();
    }

}
