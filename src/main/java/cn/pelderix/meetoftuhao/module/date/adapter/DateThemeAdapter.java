/*
 * Shows theme cards whose height follows the screen width at a 300:710 ratio. Each card shows an
 * image loaded from a sanitised URL, a prefixed subtitle and optional new and hot badges. Data
 * lives in a PageList that setData can replace, which refreshes the list. Tapping a card posts a
 * Message with code 0x29a, the position as arg2 and the theme as its object to the supplied
 * Handler.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.util.List;
import java.util.Vector;

public class DateThemeAdapter extends PageListAdapter<DateTheme> {
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Backs getCount and getView; setData replaces its contents rather than the reference.
	 */
	private PageList<DateTheme> mThemes;
	//每个item的高度
	private int mItemHeight;
	//第一个item的上边距
	private int mTopMargin;
	
	/**
	 * The context must be an Activity, because its window manager is used to read the display
	 * width.
	 */
	public DateThemeAdapter(Context context, PageList<DateTheme> themes, Handler handler,String cachekey) {
		super(context, themes,cachekey);
		mContext = context; 
		mThemes = themes;
		mHandler = handler;
		
		int padding = dpToPx(context, 20);
		int width= ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()-padding;
		// For example, 1080 - 60 = 1020 px of width gives 1020 * 300 / 710 = 430 px in integer
		// division.
		mItemHeight = width * 300 / 710;
		mTopMargin = dpToPx(context, 10);
	}

	public DateThemeAdapter(Context context, List<DateTheme> themes, Handler handler) {
		// Builds an empty PageList with no cache key, then fills it through setData.
		this(context, new PageList<DateTheme>(), handler, null);
		setData(themes);
	}

	/** 用新的主题列表替换当前列表并刷新 */
	public void setData(List<DateTheme> themes) {
		// Copies the list into a new Vector so later changes to the caller's list do not reach the
		// adapter.
		mThemes.setList(new Vector<DateTheme>(themes));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mThemes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThemeViewHolder viewHolder = null;
		final DateTheme theme = mThemes.get(position);
		if(null == convertView) {
			viewHolder = new ThemeViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yh_date_theme_items, null);
			//找控件
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.date_theme_item_rl);
			viewHolder.backgroundImage = (SimpleDraweeView) convertView.findViewById(R.id.date_theme_bg_img);
			viewHolder.maxText = (TextView) convertView.findViewById(R.id.date_theme_max_tx);
			viewHolder.newImage = (ImageView) convertView.findViewById(R.id.date_theme_new_img);
			viewHolder.hotImage = (ImageView) convertView.findViewById(R.id.date_theme_hot_img);
			viewHolder.minText = (TextView) convertView.findViewById(R.id.date_theme_min_tx);
			//保存到ViewHolder
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ThemeViewHolder) convertView.getTag();
		}
		//设置item的高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);
		//设置第一个item的上边距
		if(position == 0) {
			params.topMargin = mTopMargin;
		}
		viewHolder.itemLayout.setLayoutParams(params);
		//主题图片
		viewHolder.backgroundImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(theme.getImageUrl())));
		//主题标题
		viewHolder.maxText.setVisibility(View.GONE);
		
		//副标题
		viewHolder.minText.setText(StringHelper.decode("") + theme.getSubtitle());
		//new hot
		viewHolder.newImage.setVisibility(theme.isNew() ? View.VISIBLE : View.GONE);
		viewHolder.hotImage.setVisibility(theme.isHot() ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position goes in arg2 and arg1 is 0; the theme is captured when the view is
				// bound.
				mHandler.obtainMessage(0x29a, 0, position, theme).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(DateTheme theme) {
		// The theme id, turned into a string, identifies the item.
		return theme.getId() + "";
	}

	@Override
	public String getCacheKey() {
		return getPageList().cacheKey;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}
	
	public int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 20 dp gives
		// 52.5 + 0.5 = 53.
		return (int)(dp * scale + 0.5f);
	}
	
	class ThemeViewHolder {
		public SimpleDraweeView backgroundImage;//背景
		public TextView maxText;	//主标题
		public ImageView newImage;	//最新
		public ImageView hotImage;	//最热
		public TextView minText;	//副标题
		public RelativeLayout itemLayout;//item的layout
	}

}
