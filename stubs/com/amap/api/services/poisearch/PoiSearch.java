// Stand-in for the AMap search SDK (its search servers can't be had): place search over the places data file.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * searchPOIAsyn() answers on the main thread from the places of stubs/.../core/places.json
 * (Places): those whose name holds one of the query's keywords ("a|b" for either), in the query's
 * city when it names one, and, with a bound, within its radius of its centre, nearest first.
 * Code 1000 is an answer; {@value #NO_DATA} means the places could not be read.
 */
public class PoiSearch {
    static final int OK = 1000;
    static final int NO_DATA = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What is searched for: keywords, a type (not used here), a city, and the page asked. */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        /** Pages count from 1; 0 asks for the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle of radius metres around a centre; the places in it always come nearest first. */
    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        public SearchBound(LatLonPoint centre, int radius, boolean nearestFirst) {
            this.centre = centre;
            this.radius = radius;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        PoiResult answer = null;
        int code = OK;
        try {
            answer = search();
        } catch (IOException e) {
            code = NO_DATA;
        }
        final PoiResult result = answer;
        final int rCode = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, rCode);
                }
            }
        });
    }

    private PoiResult search() throws IOException {
        List<Places.Place> candidates = bound == null ? Places.all() : Places.near(bound.centre, bound.radius);
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (Places.Place place : candidates) {
            if (place.matches(query.keyword)
                    && (query.city == null || query.city.isEmpty() || query.city.equals(place.city))) {
                found.add(place.toPoiItem());
            }
        }
        int from = (Math.max(1, query.pageNum) - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>(
                found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size())));
        return new PoiResult(query, page, (found.size() + query.pageSize - 1) / query.pageSize);
    }
}
