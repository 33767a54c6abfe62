/*
 * Full-screen dialog for sharing an invite. It shows a place image and a summary given to the
 * constructor, plus an edit box where the user can type a message. The buttons, the edit box and
 * an extra view are public. No listeners are set here, so the caller decides what each button does
 * and when the dialog closes.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 邀约分享弹窗：显示地点图片和简介，可输入一句邀请的话；按钮的点击由调用者设置
 */
public class InviteShareDialog extends Dialog {

	public Button cancelButton;
	public Button confirmButton;
	public EditText messageEdit;
	public View extraView;

	public InviteShareDialog(Context context, int theme, String avatarUrl, String summary) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.invite_share_dialog, null);
		setContentView(contentView);
		// Makes the window fill the screen instead of using the theme's default size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		SimpleDraweeView avatarImage = (SimpleDraweeView) contentView.findViewById(R.id.invite_share_dialog_avatar_img);
		// A null URL skips the request. Otherwise ViewUtils.sanitizeUrl runs on the URL before it
		// is parsed.
		if (avatarUrl != null) {
			avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(avatarUrl)));
		}
		((TextView) contentView.findViewById(R.id.invite_share_dialog_summary_tx)).setText(summary);
		// Public so the caller can read the typed message when the confirm button is tapped.
		messageEdit = (EditText) contentView.findViewById(R.id.invite_share_dialog_msg_et);
		extraView = contentView.findViewById(R.id.invite_share_dialog_extra_tx);
		// Without the caller's listeners these buttons do nothing, and the dialog stays open.
		cancelButton = (Button) contentView.findViewById(R.id.yh_invite_share_msg_cancle_btn);
		confirmButton = (Button) contentView.findViewById(R.id.yh_invite_share_msg_confirm_btn);
	}
}
