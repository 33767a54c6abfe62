// Stand-in for the IM service's message (io.rong.imlib.model): who sent what to which conversation, when, its
// direction and status, the local id RongIM gives it and, once it went through the service, its unique id.
package io.rong.imlib.model;

public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	public enum SentStatus {
		SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED
	}

	/** Flags of a received message: 1 read, 2 listened (voice). */
	public static class ReceivedStatus {
		/**
		 * Only the read flag has accessors here, while the service's ReceivedStatus also has
		 * isListened and further flags.
		 */
		private int flag;

		public ReceivedStatus(int flag) {
			this.flag = flag;
		}

		public boolean isRead() {
			return (flag & 1) != 0;
		}

		public void setRead() {
			flag |= 1;
		}
	}

	private Conversation.ConversationType conversationType;
	private String targetId;
	private int messageId;
	private MessageDirection messageDirection;
	private String senderUserId;
	private ReceivedStatus receivedStatus = new ReceivedStatus(0);
	private SentStatus sentStatus;
	private long sentTime;
	private MessageContent content;
	private String uId;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.targetId = targetId;
		message.conversationType = type;
		message.content = content;
		return message;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public ReceivedStatus getReceivedStatus() {
		return receivedStatus;
	}

	public void setReceivedStatus(ReceivedStatus receivedStatus) {
		this.receivedStatus = receivedStatus;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	/** The service's unique id; empty for messages only inserted into the local history. */
	public String getUId() {
		return uId;
	}

	public void setUId(String uId) {
		this.uId = uId;
	}
}
