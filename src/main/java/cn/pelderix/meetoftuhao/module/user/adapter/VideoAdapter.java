/*
 * Binds one Video per row of the BaseListAdapter list, showing its cover, its length and a check
 * mark for selection. The editMode and isSelf flags, taken from nullable Booleans, decide what a
 * tap does. When both are on, a tap toggles the Video's selected flag in place; otherwise the
 * position goes to the Handler. setData switches edit mode and replaces the list.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

/**
 * A user's videos as covers with their length. A tap plays a video (message 36, its index in arg1); while
 * one's own videos are being edited a tap marks or unmarks it instead.
 */
public class VideoAdapter extends BaseListAdapter<Video> {

	private final Handler handler;
	private boolean editMode;
	private final boolean isSelf;

	public VideoAdapter(Handler handler, Context context, List<Video> videos, Boolean editMode, Boolean isSelf) {
		super(context, videos);
		this.handler = handler;
		// A null Boolean counts as false, for both flags.
		this.editMode = editMode != null && editMode;
		this.isSelf = isSelf != null && isSelf;
	}

	/** Shows these videos, in edit mode or not. */
	public void setData(List<Video> videos, Boolean editMode) {
		this.editMode = editMode != null && editMode;
		setData(videos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the three views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.video_adapter_item, parent, false);
		}
		final Video video = items.get(position);
		SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.video_adapter_item_cover_img);
		TextView durationText = (TextView) convertView.findViewById(R.id.video_adapter_item_duration_tx);
		final ImageView check = (ImageView) convertView.findViewById(R.id.video_adapter_item_check_img);
		cover.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(video.getCoverUrl())));
		int seconds = video.getDuration();
		// Shows minutes and two-digit seconds, so 125 seconds reads 2:05 and 3600 reads 60:00.
		// Zero or negative lengths show empty text. Locale.US keeps the digits ASCII whatever the
		// device language.
		durationText.setText(seconds > 0 ? String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) : "");
		// The mark shows only in edit mode, even when a Video is still flagged selected from
		// earlier.
		check.setVisibility(editMode && video.isSelected() ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode && isSelf) {
					// The flag lives on the Video, so it survives recycling, and only this row's
					// mark is updated.
					video.setSelected(!video.isSelected());
					check.setVisibility(video.isSelected() ? View.VISIBLE : View.GONE);
				} else {
					// arg1 is the position in the list and arg2 is 0.
					handler.obtainMessage(36, position, 0).sendToTarget();
				}
			}
		});
		return convertView;
	}
}
