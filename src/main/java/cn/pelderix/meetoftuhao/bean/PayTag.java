/*
 * Describes one payable option: an id, name, description, price and amount as text, a numeric
 * product id, pay type, flags and a discount. Most values are stored as given. setProductId is the
 * only method that converts its input, and several getters and setters are aliases over the same
 * field.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * What the user is about to pay for: the article, its price and the way of paying.
 */
public class PayTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String description;
	private String price;
	private String amount;
	private long productId;
	private String payType;
	private Boolean autoRenew;
	private Boolean vip;
	private int count;
	private Integer payParam;
	private String source;
	private String discount;

	/**
	 * Trims the text and parses it into a long. Any RuntimeException stores 0 instead, including
	 * NullPointerException for null and NumberFormatException for text such as "abc" or a value
	 * past Long.MAX_VALUE. So " 42 " gives 42, and a stored 0 cannot be told apart from the input
	 * "0".
	 */
	public void setProductId(String productId) {
		try {
			this.productId = Long.parseLong(productId.trim());
		} catch (RuntimeException e) {
			this.productId = 0;
		}
	}

	/**
	 * Returns id, which setId, setGoodsId and setChannelId all write.
	 */
	public long getQueryId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGoodsId(long id) {
		this.id = id;
	}

	public void setChannelId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns name, the same value as getName.
	 */
	public String getPayNum() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivityDesc() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Returns price; setPrice and setPriceComp both write it.
	 */
	public String getValue() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPriceComp(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public long getProductId() {
		return productId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * Returns autoRenew, a Boolean that stays null until setAutoRenew is called.
	 */
	public Boolean getShowPrepaid() {
		return autoRenew;
	}

	public void setAutoRenew(Boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPayParam(Integer payParam) {
		this.payParam = payParam;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDiscount() {
		return discount;
	}
}
