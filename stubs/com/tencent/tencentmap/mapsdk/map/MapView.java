// Stand-in for the map SDK's map view (com.tencent.tencentmap.mapsdk.map; the renderer is not rebuilt here). A
// plain View that keeps its map's camera and markers and draws each marker as a pin with its title where it lies
// relative to the centre at the current zoom level.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

public class MapView extends View {
	private final TencentMap map = new TencentMap(this);
	private final UiSettings uiSettings = new UiSettings();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TencentMap getMap() {
		return map;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		LatLng center = map.getMapCenter();
		// pixels per degree at this zoom level (256-pixel world at zoom 0)
		double scale = 256.0 * Math.pow(2, map.getZoomLevel()) / 360.0;
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		for (Marker marker : map.getMarkers()) {
			if (marker.getPosition() == null) {
				continue;
			}
			float x = (float) (getWidth() / 2 + (marker.getPosition().getLongitude() - center.getLongitude()) * scale);
			// Y grows linearly with latitude here, while the SDK's tiled map uses a Web Mercator
			// projection, so a pin far north or south of the centre lands at a different pixel
			// than it would on a real map.
			float y = (float) (getHeight() / 2 - (marker.getPosition().getLatitude() - center.getLatitude()) * scale);
			paint.setColor(marker.getIcon().getColor());
			canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
			if (marker.isInfoWindowShown() && marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x + 12 * getResources().getDisplayMetrics().density, y, paint);
			}
		}
	}
}
