// Stand-in for the AMap location SDK (its location servers can't be had): reports the position that this machine is given.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The position is the one the Baidu stand-in reports (com.baidu.location.LocationClient): the
 * setting stub.location ("latitude,longitude[,address]"), else the newest fix of Android's location
 * service; with neither the result has error code 7. startLocation() reports a result to the
 * listener on the main thread; unless the option asks for one fix only, another follows each
 * interval until stopLocation().
 */
public class AMapLocationClient {
    private final LocationClient source;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable again = new Runnable() {
        @Override
        public void run() {
            if (started) {
                source.start();
            }
        }
    };

    public AMapLocationClient(Context context) {
        source = new LocationClient(context);
        source.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation fix) {
                deliver(fix);
            }
        });
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationClientOption asked = new LocationClientOption();
        asked.setIsNeedAddress(option.needAddress);
        source.setLocOption(asked);
        started = true;
        main.removeCallbacks(again);
        source.start();
    }

    /** A result not yet delivered is dropped, and no more follow. */
    public void stopLocation() {
        started = false;
        main.removeCallbacks(again);
        source.stop();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(BDLocation fix) {
        AMapLocation location = new AMapLocation();
        if (fix.getLocType() == BDLocation.TypeNetWorkLocation) {
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.address = option.needAddress ? fix.getAddrStr() : null;
        } else {
            location.errorCode = AMapLocation.NO_POSITION;
            location.errorInfo = "no position: the setting " + LocationClient.SETTING
                    + " is not set and the location service has no fix";
        }
        if (option.onceLocation) {
            started = false;
        } else {
            main.postDelayed(again, option.interval);
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
