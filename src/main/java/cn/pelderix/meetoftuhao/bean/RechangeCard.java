/*
 * Only the constructor writes the card number and the password, and no method changes them, so a
 * card keeps the values it was created with.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A prepaid card the user enters to pay with.
 */
public class RechangeCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardNumber;
	private String password;

	public RechangeCard(String cardNumber, String password) {
		this.cardNumber = cardNumber;
		this.password = password;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getPassword() {
		return password;
	}
}
