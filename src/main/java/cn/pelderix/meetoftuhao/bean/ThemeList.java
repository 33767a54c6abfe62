/*
 * Exposes the inherited PageList contents as themes. setThemes copies the given list into a new
 * Vector, so later changes to the caller's list are not seen, and a null list throws
 * NullPointerException.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

import java.util.List;
import java.util.Vector;

/**
 * A page of date themes, with whether more follow and the next page's number.
 */
public class ThemeList extends PageList<DateTheme> {
	private static final long serialVersionUID = 1L;

	public List<DateTheme> getThemes() {
		return getList();
	}

	public void setThemes(List<DateTheme> themes) {
		setList(new Vector<DateTheme>(themes));
	}
}
