// Stand-in for the plug-in host framework's application class (com.qihoo360.replugin, not served by any
// registry). A plain Application: it asks the app for its host config and callbacks while the base context is
// attached, and loads no plug-ins.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Both results are dropped here, while RePluginApplication passes them on to start
		// RePlugin.
		createConfig();
		createCallbacks();
	}

	protected RePluginConfig createConfig() {
		return new RePluginConfig();
	}

	protected RePluginCallbacks createCallbacks() {
		return new RePluginCallbacks(this);
	}
}
