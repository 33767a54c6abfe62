// Stand-in for the IM kit's message on screen (io.rong.imkit.model): a message with the state its row shows,
// the sent status and, for a text message, the text being shown (which providers may colour and extend).
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIMessage {
	private final Message message;
	private Message.SentStatus sentStatus;
	private SpannableStringBuilder textMessageContent;

	private UIMessage(Message message) {
		this.message = message;
		this.sentStatus = message.getSentStatus();
	}

	public static UIMessage obtain(Message message) {
		return new UIMessage(message);
	}

	public Message getMessage() {
		return message;
	}

	public MessageContent getContent() {
		return message.getContent();
	}

	public String getSenderUserId() {
		return message.getSenderUserId();
	}

	public long getSentTime() {
		return message.getSentTime();
	}

	public Message.MessageDirection getMessageDirection() {
		return message.getMessageDirection();
	}

	public Message.SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(Message.SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	/** The text shown for a text message (empty for other contents), made once and then kept. */
	public SpannableStringBuilder getTextMessageContent() {
		if (textMessageContent == null) {
			MessageContent content = message.getContent();
			String text = content instanceof TextMessage ? ((TextMessage) content).getContent() : null;
			textMessageContent = new SpannableStringBuilder(text == null ? "" : AndroidEmoji.ensure(text));
		}
		return textMessageContent;
	}
}
