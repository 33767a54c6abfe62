/*
 * Records one interest entry: an id, the User concerned and a long time value, each stored as
 * given; id has a setter but no getter here.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Interest implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private User user;
	private long time;

	public void setId(long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
