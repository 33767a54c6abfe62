// Stand-in for the place search service's search answer (com.tencent.lbssearch.object.result).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {

	/** One place found. */
	public static class SearchResultData {
		public String title;
		public String address;
		public Location location;
	}

	public List<SearchResultData> data = new ArrayList<SearchResultData>();
}
