/*
 * Holds one pay group's type, title, icon resource, channel code and tips text, plus the
 * PayItemTag forms it contains. setItemTag appends a form in call order and returns the group, so
 * calls can be chained.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A way of paying shown as a group of the pay list, with the forms it opens.
 */
public class PayGroup {
	public int type;
	public String title;
	public int iconRes;
	public String channelCode;
	public String tips;
	public List<PayItemTag> tags = new ArrayList<PayItemTag>();

	public PayGroup(int type, String title, int iconRes, String channelCode) {
		this.type = type;
		this.title = title;
		this.iconRes = iconRes;
		this.channelCode = channelCode;
	}

	public PayGroup setItemTag(PayItemTag tag) {
		tags.add(tag);
		return this;
	}
}
