// Stand-in for the map SDK's marker image (com.tencent.mapsdk.raster.model): the colour a marker is drawn in.
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptor {
	final int color;

	BitmapDescriptor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
