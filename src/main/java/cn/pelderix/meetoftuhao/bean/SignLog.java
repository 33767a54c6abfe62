/*
 * Describes one calendar day: its number, the points and growth points it gives, whether it is
 * signed in, a status, a kind, and whether it is today.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * One day of the sign-in calendar.
 */
public class SignLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private int day;
	private int points;
	private int growthPoints;
	private boolean signedIn;
	private int status;
	/**
	 * kind and today are only read, never written, by the methods here, so on an object filled
	 * through these setters they read 0 and false.
	 */
	private int kind;
	private boolean today;

	public void setDay(int day) {
		this.day = day;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setGrowthPoints(int growthPoints) {
		this.growthPoints = growthPoints;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getKind() {
		return kind;
	}

	public boolean isToday() {
		return today;
	}
}
