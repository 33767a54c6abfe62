// Stand-in for the plug-in host framework's event callbacks (com.qihoo360.replugin): the events of installing and
// starting plug-ins, which the app's subclass logs.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {

	/** Why an installation failed. */
	public enum InstallResult {
		SUCCEED, VERIFY_SIGN_FAIL, READ_PKG_INFO_FAIL, COPY_APK_FAIL
	}

	public RePluginEventCallbacks(Context context) {
	}

	public void onInstallPluginFailed(String path, InstallResult result) {
	}

	public void onInstallPluginSucceed(PluginInfo info) {
	}

	public void onStartActivityCompleted(String plugin, String activity, boolean result) {
	}
}
