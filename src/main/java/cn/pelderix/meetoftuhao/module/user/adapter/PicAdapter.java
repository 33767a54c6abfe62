/*
 * Lays the flat list of Pic items out in rows of three. getCount gives the number of rows, and
 * getView fills a row's three cells from the items at row*3 to row*3+2. Each image's height is set
 * to a cell size computed once from the screen width. A click toggles the Pic's selected flag when
 * edit mode and isSelf are both on, and otherwise posts the photo's index to the Handler. setData
 * switches edit mode and replaces the list.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A user's photos, three to a row. A tap opens a photo (message 34, its index in arg1); while one's own
 * photos are being edited a tap marks or unmarks it instead.
 */
public class PicAdapter extends BaseListAdapter<Pic> {

	private static final int COLUMNS = 3;
	/**
	 * The three id arrays are indexed by column and must keep the same order as the cells in
	 * pic_adapter_item.
	 */
	private static final int[] CELL_IDS = { R.id.pic_adapter_item_cell1, R.id.pic_adapter_item_cell2,
			R.id.pic_adapter_item_cell3 };
	private static final int[] IMAGE_IDS = { R.id.pic_adapter_item_img1, R.id.pic_adapter_item_img2,
			R.id.pic_adapter_item_img3 };
	private static final int[] CHECK_IDS = { R.id.pic_adapter_item_check1, R.id.pic_adapter_item_check2,
			R.id.pic_adapter_item_check3 };

	private final Handler handler;
	private boolean editMode;
	private final boolean isSelf;
	private final int cellSize;

	public PicAdapter(Handler handler, Context context, List<Pic> pics, Boolean editMode, Boolean isSelf) {
		super(context, pics);
		this.handler = handler;
		this.editMode = editMode != null && editMode;
		this.isSelf = isSelf != null && isSelf;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The screen width less 20dp is split into three. For example, 1080 pixels at density 3
		// gives (1080 - 60) / 3 = 340 pixels.
		cellSize = (int) ((dm.widthPixels - 20 * dm.density) / COLUMNS);
	}

	/** Shows these photos, in edit mode or not. */
	public void setData(List<Pic> pics, Boolean editMode) {
		// The mode is set before setData, so any rebinding after the new list arrives already sees
		// it.
		this.editMode = editMode != null && editMode;
		setData(pics);
	}

	@Override
	public int getCount() {
		// Rounds up. 7 photos give (7 + 2) / 3 = 3 rows, the last holding one photo, and an empty
		// list gives 0 rows.
		return (items.size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Object getItem(int row) {
		// Returns the row number itself, because a row holds up to three items rather than one.
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pic_adapter_item, parent, false);
		}
		for (int column = 0; column < COLUMNS; column++) {
			final int index = row * COLUMNS + column;
			View cell = convertView.findViewById(CELL_IDS[column]);
			// Cells past the end stay in the layout but invisible, which keeps the other cells in
			// place. With 7 photos, row 2 hides columns 1 and 2.
			if (index >= items.size()) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			cell.setVisibility(View.VISIBLE);
			final Pic pic = items.get(index);
			SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(IMAGE_IDS[column]);
			final ImageView check = (ImageView) convertView.findViewById(CHECK_IDS[column]);
			image.getLayoutParams().height = cellSize;
			image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(pic.getUrl())));
			// The mark shows only in edit mode, even when a Pic is still flagged selected from
			// earlier.
			check.setVisibility(editMode && pic.isSelected() ? View.VISIBLE : View.GONE);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode && isSelf) {
						// Toggling changes the Pic itself, so the selection lives in the list and
						// survives recycling. Only this cell's mark is updated, without a full
						// refresh.
						pic.setSelected(!pic.isSelected());
						check.setVisibility(pic.isSelected() ? View.VISIBLE : View.GONE);
					} else {
						// arg1 carries the index into the whole list, not the row. For example,
						// row 2 column 0 sends 6.
						handler.obtainMessage(34, index, 0).sendToTarget();
					}
				}
			});
		}
		return convertView;
	}
}
