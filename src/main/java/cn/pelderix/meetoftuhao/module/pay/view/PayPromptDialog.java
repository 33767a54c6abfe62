/*
 * Shows a full-width prompt with an exit and a stay button, laid out by a mode chosen once in the
 * constructor. The constructor inflates the layout, looks up the views and then applies the mode,
 * so initViews must run before applyMode, which uses the fields it fills. A click on either button
 * dismisses the dialog and then reports the choice to the optional PayPromptListener set through
 * setListener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;

public class PayPromptDialog extends Dialog implements View.OnClickListener{
    private Button exitButton, stayButton;//弹出框中的按钮们
    private ImageView iconView;//这个是图标
    private TextView titleTv, contentTv, tipsTv;//标题、详细内容.tips
    private PayPromptListener listener;

    /**
     * Callback for the two buttons; each method is called only after the dialog has already been
     * dismissed.
     */
    public interface PayPromptListener{
        void onExit();//点击退出按钮
        void onStay();//点击留下按钮
    }

    /**
     * @param mode 展示模式 1-显示图标  2-显示标题  3-标题和提示
     */
    public PayPromptDialog(Context context, int mode) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_prompt_dialog);
        // Makes the dialog as wide as the screen, while its height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews();
        applyMode(mode);
    }

    private void initViews() {
        //图标
        iconView = (ImageView) findViewById(R.id.yh_pay_prompt_dialog_title_iv);
        titleTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_title_tv);
        contentTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_content_tv);
        tipsTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_tips_tv);
        exitButton = (Button) findViewById(R.id.yh_pay_prompt_dialog_exit_btn);
        stayButton = (Button) findViewById(R.id.yh_pay_prompt_dialog_stay_btn);
        exitButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
    }

    /**
     * Mode 1 shows only the icon, 2 only the title, and 3 the title plus an optional tip. Any
     * other value changes nothing, so the views keep their layout defaults. Mode 2 leaves the
     * title text as the layout sets it.
     */
    private void applyMode(int mode) {
        if(mode == 1){
            /**
             * 这个是展示图片的
             */
            iconView.setVisibility(View.VISIBLE);//图片展示鸟
            titleTv.setVisibility(View.GONE);//标题没看见
            tipsTv.setVisibility(View.GONE);//不显示tip
            contentTv.setText(StringHelper.decode(""));
            exitButton.setText(StringHelper.decode(""));
            stayButton.setText(StringHelper.decode(""));
        }else if(mode == 2){
            iconView.setVisibility(View.GONE);//不显示图片
            titleTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.GONE);
            contentTv.setText(StringHelper.decode(""));
            exitButton.setText(StringHelper.decode(""));
            stayButton.setText(StringHelper.decode(""));
        }else if(mode == 3){
            iconView.setVisibility(View.GONE);//不显示图片
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(StringHelper.decode(""));
            contentTv.setText(StringHelper.decode(""));
            // The tip row appears only when AdClickUtils returns non-empty text; null or empty
            // text hides it.
            String tips = AdClickUtils.getAdClickText(getContext());
            if(!TextUtils.isEmpty(tips)){
                tipsTv.setVisibility(View.VISIBLE);//有提示才显示tip
                tipsTv.setText(tips);
            }else{
                tipsTv.setVisibility(View.GONE);
            }

            exitButton.setText(StringHelper.decode(""));
            stayButton.setText(StringHelper.decode(""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yh_pay_prompt_dialog_exit_btn:
                // Dismisses before calling back, so the dialog closes even when no listener has
                // been set.
                dismiss();
                if(listener != null){
                    listener.onExit();
                }
                break;
            case R.id.yh_pay_prompt_dialog_stay_btn:
                dismiss();
                if(listener != null){
                    listener.onStay();
                }
                break;
        }
    }

    public void setListener(PayPromptListener listener) {
        this.listener = listener;
    }
}
