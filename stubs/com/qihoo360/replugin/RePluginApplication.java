// Stand-in for the plug-in host framework's application class (com.qihoo360.replugin, not served by any
// registry). A plain Application: it asks the app for its host config and callbacks while the base context is
// attached, keeps them for RePlugin, and loads no plug-ins.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		RePluginConfig config = createConfig();
		if (config == null) {
			config = new RePluginConfig();
		}
		RePluginCallbacks callbacks = createCallbacks();
		if (callbacks == null) {
			callbacks = new RePluginCallbacks(this);
		}
		RePlugin.attach(this, config, callbacks);
	}

	protected RePluginConfig createConfig() {
		return new RePluginConfig();
	}

	protected RePluginCallbacks createCallbacks() {
		return new RePluginCallbacks(this);
	}
}
