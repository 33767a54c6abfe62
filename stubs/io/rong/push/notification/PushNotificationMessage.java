// Stand-in for the IM service's push notice (io.rong.push.notification): what a notification shows and carries.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/**
 * This stub holds only four fields, while the SDK's notice also carries a target id, a push id and
 * an object name.
 */
public class PushNotificationMessage {
	private RongPushClient.ConversationType conversationType = RongPushClient.ConversationType.NONE;
	private String pushContent;
	private String pushData;
	private String senderName;

	public RongPushClient.ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(RongPushClient.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushData() {
		return pushData;
	}

	public void setPushData(String pushData) {
		this.pushData = pushData;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
}
