/*
 * Describes one article offered as a gift or in the mall: id, name, image, current and original
 * price, type, counts and ownership. The class only stores values. Most getters are aliases, so
 * the same field is reached under many names, and writing it once changes every getter over it.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A gift or mall article with its prices in the two currencies.
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String imageUrl;
	private double price;
	private double originalPrice;
	private int type;
	private int count;
	private int sortOrder;
	private int status;
	private int state;
	private double discount;
	private int categoryId;
	private int stock;
	private int soldCount;
	private long ownerId;
	private User owner;
	private int likeCount;
	private int viewCount;
	private long amount;
	private long recordId;
	private int useState;
	private String description;
	private int priceType;

	public long getId() {
		return id;
	}

	/**
	 * getId, getGiftId and getSkuId all return id; setId, setGoodsId and setGiftId all write it,
	 * so the last call wins.
	 */
	public long getGiftId() {
		return id;
	}

	public long getSkuId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGoodsId(long id) {
		this.id = id;
	}

	public void setGiftId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImage() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * getPrice, getCoinPrice and getPrimaryPrice return the same price value.
	 */
	public double getCoinPrice() {
		return price;
	}

	public double getPrimaryPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * getDiamondPrice, getFallbackPrice, getSecondaryPrice, getSilverPrice, getFcoinPrice,
	 * getTokenPrice and getFreeReplyPrice all return originalPrice, so they always agree. For
	 * example, after setOriginalPrice(30) each one returns 30.0.
	 */
	public double getDiamondPrice() {
		return originalPrice;
	}

	public double getFallbackPrice() {
		return originalPrice;
	}

	public double getSecondaryPrice() {
		return originalPrice;
	}

	public double getSilverPrice() {
		return originalPrice;
	}

	public double getFcoinPrice() {
		return originalPrice;
	}

	public double getTokenPrice() {
		return originalPrice;
	}

	public double getFreeReplyPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getType() {
		return type;
	}

	/**
	 * getType, getKey and getGroupId all return type.
	 */
	public int getKey() {
		return type;
	}

	public int getGroupId() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * sortOrder, status, state, discount, categoryId, stock, soldCount, ownerId, owner, likeCount,
	 * viewCount, amount and recordId have setters only in this class.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * Writes categoryId.
	 */
	public void setCategory(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public int getUseState() {
		return useState;
	}

	public void setUseState(int useState) {
		this.useState = useState;
	}

	/**
	 * description and priceType have no setter here, so an instance filled only through setters
	 * returns null and 0 for them.
	 */
	public String getDescription() {
		return description;
	}

	public int getPriceType() {
		return priceType;
	}
}
