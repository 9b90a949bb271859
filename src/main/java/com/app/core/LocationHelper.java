/*
 * Keeps one device coordinate in static state for the whole process. getLastLocation returns the
 * cached value, or else runs privacy, permission and manager checks, takes the newest last-known
 * fix over all providers and caches it. requestLocationOnce asks the network provider for one
 * update whose callback fills the same cache, and setCoordinate stores a caller-given pair. Once
 * the cache is set, getLastLocation returns it with no further checks.
 */
package com.app.core;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationHelper {
    private static final String TAG = "xp0";

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Claimed with getAndSet(true) so only one getLastLocation scans providers at a time. A
     * concurrent caller gets null without waiting, and each return after the claim sets the flag
     * back to false.
     */
    private static final AtomicBoolean lookupInProgress = new AtomicBoolean(false);

    /**
     * Written by setCoordinate, getLastLocation and the single-update callback; readers see
     * whichever write came last.
     */
    private static Coordinate cachedCoordinate;

    /**
     * True from a successful requestSingleUpdate until its callback runs; while it is true,
     * requestLocationOnce returns at once.
     */
    private static boolean requesting;

    /**
     * Drops pairs with a latitude or longitude of exactly zero or out of range: (0, 120) and (45,
     * 200) are ignored, while (39.9, 116.4) is cached.
     */
    public static void setCoordinate(double latitude, double longitude) {
        if (Math.abs(latitude) == 0 || Math.abs(latitude) > 90 || Math.abs(longitude) == 0 || Math.abs(longitude) > 180) // invalid latitude or longitude
            return;

        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(latitude);
        coordinate.setLongitude(longitude);
        cachedCoordinate = coordinate;
    }

    /**
     * Sorts the given list in place by fix time, newest first, and returns its head; a null or
     * empty list gives null.
     */
    private static Location pickLatestLocation(List<Location> locations) {
        if (CollectionUtils3.isEmptyList(locations))
            return null;

        if (locations.size() > 1) {
            Collections.sort(locations, new Comparator<Location>() {
                @Override
                public int compare(Location lhs, Location rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
        }

        return locations.get(0);
    }

    private static Coordinate toCoordinate(Location location) {
        if (location == null)
            return null;

        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(location.getLatitude());
        coordinate.setLongitude(location.getLongitude());
        return coordinate;
    }

    /**
     * Null if context is null, privacy isn't agreed, another lookup is running, permission or the
     * manager is missing, no provider exists, or no provider has a fix. Only a found fix is
     * cached, so a miss lets a later call retry.
     */
    @Nullable
    public static Coordinate getLastLocation(Context context) {
        if (context == null)
            return null;

        if (cachedCoordinate != null)
            return cachedCoordinate;

        LogFactory.getLogger(TAG).warn("getLastLocation");

        if (!PrivacyHelper.isPrivacyAgreed(context))
            return null;

        if (lookupInProgress.getAndSet(true)) // lookup in progress
            return null;

        if (!PermissionUtils.hasPermissions(context, LOCATION_PERMISSIONS)) {
            LogFactory.getLogger(TAG).warn("has not granted permission for location");
            lookupInProgress.set(false);
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            lookupInProgress.set(false);
            return null;
        }

        List<String> providers = locationManager.getAllProviders();
        if (CollectionUtils3.isEmptyList(providers)) {
            LogFactory.getLogger(TAG).warn("no valid provider");
            lookupInProgress.set(false);
            return null;
        }

        List<Location> locations = new LinkedList<>();
        for (String provider : providers) {
            // A provider that throws is skipped: a SecurityException is logged and any other
            // exception is dropped.
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                    locations.add(location);
            } catch (SecurityException e) {
                LogFactory.getLogger(TAG).error("getCoordinate error width provider(%s): %s", provider, e.getMessage());
            } catch (Exception ignored) {
            }
        }

        Location location = pickLatestLocation(locations);
        lookupInProgress.set(false);
        if (location == null)
            return null;

        cachedCoordinate = toCoordinate(location);
        return cachedCoordinate;
    }

    /**
     * Returns before any fix arrives; the result shows up later in the cache. A null context,
     * missing privacy consent or permission, a missing manager, or a request already pending leave
     * it doing nothing.
     */
    public static void requestLocationOnce(Context context) {
        if (context == null || requesting)
            return;

        if (!PrivacyHelper.isPrivacyAgreed(context))
            return;

        LogFactory.getLogger(TAG).debug("requestLocationOnce");

        if (!PermissionUtils.hasPermissions(context, LOCATION_PERMISSIONS)) {
            LogFactory.getLogger(TAG).warn("has not granted permission for location");
            return;
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;

        LocationListener listener = new SingleUpdateListener() {
            @Override
            public void onLocationChanged(Location location) {
                LogFactory.getLogger(TAG).info("onLocationChanged");

                try {
                    cachedCoordinate = toCoordinate(location);
                    // Unregisters the listener after its first fix; requesting is cleared even
                    // when conversion or removal throws.
                    locationManager.removeUpdates(this);
                } catch (Throwable ignored) {
                }
                requesting = false;
            }
        };

        try {
            // A null looper sends the callback to the calling thread's looper. requesting is set
            // only after this call returns without throwing.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
            requesting = true;
        } catch (SecurityException e) {
            requesting = false;
            LogFactory.getLogger(TAG).error("requestLocationOnce no permission");
        } catch (Exception e) {
            requesting = false;
            LogFactory.getLogger(TAG).error("requestLocationOnce error : %s", e.getMessage());
        }
    }

    /**
     * No-op LocationListener, so the single-update listener overrides only onLocationChanged.
     */
    private static class SingleUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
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
    }

    public static class Coordinate {
        private double latitude = 0;
        private double longitude = 0;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
