/*
 * Holds a notice's title, content and type as given; getUrl returns the title string that setTitle
 * stored, and getContent and getType return their fields unchanged.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private int type;

	public String getUrl() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
