/*
 * Application class that starts the RePlugin host framework and shared services. onCreate stores
 * the instance for getInstance, derives two path strings from the external files directory and
 * initializes Fresco with the config from DraweeLoader. RePlugin calls createConfig to get a
 * config carrying event callbacks, with a certificate signature registered along the way, and
 * calls createCallbacks to get the intent callbacks. Both nested callback classes only log and
 * then defer to their superclass, so the framework's behaviour is unchanged.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelderix.meetoftuhao.StringHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

import frame.image.DraweeLoader;

public class FrameApplication extends RePluginApplication  {
	/**
	 * Both path fields are set in onCreate and stay null until it runs.
	 */
	public static String externalCacheDir;
	public static String externalFilesDir;
	/**
	 * Assigned after super.onCreate, so getInstance returns null until then.
	 */
	private static FrameApplication instance;
	
	


	public static FrameApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
        externalCacheDir=getExternalFilesDir(null)+ StringHelper.decode("");
        externalFilesDir=getExternalFilesDir(null)+ StringHelper.decode("");
        // Fresco must be initialized before any Drawee view is inflated, which is why it happens
        // here at process start.
        Fresco.initialize(this, DraweeLoader.createConfig(this));
	}
	@Override
	protected RePluginConfig createConfig() {
		RePluginConfig config = new RePluginConfig();
		config.a(true);
		config.setEventCallbacks(new PluginEventCallbacks(this));
		// Adds a certificate signature to RePlugin before the config is handed back.
		RePlugin.addCertSignature(StringHelper.decode(""));
		
		return config;
	}

	@Override
	protected RePluginCallbacks createCallbacks() {
		return new PluginIntentCallbacks(FrameApplication.this);
	}
	
private static class PluginIntentCallbacks extends RePluginCallbacks {

		private static final String TAG=StringHelper.decode("");

		private PluginIntentCallbacks(Context context) {
			super(context);
			
		}

		@Override
		public boolean onPluginNotExistsForActivity(Context context, String packageName, Intent intent,
                                int plugiIndex) {
			Log.d(StringHelper.decode(""), StringHelper.decode(""));
			// Returning the superclass result keeps RePlugin's default handling of a missing
			// plugin.
			return super.onPluginNotExistsForActivity(context, packageName, intent, plugiIndex);
		}
	}

private static class PluginEventCallbacks extends RePluginEventCallbacks {
	private static final String TAG=StringHelper.decode("");
	
	public PluginEventCallbacks(Context context) {
		super(context);
		
	}

	@Override
	public void onInstallPluginFailed(String position, InstallResult result) {
		Log.d(StringHelper.decode(""), StringHelper.decode(""));
		super.onInstallPluginFailed(position, result);
	}

	@Override
	public void onInstallPluginSucceed(PluginInfo info) {
		// info may be null, so a fallback string is logged instead of calling toString on it.
		Log.d(StringHelper.decode(""), StringHelper.decode("")+(info==null?StringHelper.decode(""):info.toString()));
		super.onInstallPluginSucceed(info);
	}

	@Override
	public void onStartActivityCompleted(String packageName, String version,
                               boolean fromInstalled) {
		Log.d(StringHelper.decode(""), StringHelper.decode(""));
		super.onStartActivityCompleted(packageName, version, fromInstalled);
	}

}



}
