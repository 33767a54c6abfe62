/*
 * Holds one ad entry as plain Serializable fields: image, title, subtitle, link URL, and integer
 * position, sort and status values. The setters store whatever they are given, without checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Ad implements Serializable {
	/**
	 * A fixed serialVersionUID lets earlier serialized forms load after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String image;
	private int position;
	private String remark;
	private String subtitle;
	private int sort;
	private int status;
	private String title;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getRemark() {
		return remark;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
