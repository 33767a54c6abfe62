/*
 * Holds one album video as a serializable record: the video and cover URLs, the owner's id, a
 * duration, a selection flag and the owning User. getVideoUrl reads the field that setUrl writes.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A video of a user's album.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Long rather than long, so getId returns null for a video whose id was never set, and
	 * unboxing that null throws NullPointerException.
	 */
	private Long id;
	private String url;
	private String coverUrl;
	private Long ownerId;
	private int duration;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean selected;
	private int mark;
	private String createTime;
	private User user;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVideoUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
