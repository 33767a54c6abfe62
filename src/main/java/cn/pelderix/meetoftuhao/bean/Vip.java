/*
 * Groups the VIP offer: the packages as VipTag items, the privileges, the phone bill names and a
 * single UserCashCoupon. Getters return the stored lists themselves, so changes a caller makes to
 * a list show up in this object.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The VIP offer: packages, privileges, phone bill winners and the user's coupon.
 */
public class Vip implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<VipTag> vipTags;
	private ArrayList<Privileges> privileges;
	private ArrayList<PhoneBillName> phoneBillNames;
	private UserCashCoupon cashCoupon;

	public ArrayList<VipTag> getVipTags() {
		return vipTags;
	}

	/**
	 * Returns the same list as getVipTags; both read vipTags.
	 */
	public ArrayList<VipTag> getPackages() {
		return vipTags;
	}

	public void setVipTags(ArrayList<VipTag> vipTags) {
		this.vipTags = vipTags;
	}

	public ArrayList<Privileges> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(ArrayList<Privileges> privileges) {
		this.privileges = privileges;
	}

	public ArrayList<PhoneBillName> getPhoneBills() {
		return phoneBillNames;
	}

	/**
	 * Returns the same list as getPhoneBills; both read phoneBillNames.
	 */
	public ArrayList<PhoneBillName> getList() {
		return phoneBillNames;
	}

	public void setPhoneBillNames(ArrayList<PhoneBillName> phoneBillNames) {
		this.phoneBillNames = phoneBillNames;
	}

	public UserCashCoupon getCoupon() {
		return cashCoupon;
	}

	public void setCashCoupon(UserCashCoupon cashCoupon) {
		this.cashCoupon = cashCoupon;
	}
}
