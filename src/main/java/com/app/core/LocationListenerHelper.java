/*
 * Static versions of location listener callbacks: onLocationsChanged forwards each location, in
 * list order, to listener.onLocationChanged, while the GPS status, provider and status callbacks
 * do nothing.
 */
package com.app.core;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

/**
 * LocationListenerCompat 默认方法的静态实现
 */
public final class LocationListenerHelper {
    
    public static void onGpsStatusChanged(LocationListenerCompat listener, int state) {
    }
    
    public static void onLocationsChanged(LocationListenerCompat listener,
            @NonNull List list) {
        // Every element must be a Location or the cast throws ClassCastException; an empty list
        // makes no calls.
        int i = 0;
        for (int size = list.size(); i < size; ++i) {
            listener.onLocationChanged((Location) list.get(i));
        }
    }
    
    public static void onProviderEnabled(LocationListenerCompat listener, 
                                          @NonNull String provider) {
        
    }

    public static void onProviderDisabled(LocationListenerCompat listener,
                                          @NonNull String provider) {

    }

    public static void onStatusChanged(LocationListenerCompat listener,
                                        @NonNull String provider, int status, @Nullable Bundle extras) {

    }

}
