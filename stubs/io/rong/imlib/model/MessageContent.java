// Stand-in for the IM service's message content base class (io.rong.imlib.model; the IM service is not served
// here). Each content type also has the extra text (JSON the app attaches) and a summary for lists and notices.
package io.rong.imlib.model;

/**
 * No encode() here, while the service's contents must also encode themselves to bytes.
 */
public abstract class MessageContent {
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** Short text of the content, for conversation lists and notifications. */
	public abstract String getSummary();
}
