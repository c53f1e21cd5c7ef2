// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's position from Android's LocationManager (the last known location of the GPS,
 * then the network, then the passive provider) and delivers it to the registered listeners on the
 * main thread. When no provider knows a position, nothing is delivered.
 */
public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and delivers the current position. */
	public void start() {
		started = true;
		deliverLastKnownLocation();
	}

	/** Stops the client; positions not yet delivered are dropped. */
	public void stop() {
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Delivers the current position again; ignored while the client is stopped. */
	public void requestLocation() {
		if (started) {
			deliverLastKnownLocation();
		}
	}

	private void deliverLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		Location last = null;
		for (int i = 0; i < providers.length && last == null; i++) {
			last = manager.getLastKnownLocation(providers[i]);
		}
		// With no position the SDK's client still calls the listeners, with a BDLocation whose
		// type marks the failure; here nothing arrives.
		if (last == null) {
			return;
		}
		final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
