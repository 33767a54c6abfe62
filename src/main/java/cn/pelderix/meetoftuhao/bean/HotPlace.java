/*
 * Describes a place tied to date themes: id, name, address, city, cover, member count and list,
 * distance, an open flag and an owner. Several accessors use names that differ from their field,
 * so callers must pair them by field.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A place of a date theme and the users who joined it.
 */
public class HotPlace implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String address;
	private String city;
	private String cover;
	private int count;
	private int type;
	private List<User> users;
	private double distance;
	private boolean open;
	private User owner;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns address as the summary.
	 */
	public String getSummary() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returns cover, the value set by setCover.
	 */
	public String getAvatar() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Returns count, which is set on its own through setMemberCount and is not derived from the
	 * size of the members list.
	 */
	public int getMemberCount() {
		return count;
	}

	public void setMemberCount(int count) {
		this.count = count;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<User> getMembers() {
		return users;
	}

	public void setMembers(List<User> users) {
		this.users = users;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * open is written by both setOpen and setJoined and read only through isJoined, so either
	 * setter changes what isJoined reports.
	 */
	public boolean isJoined() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setJoined(boolean open) {
		this.open = open;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}
}
