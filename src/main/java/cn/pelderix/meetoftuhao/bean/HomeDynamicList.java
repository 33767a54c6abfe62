/*
 * Holds one page of feed posts, a page number and whether more pages follow; setList stores the
 * posts that getDynamics returns.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the home feed with the number of the next page.
 */
public class HomeDynamicList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Dynamic> dynamics;
	private int page;
	private boolean hasMore;

	public List<Dynamic> getDynamics() {
		return dynamics;
	}

	public void setList(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
	}

	/**
	 * getCurrentPage and getNextPage both return page, so they always give the same number.
	 */
	public int getCurrentPage() {
		return page;
	}

	public int getNextPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
