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
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * The goods in the user's package: picture, name and price. A row puts the article on (message 662) or,
 * when it is in use, takes it off (661), both with the article; while a chat partner is at hand it can be
 * given to them (663, with the partner and the row's position).
 */
public class PackageGoodsAdapter extends PageListAdapter<Goods> {

	private final Handler handler;
	private final DecimalFormat priceFormat = new DecimalFormat("#.##");

	public PackageGoodsAdapter(Context context, PageList<Goods> goods, Handler handler) {
		super(context, goods);
		this.handler = handler;
	}

	public PageList<Goods> getGoodsPage() {
		return getPageList();
	}

	/** Shows these goods instead. */
	public void setGoodsPage(PageList<Goods> goods) {
		setPageList(goods);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.package_goods_adapter_item, parent, false);
			vh = new ViewHolder();
			vh.image = (SimpleDraweeView) convertView.findViewById(R.id.package_goods_adapter_item_img);
			vh.nameText = (TextView) convertView.findViewById(R.id.package_goods_adapter_item_name_tx);
			vh.priceText = (TextView) convertView.findViewById(R.id.package_goods_adapter_item_info_tx);
			vh.useButton = (Button) convertView.findViewById(R.id.package_goods_adapter_item_use_btn);
			vh.unuseButton = (Button) convertView.findViewById(R.id.package_goods_adapter_item_unuse_btn);
			vh.giveButton = (Button) convertView.findViewById(R.id.package_goods_adapter_item_give_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Goods goods = getPageItem(position);
		vh.image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(goods.getImageUrl())));
		vh.nameText.setText(goods.getName() == null ? "" : goods.getName());
		vh.priceText.setText(priceFormat.format(goods.getPrice()));

		boolean inUse = goods.getUseState() == 1;
		vh.useButton.setVisibility(inUse ? View.GONE : View.VISIBLE);
		vh.unuseButton.setVisibility(inUse ? View.VISIBLE : View.GONE);
		vh.giveButton.setVisibility(MyApplication.cachedUser != null ? View.VISIBLE : View.GONE);
		vh.useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(662, position, 0, goods).sendToTarget();
			}
		});
		vh.unuseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(661, position, 0, goods).sendToTarget();
			}
		});
		vh.giveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.cachedUser != null) {
					handler.obtainMessage(663, position, 0, MyApplication.cachedUser).sendToTarget();
				}
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Goods goods) {
		return goods.getId() + "";
	}

	@Override
	public String getCacheKey() {
		return getPageList().key;
	}

	/** The page fragment makes the requests; the adapter names no address of its own. */
	@Override
	public String getDataUrl() {
		return null;
	}

	static class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
		TextView priceText;
		Button useButton;
		Button unuseButton;
		Button giveButton;
	}
}
