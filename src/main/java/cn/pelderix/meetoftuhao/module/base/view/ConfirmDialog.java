/*
 * A full-screen dialog with a prompt text and two buttons, built from one inflated layout. The
 * constructor inflates the content, sets the fullscreen flag and the fill-parent size, then wires
 * both buttons to one listener. Cancel only dismisses; confirm dismisses and then calls the stored
 * ConfirmCallback if one is set. The extra public fields and setters are other names for the same
 * views and the same callback.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**
 * 提示弹出框
 *
 */
public class ConfirmDialog extends Dialog {

    private ConfirmCallback callback;
    private View contentView;
    private TextView promptText;
    public Button confirmButton;
    public Button cancelButton;
    // 同一组控件在各调用处的另一些名字
    public TextView messageText;
    public TextView messageView;
    public Button leftButton;
    public Button rightButton;
    private ButtonClickListener clickListener;

    private Window window = null;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        contentView = ((LayoutInflater)context.getSystemService(StringHelper.decode(""))).inflate(R.layout.yh_base_deletevideo,null);
        setContentView(contentView);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window = getWindow();
        // The window is sized after setContentView so that the dialog covers the whole screen.
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The listener must exist before initViews, which attaches it to both buttons.
        clickListener = new ButtonClickListener();
        initViews();
    }


    void initViews(){
        promptText = (TextView) contentView.findViewById(R.id.date_prompt_prompt_tx);
        cancelButton = (Button) contentView.findViewById(R.id.date_prompt_cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = (Button) contentView.findViewById(R.id.date_prompt_confirm_btn);
        confirmButton.setOnClickListener(clickListener);
        // The alias fields point at the same TextView and Buttons, so a change made through any
        // name affects that one view.
        messageText = promptText;
        messageView = promptText;
        leftButton = cancelButton;
        rightButton = confirmButton;
    }

    /**
     * All four setters replace the same single callback, so the last call wins.
     */
    public void setCallback(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
    }

    public void setListener(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
    }

    public void setOnConfirmListener(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
    }

    public void setConfirmListener(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
    }

    /**
     * setMessage and setContent both write to the same prompt text.
     */
    public void setMessage(String message) {
        promptText.setText(message);
    }

    public void setContent(String content) {
        promptText.setText(content);
    }

    /**
     * 回调
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * An empty sub-interface, so an implementation of it is accepted wherever a ConfirmCallback
     * is.
     */
    public interface ConfirmDialogListener extends ConfirmCallback {
    }

    public interface OnConfirmListener extends ConfirmCallback {
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.date_prompt_cancel_btn:
                    dismiss();
                    break;
                case R.id.date_prompt_confirm_btn:
                    // The dismiss is requested before onConfirm runs; a null callback makes
                    // confirm act just like cancel.
                    dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;
            }

        }
    }
}
