/*
 * Holds one comment on a post and, when it replies to someone, that user's id, nickname and
 * content, plus an optional long-content section. Many accessors are aliases over the same field:
 * id, nickname, userId, createTime, replyUserId and replyNickname each have two or more names.
 * Writing through any one name changes what all of that field's getters return.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A comment on a post, optionally a reply to another user.
 */
public class DynamicComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String content;
	private String nickname;
	private String avatar;
	private String userId;
	private String createTime;
	private String replyLabel;
	private String replyUserId;
	private String replyNickname;
	private String replyContent;
	private String type;
	private LongContentSection section;

	public Long getId() {
		return id;
	}

	/**
	 * Returns id, as getId does; setId and setCommentId both write it.
	 */
	public Long getCommentId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setCommentId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * getNickname, getUserName and getCommentByName all return nickname, which both setNickname
	 * and setUserName write.
	 */
	public String getUserName() {
		return nickname;
	}

	public String getCommentByName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserName(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Returns userId, the same value as getUserId.
	 */
	public String getCommentBy() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Writes createTime, as setCreateTime does.
	 */
	public void setTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * replyLabel, replyContent and type have setters only in this class.
	 */
	public void setReplyLabel(String replyLabel) {
		this.replyLabel = replyLabel;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	/**
	 * Returns replyUserId, the same value as getReplyUserId.
	 */
	public String getCommentFor() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyNickname;
	}

	/**
	 * Returns replyNickname, the same value as getReplyUserName.
	 */
	public String getCommentForName() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LongContentSection getSection() {
		return section;
	}

	public void setSection(LongContentSection section) {
		this.section = section;
	}
}
