/*
 * Fills each page of an image pager with one theme's picture. Everything else, including the page
 * taps that deliver the theme with message code 34, comes from AdPagerAdapter. This subclass
 * supplies only the image.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 约会列表中的主题轮播：每页显示一个主题的图片，点击把主题交给handler（34）
 */
public class ThemePagerAdapter extends AdPagerAdapter {

	public ThemePagerAdapter(Context context, Handler handler, List<DateTheme> themes) {
		super(context, handler, themes, 34);
	}

	@Override
	protected void setImage(SimpleDraweeView imageView, Object theme) {
		// Every element of the list given to the constructor must be a DateTheme, or this cast
		// throws.
		imageView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(((DateTheme) theme).getImageUrl())));
	}
}
