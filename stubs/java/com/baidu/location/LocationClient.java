// Stand-in for the Baidu location SDK, written for this project: only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands on Android's own location: the newest last known fix of any provider, else the next fix
 * of an enabled one, with its address from the Geocoder (or the coordinates when there is none).
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Looks for a fix and tells the listeners; 0 when asked, 1 when not started. */
    public int requestLocation() {
        if (!started) return 1;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String p : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            if (best != null) {
                resolve(best);
                return 0;
            }
            for (String p : lm.getProviders(true)) {
                lm.requestSingleUpdate(p, new LocationListener() {
                    public void onLocationChanged(Location location) {
                        resolve(location);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
                return 0;
            }
        } catch (SecurityException e) {
            // no location permission: reported as a failed fix below
        }
        deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null));
        return 0;
    }

    private void resolve(final Location l) {
        new Thread(new Runnable() {
            public void run() {
                String addr = String.format(Locale.US, "%.5f, %.5f", l.getLatitude(), l.getLongitude());
                try {
                    List<Address> found = Geocoder.isPresent() ? new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1) : null;
                    if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) addr = found.get(0).getAddressLine(0);
                } catch (Exception e) {
                    // no geocoder answer: the coordinates stand for the address
                }
                deliver(new BDLocation(BDLocation.TypeNetWorkLocation, l.getLatitude(), l.getLongitude(), addr));
            }
        }).start();
    }

    private void deliver(final BDLocation location) {
        main.post(new Runnable() {
            public void run() {
                for (BDLocationListener l : listeners) l.onReceiveLocation(location);
            }
        });
    }
}
