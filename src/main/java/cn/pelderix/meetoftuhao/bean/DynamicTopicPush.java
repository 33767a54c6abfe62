/*
 * Exposes a recommended topic through getters only: no method here writes a field, so a
 * default-constructed instance returns null for the object fields and 0 for topicId.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A topic recommended inside the feed.
 */
public class DynamicTopicPush implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer category;
	private String description;
	private String mode;
	private String picUrl;
	private long topicId;
	private String topicName;

	public Integer getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getMode() {
		return mode;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public long getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}
}
