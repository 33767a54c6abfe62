/*
 * Carries one page of dates plus a cursor and a hasMore flag for asking for the next page. The
 * list is stored and returned as given.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of dates in a city, with the cursor of the next page.
 */
public class CityDate implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AppointmentMessage> messages;
	/**
	 * Written by both setCursor and setPageIndex, so the last call wins.
	 */
	private int cursor;
	private boolean hasMore;

	public List<AppointmentMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<AppointmentMessage> messages) {
		this.messages = messages;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setPageIndex(int cursor) {
		this.cursor = cursor;
	}

	/**
	 * False until setHasMore(true).
	 */
	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
