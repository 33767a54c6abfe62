/*
 * Shows a list of PhotoModel items as recycled PhotoItemView cells, all the same square size. The
 * constructor stores the click handler and the cell size, logs the size and builds one shared
 * LayoutParams. getView then reuses or creates a cell and, on every call, binds its photo,
 * selection overlay and handler.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import frame.storage.Logger;

import java.util.ArrayList;

/**
 * 照片列表的适配器
 */
public class PhotoAdapter extends BaseListAdapter<PhotoModel> {

	private Handler handler;
	private int itemSize;
	private AbsListView.LayoutParams itemParams;


    public PhotoAdapter(Context context, ArrayList<PhotoModel> photos,Handler h, int size) {
		super(context, photos);
		handler = h;
		itemSize = size;
		Logger.log(StringHelper.decode(""), size+"");
		updateLayoutParams();
    }

	/**
	 * Only cells created after this call get the new params, because recycled cells keep the
	 * params they already have.
	 */
	public void updateLayoutParams() {
		itemParams = new AbsListView.LayoutParams(itemSize, itemSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemView photoView;
		if (convertView != null && convertView instanceof PhotoItemView) {
			photoView = (PhotoItemView) convertView;
		} else {
			photoView = new PhotoItemView(context);
			photoView.setLayoutParams(itemParams);
			convertView = photoView;
		}
		// Half the cell size becomes the square decode size that PhotoItemView uses for small
		// images.
		photoView.bind(items.get(position),itemSize/2);
		photoView.setSelected(items.get(position).isSelected());
		photoView.setOnClick(handler);

		return convertView;
	}



}
