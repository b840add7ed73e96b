// Part of the stand-in for the AMap search SDK (its search servers can't be had): the places it knows.
package com.amap.api.services.core;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places that the place search and the reverse geocoder answer from: the data file
 * {@value #DATA_FILE} (beside this class on the class path, else in stubs/com/amap/api/services/core/),
 * read once. Each place has a name, an address (below its district, as a place's snippet), a point
 * and an area code; the file's areas give each area code its province, city, city code, district
 * and postcode.
 */
public final class Places {
    public static final String DATA_FILE = "places.json";

    /** One place of the data file. */
    public static final class Place {
        public final String name;
        public final String address;
        public final LatLonPoint point;
        public final String township;
        public final String adcode;
        public final String province;
        public final String city;
        public final String citycode;
        public final String district;
        final String postcode;

        Place(JSONObject place, JSONObject area) {
            name = place.optString("name");
            address = place.optString("address");
            point = new LatLonPoint(place.optDouble("lat"), place.optDouble("lng"));
            township = place.optString("township");
            adcode = place.optString("adcode");
            province = area.optString("province");
            city = area.optString("city");
            citycode = area.optString("citycode");
            district = area.optString("district");
            postcode = area.optString("postcode");
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(adcode + "-" + name, point, name, address);
            item.setAdCode(adcode);
            item.setAdName(district);
            item.setBusinessArea(township);
            item.setCityCode(citycode);
            item.setCityName(city);
            item.setProvinceName(province);
            item.postcode = postcode;
            return item;
        }

        /** Whether the name holds one of the keyword's words (split at "|"); an empty keyword takes all. */
        public boolean matches(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return true;
            }
            for (String word : keyword.split("\\|")) {
                if (!word.trim().isEmpty() && name.contains(word.trim())) {
                    return true;
                }
            }
            return false;
        }
    }

    private static List<Place> places;

    private Places() {
    }

    /** Every place, in the data file's order. */
    public static synchronized List<Place> all() throws IOException {
        if (places == null) {
            try {
                JSONObject data = new JSONObject(read());
                Map<String, JSONObject> areas = new HashMap<String, JSONObject>();
                JSONArray list = data.getJSONArray("areas");
                for (int i = 0; i < list.length(); i++) {
                    areas.put(list.getJSONObject(i).getString("adcode"), list.getJSONObject(i));
                }
                List<Place> read = new ArrayList<Place>();
                list = data.getJSONArray("places");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject area = areas.get(list.getJSONObject(i).optString("adcode"));
                    read.add(new Place(list.getJSONObject(i), area == null ? new JSONObject() : area));
                }
                places = read;
            } catch (JSONException e) {
                throw new IOException(DATA_FILE + ": " + e.getMessage(), e);
            }
        }
        return places;
    }

    /** The places within radius metres of the centre, nearest first. */
    public static List<Place> near(final LatLonPoint centre, double radius) throws IOException {
        List<Place> found = new ArrayList<Place>();
        for (Place place : all()) {
            if (distance(centre, place.point) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(centre, a.point), distance(centre, b.point));
            }
        });
        return found;
    }

    /** Metres between two points. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        float[] metres = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), metres);
        return metres[0];
    }

    private static String read() throws IOException {
        InputStream in = Places.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            File file = new File("stubs/com/amap/api/services/core/" + DATA_FILE);
            if (!file.exists()) {
                file = new File(System.getProperty("user.dir"), "../stubs/com/amap/api/services/core/" + DATA_FILE);
            }
            in = new FileInputStream(file);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
