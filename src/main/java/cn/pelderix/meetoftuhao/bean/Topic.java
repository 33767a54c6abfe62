/*
 * One topic with its id, name, image, count and type.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String image;
	private int count;
	private int type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	/**
	 * setCover and setIcon both write the same image field, so whichever is called last decides
	 * what getImage returns.
	 */
	public void setCover(String image) {
		this.image = image;
	}

	public void setIcon(String image) {
		this.image = image;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}
}
