/*
 * Holds one wanted place as a serializable record. Price and cost are strings while totalCost and
 * totalCount are ints, so a caller that calculates with the price must parse it first. getTheme
 * returns the value set by setName.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A place the user wants to go to.
 */
public class WantGo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String imageUrl;
	private String price;
	private String description;
	private long categoryId;
	private String linkUrl;
	private String cost;
	private int totalCost;
	private int totalCount;
	private String address;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTheme() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setTotalCost(int totalCost) {
		this.totalCost = totalCost;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Has no matching setter here, so for an object filled only through setters it returns null.
	 */
	public String getAddress() {
		return address;
	}
}
