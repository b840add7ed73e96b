// Stand-in for the AMap search SDK (its search servers can't be had): a named area that a point lies near.
package com.amap.api.services.geocoder;

public class BusinessArea {
    private final String name;

    BusinessArea(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
