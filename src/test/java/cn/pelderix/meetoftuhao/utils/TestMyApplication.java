/*
 * Host application for Robolectric tests that readies native loading before the app starts.
 */
package cn.pelderix.meetoftuhao.utils;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric, which picks this class by name for the manifest's MyApplication:
 * Fresco's SoLoader finds no native library folder here, so it is put in test mode first.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		// Order matters: test mode must be set before super.onCreate() runs the app's own startup.
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
