// Stand-in for the location SDK's request (com.tencent.a.a.g, the short name the app uses): how often fixes are
// wanted and how much of the address to look up.
package com.tencent.a.a;

public class g {
	long interval;
	int level;

	public static g a() {
		return new g();
	}

	/** Interval between fixes in milliseconds (0: as often as they come). */
	public g a(long interval) {
		this.interval = interval;
		return this;
	}

	/** Request level: 0 is coordinates only, higher levels also look up the address. */
	public g a(int level) {
		this.level = level;
		return this;
	}
}
