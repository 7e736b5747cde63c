// Stand-in for the AMap search SDK (com.amap.api.services): a business area near a reverse-geocoded point.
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
