// Stand-in for the map SDK's gesture and control settings (com.tencent.tencentmap.mapsdk.map). The stand-in map
// view draws no scale and takes no gestures, so the settings change nothing.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {

	public void setScaleViewPosition(int position) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
