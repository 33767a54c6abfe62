// Stand-in for the IM kit's context (io.rong.imkit): the application context RongIM.init was given, through which
// providers reach the app's resources.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		instance = new RongContext(app != null ? app : context);
	}

	/** The context given to RongIM.init, or null before it. */
	public static synchronized RongContext getInstance() {
		return instance;
	}
}
