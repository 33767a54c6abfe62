/*
 * Holds five part scores and a total. The part scores can only be set, and nothing here combines
 * them into the total. getFeeRate returns exactly the value last passed to setTotalScore, or null
 * if none was.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * The scores a user got for a date, and the fee rate of a checkout.
 */
public class Scores implements Serializable {
	private static final long serialVersionUID = 1L;
	private Double appearanceScore;
	private Double conversationScore;
	private Double punctualityScore;
	private Double generosityScore;
	private Double mannerScore;
	/**
	 * Shared by setTotalScore and getFeeRate; it is boxed, so callers should null-check it before
	 * unboxing.
	 */
	private Double totalScore;

	public void setAppearanceScore(Double appearanceScore) {
		this.appearanceScore = appearanceScore;
	}

	public void setConversationScore(Double conversationScore) {
		this.conversationScore = conversationScore;
	}

	public void setPunctualityScore(Double punctualityScore) {
		this.punctualityScore = punctualityScore;
	}

	public void setGenerosityScore(Double generosityScore) {
		this.generosityScore = generosityScore;
	}

	public void setMannerScore(Double mannerScore) {
		this.mannerScore = mannerScore;
	}

	public Double getFeeRate() {
		return totalScore;
	}

	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
}
