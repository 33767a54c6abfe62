/*
 * Holds only the int type of a form inside a pay group.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

/**
 * A form shown inside a pay group: 1 a bank card, 2 a prepaid card.
 */
public class PayItemTag {
	public int type;

	public PayItemTag(int type) {
		this.type = type;
	}
}
