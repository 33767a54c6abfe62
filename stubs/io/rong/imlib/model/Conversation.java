// Stand-in for the IM service's conversation (io.rong.imlib.model): one conversation per type and target, kept
// in memory by RongIM, with its latest message, unread count and whether it is pinned to the top.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	public enum ConversationType {
		/**
		 * Fewer types than the service's enum, which also has DISCUSSION and CHATROOM.
		 */
		NONE, PRIVATE, GROUP, SYSTEM, CUSTOMER_SERVICE;

		/** Lower-case name, as used in conversation URIs. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private Message latestMessage;
	private int unreadMessageCount;
	private boolean top;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public Message getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}
