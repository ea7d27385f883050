/*
 * Tracks the device position by subscribing to the GPS and network providers at construction and
 * keeping the latest fix in one field. The constructor seeds that field with the newest last-known
 * fix, onLocationChanged overwrites it with each update, and the getters read it, returning 0
 * while nothing is known. Call stopUsingGPS when done, because the subscription keeps this object
 * registered as a listener.
 */
package com.alvevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's location from the GPS and network providers: the last known one, kept current by
 * updates until stopUsingGPS. It is also a Context (over the application), so screens can show
 * a Toast with it. Build it on a thread with a Looper (the UI thread), since it asks for updates.
 */
public class GPSTracker extends ContextWrapper implements LocationListener {

    /**
     * The providers are asked for updates no more often than every 60 s and only after moves of at
     * least 10 m.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;
    private AlertDialog locationPopup;

    public GPSTracker(Context context) {
        // The wrapper's own context is the application, which is used for system services. The
        // caller's context stays in mContext for the Settings dialog, which needs an Activity.
        super(context.getApplicationContext());
        mContext = context;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            if (!isEnabled(provider))
                continue;
            // Without the location permission both calls throw; the tracker then knows no location.
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // Providers are visited GPS first. If GPS last fixed at time 1000 and the network
                // at 2000, the network fix replaces the GPS one; equal times keep the GPS fix.
                Location last = locationManager.getLastKnownLocation(provider);
                // the newer fix of the two providers wins
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isEnabled(String provider) {
        try {
            // Any exception from the provider query counts as disabled, so both the constructor
            // and isLocationOn treat such a provider as off.
            return locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isLocationOn() {
        return isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when a location provider is on and a location is known.
     */
    public boolean canGetLocation() {
        // A position cached earlier still counts as unavailable once both providers are switched
        // off.
        return location != null && isLocationOn();
    }

    /**
     * 0 while no location is known.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        // After this the stored fix keeps its last value and is no longer refreshed.
        locationManager.removeUpdates(this);
    }

    /**
     * When location is off, asks the user to turn it on in Settings. One prompt at a time per
     * tracker; nothing is shown while location is on. mContext must be an Activity.
     */
    public void enableLocationPopup() {
        if (isLocationOn() || (locationPopup != null && locationPopup.isShowing()))
            return;
        locationPopup = new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Turn on location to find people near you.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        locationPopup.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update replaces the stored fix whatever its provider or age, so the last provider
        // to report wins.
        this.location = location;
    }

    // Abstract before API 30, so they must exist; provider state is read when asked.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
