// Stand-in for the map SDK's gesture and control settings (com.tencent.tencentmap.mapsdk.map).
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
	private int scaleViewPosition;
	private boolean zoomGesturesEnabled = true;

	public void setScaleViewPosition(int position) {
		this.scaleViewPosition = position;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = enabled;
	}
}
