// Stand-in for the plug-in host framework's entry point (com.qihoo360.replugin): keeps the host's config,
// callbacks and the certificate signatures that plug-ins would be checked against. No plug-in is installed here.
package com.qihoo360.replugin;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class RePlugin {
	private static final Set<String> certSignatures = new LinkedHashSet<String>();
	private static Context hostContext;
	private static RePluginConfig config;
	private static RePluginCallbacks callbacks;

	static void attach(Context context, RePluginConfig hostConfig, RePluginCallbacks hostCallbacks) {
		hostContext = context;
		config = hostConfig;
		callbacks = hostCallbacks;
	}

	/** Adds a signature that plug-ins must be signed with. */
	public static void addCertSignature(String signature) {
		synchronized (certSignatures) {
			certSignatures.add(signature);
		}
	}
}
