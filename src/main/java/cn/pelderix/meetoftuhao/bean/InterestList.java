/*
 * Holds one page of Interest entries with the id to continue from and whether more pages exist.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the users interested in the current user.
 */
public class InterestList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Interest> interests;
	private long lastId;
	private boolean hasMore;

	/**
	 * Stores the inverse of its argument, so setLastPage(true) leaves hasMore false. It shares
	 * hasMore with setHasMore, so whichever of the two runs last decides isHasMore.
	 */
	public void setLastPage(boolean lastPage) {
		this.hasMore = !lastPage;
	}

	public List<Interest> getList() {
		return interests;
	}

	public void setInterests(List<Interest> interests) {
		this.interests = interests;
	}

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
