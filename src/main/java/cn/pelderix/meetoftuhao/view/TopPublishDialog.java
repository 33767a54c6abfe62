/*
 * Shows a dialog with a publish button and a close icon; it is full width, as tall as its content,
 * and cancelled by touching outside it.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**置顶的dialog*/
public class TopPublishDialog extends Dialog {
	private Window window = null;
	/**
	 * No listener is set on this button here; code holding the dialog attaches one through this
	 * public field.
	 */
	public Button publishButton;
	public ImageView closeImage;
	
	private View contentView;
	

	public TopPublishDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		// The LayoutInflater is looked up by name from the context's system services.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));
		contentView = inflater.inflate(R.layout.top_publish_dialog, null);
		this.setContentView(contentView);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();
	}
	
	private void initViews()
	{
		publishButton=(Button) contentView.findViewById(R.id.top_publish_btn);
		closeImage=(ImageView)contentView.findViewById(R.id.top_publish_close_img);
		// The close icon only dismisses the dialog; nothing is reported back.
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
