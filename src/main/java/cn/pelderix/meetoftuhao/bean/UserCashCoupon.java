/*
 * Holds one cash coupon as a plain serializable record; Vip carries one as the user's coupon. Only
 * id and amount have getters, while every field can be written through its setter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A cash coupon of the user, taken off the price of a VIP package.
 */
public class UserCashCoupon implements Serializable {
	/**
	 * Fixed so that coupons serialized earlier stay readable after fields are added; a new field
	 * then comes back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private long expireTime;
	private int amount;
	private String name;
	private int minimumSpend;
	private int status;
	private String description;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMinimumSpend(int minimumSpend) {
		this.minimumSpend = minimumSpend;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(int type) {
		this.type = type;
	}
}
