// Stand-in for the map SDK's map (com.tencent.tencentmap.mapsdk.map): keeps the camera (centre and zoom level) and
// the markers, and has its view redrawn when they change. No tiles are fetched.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center = new LatLng(0, 0);
	private int zoom = 10;

	TencentMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			public void run() {
				view.invalidate();
			}
		});
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		view.invalidate();
	}

	/** Moves the camera to the position (at once: there is no animation to show). */
	public void animateTo(LatLng position) {
		setCenter(position);
	}

	public LatLng getMapCenter() {
		return center;
	}

	public void setZoom(int zoom) {
		// Any int is kept as given, while the SDK limits the zoom level to the range its maps
		// support.
		this.zoom = zoom;
		view.invalidate();
	}

	public int getZoomLevel() {
		return zoom;
	}
}
