/*
 * Describes one album photo: its id, full and thumbnail URLs, pixel size, like and comment counts,
 * owner, and the dynamic it belongs to. Every field is set and read directly, with no checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A photo of a user's album.
 */
public class Pic implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String url;
	private String thumbUrl;
	private Integer privacy;
	private Long ownerId;
	private int width;
	private int height;
	/**
	 * Written by setLikeCount and read by getPraiseNum; the setter and the getter have different
	 * names but reach this one field.
	 */
	private int praiseNum;
	/**
	 * Written by setCommentCount and read by getCommentNum.
	 */
	private int commentNum;
	private int state;
	private Integer type;
	private int mark;
	/**
	 * Starts false, and only setSelected changes it, so whoever sets it must also reset it.
	 */
	private boolean selected;
	/**
	 * Only read, never written, by the methods here, so on an object filled through these setters
	 * it stays null.
	 */
	private Long dynamicId;
	private String createTime;
	private long size;
	private User user;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setLikeCount(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentCount(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Long getDynamicId() {
		return dynamicId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
