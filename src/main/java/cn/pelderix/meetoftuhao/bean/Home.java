/*
 * Bundles what the home page needs in one serializable object: title, subtitle, ad mode, hot
 * topics, a notice, ads and the first HomeDynamicList page of the feed. Each accessor stores or
 * returns the reference as given; nothing is copied or checked.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: title, hot topics, notice, ads and the first page of the feed.
 */
public class Home implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String subtitle;
	private int adMode;
	private List<Topic> topics;
	private Notice notice;
	private List<Ad> ads;
	private HomeDynamicList dynamicList;

	/**
	 * title and subtitle have setters only in this class.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getAdMode() {
		return adMode;
	}

	/**
	 * Writes adMode, the value getAdMode returns.
	 */
	public void setStatus(int adMode) {
		this.adMode = adMode;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	public HomeDynamicList getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(HomeDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}
}
