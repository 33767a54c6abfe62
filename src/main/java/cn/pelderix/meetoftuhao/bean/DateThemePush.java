/*
 * Pairs the id of the message after which the themes go with the list of themes to insert. setId
 * writes precedingMessageId, which getPrecedingMessageId returns, and getTheme returns the stored
 * list itself, not a copy.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Themes pushed into a city's date list after the date with the given id.
 */
public class DateThemePush implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long precedingMessageId;
	private List<DateTheme> themes;

	public Long getPrecedingMessageId() {
		return precedingMessageId;
	}

	public void setId(Long precedingMessageId) {
		this.precedingMessageId = precedingMessageId;
	}

	public List<DateTheme> getTheme() {
		return themes;
	}

	public void setThemes(List<DateTheme> themes) {
		this.themes = themes;
	}
}
