// Stand-in for the plug-in host framework's plug-in description (com.qihoo360.replugin.model).
package com.qihoo360.replugin.model;

public class PluginInfo {
	private final String name;
	private final int version;
	private final String path;

	public PluginInfo(String name, int version, String path) {
		this.name = name;
		this.version = version;
		this.path = path;
	}

	@Override
	public String toString() {
		return name + ":" + version + " " + path;
	}
}
