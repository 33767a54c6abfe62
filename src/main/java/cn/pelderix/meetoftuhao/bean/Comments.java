/*
 * Holds one comment on a date: who wrote it, its text, whom it answers and its counters. It is
 * filled either field by field through setters or all at once through the constructor for a
 * comment just posted. Most values are boxed and stay null until set.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Comments implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long commentId;
	private User user;
	private String content;
	private String name;
	private String avatar;
	/**
	 * Boxed counters; reading them into an int while null throws NullPointerException.
	 */
	private Integer count;
	private Integer number;
	private Integer status;
	private Integer type;
	private Long time;
	private Long updateTime;
	private Long replyToUserId;
	private String replyToName;
	private String extra;

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public Comments() {
	}

	/** A comment the current user has just posted, with the id and floor number the server gave it. */
	public Comments(User user, String content, String replyToName, Long replyToUserId, Long commentId, Integer number) {
		this.user = user;
		this.content = content;
		this.replyToName = replyToName;
		this.replyToUserId = replyToUserId;
		this.commentId = commentId;
		this.number = number;
	}

	public Long getCommentId() {
		return commentId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * Takes a primitive long, so this setter cannot clear the field back to null.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Null when the comment answers no one in particular.
	 */
	public Long getReplyToUserId() {
		return replyToUserId;
	}

	public void setReplyToUserId(Long replyToUserId) {
		this.replyToUserId = replyToUserId;
	}

	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
