// Stand-in for AMap's search SDK Tip (com.amap.api.services, see core.AMapException): a suggested
// place for the words typed, made from a row of the place table.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.hd.qiyuanke.places.PlaceTable;

public class Tip {
    private final PlaceTable.Place place;

    Tip(PlaceTable.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    /** Province, city and district. */
    public String getDistrict() {
        return place.province + place.city + place.district;
    }

    public String getAdcode() {
        return place.adcode;
    }

    public String getAddress() {
        return place.address;
    }

    public LatLonPoint getPoint() {
        return new LatLonPoint(place.lat, place.lng);
    }
}
