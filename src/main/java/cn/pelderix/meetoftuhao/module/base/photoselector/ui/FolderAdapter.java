/*
 * Builds and reuses one AlbumItem row per folder, with covers sized for the screen density.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.Album;

import java.util.List;

/**
 * The list of photo folders: each row shows a folder's cover, name and photo count, the chosen one marked.
 */
public class FolderAdapter extends BaseListAdapter<Album> {

	private final int coverSize;

	public FolderAdapter(Context context, List<Album> albums) {
		super(context, albums);
		// 70 dp in pixels; at density 3 this is 210.
		coverSize = (int) (context.getResources().getDisplayMetrics().density * 70);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only when it is an AlbumItem; otherwise a new one is made.
		AlbumItem albumItem = convertView instanceof AlbumItem ? (AlbumItem) convertView : new AlbumItem(context);
		albumItem.bind(items.get(position), coverSize);
		return albumItem;
	}
}
