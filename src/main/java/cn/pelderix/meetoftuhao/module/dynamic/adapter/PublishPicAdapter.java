/*
 * Backs the grid of pictures chosen for a new post, reading file paths from a LinkedList that the
 * caller owns and edits. Each picture cell sends message 114 (show) or 115 (delete) to the
 * handler, with the cell's position in arg1. While fewer than maxCount paths are held, one extra
 * trailing cell shows an add button that sends 1177. The adapter only reports taps. The handler
 * changes paths, and the grid reflects the change after notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.LinkedList;

/**
 * 发布动态时已选图片的网格：每张图可点开看大图（114）或删除（115），
 * 不足上限时最后一格是添加按钮（1177）
 */
public class PublishPicAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private LinkedList<String> paths;
	private int maxCount;
	private int cellSize;

	public PublishPicAdapter(Context context, Handler handler, LinkedList<String> paths, int maxCount) {
		this.context = context;
		this.handler = handler;
		this.paths = paths;
		this.maxCount = maxCount;
		// Four square cells fit across the screen width minus 78 dp. On a 1080 px screen at
		// density 3 that is (1080 - 234) / 4 = 211 px per cell.
		cellSize = (context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(context, 78)) / 4;
	}

	@Override
	public int getCount() {
		// With maxCount 9, three paths give 4 cells, the last being the add cell. Nine paths give
		// 9 cells and no add cell.
		return paths.size() < maxCount ? paths.size() + 1 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it and returns null.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_pic_adapter_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		}
		SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.publish_pic_adapter_item_img);
		View addView = convertView.findViewById(R.id.publish_pic_adapter_item_add_tx);
		View deleteView = convertView.findViewById(R.id.publish_pic_adapter_item_delete_tx);
		// Any position at or past the end of paths is the add cell. Both branches set the
		// visibility of all three child views because a recycled cell can switch between the two
		// roles.
		if (position >= paths.size()) {
			image.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(1177).sendToTarget();
				}
			});
			return convertView;
		}
		addView.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
		// Paths are local files, so they are turned into file URIs rather than parsed as
		// addresses.
		Uri uri = UriUtil.getUriForFile(new File(paths.get(position)));
		// Decoding is resized to the cell size, so full-size photos are not decoded just to fill a
		// small square.
		image.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(cellSize, cellSize)).build())
				.setOldController(image.getController())
				.build());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 holds the position captured at bind time. It stays valid only until paths
				// changes and the grid is bound again.
				handler.obtainMessage(114, position, 0).sendToTarget();
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(115, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}
