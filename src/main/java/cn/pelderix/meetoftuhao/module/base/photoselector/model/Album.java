/*
 * A mutable value holding a photo folder's name, cover path, count and whether it is chosen.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

/**
 * A folder of photos on the device, with its cover image and photo count.
 */
public class Album {
	private String name;
	private String cover;
	private int count;
	/**
	 * Only the second constructor or setSelected sets this; otherwise it is false.
	 */
	private boolean selected;

	/**
	 * Arguments come as name, count, cover; note that count comes before cover.
	 */
	public Album(String name, int count, String cover) {
		this.name = name;
		this.count = count;
		this.cover = cover;
	}

	public Album(String name, int count, String cover, boolean selected) {
		this(name, count, cover);
		this.selected = selected;
	}

	/**
	 * Adds one photo, so a caller can build the count while scanning.
	 */
	public void increaseCount() {
		count++;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public int getCount() {
		return count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
