// Stand-in for the AMap search SDK (its search servers can't be had): finds the address of a point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.baidu.location.LocationClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * getFromLocationAsyn() answers on the main thread (to the listener set by then) from the places
 * data file (Places): the places within the query's radius, nearest first, and the area of the
 * nearest one. The building is the nearest place when the point is within {@value #AT} metres of
 * it. The address is the phone's own when the point is where the setting stub.location puts the
 * phone ("latitude,longitude,address", as the location stand-ins read it), else the nearest
 * place's when the point is at it, else the nearest place's area. Code 1000 is an answer; 1900
 * means the places could not be read.
 */
public class GeocodeSearch {
    public static final String AMAP = "amap";
    static final int AT = 50;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult answer = null;
        int code = 1000;
        try {
            answer = new RegeocodeResult(query, lookUp(query.getPoint(), query.getRadius()));
        } catch (IOException e) {
            code = 1900;
        }
        final RegeocodeResult result = answer;
        final int rCode = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, rCode);
                }
            }
        });
    }

    private static RegeocodeAddress lookUp(LatLonPoint point, float radius) throws IOException {
        RegeocodeAddress address = new RegeocodeAddress();
        List<Places.Place> near = Places.near(point, radius);
        address.pois = new ArrayList<>();
        address.businessAreas = new ArrayList<>();
        List<String> named = new ArrayList<>();
        for (Places.Place place : near) {
            address.pois.add(place.toPoiItem());
            if (!place.township.isEmpty() && !named.contains(place.township)) {
                named.add(place.township);
                address.businessAreas.add(new BusinessArea(place.township));
            }
        }
        if (!near.isEmpty()) {
            Places.Place nearest = near.get(0);
            boolean atIt = Places.distance(point, nearest.point) <= AT;
            address.building = atIt ? nearest.name : null;
            address.township = nearest.township;
            address.province = nearest.province;
            address.city = nearest.city;
            address.cityCode = nearest.citycode;
            address.district = nearest.district;
            address.adCode = nearest.adcode;
            address.formatAddress = atIt ? nearest.city + nearest.district + nearest.address
                    : nearest.province + nearest.city + nearest.district + nearest.township;
        }
        String phone = phoneAddress(point);
        if (phone != null) {
            address.formatAddress = phone;
        }
        return address;
    }

    /** The address that the setting gives the phone, when the point is where it puts the phone. */
    private static String phoneAddress(LatLonPoint point) {
        String[] parts = System.getProperty(LocationClient.SETTING, "").split(",", 3);
        try {
            if (parts.length == 3 && Places.distance(point, new LatLonPoint(
                    Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()))) <= AT) {
                return parts[2].trim();
            }
        } catch (NumberFormatException e) {
            // no position set
        }
        return null;
    }
}
