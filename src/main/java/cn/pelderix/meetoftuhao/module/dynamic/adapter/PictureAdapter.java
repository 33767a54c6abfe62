/*
 * Shows the thumbnails of a multi-picture post in a horizontal strip and mirrors the selected one
 * onto a separate main image. The selection lives in the MultiPictureBean items themselves. The
 * constructor shows the first item already flagged. A tap clears every flag, flags the tapped
 * item, reloads the main image and calls notifyDataSetChanged, so each cell redraws its border
 * from its own flag. The main image shows the thumbnail first and then switches to the full
 * picture once it loads.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

/**
 * 多图动态的缩略图条（横向列表）：选中的缩略图加框，点击缩略图把它的大图显示到主图上
 */
public class PictureAdapter extends BaseListAdapter<MultiPictureBean> {

	private SimpleDraweeView mainImage;
	private int size;
	private int gap;

	public PictureAdapter(Context context, SimpleDraweeView mainImage, List<MultiPictureBean> pictures, int size) {
		super(context, pictures);
		this.mainImage = mainImage;
		this.size = size;
		// The gap is added to each cell's width. With size 100 px and a gap of 24 px, a cell is
		// 124 px wide and holds a centered 100 px square border.
		this.gap = ViewUtils.dpToPx(context, 8);
		// Only the first flagged item is shown. If no item is flagged, the main image stays as the
		// caller left it.
		for (MultiPictureBean picture : pictures) {
			if (picture.isSelected()) {
				showOnMain(picture);
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_adapter_item, parent, false);
			// Sizes are applied only when a cell is inflated. Reused cells keep them, which is
			// enough because size and gap never change after construction.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(size + gap, size));
			View border = convertView.findViewById(R.id.picture_adapter_item_border_fl);
			border.setLayoutParams(new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
		}
		final MultiPictureBean picture = items.get(position);
		View border = convertView.findViewById(R.id.picture_adapter_item_border_fl);
		// Only the selected cell gets a colored border background. Every other cell is reset to
		// transparent, which clears a border left over from recycling.
		border.setBackgroundColor(picture.isSelected() ? Color.parseColor("#E8A317") : Color.TRANSPARENT);
		SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.picture_adapter_item_img);
		image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(picture.getThumbUrl())));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the cell that is already selected does nothing, so the main image is not
				// reloaded.
				if (picture.isSelected()) {
					return;
				}
				for (MultiPictureBean p : items) {
					p.setSelected(false);
				}
				picture.setSelected(true);
				showOnMain(picture);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** 主图先显示缩略图，再换成大图 */
	private void showOnMain(MultiPictureBean picture) {
		// The main image may be null. The strip then still tracks the selection but shows nothing
		// larger.
		if (mainImage == null) {
			return;
		}
		Uri low = Uri.parse(ViewUtils.sanitizeUrl(picture.getThumbUrl()));
		Uri high = Uri.parse(ViewUtils.sanitizeUrl(picture.getUrl()));
		// The low-resolution request shows the thumbnail until the full picture arrives. Passing
		// the old controller lets the view swap requests on its existing controller.
		mainImage.setController(Fresco.newDraweeControllerBuilder()
				.setLowResImageRequest(ImageRequest.fromUri(low))
				.setImageRequest(ImageRequest.fromUri(high))
				.setOldController(mainImage.getController())
				.build());
	}
}
