/*
 * Its accessors map onto fields with different names: getVersion and getVersionCode return the
 * same version string, getDownloadUrl returns url, and getContent returns description.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * The newest version of the app and where to get it.
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String url;
	private String description;
	private boolean force;

	public String getVersion() {
		return version;
	}

	public String getVersionCode() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isForceUpdate() {
		return force;
	}

	/**
	 * Takes a Boolean but stores a primitive, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setForce(Boolean force) {
		this.force = force;
	}
}
