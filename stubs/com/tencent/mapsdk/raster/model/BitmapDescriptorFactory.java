// Stand-in for the map SDK's marker image factory (com.tencent.mapsdk.raster.model).
package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {
	/** The default marker: a red pin. */
	public static BitmapDescriptor defaultMarker() {
		// This stub gives a colour, while the map SDK's default marker is a pin image.
		return new BitmapDescriptor(Color.RED);
	}
}
