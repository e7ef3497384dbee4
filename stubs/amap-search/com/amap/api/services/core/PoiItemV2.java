// Stand-in for AMap's search SDK PoiItemV2 (com.amap.api.services, see AMapException): one place of
// a search result, made from a row of the place table.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Business;
import com.hd.qiyuanke.places.PlaceTable;

public class PoiItemV2 {
    private final PlaceTable.Place place;

    public PoiItemV2(PlaceTable.Place place) {
        this.place = place;
    }

    public String getPoiId() {
        return place.id;
    }

    public String getTitle() {
        return place.name;
    }

    /** The street address, without city and district. */
    public String getSnippet() {
        return place.address;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lng);
    }

    public Business getBusiness() {
        return new Business(place.phone.replace(',', ';'));
    }
}
