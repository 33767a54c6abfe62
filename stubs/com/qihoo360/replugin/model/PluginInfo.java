// Stand-in for the plug-in host framework's plug-in description (com.qihoo360.replugin.model).
package com.qihoo360.replugin.model;

/**
 * Empty here, while RePlugin's PluginInfo carries a plug-in's name and version.
 */
public class PluginInfo {
}
