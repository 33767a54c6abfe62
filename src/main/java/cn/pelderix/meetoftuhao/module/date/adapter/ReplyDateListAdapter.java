/*
 * Binds a paged list of DateRecord items into a list that shows two records per row, a left card
 * and a right card, each built from one inflated row layout. getCount halves the item count, and
 * getView maps row n to items 2n and 2n+1, hiding the right card when the list has an odd length.
 * Each card's icon, status text, colours, status margin, time text and address styling depend on
 * the record's status and time option. Clicks on a card or its buttons never act directly; they
 * post a message carrying the record to the Handler given to the constructor, which owns the
 * follow-up work.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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
import cn.pelderix.meetoftuhao.bean.DateRecord;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.Logger;

/**
 * 回应约会列表Adapter
 */
public class ReplyDateListAdapter extends PageListAdapter<DateRecord> {
	/**
	 * Created once from the constructor's context; getView uses it only when no recycled row view
	 * is passed in.
	 */
	private LayoutInflater inflater;
	private Context context2;
	/**
	 * Target for every user action on a card: the adapter posts message codes 10, 11, 35 and 50
	 * here with the clicked DateRecord as the message object.
	 */
	private Handler handler;

	int screenWidth;

	/**
	 * The context is both handed to the base adapter and kept in context2 for colour lookups while
	 * binding; the Handler should be ready before the list can be tapped, because listeners post
	 * to it directly.
	 */
	public ReplyDateListAdapter(Handler handler,Context context, PageList<DateRecord> pl) {
		super(context, pl);
		this.handler = handler;
		this.context2 = context;
		inflater = LayoutInflater.from(context);

		// The system service is cast to WindowManager, and the default display's width in pixels
		// is stored in screenWidth.
		WindowManager wm = (WindowManager) context.getSystemService(StringHelper.decode(""));
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Uses the key of the current page list, so the cache key follows whichever PageList this
	 * adapter holds.
	 */
	@Override
	public String getCacheKey() {
		return this.getPageList().key;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}

	@Override
	public String getItemKey(DateRecord item) {
		return null;
	}

	/**
	 * Builds or reuses one row and fills both of its cards: the left from item position*2 and the
	 * right from position*2+1. Recycled rows keep whatever an earlier bind set, so each branch
	 * below only changes the views it touches.
	 */
	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder holder;
		// A null cv means there is no view to recycle: inflate the row and look up every child
		// once, storing them in a ViewHolder so later binds skip findViewById.
		if (cv == null) {
			cv = inflater.inflate(R.layout.yh_date_replydatelist_item, null);
			holder = new ViewHolder();
			holder.outerLayout = (RelativeLayout)cv.findViewById(R.id.replydateList_item_outer_rl);
			holder.statusLayout = (LinearLayout) cv.findViewById(R.id.yh_replydateList_item_date_status_Ly);
			holder.statusImage = (ImageView) cv.findViewById(R.id.yh_replydateList_item_date_status_img);
			holder.statusText = (TextView) cv.findViewById(R.id.yh_replydateList_item_date_status_tx);
			holder.themeText = (TextView) cv.findViewById(R.id.replydateList_item_theme_tx);
			holder.timeText = (TextView) cv.findViewById(R.id.replydateList_item_time_tx);
			holder.addressText = (TextView) cv.findViewById(R.id.replydateList_item_address_tx);
			holder.confirmAmText = (TextView) cv.findViewById(R.id.replydateList_item_confirm_am_tx);
			holder.missAmText = (TextView) cv.findViewById(R.id.replydateList_item_miss_am_tx);
			holder.btnLayout = (LinearLayout) cv.findViewById(R.id.replydateList_item_btn_ll);

			holder.dateTypeText = (TextView)cv.findViewById(R.id.yh_replydateList_item_date_type);

			holder.rightLayout = (RelativeLayout)cv.findViewById(R.id.replydateList_item_right_rl);
			holder.rightStatusLayout = (LinearLayout) cv.findViewById(R.id.yh_replydateList_item_right_date_status_Ly);
			holder.rightStatusImage = (ImageView) cv.findViewById(R.id.yh_replydateList_item_right_date_status_img);
			holder.rightStatusText = (TextView) cv.findViewById(R.id.yh_replydateList_item_right_date_status_tx);
			holder.rightThemeText = (TextView) cv.findViewById(R.id.replydateList_item_right_theme_tx);
			holder.rightTimeText = (TextView) cv.findViewById(R.id.replydateList_item_right_time_tx);
			holder.rightAddressText = (TextView) cv.findViewById(R.id.replydateList_item_right_address_tx);
			holder.rightDateTypeText = (TextView)cv.findViewById(R.id.yh_replydateList_item_right_date_type);
			holder.rightConfirmAmText = (TextView) cv.findViewById(R.id.replydateList_item_right_confirm_am_tx);
			holder.rightMissAmText = (TextView) cv.findViewById(R.id.replydateList_item_right_miss_am_tx);
			holder.rightBtnLayout = (LinearLayout) cv.findViewById(R.id.replydateList_item_right_btn_ll);

			// The holder rides on the view's tag; the else branch reads it back, so setTag must
			// run before the row is returned.
			cv.setTag(holder);

		} else {
			holder = (ViewHolder) cv.getTag();
		}

		// each row shows two items: the left one at position*2, the right one at position*2+1
		final int index_left = position * 2;

		// Only the record's type name is guarded against a missing date; the rest of the left-card
		// code reads getDate() directly.
		if(getPageItem(index_left).getDate() != null) {
			holder.rightDateTypeText.setVisibility(View.VISIBLE);
			holder.dateTypeText.setText(getPageItem(index_left).getDate().getTypeName());
		} else {
			holder.rightDateTypeText.setVisibility(View.GONE);
		}

		// Picks the left card's look by status. Each handled status sets the status block's top
		// margin (20, 34 or 48 dp), its icon set and its text; statuses 3, 8 and 9 also set up the
		// two action texts. Any other status leaves the card as the last bind left it.
		if(getPageItem(index_left).getStatus() == 0) {
			// New layout params each time: left margin 13 dp, top margin by status, for example
			// status 1 gives 13 dp left and 34 dp top, converted to pixels by dpToPx.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
			holder.statusLayout.setLayoutParams(p);

			// Statuses 0, 1, 5 and 8 take the icon from categoryIconsAlt, while 3, 4 and 9 use
			// categoryPressedIcons, both looked up by the date's category id.
			holder.statusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.btnLayout.setVisibility(View.GONE);
		}else if(getPageItem(index_left).getStatus() == 1) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(34),0,0);
			holder.statusLayout.setLayoutParams(p);

