/*
 * Holds one phone-credit winner's amount, name and phone number as plain mutable fields. amount is
 * a primitive int and reads 0 until set, while name and phone read null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A user who won phone credit, shown on the VIP page.
 */
public class PhoneBillName implements Serializable {
	private static final long serialVersionUID = 1L;
	private int amount;
	private String name;
	private String phone;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
