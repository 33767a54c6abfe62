// Stand-in for the location SDK's manager (com.tencent.a.a.e, the short name the app uses). Hands on to Android's
// LocationManager: each enabled provider's last fix and its updates go to the listener on the main thread, with
// the address from Android's Geocoder when the request asks for it.
package com.tencent.a.a;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class e {
	private static e instance;

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<d, LocationListener> listeners = new HashMap<d, LocationListener>();

	private e(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The manager of the app's context; a new one when the app is another (a new Application, as in each test). */
	public static synchronized e a(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new e(context);
		}
		return instance;
	}

	/** Starts fixes for the listener; 0 when started, 1 when no provider is enabled, 2 without permission. */
	public int a(final g request, final d listener) {
		a(listener);
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(location, request, listener);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.a(provider, status, "");
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.a(provider, 1, "");
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.a(provider, 0, "");
			}
		};
		int started = 0;
		Location last = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					continue; // it only repeats the other providers' fixes
				}
				manager.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
				started++;
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		} catch (SecurityException noPermission) {
			manager.removeUpdates(relay);
			return 2;
		}
		if (started == 0) {
			return 1;
		}
		synchronized (listeners) {
			listeners.put(listener, relay);
		}
		if (last != null) {
			final Location fix = last;
			main.post(new Runnable() {
				public void run() {
					deliver(fix, request, listener);
				}
			});
		}
		return 0;
	}

	/** Stops the fixes for the listener. */
	public void a(d listener) {
		LocationListener relay;
		synchronized (listeners) {
			relay = listeners.remove(listener);
		}
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	private void deliver(Location location, g request, d listener) {
		synchronized (listeners) {
			if (!listeners.containsKey(listener)) {
				return;
			}
		}
		Address address = null;
		if (request.level > 0 && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0);
				}
			} catch (Exception unavailable) {
				address = null;
			}
		}
		listener.a(new c(location, address), 0, "");
	}
}
