/*
 * Holds a proposed greeting: its content, title, type, count and creation time, plus a sent flag.
 * Most getters are aliases. Five return type, three return count, getData returns content and
 * getExtra returns title.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A greeting the server proposes: the text to send, its extra and the conversation state it leads to.
 */
public class Greet implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean sent;
	private Integer type;
	private Integer count;
	private String content;
	private String title;
	private long createTime;

	/**
	 * Sets sent to true; no method here clears it, so the flag only moves one way.
	 */
	public void markSent() {
		sent = true;
	}

	public Integer getType() {
		return type;
	}

	public Integer getGreetType() {
		return type;
	}

	public Integer getFromType() {
		return type;
	}

	public Integer getStatus() {
		return type;
	}

	public Integer getId() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getGreetCount() {
		return count;
	}

	public Integer getConversationId() {
		return count;
	}

	public Integer getPoints() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getContent() {
		return content;
	}

	public String getData() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * No setter writes createTime, so an instance filled through the setters returns 0.
	 */
	public long getCreateTime() {
		return createTime;
	}
}
