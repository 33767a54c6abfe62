/*
 * Exposes the inherited PageList contents as topics. setTopics copies the input into a new Vector,
 * so the caller's list stays separate, and a null input throws NullPointerException.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

import java.util.List;
import java.util.Vector;

/**
 * A page of topics, with whether more follow and the next page's number.
 */
public class TopicList extends PageList<Topic> {
	private static final long serialVersionUID = 1L;

	public List<Topic> getTopics() {
		return getList();
	}

	public void setTopics(List<Topic> topics) {
		setList(new Vector<Topic>(topics));
	}
}
