/*
 * Builds the mall home screen, but only for a logged-in user; otherwise it hands off to
 * ActivityLauncher and closes. For a logged-in user it sizes the commodity grid from the screen
 * width, fills it with a fixed list of twelve garment categories, then sends one request tagged
 * with action 111. handleResponse fills the brand and special grids from that reply's JSON when
 * its status value is 0.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static cn.pelderix.meetoftuhao.StringHelper.decode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Category;
import cn.pelderix.meetoftuhao.bean.Region;
import cn.pelderix.meetoftuhao.module.mall.adapter.BrandAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.GarmentAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.SpecialAdapter;
import cn.pelderix.meetoftuhao.module.mall.view.MallTopBar;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import frame.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城主页
 * 
 */
public class MallActivity extends BaseActivity {
	/**
	 * Only this grid gets an explicit height; the brand and special grids receive adapters later,
	 * in handleResponse.
	 */
	private GridView commodityGridView;
	private MyGridView brandGridView;
	private MyGridView specialGridView;

	private List<GarmentItem> garmentItems;
	private GarmentAdapter garmentAdapter;
	private List<Region> brands;
	private BrandAdapter brandAdapter;
	private List<Category> specials;
	private SpecialAdapter specialAdapter;

	private int spacing;

	/**
	 * Screen width divided by 3, times 4, minus spacing, in pixels; it becomes the commodity
	 * grid's layout height.
	 */
	private int gridHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// With no current user, no layout is set and every view field stays null, so nothing after
		// finish() may touch them.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), MallActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_mall_main);


			commodityGridView = (GridView) findViewById(R.id.mall_commodity_gridview);
			brandGridView = (MyGridView) findViewById(R.id.mall_brand_gridview);
			specialGridView = (MyGridView) findViewById(R.id.mall_special_gridview);

			MallTopBar mallHead = new MallTopBar(getSelf(), findViewById(R.id.mall_head));
			mallHead.titleText.setText(decode(""));
			mallHead.searchButton.setVisibility(View.GONE);

			spacing = dpToPx(this, 28);// 设置水平间距的大小
			spacing = dpToPx(this, 20);// 设置水平间距的大小

			// The integer division runs before the multiply: width 1080px at density 3 gives
			// spacing (int)(60.5)=60, then 1080/3=360, 360*4=1440, 1440-60=1380.
			gridHeight = getWindowManager().getDefaultDisplay().getWidth() / 3
					* 4 - spacing;
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) commodityGridView
					.getLayoutParams();
			params0.height = gridHeight;

			// The list order is the display order; the first argument is a type code that doesn't
			// follow position, and every count starts at 0.
			garmentItems = new ArrayList<GarmentItem>();
			garmentItems
					.add(new GarmentItem(1, R.drawable.profile_garment_icon_head, decode(""), 0));
			garmentItems
					.add(new GarmentItem(6, R.drawable.profile_garment_icon_shoulder, decode(""), 0));
			garmentItems
					.add(new GarmentItem(3, R.drawable.profile_garment_icon_coat, decode(""), 0));
			garmentItems
					.add(new GarmentItem(7, R.drawable.profile_garment_icon_hand, decode(""), 0));
			garmentItems
					.add(new GarmentItem(5, R.drawable.profile_garment_icon_foot, decode(""), 0));
			garmentItems
					.add(new GarmentItem(4, R.drawable.profile_garment_icon_leg, decode(""), 0));
			garmentItems
					.add(new GarmentItem(2, R.drawable.profile_garment_icon_neck, decode(""), 0));
			garmentItems
					.add(new GarmentItem(8, R.drawable.profile_garment_icon_trinket, decode(""), 0));
			garmentItems
					.add(new GarmentItem(9, R.drawable.profile_garment_icon_pet, decode(""), 0));
			garmentItems
					.add(new GarmentItem(10, R.drawable.profile_garment_icon_house, decode(""), 0));
			garmentItems
					.add(new GarmentItem(11, R.drawable.profile_garment_icon_car, decode(""), 0));
			garmentItems
					.add(new GarmentItem(12, R.drawable.profile_garment_icon_more, decode(""), 0));
			garmentAdapter = new GarmentAdapter(this, garmentItems);

			// A transparent selector hides the grid's default press highlight.
			commodityGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT)); // 设置GridView背景透明
			commodityGridView.setAdapter(garmentAdapter);

			// brand
			brandGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT)); // 设置GridView背景透明

			// The loading dialog opened here is closed in handleResponse.
			showLoadingDialog(null);
			ApiRequests.logout().send(getSelf(), 111, decode(""));

		}

	}

	@Override
	public void handleResponse(HttpResponse response, int action) {
		JSONObject json = response.getJson();
		// The dialog is dismissed before any check, so it closes whatever the action or status.
		dismissProgress();

		if (action == 111) {
			// optInt returns 0 when the key is missing, so a reply without it takes the success
			// branch.
			if (json.optInt(decode("")) == 0) {
				// The brand list and the special list are both parsed from the same reply object.
				brands = JsonBeanParser.parseAddresses(json);
				brandAdapter = new BrandAdapter(this, brands);
				brandGridView.setAdapter(brandAdapter);
				specials = JsonBeanParser.parseCategories(json);
				specialAdapter = new SpecialAdapter(this, specials);
				specialGridView.setAdapter(specialAdapter);

			} else {
				showToast(json.optString(decode("")));
			}
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 and 28dp give 42.5,
	 * which truncates to 42.
	 */
	public int dpToPx(Context context, float dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * A plain holder for one category cell, passed in a list to GarmentAdapter; as a non-static
	 * inner class, each one keeps a reference to this activity.
	 */
	public class GarmentItem {
		public int type;
		public int iconResId;
		public String label;

		public int count;

		public GarmentItem(int type, int iconResId, String label, int count) {
			this.type = type;
			this.iconResId = iconResId;
			this.label = label;

			this.count = count;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter and D-pad center are consumed here and never reach the views; every other key goes
		// to the default dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};
}
