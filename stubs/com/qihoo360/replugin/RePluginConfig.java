// Stand-in for the plug-in host framework's settings (com.qihoo360.replugin). `a(boolean)` is the short name the
// app calls: the switch for checking plug-in signatures. No plug-in is loaded here, so no setting is used.
package com.qihoo360.replugin;

public class RePluginConfig {

	public RePluginConfig a(boolean verify) {
		return this;
	}

	/**
	 * The callbacks are ignored here, while RePluginConfig keeps them.
	 */
	public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
		return this;
	}
}
