/*
 * Pairs the list of users who replied with the single ReplyMessage just sent. The setters store
 * the given list and message as they are, without copying.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The users who replied to a date and the reply just sent.
 */
public class ReplyData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<User> users;
	private ReplyMessage message;

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public ReplyMessage getMessage() {
		return message;
	}

	public void setMessage(ReplyMessage message) {
		this.message = message;
	}
}
