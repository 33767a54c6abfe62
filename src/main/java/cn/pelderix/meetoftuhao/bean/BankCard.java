/*
 * Stores one bank card's number, bank, holder and branch, set once in the constructor. With no
 * setters, changing a card means building a new BankCard.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A bank card the user enters to pay with.
 */
public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardNumber;
	private String bankName;
	private String holderName;
	private String branchName;

	/**
	 * Stores all four values as given; null or empty text is not rejected.
	 */
	public BankCard(String cardNumber, String bankName, String holderName, String branchName) {
		this.cardNumber = cardNumber;
		this.bankName = bankName;
		this.holderName = holderName;
		this.branchName = branchName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getBranchName() {
		return branchName;
	}
}
