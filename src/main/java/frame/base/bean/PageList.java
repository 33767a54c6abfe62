package frame.base.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * One or more pages of a list answered by the server: the items, whether more
 * pages follow, and where the next page starts (a cursor or a page number).
 */
public class PageList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public String key;
	public String cacheKey;
	private Vector<T> list = new Vector<T>();
	private boolean hasMore;
	private String cursor;
	private int page;

	public Vector<T> getList() {
		return list;
	}

	public Vector<T> getItems() {
		return list;
	}

	public void setList(Vector<T> list) {
		this.list = list;
	}

	public void setData(Vector<T> list) {
		this.list = list;
	}

	public T get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public int getCount() {
		return list.size();
	}

	public void add(T item) {
		list.add(item);
	}

	public boolean remove(T item) {
		return list.remove(item);
	}

	public T removeAt(int index) {
		return list.remove(index);
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/** Where the next page starts, for lists paged by cursor. */
	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setNextCursor(String cursor) {
		this.cursor = cursor;
	}

	/** The number of the next page, for lists paged by number. */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setNextPage(int page) {
		this.page = page;
	}

	/** Replaces the items with the first page just loaded. */
	public void refresh(PageList<T> first) {
		list.clear();
		list.addAll(first.list);
		takePaging(first);
	}

	/** Adds the next page after the items. */
	public void append(PageList<T> next) {
		list.addAll(next.list);
		takePaging(next);
	}

	/** Adds newer items before the items; where the next page starts is kept. */
	public void prepend(PageList<T> newer) {
		list.addAll(0, newer.list);
	}

	private void takePaging(PageList<T> other) {
		hasMore = other.hasMore;
		cursor = other.cursor;
		page = other.page;
	}
}
