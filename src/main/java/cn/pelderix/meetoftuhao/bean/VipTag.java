/*
 * Describes one VIP package as a serializable record, with several getters named differently from
 * the fields behind them. The price is a double and the duration an int. autoRenew, buyFlag and
 * vipType have only getters, so an object filled only through setters returns 0 for them.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A VIP package on offer.
 */
public class VipTag implements Serializable {
	/**
	 * Fixed so that packages serialized earlier stay readable after fields are added; a new field
	 * then comes back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private int duration;
	private double price;
	private double originalPrice;
	private String name;
	private int discount;
	private String title;
	private String subtitle;
	private String description;
	private String iconUrl;
	private String label;
	private String remark;
	private int type;
	private int status;
	private int sortOrder;
	private String productId;
	private int autoRenew;
	private int buyFlag;
	private int vipType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns duration, the int set by setDuration, under the name getCount.
	 */
	public int getCount() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	/**
	 * Returns title, the string set by setTitle.
	 */
	public String getVipTypeDesc() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns subtitle, the string set by setSubtitle.
	 */
	public String getVipDesc() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Returns label, the string set by setLabel.
	 */
	public String getLabelText() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns remark, the string set by setRemark.
	 */
	public String getUnivalent() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns type, the int set by setType.
	 */
	public int getLabelType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getAutoRenew() {
		return autoRenew;
	}

	public int getBuyFlag() {
		return buyFlag;
	}

	public int getVipType() {
		return vipType;
	}
}
