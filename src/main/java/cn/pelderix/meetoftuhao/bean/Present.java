/*
 * Holds one present's id, name, unit price, image URL, a count and a selection flag.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A present that can be sent in a chat or a call.
 */
public class Present implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int price;
	private String image;
	private int value;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Returns price unchanged, the same as getPrice; for example, price 10 with value 3 still
	 * gives 10.
	 */
	public int getTotalPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getImageUrl() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the field that setValue writes.
	 */
	public int getCount() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
