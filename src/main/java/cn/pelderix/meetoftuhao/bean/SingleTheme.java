/*
 * Holds a theme's title, subtitle, content, paged HotPlace list and id. getThemeName, getThemeDesc
 * and getMembers read title, subtitle and places under different names.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;
import java.io.Serializable;

/**
 * A date theme with its places.
 */
public class SingleTheme implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String subtitle;
	private String content;
	private PageList<HotPlace> places;
	/**
	 * No method here writes themeId, so getThemeId returns null on an object filled through these
	 * setters.
	 */
	private String themeId;

	public String getThemeName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThemeDesc() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PageList<HotPlace> getMembers() {
		return places;
	}

	public void setPlaces(PageList<HotPlace> places) {
		this.places = places;
	}

	public String getThemeId() {
		return themeId;
	}
}
