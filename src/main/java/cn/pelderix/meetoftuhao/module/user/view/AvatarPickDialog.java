/*
 * Shows a full-width dialog offering camera, album and, when enabled, a short-video option for a
 * profile picture. Each option reports its own decoded type string through AvatarPickListener and
 * closes the dialog. The constructor inflates the layout and runs initViews to find the rows and
 * set the warning bar's visibility, then wires the camera, album and cancel rows. The video row is
 * wired only by showVideoOption, so clicking it does nothing until that method is called.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.storage.SharedPrefs;

/** 
 * 选择照片或者拍照上传照片
 */
public class AvatarPickDialog extends Dialog {

    private View contentView;
    private RelativeLayout photographLayout;
    private RelativeLayout albumLayout;
    private LinearLayout cancelLayout;
    private LinearLayout warningLayout;// 聊天设置警告条
    private Window window = null;
    private AvatarPickListener listener;// 头像选择返回
    private View videoView;
    private RelativeLayout videoLayout;

    public AvatarPickDialog(Context context, int theme) {
        super(context, theme);
        //设置点击窗口之外时，可以取消  
        this.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));

        contentView = inflater.inflate(R.layout.yh_user_personaldetail_headdialog, null);

        this.setContentView(contentView);
        /**
         * 获取窗口对象,修改对话框的布局设置
         */
        window = this.getWindow();
        //设置窗口宽度为充满全屏，高度为包裹内容
        window.setLayout(-1, -2);

        initViews();
        //相机拍照
        photographLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The listener is used without a null check, so setListener must run before any
                // option can be clicked.
                listener.onHeadTypeSelected(StringHelper.decode(""));

                AvatarPickDialog.this.dismiss();
            }
        });
        //相册
        albumLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                listener.onHeadTypeSelected(StringHelper.decode(""));
                AvatarPickDialog.this.dismiss();
            }
        });
        //取消
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                AvatarPickDialog.this.dismiss();
            }
        });
    }

    /**
     * 初始化组件
     */
    void initViews() {
        photographLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_photograph_rl);
        albumLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_album_rl);
        cancelLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_cancel_ll);
        videoView = findViewById(R.id.personaldetail_editor_headdialog_video_vw);
        videoLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_video_rl);
        warningLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_warning_ll);
        //显示或隐藏警告

        if (SharedPrefs.getBoolean2(StringHelper.decode("")) || (MyApplication.userConfig != null && MyApplication.userConfig.needWarning())) {
            warningLayout.setVisibility(View.VISIBLE);
        }
        else {
            warningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 用户选择头像类型后回调接口
     */
    public interface AvatarPickListener {
        public void onHeadTypeSelected(String headType);
    }

    public void setListener(AvatarPickListener l) {
        this.listener = l;
    }

    /**
     * 显示选择器的拍摄短视频选项
     */
    public void showVideoOption() {

        // Reveals both videoView and the row, then attaches the row's click handler; calling it
        // again just replaces the handler.
        videoView.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                listener.onHeadTypeSelected(StringHelper.decode(""));

                AvatarPickDialog.this.dismiss();
            }
        });
    }

    public void hideVideoOption() {
        // Only videoLayout is hidden; videoView keeps whatever visibility it had.
        videoLayout.setVisibility(View.GONE);
    }
}