			holder.statusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.statusText.setTextColor(context2.getResources().getColor(R.color.subject_color));
			holder.btnLayout.setVisibility(View.GONE);
		}else if(getPageItem(index_left).getStatus() == 3) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
			holder.statusLayout.setLayoutParams(p);

			holder.statusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.confirmAmText.setText(StringHelper.decode(""));
			// Clearing the listener matters because this view may come from a status 8 row that
			// attached confirm handlers; without it the text would still post message 10.
			holder.confirmAmText.setOnClickListener(null);
			holder.confirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
			// Resource 0 removes the button background, so the confirm text shows as plain text
			// rather than the green button used for status 8.
			holder.confirmAmText.setBackgroundResource(0);
			holder.missAmText.setVisibility(View.GONE);
		}else if(getPageItem(index_left).getStatus() == 4) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
			holder.statusLayout.setLayoutParams(p);
			holder.statusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));

			holder.btnLayout.setVisibility(View.GONE);
		}else if(getPageItem(index_left).getStatus() == 5) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
			holder.statusLayout.setLayoutParams(p);
			holder.statusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.btnLayout.setVisibility(View.GONE);
		}else if(getPageItem(index_left).getStatus() == 8) {
			// Status 8 is the only left-card case that makes both action texts live buttons: green
			// and white backgrounds, with click listeners posting messages 10 and 11.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
			holder.statusLayout.setLayoutParams(p);
			holder.statusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));

			holder.confirmAmText.setText(StringHelper.decode(""));
			holder.missAmText.setText(StringHelper.decode(""));
			holder.confirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.missAmText.setTextColor(context2.getResources().getColor(R.color.subject_color));
			holder.confirmAmText.setBackgroundResource(R.drawable.manage_btn_green);
			holder.missAmText.setBackgroundResource(R.drawable.manage_btn_white);
			// The listener captures index_left and calls getPageItem only at click time, so it
			// posts whatever item sits at that index when tapped, not necessarily the record that
			// was bound.
			holder.confirmAmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(10,getPageItem(index_left)).sendToTarget();
				}
			});
			holder.missAmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(11,getPageItem(index_left)).sendToTarget();
				}
			});
		}else if(getPageItem(index_left).getStatus() == 9) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
			p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
			holder.statusLayout.setLayoutParams(p);

			holder.statusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_left).getDate().getCategoryId()));
			holder.statusText.setText(StringHelper.decode(""));
			holder.statusText.setTextColor(Color.parseColor(StringHelper.decode("")));

			holder.confirmAmText.setText(StringHelper.decode(""));
			holder.confirmAmText.setBackgroundResource(0);
			holder.confirmAmText.setOnClickListener(null);
			holder.confirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.missAmText.setVisibility(View.GONE);
		}

		// The date's time is formatted once and logged; time options 1 to 5 append a suffix to
		// this string, while option 0 formats the time again with two patterns. Any other option
		// leaves timeText unchanged from a previous bind.
		String DateTime = DateFormatter.format(getPageItem(index_left).getDate().getTime(),StringHelper.decode(""),null);
		Logger.log(StringHelper.decode(""), StringHelper.decode("")+DateTime);
		if(getPageItem(index_left).getDate().getTimeOption() == 1){
			holder.timeText.setText(DateTime + StringHelper.decode(""));
		}else if(getPageItem(index_left).getDate().getTimeOption() == 2){
			holder.timeText.setText(DateTime + StringHelper.decode(""));
		}else if(getPageItem(index_left).getDate().getTimeOption() == 3){
			holder.timeText.setText(DateTime + StringHelper.decode(""));
		}else if(getPageItem(index_left).getDate().getTimeOption() == 4){
			holder.timeText.setText(DateTime + StringHelper.decode(""));
		}else if(getPageItem(index_left).getDate().getTimeOption() == 5){
			holder.timeText.setText(DateTime + StringHelper.decode(""));
		}else if(getPageItem(index_left).getDate().getTimeOption() == 0){
			holder.timeText.setText(DateFormatter.format(getPageItem(index_left).getDate().getTime(),StringHelper.decode(""),StringHelper.decode("")));
		}
		// A non-zero place id gives the address a background drawable and one text colour; a zero
		// place id clears the background with resource 0 and uses the other colour.
		if(getPageItem(index_left).getDate().getPlaceId() != 0) {
			holder.addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
		}else {
			holder.addressText.setBackgroundResource(0);
			holder.addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
		}
		holder.addressText.setText(getPageItem(index_left).getDate().getAddress());
		holder.themeText.setText(getPageItem(index_left).getDate().getTheme());

		// A tap anywhere on the left card posts message 35 with the item at index_left.
		holder.outerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(35,getPageItem(index_left)).sendToTarget();
			}
		});
		// Long press posts message 50, and only for statuses 0, 4 and 5; other statuses do nothing
		// on a long press.
		holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (getPageItem(index_left).getStatus()){
					case 0:
					case 4:
					case 5:
						handler.obtainMessage(50,getPageItem(index_left)).sendToTarget();
						break;
				}
				// Returning false leaves the long press unconsumed, so Android can still run the
				// click listener on release and post message 35 as well.
				return false;
			}
		});

		// Example: with 5 items, getCount gives 3 rows; row 2 binds item 4 on the left, and
		// index_right is 5, which is not below size 5.
		final int index_right = (position * 2) + 1;

		// An odd-length list leaves the last row with no right item; INVISIBLE hides the card but
		// keeps its space, so the left card keeps its half-width position. The rest of the
		// right-card work runs only when the item exists.
		if(index_right >= pageList.size()) {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}else {
			// Recycled rows may have had the right card hidden by an earlier odd-length bind, so
			// visibility is restored every time.
			holder.rightLayout.setVisibility(View.VISIBLE);

			// The right card repeats the left card's rules on its own views: type name, status
			// styling, time text, address styling, click and long-press messages.
			if(getPageItem(index_right).getDate() != null) {
				holder.rightDateTypeText.setVisibility(View.VISIBLE);
				holder.rightDateTypeText.setText(getPageItem(index_right).getDate().getTypeName());
			} else {
				holder.rightDateTypeText.setVisibility(View.GONE);
			}

			// Status 0 here sets the margin, icon and text but no text colour, so the colour comes
			// from whatever the recycled view last had.
			if(getPageItem(index_right).getStatus() == 0) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
				holder.rightStatusLayout.setLayoutParams(p);
				holder.rightStatusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
			}else if(getPageItem(index_right).getStatus() == 1) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(34),0,0);
				holder.rightStatusLayout.setLayoutParams(p);

				holder.rightStatusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(context2.getResources().getColor(R.color.subject_color));
			}else if(getPageItem(index_right).getStatus() == 3) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
				holder.rightStatusLayout.setLayoutParams(p);

				holder.rightStatusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightConfirmAmText.setText(StringHelper.decode(""));
				holder.rightConfirmAmText.setOnClickListener(null);
				holder.rightConfirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightConfirmAmText.setBackgroundResource(0);
				holder.rightMissAmText.setVisibility(View.GONE);
			}else if(getPageItem(index_right).getStatus() == 4) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
				holder.rightStatusLayout.setLayoutParams(p);
				holder.rightStatusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));

				holder.rightBtnLayout.setVisibility(View.GONE);
			}else if(getPageItem(index_right).getStatus() == 5) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
				holder.rightStatusLayout.setLayoutParams(p);
				holder.rightStatusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));

				holder.rightBtnLayout.setVisibility(View.GONE);
			}else if(getPageItem(index_right).getStatus() == 8) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(20),0,0);
				holder.rightStatusLayout.setLayoutParams(p);
				holder.rightStatusImage.setImageResource(MyApplication.categoryIconsAlt.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));

				holder.rightConfirmAmText.setText(StringHelper.decode(""));
				holder.rightMissAmText.setText(StringHelper.decode(""));
				holder.rightConfirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightMissAmText.setTextColor(context2.getResources().getColor(R.color.subject_color));
				holder.rightConfirmAmText.setBackgroundResource(R.drawable.manage_btn_green);
				holder.rightMissAmText.setBackgroundResource(R.drawable.manage_btn_white);
				// As on the left, status 8 wires confirm to message 10 and miss to message 11,
				// both resolving getPageItem(index_right) when tapped.
				holder.rightConfirmAmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(10,getPageItem(index_right)).sendToTarget();
					}
				});
				holder.rightMissAmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(11,getPageItem(index_right)).sendToTarget();
					}
				});
			}else if(getPageItem(index_right).getStatus() == 9) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//width,height
				p.setMargins(MyApplication.deviceInfo.dpToPx(13),MyApplication.deviceInfo.dpToPx(48),0,0);
				holder.rightStatusLayout.setLayoutParams(p);

				holder.rightStatusImage.setImageResource(MyApplication.categoryPressedIcons.get(getPageItem(index_right).getDate().getCategoryId()));
				holder.rightStatusText.setText(StringHelper.decode(""));
				holder.rightStatusText.setTextColor(Color.parseColor(StringHelper.decode("")));

				holder.rightConfirmAmText.setText(StringHelper.decode(""));
				holder.rightConfirmAmText.setBackgroundResource(0);
				// Removes any confirm handler left by a status 8 bind on this recycled view, so
				// the confirm text can no longer post message 10.
				holder.rightConfirmAmText.setOnClickListener(null);
				holder.rightConfirmAmText.setTextColor(Color.parseColor(StringHelper.decode("")));
				holder.rightMissAmText.setVisibility(View.GONE);
			}

			// Same formatting and time-option rules as the left card, applied to rightTimeText.
			String DateTime1 = DateFormatter.format(getPageItem(index_right).getDate().getTime(),StringHelper.decode(""),null);
			Logger.log(StringHelper.decode(""), StringHelper.decode("")+DateTime1);
			if(getPageItem(index_right).getDate().getTimeOption() == 1){
				holder.rightTimeText.setText(DateTime1 + StringHelper.decode(""));
			}else if(getPageItem(index_right).getDate().getTimeOption() == 2){
				holder.rightTimeText.setText(DateTime1 + StringHelper.decode(""));
			}else if(getPageItem(index_right).getDate().getTimeOption() == 3){
				holder.rightTimeText.setText(DateTime1 + StringHelper.decode(""));
			}else if(getPageItem(index_right).getDate().getTimeOption() == 4){
				holder.rightTimeText.setText(DateTime1 + StringHelper.decode(""));
			}else if(getPageItem(index_right).getDate().getTimeOption() == 5){
				holder.rightTimeText.setText(DateTime1 + StringHelper.decode(""));
			}else if(getPageItem(index_right).getDate().getTimeOption() == 0){
				holder.rightTimeText.setText(DateFormatter.format(getPageItem(index_right).getDate().getTime(),StringHelper.decode(""),StringHelper.decode("")));
			}
			// Place styling matches the left card: non-zero id gets the background drawable, zero
			// clears it.
			if(getPageItem(index_right).getDate().getPlaceId() != 0) {
				holder.rightAddressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
				holder.rightAddressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			}else {
				holder.rightAddressText.setBackgroundResource(0);
				holder.rightAddressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			}
			holder.rightAddressText.setText(getPageItem(index_right).getDate().getAddress());

			holder.rightThemeText.setText(getPageItem(index_right).getDate().getTheme());

			// Tapping the right card posts message 35 with the item at index_right, letting the
			// handler tell which of the row's two records was chosen.
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(35,getPageItem(index_right)).sendToTarget();
				}
			});
			// The same long-press rule as the left card: message 50 only for statuses 0, 4 and 5,
			// and false is returned so a click can still follow.
			holder.rightLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					switch (getPageItem(index_right).getStatus()){
						case 0:
						case 4:
						case 5:
							handler.obtainMessage(50,getPageItem(index_right)).sendToTarget();
							break;
					}
					return false;
				}
			});
		}

		return cv;
	}

	/**
	 * Rounds up so a trailing odd item still gets a row: 0 items give 0 rows, 1 gives 1, 4 give 2,
	 * 5 give 3.
	 */
	@Override
	public int getCount() {
		// two items per row
		return (pageList.size()+1)/2 ;
	}

	/**
	 * Caches one row's child views: the first group belongs to the left card, the right-prefixed
	 * group to the right card. The holder is created once per inflated view and read back from the
	 * view's tag on reuse.
	 */
	public class ViewHolder {
		RelativeLayout outerLayout;
		LinearLayout statusLayout;
		TextView themeText;
		TextView timeText;
		TextView addressText;
		LinearLayout btnLayout;
		ImageView statusImage;
		TextView statusText;
		TextView confirmAmText;
		TextView missAmText;

		TextView dateTypeText;


		/**
		 * Container for the whole right card; getView toggles it between VISIBLE and INVISIBLE
		 * depending on whether position*2+1 is within the list.
		 */
		RelativeLayout rightLayout;

		LinearLayout rightStatusLayout;

		TextView rightThemeText;
		TextView rightTimeText;
		TextView rightAddressText;
		ImageView rightStatusImage;
		TextView rightStatusText;
		LinearLayout rightBtnLayout;
		TextView rightConfirmAmText;
		TextView rightMissAmText;

		TextView rightDateTypeText;
	}
}
