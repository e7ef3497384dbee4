// Stand-in for AMap's MyLocationStyle (com.amap.api.maps; see MapView): how the map would show the
// user's own location.
package com.amap.api.maps.model;

public class MyLocationStyle {
    int strokeColor;
    int radiusFillColor;
    boolean showMyLocation = true;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }
}
