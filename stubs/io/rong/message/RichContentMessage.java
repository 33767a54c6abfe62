// Stand-in for the IM service's rich content message (io.rong.message): a card with title, text, image and link.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private String title;
	private String content;
	private String imgUrl;
	private String url = "";

	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		RichContentMessage message = new RichContentMessage();
		message.title = title;
		message.content = content;
		message.imgUrl = imgUrl;
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/** The card's link: none is set here, so empty. */
	public String getUrl() {
		return url;
	}

	@Override
	public String getSummary() {
		return title == null ? "" : title;
	}
}
