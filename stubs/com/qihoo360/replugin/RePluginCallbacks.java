// Stand-in for the plug-in host framework's host callbacks (com.qihoo360.replugin): what the host does when an
// activity of a plug-in that is not installed is asked for.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {
	public RePluginCallbacks(Context context) {
	}

	/** No plug-in can be fetched here: the start is not taken over. */
	public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
		return false;
	}
}
