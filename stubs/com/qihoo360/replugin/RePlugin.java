// Stand-in for the plug-in host framework's entry point (com.qihoo360.replugin). No plug-in is installed here, so
// there is none to check against the host's certificate signatures.
package com.qihoo360.replugin;

/**
 * addCertSignature stores nothing here, while RePlugin keeps the signature to check installed
 * plug-ins.
 */
public class RePlugin {

	/** Adds a signature that plug-ins must be signed with: no plug-in comes to be checked here. */
	public static void addCertSignature(String signature) {
	}
}
