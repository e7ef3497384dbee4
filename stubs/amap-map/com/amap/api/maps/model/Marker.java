// Stand-in for AMap's Marker (com.amap.api.maps; see MapView): a marker on the map.
package com.amap.api.maps.model;

public class Marker {
    final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
