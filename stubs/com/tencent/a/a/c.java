// Stand-in for the location SDK's fix (com.tencent.a.a.c, the short name the app uses): an Android Location and
// the address that Android's Geocoder gave for it, under the short getters the app calls.
package com.tencent.a.a;

import android.location.Address;
import android.location.Location;

public class c {
	private final Location location;
	private final Address address;

	c(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

	/** Latitude. */
	public double b() {
		return location.getLatitude();
	}

	/** Longitude. */
	public double c() {
		return location.getLongitude();
	}

	/** Address line; empty when none is known. */
	public String e() {
		return text(address == null ? null : address.getAddressLine(0));
	}

	/** Province; empty when none is known. */
	public String f() {
		return text(address == null ? null : address.getAdminArea());
	}

	/** City, or null when none is known. */
	public String g() {
		return address == null ? null : address.getLocality();
	}

	/** District; empty when none is known. */
	public String h() {
		return text(address == null ? null : address.getSubLocality());
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
