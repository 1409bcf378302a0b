/*
 * Holds the latest usable fix from one location provider and hands it out only while it is
 * believed current. Each accepted update is copied into one reused Location; disabling the
 * provider or an outage status clears hasFix, so getLocation returns null until the next accepted
 * update.
 */
package tw.com.telvitro.barcodereader;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

final class LocationTracker implements LocationListener {
	private CameraActivity activity;
	boolean hasFix;
	private String provider;
	Location lastLocation;

	public LocationTracker(final CameraActivity cameraActivity, final String providerName) {
		this.activity = cameraActivity;
		hasFix = false;
		provider = providerName;
		lastLocation = new Location(provider);
	}

	public Location getLocation() {
		if (hasFix) {
			return lastLocation;
		} else {
			return null;
		}
	}

	public void onLocationChanged(final Location newLocation) {

		// An update at exactly 0,0 is dropped, keeping any earlier fix and hasFix as they were.
		if (newLocation.getLatitude() == 0.0d
				&& newLocation.getLongitude() == 0.0d) {
			// A bogus location from the gps chip.
			// Do nothing.
		} else {
			lastLocation.set(newLocation);
			hasFix = true;
		}
	}

	public void onProviderDisabled(final String providerName) {
		hasFix = false;
	}

	public void onProviderEnabled(final String providerName) {
	}

	@SuppressWarnings("incomplete-switch")
	public void onStatusChanged(final String providerName, final int status, final Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			hasFix = false;
		}
	}
}
