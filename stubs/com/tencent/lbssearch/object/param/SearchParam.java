// Stand-in for the place search service's search request (com.tencent.lbssearch.object.param): a keyword within
// a city (Region) or around a point (Nearby), and the paging.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {

	/** Where to search. */
	public interface Boundary {
	}

	/** Within a city, by name. */
	public static class Region implements Boundary {
		public String city;

		public Region poi(String city) {
			this.city = city;
			return this;
		}
	}

	/** Within a radius (metres) around a point. */
	public static class Nearby implements Boundary {
		public Location point;
		public int radius;

		public Nearby point(Location point) {
			this.point = point;
			return this;
		}

		public Nearby r(int radius) {
			this.radius = radius;
			return this;
		}
	}

	public String keyword;
	public Boundary boundary;
	public int pageIndex;
	public int pageSize;

	public SearchParam keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SearchParam boundary(Boundary boundary) {
		this.boundary = boundary;
		return this;
	}

	public SearchParam page_index(int pageIndex) {
		this.pageIndex = pageIndex;
		return this;
	}

	public SearchParam page_size(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}
}
