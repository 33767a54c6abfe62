/*
 * Holds the counters and flags that drive the tab badges as a Serializable bean.
 * BaseWithRedActivity sums the mine, follow and date news counts plus one for gift news to get the
 * mine tab badge, and shows getUnreadCount on the find tab. Any count of 0 or less there hides its
 * badge.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * Local state of the app: news counters and what the user has already seen.
 */
public class AppSettings implements Serializable {
	/**
	 * Keeping the UID fixed lets a stored copy still load after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private int dateNewsCount;
	private int mineNewsCount;
	private int followNewsCount;
	private int newDateCount;
	private boolean packageUpdated;
	private boolean topicRedDot;
	private boolean notifyEnabled;
	private boolean signShown;
	private boolean signedIn;
	private int tab;
	private boolean gainFcoinViewed;

	public int getDateNewsCount() {
		return dateNewsCount;
	}

	public void setDateNewsCount(int dateNewsCount) {
		this.dateNewsCount = dateNewsCount;
	}

	public int getMineNewsCount() {
		return mineNewsCount;
	}

	public void setMineNewsCount(int mineNewsCount) {
		this.mineNewsCount = mineNewsCount;
	}

	public int getFollowNewsCount() {
		return followNewsCount;
	}

	public void setFollowNewsCount(int followNewsCount) {
		this.followNewsCount = followNewsCount;
	}

	/**
	 * Returns newDateCount, the value stored by setNewDateCount.
	 */
	public int getUnreadCount() {
		return newDateCount;
	}

	public void setNewDateCount(int newDateCount) {
		this.newDateCount = newDateCount;
	}

	/**
	 * Returns packageUpdated; when true it adds exactly 1 to the mine tab sum, whatever the number
	 * of gifts.
	 */
	public boolean hasGiftNews() {
		return packageUpdated;
	}

	public void setPackageUpdated(boolean packageUpdated) {
		this.packageUpdated = packageUpdated;
	}

	/**
	 * Returns the flag stored by setTopicRedDot; false until set.
	 */
	public boolean hasTopicRedDot() {
		return topicRedDot;
	}

	public void setTopicRedDot(boolean topicRedDot) {
		this.topicRedDot = topicRedDot;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	public boolean isSignShown() {
		return signShown;
	}

	public void setSignShown(boolean signShown) {
		this.signShown = signShown;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public boolean isGainFcoinViewed() {
		return gainFcoinViewed;
	}
}
