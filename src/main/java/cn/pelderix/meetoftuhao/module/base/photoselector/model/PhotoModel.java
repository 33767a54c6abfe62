/*
 * Serializable holder for one image path and its selection flag, where equality and hashing look
 * only at the path.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.Serializable;

/**
 * 表示一个图片
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	
	/**
	 * 是否选中
	 */
	private boolean selected;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Prints the new flag and the path to standard output on each call before storing the
		// flag.
		System.out.println(StringHelper.decode("") + selected + StringHelper.decode("") + path);
		this.selected = selected;
	}
	
	@Override
	public int hashCode() {
		// A null path hashes to 31; two models with equal paths hash alike whatever their selected
		// flag.
		return 31 + (path == null ? 0 : path.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof PhotoModel)) {
			return false;
		} else {
			PhotoModel image = (PhotoModel) obj;
			// Two null paths count as equal, matching the null case in hashCode.
			if (path == null) {
				return image.path == null;
			} else {
				return path.equals(image.path);
			}
		}
	}

}
