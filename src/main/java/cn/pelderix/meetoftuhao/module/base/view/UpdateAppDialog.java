/*
 * A fill-parent dialog holding a prompt, a content text and a left and right button, all exposed
 * as public fields. No listeners are attached here, so callers set the texts and the click
 * handling themselves. Outside taps don't close it.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**
 * app升级弹出框
 *
 */
public class UpdateAppDialog extends Dialog {

    private View contentView;
    public TextView promptText;
    public Button leftButton;
    public Button rightButton;
    public TextView contentText;
    private Window window = null;

    public UpdateAppDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        // Inflating with a null parent drops the layout root's params, and window.setLayout then
        // sizes the dialog to fill the screen.
        contentView = ((LayoutInflater)context.getSystemService(StringHelper.decode(""))).inflate(R.layout.yh_base_updateappdialog,null);
        setContentView(contentView);
        window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        initViews();
    }


    /**
     * Runs only after contentView is inflated; until then the public view fields are null.
     */
    void initViews(){
        promptText = (TextView) contentView.findViewById(R.id.base_updateapp_prompt_tx);
        leftButton = (Button) contentView.findViewById(R.id.base_updateapp_left_btn);
        rightButton = (Button) contentView.findViewById(R.id.base_updateapp_right_btn);
        contentText = (TextView) contentView.findViewById(R.id.base_updateapp_cont_tx);
    }
}
