// Stand-in for the IM service's information notice (io.rong.message): a grey line of text in a conversation.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
	private String message;

	public static InformationNotificationMessage obtain(String message) {
		InformationNotificationMessage notice = new InformationNotificationMessage();
		notice.message = message;
		return notice;
	}

	@Override
	public String getSummary() {
		return message == null ? "" : message;
	}
}
