// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi, not served): Baidu's place search
// is a map service that can't be reached here, so searches in a city (a name such as "杭州市西湖区")
// or within a radius of a point are answered, on the main thread, from the place table of
// stubs/places, a page at a time (pages count from 0), with points in Baidu's BD-09.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.hd.qiyuanke.places.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : infos(PlaceTable.search(option.keyword, "", "", Double.NaN, Double.NaN, 0))) {
            double metres = PlaceTable.distance(option.location.latitude, option.location.longitude,
                    poi.location.latitude, poi.location.longitude);
            if (!option.radiusLimit || metres <= option.radius) found.add(poi);
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(infos(PlaceTable.search(option.keyword, "", option.city, Double.NaN, Double.NaN, 0)),
                option.pageNum, option.pageCapacity);
    }

    public void destroy() {
        listener = null;
    }

    private static List<PoiInfo> infos(List<PlaceTable.Place> places) {
        List<PoiInfo> infos = new ArrayList<>();
        for (PlaceTable.Place place : places) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.city + place.district + place.address;
            info.phoneNum = place.phone.replace(';', ',');
            info.location = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                    .coord(new LatLng(place.lat, place.lng)).convert();
            infos.add(info);
        }
        return infos;
    }

    private boolean answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int size = Math.max(1, pageCapacity);
        List<PoiInfo> page = new ArrayList<>(found.subList(Math.min(pageNum * size, found.size()),
                Math.min((pageNum + 1) * size, found.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (l != null) l.onGetPoiResult(new PoiResult(0, page));
        });
        return true;
    }
}
