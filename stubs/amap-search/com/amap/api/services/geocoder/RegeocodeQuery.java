// Stand-in for AMap's search SDK RegeocodeQuery (com.amap.api.services, see core.AMapException): a
// point whose address is wanted.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
