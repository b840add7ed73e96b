// Stand-in for the Baidu map SDK (not served by any registry): the state of one map: centre, zoom and markers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Every change redraws the map view that owns this map. */
public class BaiduMap {
    private final MapView view;
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12f;
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom >= 0) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        view.invalidate();
    }

    /** There is no animation here: the map goes to the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Markers with a position are kept in z order, higher ones drawn last. */
    public void addOverlay(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("marker without a position");
        }
        markers.add(options);
        Collections.sort(markers, new Comparator<MarkerOptions>() {
            @Override
            public int compare(MarkerOptions a, MarkerOptions b) {
                return a.zIndex - b.zIndex;
            }
        });
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }
}
