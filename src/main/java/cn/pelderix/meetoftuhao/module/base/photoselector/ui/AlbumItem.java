/*
 * Row view for one album in the folder list. The constructor inflates the row layout and caches
 * its child views, and bind fills cover, name, count and highlight from an Album. The cover is
 * shown by one of two views, chosen per file by fitsScreen: a SimpleDraweeView fed by a
 * DraweeLoader controller, or a plain ImageView filled by the shared ImageLoader. Whichever view
 * is used, the other is hidden.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.Album;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import frame.image.DraweeLoader;
import frame.image.BitmapUtils;

public class AlbumItem extends LinearLayout {

	private LinearLayout container;

	private SimpleDraweeView thumbnail;

	private ImageView imageView;

	private TextView nameText;

	private TextView countText;

	public AlbumItem(Context context) {
		this(context, null);
	}

	public AlbumItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_album, this, true);
		container = (LinearLayout) findViewById(R.id.photo_album_item_ly);
		thumbnail = (SimpleDraweeView) findViewById(R.id.photo_album_item_sdview);
		imageView = (ImageView) findViewById(R.id.photo_album_item_img);
		nameText = (TextView) findViewById(R.id.photo_album_item_name);
		countText = (TextView) findViewById(R.id.photo_album_item_num);
		// Caps the name at 0.618 of screen width, truncated by the cast: 667 px on a 1080 px
		// screen.
		nameText.setMaxWidth((int) (MyApplication.deviceInfo.screenWidth * 0.618));
	}

	public void loadImage(String filePath, int size) {
		// Appending "" turns a null path into the text "null", so fitsScreen can lower-case it
		// without a NullPointerException.
		if (fitsScreen(filePath + "")) {
			// Hiding one view and showing the other keeps a single cover visible, whichever branch
			// ran last on this row.
			imageView.setVisibility(GONE);
			thumbnail.setVisibility(VISIBLE);
			// The size argument is passed as both the target width and the target height.
			com.facebook.drawee.interfaces.DraweeController controller = DraweeLoader.buildController(thumbnail, Uri.parse(StringHelper.decode("") + filePath), size, size);
			thumbnail.setController(controller);
		} else {
			thumbnail.setVisibility(GONE);
			imageView.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(StringHelper.decode("") + filePath, imageView);
		}

	}

	// True only for the two checked file types whose bounds are unknown or within the size limit
	private boolean fitsScreen(String filePath) {
		if (filePath.toLowerCase().endsWith(StringHelper.decode("")) || filePath.toLowerCase().endsWith(StringHelper.decode(""))) {
			BitmapFactory.Options options = BitmapUtils.decodeBounds(filePath);
			// A null result from decodeBounds counts as fitting; otherwise both sides must be
			// within deviceInfo.thumbSize, so a 200x300 image against a limit of 250 fails on
			// height.
			if (options == null || (options.outWidth <= MyApplication.deviceInfo.thumbSize && options.outHeight <= MyApplication.deviceInfo.thumbSize)) {
				return true;
			}
		}
		return false;
	}

	public void bind(Album album, int size) {
		loadImage(album.getCover(), size);
		setName(album.getName());
		setCount(album.getCount());
		// The background follows the album's selected flag.
		setHighlighted(album.isSelected());
	}

	public void setName(CharSequence name) {
		nameText.setText(name);
	}

	public void setCount(int count) {
		countText.setText(StringHelper.decode("") + count + StringHelper.decode(""));
	}

	public void setHighlighted(boolean isHighlighted) {
		if (isHighlighted) {
			container.setBackgroundColor(getContext().getResources().getColor(R.color.listview_selector));
		} else {
			container.setBackgroundColor(Color.WHITE);
		}
	}

}
