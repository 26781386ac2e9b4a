/*
 * Listens on every enabled provider among GPS and network at once, and a shared done flag makes
 * the caller's result fire once: either from the first update any provider delivers or from the
 * timeout task. Both paths run on the main looper, so the flag is read and set on one thread.
 * Whichever path wins cancels the other before reporting.
 */
package com.velrotor.toc.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location: the first fix from GPS or network, or after 20 s the newest last-known one.
 */
public class MyLocation {

    private static final long TIMEOUT = 20 * 1000;

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * @return false when neither GPS nor network is enabled; result is then never called.
     */
    public boolean getLocation(Context context, final LocationResult result) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        final List<String> providers = new ArrayList<>();
        // A provider that throws on the enabled check is treated as disabled.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            } catch (Exception ignored) {
            }
        }
        if (providers.isEmpty()) {
            return false;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] done = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                // Cancels the pending timeout task so it does not run after a fix arrived.
                handler.removeCallbacksAndMessages(null);
                lm.removeUpdates(this);
                result.gotLocation(location);
            }
        };
        for (String provider : providers) {
            try {
                // Minimum time and distance of 0 ask for every update; a provider whose request
                // throws SecurityException is skipped silently.
                lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            } catch (SecurityException ignored) {
            }
        }
        handler.postDelayed(() -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            lm.removeUpdates(listener);
            Location best = null;
            for (String provider : providers) {
                try {
                    Location last = lm.getLastKnownLocation(provider);
                    // Keeps the newest last-known fix by its timestamp; best stays null when no
                    // provider has one, and that null is passed to the result.
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                } catch (SecurityException ignored) {
                }
            }
            result.gotLocation(best);
        }, TIMEOUT);
        return true;
    }
}
