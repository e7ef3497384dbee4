// Stand-in for AMap's search SDK GeocodeQuery (com.amap.api.services, see core.AMapException): a
// place or area name to find, inside a city (name or area code; "" for anywhere).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
