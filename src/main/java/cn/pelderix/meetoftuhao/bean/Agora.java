/*
 * Holds four values set one by one: channelName, channelKey, appId and uid. Every read accessor
 * returns one of these four under its own name, so several getters share a field and change
 * together.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * Call information answered by the server: channel name and key, the peer and the call counters.
 */
public class Agora implements Serializable {
	private static final long serialVersionUID = 1L;
	private String channelName;
	private String channelKey;
	private String appId;
	private int uid;

	public String getChannelName() {
		return channelName;
	}

	/**
	 * getInviterId, getCallerId and getRemoteId return the same value as getChannelName.
	 */
	public String getInviterId() {
		return channelName;
	}

	public String getCallerId() {
		return channelName;
	}

	public String getRemoteId() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getToken() {
		return channelKey;
	}

	/**
	 * getToken, getCallId, getCalleeId and getLocalId all return channelKey.
	 */
	public String getCallId() {
		return channelKey;
	}

	public String getCalleeId() {
		return channelKey;
	}

	public String getLocalId() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}

	/**
	 * Returns the value stored by setAppId.
	 */
	public String getPeerId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * getChannelId, getStatus, getRemainCount, getCount and getCode all return uid, so setUid
	 * changes all five.
	 */
	public int getChannelId() {
		return uid;
	}

	public int getStatus() {
		return uid;
	}

	public int getRemainCount() {
		return uid;
	}

	public int getCount() {
		return uid;
	}

	public int getCode() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
