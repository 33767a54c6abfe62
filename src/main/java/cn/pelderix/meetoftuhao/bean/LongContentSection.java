/*
 * Holds one section's text and optional image URL with its width and height; getImageWidth and
 * getImageHeight return width and height as stored.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * One section of a long text: a paragraph and an optional picture with its size.
 */
public class LongContentSection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private String imageUrl;
	/**
	 * Boxed, so a section without a picture size keeps null; unboxing a null width or height into
	 * a double throws NullPointerException.
	 */
	private Double width;
	private Double height;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Double getImageWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getImageHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}
}
