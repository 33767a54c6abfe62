/*
 * Holds the full detail of one date theme as a serializable value: location and address, cover
 * image, price text, counters, time range, the current user's joined, liked and collected flags,
 * and the lists of interested users and text sections. Every method only stores or returns a
 * field; nothing is computed, validated or copied, so null, zero and empty values pass through
 * unchanged. Several accessor names differ from the field they touch, so getters and setters must
 * be paired by field rather than by name.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a date theme: place, cover, text sections and the users interested in it.
 */
public class DateThemeDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String summary;
	/**
	 * Boxed so a theme without coordinates can hold null; unboxing a null latitude or longitude
	 * into a double throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String address;
	private String image;
	private Long themeId;
	private String shareUrl;
	private String priceText;
	private int interestCount;
	private int likeCount;
	private boolean expired;
	private long startTime;
	private long endTime;
	private double distance;
	private boolean joined;
	private boolean liked;
	private boolean collected;
	private List<User> interestedUsers;
	private List<LongContentSection> sections;

	public String getName() {
		return name;
	}

	/**
	 * Writes name, the value getName returns.
	 */
	public void setTitle(String name) {
		this.name = name;
	}

	/**
	 * Returns summary, the value stored by setSummary.
	 */
	public String getLogText() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Writes image, which getImage reads back.
	 */
	public void setCoverUrl(String image) {
		this.image = image;
	}

	public void setThemeId(Long themeId) {
		this.themeId = themeId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Returns priceText as stored by setPriceText.
	 */
	public String getDateExtra() {
		return priceText;
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	public int getInterestCount() {
		return interestCount;
	}

	/**
	 * Writes interestCount, which getInterestCount reads.
	 */
	public void setJoinCount(int interestCount) {
		this.interestCount = interestCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public List<User> getInterestedUsers() {
		return interestedUsers;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getInterestedUsers.
	 */
	public void setJoinedUsers(List<User> interestedUsers) {
		this.interestedUsers = interestedUsers;
	}

	public List<LongContentSection> getSections() {
		return sections;
	}

	/**
	 * Accepts only an ArrayList but keeps it in a List field; getSections returns that same
	 * instance.
	 */
	public void setContentSections(ArrayList<LongContentSection> sections) {
		this.sections = sections;
	}
}
