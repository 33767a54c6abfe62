/*
 * Reuses BrandAdapter's rows and tap for Category items under JUMP_SPECIAL, reading each
 * category's name and id; an id that is not a number opens the list with id 0.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;

import cn.pelderix.meetoftuhao.bean.Category;

import java.util.List;

/**
 * The mall's special categories by name; a tap opens the goods of that category.
 */
public class SpecialAdapter extends BrandAdapter {

	/** JumpMall type of a special category's goods list. */
	public static final int JUMP_SPECIAL = 3;

	public SpecialAdapter(Context context, List<Category> specials) {
		super(context, specials, JUMP_SPECIAL);
	}

	@Override
	String nameOf(Object special) {
		return ((Category) special).getName();
	}

	@Override
	String idOf(Object special) {
		return ((Category) special).getId();
	}
}
