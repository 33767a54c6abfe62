/*
 * Describes one date theme: its id, name, image and subtitle, its display flags and its type
 * values. Some setters fill fields under other names, so reads must go through the matching
 * getter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DateTheme implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String imageUrl;
	private String subtitle;
	private int sort;
	/**
	 * A boxed Boolean, so null (never set) is distinct from false.
	 */
	private Boolean selected;
	private boolean top;
	private boolean hot;
	private boolean recommend;
	private int type;
	private boolean single;
	private int jumpType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Writes subtitle, the value getSubtitle returns.
	 */
	public void setDescription(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	/**
	 * Returns recommend, the flag set by setRecommend; false until set.
	 */
	public boolean isNew() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public int getType() {
		return type;
	}

	public boolean isSingle() {
		return single;
	}

	public int getJumpType() {
		return jumpType;
	}
}
