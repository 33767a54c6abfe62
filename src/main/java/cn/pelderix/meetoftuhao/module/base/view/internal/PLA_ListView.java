/*
 * Concrete list with no behaviour of its own; it only supplies the constructor that layouts
 * inflate through.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain home list: one column of items, with headers and footers as a ListView has them.
 */
public class PLA_ListView extends PLA_AbsListView {

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
