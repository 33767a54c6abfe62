/*
 * A place offered for a date: id, name, photo URL, address, description, the theme it belongs to,
 * coordinates, a tag and a selection flag. Fields are set and read directly, except that the image
 * URL is set with setImageUrl and read back with getPhotoUrl.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class RecommendPlace implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String imageUrl;
	private String address;
	private String description;
	private long themeId;
	/**
	 * Latitude and longitude are boxed and null until set, so code that unboxes them must check
	 * for null first.
	 */
	private Double latitude;
	private Double longitude;
	private String tag;
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
