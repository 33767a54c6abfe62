// Stand-in for the place search service's reverse-geocoding request (com.tencent.lbssearch.object.param).
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
	public Location location;

	public Geo2AddressParam location(Location location) {
		this.location = location;
		return this;
	}
}
