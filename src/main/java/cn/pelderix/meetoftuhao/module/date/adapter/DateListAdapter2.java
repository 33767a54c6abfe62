/*
 * Shows a paged list of appointment records two to a row: row i binds record 2i on the left and
 * record 2i+1 on the right. When the count is odd, the last row's right half is hidden. Each half
 * is styled by the record's getTotal() value (0, 2 or 3), which picks the background, the status
 * block's top margin, the icon set and the action button. The time text is chosen by the message's
 * time type, and the address style by its place id. Clicks, long clicks and button taps post a
 * Message with an integer code and the record to the Handler given to the constructor, so that
 * handler's owner decides what each one does. Row views are reused through a ViewHolder stored as
 * the view's tag.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

public class DateListAdapter2 extends
		PageListAdapter<AppointmentRecord> {

	/**
	 * Receives every click event of both halves as a Message; it is never checked for null, so it
	 * must be non-null before the first click.
	 */
	private Handler mHandler;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Display width in pixels, read once in the constructor; it caps the theme text width of each
	 * half.
	 */
	int mScreenWidth;
	/**
	 * Half of the device width minus 20 dp, computed in the constructor.
	 */
	private int mItemWidth;

	//constructor
	public DateListAdapter2(Handler h, Context context,
			PageList<AppointmentRecord> appointmentDate) {
		super(context, appointmentDate);
		mHandler = h;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The WindowManager is fetched by a service name that StringHelper supplies, and its
		// default display gives the width stored below.
		Display display = ((WindowManager) mContext
				.getSystemService(StringHelper.decode(""))).getDefaultDisplay();
		mScreenWidth = display.getWidth();
		ScreenInfo screenInfo = MyApplication.deviceInfo;
		// For example, with a width of 1080 and dpToPx(20) returning 60, this gives (1080 - 60) /
		// 2 = 510.
		mItemWidth = (screenInfo.width - screenInfo.dpToPx(20)) / 2;
	}
	
	// 每行显示两条记录
	@Override
	public int getCount() {

		// Rounds up so an odd record gets its own row: 5 records give (5 + 1) / 2 = 3 rows, 4 give
		// 2, and 0 give 0.
		return (pageList.size() + 1) / 2;
	}

	@Override
	public String getItemKey(AppointmentRecord arg0) {

		return null;
	}
	
	@Override
	public android.view.View getView(final int position, 
			android.view.View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			// A new row is inflated only when there is no view to recycle; its child lookups are
			// then cached in the holder and stored as the tag.
			convertView = mInflater.inflate(R.layout.yh_date_createdatelist_item, null);
			holder = new ViewHolder();
			holder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_outer_rl);
			//left
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.yh_createDateList_item_date_status_Ly);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.yh_createDateList_item_date_status_img);
			holder.statusText = (TextView) convertView.findViewById(R.id.yh_createDateList_item_date_status_tx);
			holder.themeText = (TextView) convertView.findViewById(R.id.createDateList_item_theme_tx);
			holder.timeText = (TextView) convertView.findViewById(R.id.createDateList_item_time_tx);
			holder.addressText = (TextView) convertView.findViewById(R.id.createDateList_item_address_tx);
			holder.buttonText = (TextView) convertView.findViewById(R.id.createDateList_item_btn_Tx);
			holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_btn_rl);
			holder.msgText = (TextView) convertView.findViewById(R.id.createDateList_item_msg_Tx);
			holder.dateTypeText = (TextView) convertView.findViewById(R.id.yh_createDateList_item_date_type);
			//右
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_right_rl);
			holder.rightStatusLayout = (LinearLayout) convertView.findViewById(R.id.yh_createDateList_item_right_date_status_Ly);
			holder.rightStatusImage =  (ImageView) convertView.findViewById(R.id.yh_createDateList_item_right_date_status_img);
			holder.rightStatusText = (TextView) convertView.findViewById(R.id.yh_createDateList_item_right_date_status_tx);
			holder.rightThemeText = (TextView) convertView.findViewById(R.id.createDateList_item_right_theme_tx);
			holder.rightTimeText = (TextView) convertView.findViewById(R.id.createDateList_item_right_time_tx);
			holder.rightAddressText = (TextView) convertView.findViewById(R.id.createDateList_item_right_address_tx);
			holder.rightButtonText = (TextView) convertView.findViewById(R.id.createDateList_item_right_btn_Tx);
			holder.rightButtonLayout = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_right_btn_rl);
			holder.rightMsgText = (TextView) convertView.findViewById(R.id.createDateList_item_right_msg_Tx);
			holder.rightDateTypeText = (TextView) convertView.findViewById(R.id.yh_createDateList_item_right_date_type);
			convertView.setTag(holder);
		} else {

			// A recycled row still carries the previous record's visibility, colours, text and
			// listeners, so the code below resets what it depends on.
			holder = (ViewHolder) convertView.getTag();
		}
		// Index of the left record in the page list; for row 2, pos is 4 and the right record is
		// 5.
		final int pos = position * 2;
		
		//left
		holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));
		// The date type name is set only when the record has a message; otherwise the reused view
		// keeps its old text.
		if (getPageItem(pos).getMessage() != null) {
			
			holder.dateTypeText.setText(getPageItem(pos)
					.getMessage().getDateTypeName());
		}
		// Total 0 gives the status block a 20 dp top margin, total 2 gives 34 dp and total 3 gives
		// 48 dp. Each case sets its own background, icon and button.
		if (getPageItem(pos).getTotal() == 0) {
			
			holder.outerLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
					MyApplication.deviceInfo.dpToPx(20), 0, 0);
			holder.statusLayout.setLayoutParams(params1);
			// The icon resource is looked up by the message's category in categoryIconsAlt; totals
			// 2 and 3 use categoryPressedIcons instead.
			holder.statusImage.setImageResource(MyApplication.categoryIconsAlt .get(getPageItem(pos)
					.getMessage().getCategory()));
			// A highlight flag of 1 changes both the status text and its colour; any other value
			// changes only the text.
			if (getPageItem(pos).getMessage().getHighlightFlag() == 1) {
				
				holder.statusText.setText(StringHelper.decode(""));
				holder.statusText.setTextColor(mContext.getResources().getColor(R.color.default_yellow));
			} else {
				holder.statusText.setText(StringHelper.decode(""));
			}
			holder.msgText.setVisibility(View.GONE);
			// A positive index shows the number badge and the confirm-style button; zero or a
			// negative index hides both.
			if (getPageItem(pos).getIndex() > 0) {
				holder.msgText.setVisibility(View.VISIBLE);
				holder.msgText.setText(getPageItem(pos).getIndex() + "");
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.buttonText.setText(StringHelper.decode(""));
				holder.buttonText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_sure);
				holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// pos is captured at bind time, but getPageItem is called at click time,
						// so the message carries whatever record is at that index when the tap
						// happens.
						mHandler.obtainMessage(33, getPageItem(pos)).sendToTarget();
					}
				});
			} else {
				
				holder.buttonLayout.setVisibility(View.GONE);
				holder.msgText.setVisibility(View.GONE);
			}
			// Returns true, so this handler consumes the long press.
			holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					mHandler.obtainMessage(37, getPageItem(pos)).sendToTarget();
					return true;
				}
			});
		}
		else if (getPageItem(pos).getTotal() == 2) {
			
			holder.outerLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
					MyApplication.deviceInfo.dpToPx(34), 0, 0);
			holder.statusLayout.setLayoutParams(params1);
			
			holder.statusImage.setImageResource(MyApplication.categoryPressedIcons .get(getPageItem(pos).getMessage().getCategory()));
			holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.statusText.setText(StringHelper.decode(""));
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.msgText.setVisibility(View.GONE);
			// A rating of 1 hides the action button; any other rating shows it and wires it to
			// post code 51.
			if (getPageItem(pos).getRating() == 1) {
				
				holder.buttonLayout.setVisibility(View.GONE);
			} else{
				
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.buttonText.setText(StringHelper.decode(""));
				holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_right);
				holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mHandler.obtainMessage(51, getPageItem(pos)).sendToTarget();
					}
				});
			}
		}
		else if (getPageItem(pos).getTotal() == 3) {
			

			holder.outerLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
					MyApplication.deviceInfo.dpToPx(48), 0, 0);
			holder.statusLayout.setLayoutParams(params1);
			holder.statusImage.setImageResource(MyApplication.categoryPressedIcons .get(getPageItem(pos)
					.getMessage().getCategory()));
			holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.statusText.setText(StringHelper.decode(""));
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.buttonText.setText(StringHelper.decode(""));
			holder.buttonText.setTextColor(mContext.getResources().getColor(R.color.subject_color));
			holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_right);
			holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e(StringHelper.decode(""), StringHelper.decode(""));
					// Unlike the other messages, this one also passes the record's page-list index
					// as arg1 (arg2 is 0), so the handler knows which position was tapped.
					mHandler.obtainMessage(52, pos, 0, getPageItem(pos)).sendToTarget();
				}
			});
			holder.msgText.setVisibility(View.GONE);
		}
		// The date is formatted once and reused by the time types 1 to 5, each of which appends
		// its own suffix. Time type 0 instead formats with a second pattern argument, and any
		// other time type sets no text here.
		String date = DateFormatter.format(getPageItem(pos).getMessage()
				.getDateTime(), StringHelper.decode(""), null);
		if (getPageItem(pos).getMessage().getTimeType() == 1) {
			
			holder.timeText.setText(date + StringHelper.decode(""));
		}
		else if (getPageItem(pos).getMessage().getTimeType() == 2) {
			
			holder.timeText.setText(date + StringHelper.decode(""));
		}
		else if (getPageItem(pos).getMessage().getTimeType() == 3) {
			
			holder.timeText.setText(date + StringHelper.decode(""));
		}
		else if (getPageItem(pos).getMessage().getTimeType() == 4) {
			
			holder.timeText.setText(date + StringHelper.decode(""));
		}
		else if (getPageItem(pos).getMessage().getTimeType() == 5) {
			
			holder.timeText.setText(date + StringHelper.decode(""));
		}
		else if (getPageItem(pos).getMessage().getTimeType() ==0) {
			holder.timeText.setText(DateFormatter.format(getPageItem(pos)
					.getMessage().getDateTime(), StringHelper.decode(""), StringHelper.decode("")));
		}
		//地址
		if (getPageItem(pos).getMessage().getPlaceId() !=0) {
			
			holder.addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
		}
		else {
			holder.addressText.setBackgroundResource(0);
			holder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
		}
		holder.addressText.setText(getPageItem(pos).getMessage().getAddress());
		//主题
		holder.themeText.setText(getPageItem(pos).getMessage().getTheme());
		// The theme text width is capped at the screen width minus 195 dp; for example, 1080 - 585
		// = 495 px when dpToPx(195) is 585.
		holder.themeText.setMaxWidth((int) (mScreenWidth - MyApplication.deviceInfo.dpToPx(195)));
		// A tap anywhere on the left half posts code 36 with the left record.
		holder.outerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mHandler.obtainMessage(36, getPageItem(pos)).sendToTarget();
			}
		});

		// A View holds one long-click listener, so this one, set after the total-specific one
		// above, is the one that takes effect. It posts code 50 only for totals 0 and 3. Returning
		// false leaves the long press unconsumed.
		holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				if (getPageItem(pos).getTotal() == 0 || 
						getPageItem(pos).getTotal() == 3) {
					
					mHandler.obtainMessage(50, getPageItem(pos)).sendToTarget();
				}
				return false;
			}
		});
		
		//Right
		final int pos1;
		// pos1 is declared final so the anonymous listeners below can capture it.
		pos1 = pos + 1;
		// On the last row of an odd-sized list, pos1 equals the size. INVISIBLE rather than GONE
		// keeps the half's space in the layout, so the left half keeps its width.
		if (pos1 >= pageList.size() ) {
			
			holder.rightLayout.setVisibility(View.INVISIBLE);
		} else{
			
			holder.rightLayout.setVisibility(View.VISIBLE);
			// The right half repeats the left half's binding, with the right-side views and pos1
			// in place of pos.
			holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			if (getPageItem(pos1).getMessage() != null) {
				
				holder.rightDateTypeText.setText(getPageItem(pos1)
						.getMessage().getDateTypeName());
			}
			if (getPageItem(pos1).getTotal() == 0) {
				
				holder.rightLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
						MyApplication.deviceInfo.dpToPx(20), 0, 0);
				holder.rightStatusLayout.setLayoutParams(params1);
				holder.rightStatusImage.setImageResource(MyApplication.categoryIconsAlt .get(getPageItem(pos1)
						.getMessage().getCategory()));
				if (getPageItem(pos1).getMessage().getHighlightFlag() == 1) {
					
					holder.rightStatusText.setText(StringHelper.decode(""));
					holder.rightStatusText.setTextColor(mContext.getResources().getColor(R.color.default_yellow));
				} else {
					holder.rightStatusText.setText(StringHelper.decode(""));
				}
				holder.rightMsgText.setVisibility(View.GONE);
				if (getPageItem(pos1).getIndex() > 0) {
					holder.rightMsgText.setVisibility(View.VISIBLE);
					holder.rightMsgText.setText(getPageItem(pos1).getIndex() + "");
					holder.rightButtonLayout.setVisibility(View.VISIBLE);
					holder.rightButtonText.setText(StringHelper.decode(""));
					holder.rightButtonText.setTextColor(Color.parseColor(StringHelper.decode("")));
					holder.rightButtonText.setBackgroundResource(R.drawable.initiate_list_button_sure);
					holder.rightButtonLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// As on the left, the record is read by index when the tap happens,
							// not when the row is bound.
							mHandler.obtainMessage(33, getPageItem(pos1)).sendToTarget();
						}
					});
				} else {
					
					holder.rightButtonLayout.setVisibility(View.GONE);
					holder.rightMsgText.setVisibility(View.GONE);
				}
				holder.rightLayout.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						mHandler.obtainMessage(37, getPageItem(pos1)).sendToTarget();
						return true;
					}
				});
			}
			else if (getPageItem(pos1).getTotal() == 2) {
				
				holder.rightLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
						MyApplication.deviceInfo.dpToPx(34), 0, 0);
				holder.rightStatusLayout.setLayoutParams(params1);
				holder.rightStatusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(pos1)
						.getMessage().getCategory()));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightButtonLayout.setVisibility(View.VISIBLE);
				holder.rightMsgText.setVisibility(View.GONE);
				if (getPageItem(pos1).getRating() == 1) {
					
					holder.rightButtonLayout.setVisibility(View.GONE);
				} else{
					
					holder.rightButtonLayout.setVisibility(View.VISIBLE);
					holder.rightButtonText.setText(StringHelper.decode(""));
					holder.rightButtonText.setBackgroundResource(R.drawable.initiate_list_button_right);
					holder.rightButtonLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mHandler.obtainMessage(51, getPageItem(pos1)).sendToTarget();
						}
					});
				}
			}
			else if (getPageItem(pos1).getTotal() == 3) {
				
				holder.rightLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.setMargins(MyApplication.deviceInfo.dpToPx(13),
						MyApplication.deviceInfo.dpToPx(48), 0, 0);
				holder.rightStatusLayout.setLayoutParams(params1);
				holder.rightStatusImage.setImageResource(MyApplication.categoryPressedIcons .get(getPageItem(pos1)
						.getMessage().getCategory()));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightButtonLayout.setVisibility(View.VISIBLE);
				holder.rightButtonText.setText(StringHelper.decode(""));
				holder.rightButtonText.setTextColor(mContext.getResources().getColor(R.color.subject_color));
				holder.rightButtonText.setBackgroundResource(R.drawable.initiate_list_button_right);
				holder.rightButtonLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e(StringHelper.decode(""), StringHelper.decode(""));
						// Passes pos1 as arg1, so the handler gets the right record's own
						// page-list index, not the row number.
						mHandler.obtainMessage(52, pos1, 0, getPageItem(pos1)).sendToTarget();
					}
				});
				holder.rightMsgText.setVisibility(View.GONE);
			}
			String date1 = DateFormatter.format(getPageItem(pos1).getMessage()
					.getDateTime(), StringHelper.decode(""), null);
			//时间显示
			if (getPageItem(pos1).getMessage().getTimeType() == 1) {
				
				holder.rightTimeText.setText(date1 + StringHelper.decode(""));
			}
			else if (getPageItem(pos1).getMessage().getTimeType() == 2) {
				
				holder.rightTimeText.setText(date1 + StringHelper.decode(""));
			}
			else if (getPageItem(pos1).getMessage().getTimeType() == 3) {
				
				holder.rightTimeText.setText(date1 + StringHelper.decode(""));
			}
			else if (getPageItem(pos1).getMessage().getTimeType() == 4) {
				
				holder.rightTimeText.setText(date1 + StringHelper.decode(""));
			}
			else if (getPageItem(pos1).getMessage().getTimeType() == 5) {
				
				holder.rightTimeText.setText(date1 + StringHelper.decode(""));
			}
			else if (getPageItem(pos1).getMessage().getTimeType() == 0) {
				holder.rightTimeText.setText(DateFormatter.format(getPageItem(pos1)
						.getMessage().getDateTime(), StringHelper.decode(""), StringHelper.decode("")));
			}
			//地址
			
			if (getPageItem(pos1).getMessage().getPlaceId() !=0) {
				
				holder.rightAddressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
				holder.rightAddressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			}
			else {
				holder.rightAddressText.setBackgroundResource(0);
				holder.rightAddressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			}
			holder.rightAddressText.setText(getPageItem(pos1).getMessage().getAddress());
			//主题
			holder.rightThemeText.setText(getPageItem(pos1).getMessage().getTheme());
			holder.rightThemeText.setMaxWidth((int) (mScreenWidth - MyApplication.deviceInfo.dpToPx(195)));
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					mHandler.obtainMessage(36, getPageItem(pos1)).sendToTarget();
				}
			});

			// This replaces the long-click listener set above for total 0, so only this handler
			// runs. It posts code 50 for totals 0 and 3 and leaves the event unconsumed.
			holder.rightLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					if (getPageItem(pos1).getTotal() == 0 || 
							getPageItem(pos1).getTotal() == 3) {
						
						mHandler.obtainMessage(50, getPageItem(pos1)).sendToTarget();
					}
					return false;
				}
			});
		}
		
		return convertView;
	}

	@Override
	public String getCacheKey() {
		// Uses the cache key carried by the page list this adapter was built with.
		return getPageList().cacheKey;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups; each
	 * right-prefixed field mirrors a left field for the row's second record.
	 */
	public class ViewHolder {

		RelativeLayout outerLayout;//整体
		LinearLayout statusLayout;//状态布局
		ImageView statusImage;//状态图片
		TextView statusText;//状态文字
		TextView themeText;//主题
		TextView timeText;//时间
		TextView addressText;//地址
		RelativeLayout buttonLayout;//按钮布局
		TextView buttonText;//按钮
		TextView msgText;//数字提示
		TextView dateTypeText;
		
		//右
		RelativeLayout rightLayout;//rightview整体
		LinearLayout rightStatusLayout;//右状态布局
		ImageView rightStatusImage;//右状态图片
		TextView rightStatusText;//右状态文字
		TextView rightThemeText;//右主题
		TextView rightTimeText;//右时间
		TextView rightAddressText;//右地址
		RelativeLayout rightButtonLayout;//右按钮布局
		TextView rightButtonText;//右按钮
		TextView rightMsgText;//右数字提示
		TextView rightDateTypeText;
	}

}
