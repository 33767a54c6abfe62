/*
 * One answer option of a question: setText feeds getTitle and setValue feeds getReplyText, so the
 * display text and the reply text are kept in separate fields.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class QuestionOption implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String text;
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getReplyText() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
