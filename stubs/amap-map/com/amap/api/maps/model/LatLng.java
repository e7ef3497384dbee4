// Stand-in for AMap's LatLng (com.amap.api.maps; the served 3dmap jar is left out, see MapView): a
// point in AMap's coordinates.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
