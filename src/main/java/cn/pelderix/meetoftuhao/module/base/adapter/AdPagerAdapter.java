/*
 * Shows one full-size, centre-cropped image per list item in a ViewPager. A tap sends that item to
 * the given Handler as the message's obj, under the click message code. The protected constructor
 * and setImage let a subclass show other item types with its own message code; the public
 * constructor fixes Ad items and code 33.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The home page's ad carousel: one page per ad showing its picture; a tap hands the ad to the handler
 * (message 33). ThemePagerAdapter does the same for date themes.
 */
public class AdPagerAdapter extends PagerAdapter {

	/**
	 * The what value the receiving Handler must match to pick up an ad tap.
	 */
	private static final int MESSAGE_AD_CLICK = 33;

	private final Context context;
	private final Handler handler;
	/**
	 * Untyped so subclasses can page over other item types; null counts as zero pages.
	 */
	private final List<?> items;
	private final int clickMessage;

	public AdPagerAdapter(Context context, Handler handler, List<Ad> ads) {
		this(context, handler, ads, MESSAGE_AD_CLICK);
	}

	/**
	 * The list is kept by reference, not copied; after changing it, call notifyDataSetChanged.
	 */
	protected AdPagerAdapter(Context context, Handler handler, List<?> items, int clickMessage) {
		this.context = context;
		this.handler = handler;
		this.items = items;
		this.clickMessage = clickMessage;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's object is its own image view, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so the click listener sends this page's item even after the pager moves on.
		final Object item = items.get(position);
		SimpleDraweeView imageView = new SimpleDraweeView(context);
		imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		setImage(imageView, item);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message goes to the Handler's thread; the handler reads the item from obj.
				handler.obtainMessage(clickMessage, item).sendToTarget();
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/** An ad's picture address is in its title. */
	protected void setImage(SimpleDraweeView imageView, Object ad) {
		// Items must be Ad here unless a subclass overrides this method; an empty title leaves the
		// page without an image.
		if (!TextUtils.isEmpty(((Ad) ad).getTitle())) {
			imageView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(((Ad) ad).getTitle())));
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused; each one is rebuilt by instantiateItem when it returns.
		container.removeView((View) object);
	}
}
