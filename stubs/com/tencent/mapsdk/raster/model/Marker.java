// Stand-in for the map SDK's marker (com.tencent.mapsdk.raster.model): keeps its position, title and whether its
// info window (the title bubble) shows, and has its map redrawn when they change.
package com.tencent.mapsdk.raster.model;

public class Marker {
	private LatLng position;
	private String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;
	private final Runnable onChange;

	/** Made by the map for the options; onChange redraws the map. */
	public Marker(MarkerOptions options, Runnable onChange) {
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
		this.onChange = onChange;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onChange.run();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		onChange.run();
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}
}
