// Stand-in for the place search service's reverse-geocoding answer (com.tencent.lbssearch.object.result).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Geo2AddressResultObject extends BaseObject {

	/** The address found for the coordinates. */
	public static class ReverseAddressResult {
		public String address;
		public Location location;
	}

	public ReverseAddressResult result;
}
