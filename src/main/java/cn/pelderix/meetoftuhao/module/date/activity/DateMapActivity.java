/*
 * Displays one point on a Tencent map with a marker and an address line, using coordinates and
 * texts read from the launching Intent. onCreate reads the extras and binds the views, then
 * showMap centres the map on the point at zoom 15 and adds a titled marker. The address comes from
 * its extra when that is non-empty. Otherwise lookupAddress asks TencentSearch to reverse-geocode
 * the point and fills the text when a result arrives.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.apache.http.Header;

public class DateMapActivity extends MapActivity {

	private TextView addressText;
	private Double longitude;
	private Double latitude;
	private MapView mapView;
	private String promptText;
	private String address;
	private String markerTitle;
	private LinearLayout backLayout;
	private TextView promptView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_datemap);
		// A missing extra gives 0, so both Double fields are filled once this runs.
		longitude = getIntent().getDoubleExtra(StringHelper.decode(""), 0);
		latitude = getIntent().getDoubleExtra(StringHelper.decode(""), 0);
		promptText = getIntent().getStringExtra(StringHelper.decode(""));
		address = getIntent().getStringExtra(StringHelper.decode(""));
		markerTitle = getIntent().getStringExtra(StringHelper.decode(""));
		// Views must be bound before showMap, which writes to them.
		initViews();
		showMap();

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.date_datemap_back_ly);
		promptView = (TextView) findViewById(R.id.yh_map_prompt_top_tx);
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		addressText = (TextView) findViewById(R.id.yh_date_datemap_addr_tx);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showMap() {
		promptView.setText(promptText);
		// 如果可以获取到地址
		if (!TextUtils.isEmpty(address)) {
			addressText.setText(address);
		} else {
			// The lookup is asynchronous, so the map is set up while the address is still loading.
			lookupAddress();
		}
		// 地图数据
		LatLng latLng = new LatLng(latitude, longitude);
		// 启用手势缩放
		mapView.getUiSettings().setZoomGesturesEnabled(true);
		// 设置地图
		TencentMap map = mapView.getMap();
		// 设置中心点
		map.setCenter(latLng);
		// 设置放大倍数
		map.setZoom(15);
		// The 0.5/0.5 anchor centres the icon on the point, and showInfoWindow opens the title
		// bubble straight away.
		map.addMarker(
				new MarkerOptions().position(latLng).title(markerTitle)
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.defaultMarker()))
				.showInfoWindow();// 设置默认显示的InfoWindow
	}

	/** 查找对应坐标的地址 */
	private void lookupAddress() {
		if (latitude != null && longitude != null) {
			// The search API's Location takes these narrowed float values.
			float latitude = this.latitude.floatValue();
			float longitude = this.longitude.floatValue();
			TencentSearch tencentSearch = new TencentSearch(DateMapActivity.this);
			Geo2AddressParam geo2AddressParam = new Geo2AddressParam().location(new Location().lat(latitude).lng(longitude));
			tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, BaseObject result) {
					if (result != null) {
						// The listener receives a BaseObject, which is cast to the
						// reverse-geocoding result type.
						Geo2AddressResultObject obj = (Geo2AddressResultObject) result;
						if (obj.result != null) {
							addressText.setText(obj.result.address);
						}
					}
				}

				// When the lookup fails, the address text is left as it was.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseText,
						Throwable throwable) {

				}
			});
		}
	}

}
