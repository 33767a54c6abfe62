/*
 * Stores a topic id, name, icon and follow flag. setTopicId and setId both write topicId, and
 * getName and getTitle both return name.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A topic a post belongs to.
 */
public class Topics implements Serializable {
	private static final long serialVersionUID = 1L;
	private long topicId;
	private String name;
	private String icon;
	private Boolean followed;

	/**
	 * Converts the long id to decimal text, so 42 gives "42"; an unset id gives "0", never null.
	 */
	public String getId() {
		return String.valueOf(topicId);
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setId(long topicId) {
		this.topicId = topicId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
	}
}
