// Stand-in for the plug-in host framework's settings (com.qihoo360.replugin). `a(boolean)` is the short name the
// app calls: the switch for checking plug-in signatures.
package com.qihoo360.replugin;

public class RePluginConfig {
	private boolean verifySign;
	private RePluginEventCallbacks eventCallbacks;

	public RePluginConfig a(boolean verify) {
		this.verifySign = verify;
		return this;
	}

	public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
		this.eventCallbacks = callbacks;
		return this;
	}
}
