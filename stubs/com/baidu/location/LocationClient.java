// Stand-in for the Baidu location SDK (not served by any registry): reports the position that this machine is given.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each start() reports one result to every listener, on the main thread. The position comes from
 * the setting {@value #SETTING} (a system property "latitude,longitude[,address]") when it is set,
 * else from the newest last-known fix of Android's location service; with neither the result is
 * TypeCriteriaException. With setIsNeedAddress(true) a position without an address is looked up
 * with Android's geocoder where one is present. Coordinates are passed on as given.
 */
public class LocationClient {
    public static final String SETTING = "stub.location";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        final BDLocation location = locate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** A result not yet delivered is dropped. */
    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        result.coorType = option.coorType;
        String setting = System.getProperty(SETTING);
        if (setting != null && setting.trim().length() > 0) {
            String[] parts = setting.split(",", 3);
            try {
                result.latitude = Double.parseDouble(parts[0].trim());
                result.longitude = Double.parseDouble(parts[1].trim());
                result.addrStr = parts.length > 2 ? parts[2].trim() : null;
                result.locType = BDLocation.TypeNetWorkLocation;
            } catch (RuntimeException e) {
                return result;
            }
        } else {
            Location fix = lastKnown();
            if (fix == null) {
                return result;
            }
            result.latitude = fix.getLatitude();
            result.longitude = fix.getLongitude();
            result.locType = BDLocation.TypeNetWorkLocation;
        }
        if (option.needAddress && result.addrStr == null) {
            result.addrStr = geocode(result.latitude, result.longitude);
        }
        return result;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException e) {
                // this provider needs a permission the app does not hold
            }
        }
        return best;
    }

    private String geocode(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.length() > 0 ? sb.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
