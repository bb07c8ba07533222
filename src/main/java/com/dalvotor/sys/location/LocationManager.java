package com.dalvotor.sys.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvotor.sys.util.L;

import java.util.List;
import java.util.Locale;

/**
 * One-shot location lookup on top of the platform's android.location.LocationManager.
 * startLocation takes the last known fix of the best enabled provider, or else waits for one
 * update, then turns the fix into a place name with the Geocoder and reports to the callback on
 * the main thread:
 * - with a fix: getLocationSucess(address, lat, lon) first; then getLocationSucess(address) when
 *   a place name was found, or getLocationFail() when none was;
 * - with no enabled provider, no location permission, or no fix within TIMEOUT: getLocationFail().
 * stopLocation ends a running lookup; nothing is reported after it.
 */
public class LocationManager {

	private static final String TAG = "LocationManager";

	/** How long to wait for a fix when no last known location exists. */
	private static final long TIMEOUT = 30 * 1000;

	private final Context context;
	private final android.location.LocationManager systemManager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationCallBack callBack;
	private LocationListener listener;
	/** Incremented by every start and stop, so a stale lookup cannot report. */
	private int lookupId;

	public LocationManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.systemManager = (android.location.LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts a lookup for the callback. A lookup still running is stopped first.
	 */
	public void startLocation(LocationCallBack callBack) {
		stopLocation();
		this.callBack = callBack;
		final int id = lookupId;

		String provider = null;
		if (systemManager != null) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			provider = systemManager.getBestProvider(criteria, true);
		}
		if (provider == null) {
			L.e(TAG, "no location provider enabled");
			fail(id);
			return;
		}

		try {
			Location last = systemManager.getLastKnownLocation(provider);
			if (last != null) {
				onFix(id, last);
				return;
			}
			listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					removeUpdates();
					handler.removeCallbacksAndMessages(null);
					onFix(id, location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			systemManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (id == lookupId) {
						L.e(TAG, "no location fix in time");
						removeUpdates();
						fail(id);
					}
				}
			}, TIMEOUT);
		} catch (SecurityException e) {
			// The location permission was not granted.
			L.e(TAG, e);
			removeUpdates();
			fail(id);
		}
	}

	/**
	 * Ends the running lookup, if any. Its callback is not called afterwards.
	 */
	public void stopLocation() {
		lookupId++;
		removeUpdates();
		handler.removeCallbacksAndMessages(null);
	}

	private void removeUpdates() {
		if (listener != null && systemManager != null) {
			systemManager.removeUpdates(listener);
		}
		listener = null;
	}

	/**
	 * The Geocoder may go to the network, so the place name is looked up off the main thread.
	 */
	private void onFix(final int id, final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String address = getAddress(location);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (id != lookupId || callBack == null) {
							return;
						}
						LocationCallBack cb = callBack;
						cb.getLocationSucess(address, location.getLatitude(), location.getLongitude());
						if (address.length() > 0) {
							cb.getLocationSucess(address);
						} else {
							cb.getLocationFail();
						}
					}
				});
			}
		}).start();
	}

	private void fail(final int id) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id == lookupId && callBack != null) {
					callBack.getLocationFail();
				}
			}
		});
	}

	/**
	 * The city of the fix (its locality, else its admin area, else its country), or "" when the
	 * Geocoder has none.
	 */
	private String getAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return "";
		}
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				if (a.getLocality() != null) {
					return a.getLocality();
				}
				if (a.getAdminArea() != null) {
					return a.getAdminArea();
				}
				if (a.getCountryName() != null) {
					return a.getCountryName();
				}
			}
		} catch (Exception e) {
			L.e(TAG, e);
		}
		return "";
	}
}
