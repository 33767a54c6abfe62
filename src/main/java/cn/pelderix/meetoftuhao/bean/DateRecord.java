/*
 * Links a date the user replied to with the reply's status, amount, unread count and refund state.
 * It has plain accessors, and some setters are named differently from the fields they fill.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A date the user replied to, with the state of the reply.
 */
public class DateRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by setMessage and read by getDate.
	 */
	private AppointmentMessage date;
	private String title;
	private String description;
	/**
	 * Boxed, so it stays null until setStatus is called; unboxing it then throws.
	 */
	private Integer status;
	private int unreadCount;
	/**
	 * A double, so money values can carry binary rounding.
	 */
	private double amount;
	private String recordId;
	private int refundState;

	public AppointmentMessage getDate() {
		return date;
	}

	public void setMessage(AppointmentMessage date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRefundState(int refundState) {
		this.refundState = refundState;
	}
}
