// Stand-in for AMap's Circle (com.amap.api.maps; see MapView): a circle on the map.
package com.amap.api.maps.model;

public class Circle {
    final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
