/*
 * Binds content sections as list rows. Each row has an optional text and an optional image. The
 * image's height is computed so that it fills a fixed width at the picture's own aspect ratio.
 * Rows are recycled through a ViewHolder, so every bind resets both the visibility and the content
 * of each part.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 约会主题详情的图文段落：每段一段文字和一张按原图比例铺满宽度的图片
 */
public class DateThemeDetailAdapter extends BaseListAdapter<LongContentSection> {

	/**
	 * Width every image is laid out at: the screen width in pixels minus 24dp. It is computed once
	 * in the constructor, so it keeps the width from construction time.
	 */
	private int imageWidth;

	public DateThemeDetailAdapter(Context context, List<LongContentSection> sections) {
		super(context, sections);
		imageWidth = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(context, 24);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.date_theme_detail_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.date_theme_detail_adapter_item_text_tx);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.date_theme_detail_adapter_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LongContentSection section = items.get(position);
		holder.textView.setText(section.getText());
		// The text is set even when empty, then hidden, so a recycled row never shows the previous
		// section's words.
		holder.textView.setVisibility(TextUtils.isEmpty(section.getText()) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(section.getImageUrl())) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			// A missing width or height becomes 0. That routes the section to the fixed-ratio
			// fallback below instead of dividing by a null or zero size.
			double w = section.getImageWidth() == null ? 0 : section.getImageWidth().doubleValue();
			double h = section.getImageHeight() == null ? 0 : section.getImageHeight().doubleValue();
			// Scales the height by the image's own ratio. Example: imageWidth 1056 with a 800x600
			// image gives 1056*600/800 = 792. If either size is unknown, the height is two thirds
			// of the width (1056 gives 704). The int cast truncates any fraction.
			holder.imageView.getLayoutParams().height = w > 0 && h > 0 ? (int) (imageWidth * h / w) : imageWidth * 2 / 3;
			holder.imageView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(section.getImageUrl())));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		SimpleDraweeView imageView;
	}
}
