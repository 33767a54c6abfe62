// Stand-in for the location SDK's listener (com.tencent.a.a.d, the short name the app uses; no registry serves
// this SDK). Gets each fix and provider status changes from e.
package com.tencent.a.a;

public interface d {
	/** A location fix; error 0 means the fix is good. */
	void a(c location, int error, String reason);

	/** A provider's status changed (name of the provider, status, description). */
	void a(String name, int status, String desc);
}
