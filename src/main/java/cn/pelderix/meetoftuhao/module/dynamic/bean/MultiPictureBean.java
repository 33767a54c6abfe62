/*
 * Serializable data holder for one picture of a post. Adapters read url and thumbUrl for display
 * and use the mutable selected flag to record which picture the strip currently shows.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

/**
 * One picture of a post: its address, thumbnail and size.
 */
public class MultiPictureBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String url;
	private String thumbUrl;
	private double width;
	private double height;
	private int type;
	private int index;
	/**
	 * The flag is set and cleared by PictureAdapter rather than read from data. Because the class
	 * is Serializable, the flag travels with the object.
	 */
	private boolean selected;
	private String createTime;
	private long size;

	/**
	 * Narrows the long id to int, so ids above Integer.MAX_VALUE wrap: 2147483648 becomes
	 * -2147483648.
	 */
	public int getPicId() {
		return (int) id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the same field as getUrl.
	 */
	public String getImageUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCreateTime() {
		return createTime;
	}

	public long getSize() {
		return size;
	}
}
