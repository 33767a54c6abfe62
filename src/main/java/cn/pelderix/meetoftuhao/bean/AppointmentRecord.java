/*
 * Pairs one date with a user, its place among the others (index of total), a rating and a state,
 * in a Serializable holder with plain accessors and no checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class AppointmentRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private AppointmentMessage message;
	private int total;
	/**
	 * Any int is stored; nothing here keeps index below total.
	 */
	private int index;
	private int rating;
	private User user;
	private int state;

	/**
	 * Returns the date as given, without a copy, so changes made to it show through this record.
	 */
	public AppointmentMessage getMessage() {
		return message;
	}

	public void setMessage(AppointmentMessage message) {
		this.message = message;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setState(int state) {
		this.state = state;
	}
}
