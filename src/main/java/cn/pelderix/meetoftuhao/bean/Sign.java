/*
 * Holds the sign-in result and exposes each stored value under several names. getCoins, getMoney,
 * getReward and getValue all return growthPointsTotal. getCount, getDayCount and getDays all
 * return signedDays. getStatus and getType both return state.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * The result of the daily sign-in.
 */
public class Sign implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bonusTotal;
	private String pointsTotal;
	private double growthPointsTotal;
	private int signedDays;
	/**
	 * No method here writes state or imageUrl, so on an object filled through these setters
	 * getStatus and getType return 0 and getImageUrl returns null.
	 */
	private int state;
	private String imageUrl;

	public String getBonus() {
		return bonusTotal;
	}

	public void setBonusTotal(String bonusTotal) {
		this.bonusTotal = bonusTotal;
	}

	public void setPointsTotal(String pointsTotal) {
		this.pointsTotal = pointsTotal;
	}

	public double getCoins() {
		return growthPointsTotal;
	}

	public double getMoney() {
		return growthPointsTotal;
	}

	public double getReward() {
		return growthPointsTotal;
	}

	public double getValue() {
		return growthPointsTotal;
	}

	public void setGrowthPointsTotal(double growthPointsTotal) {
		this.growthPointsTotal = growthPointsTotal;
	}

	public int getCount() {
		return signedDays;
	}

	public int getDayCount() {
		return signedDays;
	}

	public int getDays() {
		return signedDays;
	}

	public void setSignedDays(int signedDays) {
		this.signedDays = signedDays;
	}

	public int getStatus() {
		return state;
	}

	public int getType() {
		return state;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
