/*
 * Binds a PageList of Goods to rows whose layout the constructor chooses. The public constructor
 * uses gift_adapter_item, and the package-private one lets PackageGoodsAdapter supply its own
 * layout with the same view ids. getView sets the picture and name and wires the three buttons to
 * the Handler. bind, which a subclass overrides, sets the count text and decides which buttons
 * show. getItemKey and getCacheKey give PageListAdapter the gift id and the page list's key.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.SharedPrefs;

/**
 * A user's gifts: picture, name and count. On one's own gifts a row can show the gift on the profile
 * (message 662) or hide it (661), both with the gift; while a chat partner is at hand it can also be given to
 * them (663, with the partner and the row's position). PackageGoodsAdapter shows the package's goods the same way.
 */
public class GiftAdapter extends PageListAdapter<Goods> {

	private final Handler handler;
	/**
	 * This layout must contain all six view ids looked up in getView, or findViewById returns null
	 * and binding fails.
	 */
	private final int itemLayout;

	public GiftAdapter(Context context, PageList<Goods> gifts, Handler handler) {
		this(context, gifts, handler, R.layout.gift_adapter_item);
	}

	GiftAdapter(Context context, PageList<Goods> goods, Handler handler, int itemLayout) {
		super(context, goods);
		this.handler = handler;
		this.itemLayout = itemLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			vh = new ViewHolder();
			vh.image = (SimpleDraweeView) convertView.findViewById(R.id.gift_adapter_item_img);
			vh.nameText = (TextView) convertView.findViewById(R.id.gift_adapter_item_name_tx);
			vh.countText = (TextView) convertView.findViewById(R.id.gift_adapter_item_info_tx);
			vh.showButton = (Button) convertView.findViewById(R.id.gift_adapter_item_show_btn);
			vh.hideButton = (Button) convertView.findViewById(R.id.gift_adapter_item_hide_btn);
			vh.giveButton = (Button) convertView.findViewById(R.id.gift_adapter_item_give_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// position and gift are final, so the listeners made below keep this row's values.
		final Goods gift = getPageItem(position);
		vh.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(gift.getImageUrl())));
		vh.nameText.setText(gift.getName() == null ? "" : gift.getName());
		bind(vh, gift);
		// All three listeners are set on every bind, even on buttons that bind hides, so a
		// recycled row never keeps another row's gift.
		vh.showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the position, arg2 is 0 and obj is the gift, the same as for 661.
				handler.obtainMessage(662, position, 0, gift).sendToTarget();
			}
		});
		vh.hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(661, position, 0, gift).sendToTarget();
			}
		});
		vh.giveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cached user is read again at click time. If it was cleared after the row was
				// bound, the tap sends nothing.
				if (MyApplication.cachedUser != null) {
					// Unlike 661 and 662, obj here is MyApplication.cachedUser, not the gift; the
					// row is identified only by the position in arg1.
					handler.obtainMessage(663, position, 0, MyApplication.cachedUser).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/** The count, and the buttons that the row offers. */
	void bind(ViewHolder vh, Goods gift) {
		// A count of 3, for example, shows as x3.
		vh.countText.setText("x" + gift.getCount());
		// The row counts as own only when a current user with a non-null id exists and that id
		// equals the long SharedPrefs.getLong2 returns for the decoded key. With no current user,
		// all three buttons are hidden.
		boolean own = MyApplication.currentUser != null && MyApplication.currentUser.getUserId() != null
				&& MyApplication.currentUser.getUserId().longValue() == SharedPrefs.getLong2(StringHelper.decode(""));
		vh.showButton.setVisibility(own ? View.VISIBLE : View.GONE);
		vh.hideButton.setVisibility(own ? View.VISIBLE : View.GONE);
		// Giving needs both an own row and a cached user.
		vh.giveButton.setVisibility(own && MyApplication.cachedUser != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public String getItemKey(Goods gift) {
		// String concatenation turns the id into its decimal text, so 42 becomes "42".
		return gift.getId() + "";
	}

	@Override
	public String getCacheKey() {
		// The cache key is the key of the page list being shown, so it changes when the list is
		// swapped.
		return getPageList().key;
	}

	/** The page fragment makes the requests; the adapter names no address of its own. */
	@Override
	public String getDataUrl() {
		return null;
	}

	/**
	 * The fields are package-private so that bind in PackageGoodsAdapter can reach them.
	 */
	static class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
		TextView countText;
		Button showButton;
		Button hideButton;
		Button giveButton;
	}
}
